package edu.ucla.fsm;

import gnu.trove.TIntArrayList;
import gnu.trove.TIntHashSet;
import gnu.trove.TIntIntHashMap;

import java.util.ArrayList;

/** Create a topological and depth-first sort of the states in an FSM.
*/
public class TopologicalSort
{
	/** A state iterator. */
	public static StateIterator stateiter = new StateIterator();
	
	/** The topological sort. */
	public static TIntArrayList sort = new TIntArrayList();

	/** Track the states visited so far. */
	public static TIntHashSet visited = new TIntHashSet();
	
	/** Map from each visited state to its depth in the depth-first search. */
	public static TIntIntHashMap depthMap = new TIntIntHashMap();
	
	/** Construct a topological/depth-first sort of the states.
	@param f An FSM.
	@return The sorted state indices.
	*/
	public static TIntArrayList apply(FSM f)
	{
		// The static fields are shared and reset on each call, so the returned list is the same
		// object every time and is overwritten by the next call.
		sort.clear();
		visited.clear();
		depthMap.clear();
	
		stateiter.init(f.initials);
		while (stateiter.hasNext())
		{
			int state = stateiter.next();
			if (visited.contains(state) == false) depthFirstVisit(f, state, 0);
		}
		// depthMap is left filled after the call; only the visited set is emptied.
		visited.clear();
		return sort;
	}
	
	private static void depthFirstVisit(FSM f, int state, int depth)
	{
		visited.add(state);
		depthMap.put(state, depth);
	
		if (f.transitions.containsKey(state))
		{
			ArrayList<Transition> alt = f.transitions.get(state);
			for (Transition t : alt)
			{
				int toState = t.dest;
				if (visited.contains(toState) == false)
				{
					depthFirstVisit(f, toState, depth + 1);
				}
			}
		}
		// Prepending a state after all its successors finish places every state ahead of the
		// states it reaches, which is reverse postorder.
		sort.insert(0, state);
	}
}

/* EOF */
