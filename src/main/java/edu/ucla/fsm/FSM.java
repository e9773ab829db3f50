package edu.ucla.fsm;

import gnu.trove.TIntArrayList;
import gnu.trove.TIntHashSet;
import gnu.trove.TIntIntHashMap;
import gnu.trove.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/** A weighted finite-state machine: initial and final states, and the
transitions leaving each state.
*/
public class FSM
{
	/** The initial states. */
	public TIntHashSet initials = new TIntHashSet();

	/** The final states. */
	public TIntHashSet finals = new TIntHashSet();

	/** Map from a source state to the transitions leaving it. */
	public TIntObjectHashMap<ArrayList<Transition>> transitions = new TIntObjectHashMap<ArrayList<Transition>>();

	public FSM()
	{
	}

	public void addInitialState(int s)
	{
		initials.add(s);
	}

	public void addFinalState(int s)
	{
		finals.add(s);
	}

	/** Append a transition to the list of its source state.
	@param t The transition.
	*/
	public void addTransition(Transition t)
	{
		// A state's list is created with its first transition.
		ArrayList<Transition> al = transitions.get(t.src);
		if (al == null)
		{
			al = new ArrayList<Transition>();
			transitions.put(t.src, al);
		}
		al.add(t);
	}

	/** Sort the transitions leaving every state.
	@param c Comparer of transitions.
	*/
	public void sortTransitions(Comparator<Transition> c)
	{
		for (int s : transitions.keys())
		{
			Collections.sort(transitions.get(s), c);
		}
	}

	/** Remove the states that are not both reachable from an initial state and
	able to reach a final state, with their transitions.
	@return This.
	*/
	public FSM prune()
	{
		// back maps each destination to its sources, once per transition, for the backward search.
		TIntObjectHashMap<TIntArrayList> back = new TIntObjectHashMap<TIntArrayList>();
		for (int s : transitions.keys())
		{
			for (Transition t : transitions.get(s))
			{
				TIntArrayList l = back.get(t.dest);
				if (l == null)
				{
					l = new TIntArrayList();
					back.put(t.dest, l);
				}
				l.add(t.src);
			}
		}

		// forward from the initials
		TIntHashSet reached = new TIntHashSet(initials.toArray());
		TIntArrayList todo = new TIntArrayList(initials.toArray());
		while (!todo.isEmpty())
		{
			ArrayList<Transition> al = transitions.get(todo.remove(todo.size() - 1));
			if (al == null) continue;
			for (Transition t : al)
			{
				if (reached.add(t.dest)) todo.add(t.dest);
			}
		}

		// backward from the finals
		TIntHashSet useful = new TIntHashSet(finals.toArray());
		todo = new TIntArrayList(finals.toArray());
		while (!todo.isEmpty())
		{
			TIntArrayList l = back.get(todo.remove(todo.size() - 1));
			if (l == null) continue;
			for (int s : l.toNativeArray())
			{
				if (useful.add(s)) todo.add(s);
			}
		}
		// A state is kept only if it is reached from an initial state and can reach a final state.
		useful.retainAll(reached.toArray());

		// If no initial state reaches a final state, all three sets end up empty.
		initials.retainAll(useful.toArray());
		finals.retainAll(useful.toArray());
		// keys() returns an array, so removing entries from the map inside the loop does not
		// disturb the iteration.
		for (int s : transitions.keys())
		{
			if (!useful.contains(s))
			{
				transitions.remove(s);
				continue;
			}
			ArrayList<Transition> al = transitions.get(s);
			// Transitions into removed states go too, and a state left with no transitions loses
			// its entry.
			al.removeIf(t -> !useful.contains(t.dest));
			if (al.isEmpty()) transitions.remove(s);
		}
		return(this);
	}

	/** Renumber the states 0..n-1 in breadth-first order from the initial
	states; states not reached from them follow.
	@return n, the number of states.
	*/
	public int renameStates()
	{
		TIntIntHashMap map = new TIntIntHashMap();
		TIntArrayList order = new TIntArrayList();
		// The initial states are sorted so that the numbering does not depend on hash order.
		int[] start = initials.toArray();
		Arrays.sort(start);
		for (int s : start)
		{
			if (!map.containsKey(s))
			{
				map.put(s, order.size());
				order.add(s);
			}
		}
		// order grows while it is walked and serves as the breadth-first queue.
		for (int i = 0; i < order.size(); i++)
		{
			ArrayList<Transition> al = transitions.get(order.get(i));
			if (al == null) continue;
			for (Transition t : al)
			{
				if (!map.containsKey(t.dest))
				{
					map.put(t.dest, order.size());
					order.add(t.dest);
				}
			}
		}

		// states the initials do not reach
		TIntHashSet rest = new TIntHashSet(finals.toArray());
		for (int s : transitions.keys())
		{
			rest.add(s);
			for (Transition t : transitions.get(s)) rest.add(t.dest);
		}
		int[] others = rest.toArray();
		Arrays.sort(others);
		for (int s : others)
		{
			if (!map.containsKey(s))
			{
				map.put(s, order.size());
				order.add(s);
			}
		}

		TIntObjectHashMap<ArrayList<Transition>> renamed = new TIntObjectHashMap<ArrayList<Transition>>();
		for (int s : transitions.keys())
		{
			ArrayList<Transition> al = transitions.get(s);
			for (Transition t : al)
			{
				// The Transition objects are changed in place, so every holder of them sees the
				// new numbers.
				t.src = map.get(t.src);
				t.dest = map.get(t.dest);
			}
			renamed.put(map.get(s), al);
		}
		transitions = renamed;
		TIntHashSet newInitials = new TIntHashSet();
		for (int s : initials.toArray()) newInitials.add(map.get(s));
		TIntHashSet newFinals = new TIntHashSet();
		for (int s : finals.toArray()) newFinals.add(map.get(s));
		initials = newInitials;
		finals = newFinals;
		// For initials {5} and transitions 5 to 9 and 9 to 7, the new names are 5 as 0, 9 as 1 and
		// 7 as 2, and the result is 3.
		return(order.size());
	}

