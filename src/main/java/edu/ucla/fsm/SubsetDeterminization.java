package edu.ucla.fsm;

import edu.ucla.util.IntArrayComparator;

import gnu.trove.TIntHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/** Determinize an epsilon-free FSM by the subset construction, taking the
input, output and weight of a transition together as its label, so the
weights are kept exactly.
*/
public class SubsetDeterminization
{
	/** Build the deterministic machine.
	@param f An epsilon-free FSM.
	@return A machine with states 0..n-1 and the set of initials as state 0;
	a state is final if any member of its set is final.
	*/
	public static FSM apply(FSM f)
	{
		TreeMap<int[], Integer> ids = new TreeMap<int[], Integer>(new IntArrayComparator());
		ArrayList<int[]> sets = new ArrayList<int[]>();
		LinkedList<Integer> queue = new LinkedList<Integer>();
		FSM d = new FSM();

		// Sets are stored sorted, so the same states always give the same array and ids finds a
		// set already seen.
		int[] first = f.initials.toArray();
		Arrays.sort(first);
		ids.put(first, 0);
		sets.add(first);
		queue.add(0);
		d.addInitialState(0);
		while (!queue.isEmpty())
		{
			int src = queue.removeFirst();
			int[] set = sets.get(src);

			// the destinations of each label, in the order the labels are met
			LinkedHashMap<List<Object>, TIntHashSet> moves = new LinkedHashMap<List<Object>, TIntHashSet>();
			for (int s : set)
			{
				// The subset is final as soon as any member is final.
				if (f.finals.contains(s)) d.addFinalState(src);
				ArrayList<Transition> al = f.transitions.get(s);
				if (al == null) continue;
				for (Transition t : al)
				{
					// Transitions merge only when input, output and weight are all equal, since
					// the list compares its elements with equals.
					List<Object> label = Arrays.<Object>asList(t.input, t.output, t.weight);
					TIntHashSet dests = moves.get(label);
					if (dests == null)
					{
						dests = new TIntHashSet();
						moves.put(label, dests);
					}
					dests.add(t.dest);
				}
			}

			for (List<Object> label : moves.keySet())
			{
				int[] dest = moves.get(label).toArray();
				Arrays.sort(dest);
				// The destination is sorted before lookup for the same reason as the initial set.
				Integer id = ids.get(dest);
				if (id == null)
				{
					// Ids are handed out in order of discovery, so they run 0..n-1 and match the
					// indices of sets.
					id = sets.size();
					ids.put(dest, id);
					sets.add(dest);
					// The queue is first in, first out, so subsets are expanded breadth first.
					queue.add(id);
				}
				d.addTransition(new Transition(src, (Integer)label.get(0), (Integer)label.get(1), (Weight)label.get(2), id));
			}
		}
		return(d);
	}
}

/* EOF */