	/** Turn every transition around and swap the initial and final states, in place.
	*/
	public void reverse()
	{
		TIntObjectHashMap<ArrayList<Transition>> old = transitions;
		transitions = new TIntObjectHashMap<ArrayList<Transition>>();
		for (int s : old.keys())
		{
			for (Transition t : old.get(s))
			{
				// The Transition objects are reused, not copied, and their weights are left as
				// they were.
				int src = t.src;
				t.src = t.dest;
				t.dest = src;
				addTransition(t);
			}
		}
		TIntHashSet i = initials;
		initials = finals;
		finals = i;
	}

	/** Make a deep copy of the machine.
	@return The copy.
	*/
	public FSM copy()
	{
		FSM f = new FSM();
		f.initials.addAll(initials.toArray());
		f.finals.addAll(finals.toArray());
		for (int s : transitions.keys())
		{
			for (Transition t : transitions.get(s))
			{
				// Each weight is copied by its own copy(), and a null weight stays null.
				Transition c = new Transition(t.src, t.input, t.output, (t.weight == null) ? null : t.weight.copy(), t.dest);
				c.baseWeight = t.baseWeight;
				c.multiplier = t.multiplier;
				c.id = t.id;
				f.addTransition(c);
			}
		}
		return(f);
	}

	/** An acceptor of # s* #, where s is any segment of the symbol table and # is symbol 0.
	@param symbolTable Map from segment names to symbols.
	@return A cyclic acceptor.
	*/
	public static FSM boundedSigmaStarAcceptor(HashMap<String, Integer> symbolTable)
	{
		FSM f = new FSM();
		f.addInitialState(0);
		f.addFinalState(2);
		// State 0 reads #, state 1 loops on every segment, and # from state 1 leads to final state
		// 2. The word # # is accepted.
		f.addTransition(new Transition(0, 0, 0, null, 1));
		for (int s : symbolTable.values())
		{
			// # is excluded, so it cannot appear inside a word.
			if (s != 0) f.addTransition(new Transition(1, s, s, null, 1));
		}
		f.addTransition(new Transition(1, 0, 0, null, 2));
		return(f);
	}

	/** An acyclic acceptor of # s1 ... sn #, for min &lt;= n &lt;= max.
	@param symbolTable Map from segment names to symbols.
	@param min The least number of segments.
	@param max The greatest number of segments.
	@return An acyclic acceptor.
	*/
	public static FSM boundedTrellisAcceptor(HashMap<String, Integer> symbolTable, int min, int max)
	{
		// State k + 1 is reached after k segments; state max + 2 is final.
		FSM f = new FSM();
		// For min 1 and max 2 the states are 0 to 4: # to 1, a segment to 2, then # to 4, or
		// another segment to 3 and then # to 4.
		int last = max + 2;
		f.addInitialState(0);
		f.addFinalState(last);
		f.addTransition(new Transition(0, 0, 0, null, 1));
		for (int k = 0; k <= max; k++)
		{
			// # leaves state k + 1 only once at least min segments have been read.
			if (k >= min) f.addTransition(new Transition(k + 1, 0, 0, null, last));
			// State max + 1 has no segment transitions, so no word is longer than max.
			if (k == max) continue;
			for (int s : symbolTable.values())
			{
				if (s != 0) f.addTransition(new Transition(k + 1, s, s, null, k + 2));
			}
		}
		// prune removes the states that cannot reach the final state. When min exceeds max,
		// nothing is left.
		return(f.prune());
	}

	/** Format the machine in the Graphviz dot language.
	@return The machine as a dot graph.
	*/
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer("digraph FSM {\n");
		int[] states = initials.toArray();
		// States are sorted so that the output is the same from run to run.
		Arrays.sort(states);
		for (int s : states) sb.append(s + " [style=bold];\n");
		states = finals.toArray();
		Arrays.sort(states);
		for (int s : states) sb.append(s + " [shape=doublecircle];\n");
		states = transitions.keys();
		Arrays.sort(states);
		for (int s : states)
		{
			for (Transition t : transitions.get(s)) sb.append(t + ";\n");
		}
		sb.append("}");
		return(sb.toString());
	}
}

/* EOF */
