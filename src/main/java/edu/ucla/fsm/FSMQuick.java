package edu.ucla.fsm;

import java.util.ArrayList;

/** An array view of an FSM whose states are 0..n-1, for fast path searches.
*/
public class FSMQuick
{
	/** The transitions leaving each state, copies of the FSM's; null for a state with none. */
	public Transition[][] transitions;

	/** The states in topological order. */
	public int[] topologicalOrder;

	/** The initial states. */
	public int[] initials;

	/** finals[s] is true if state s is final. */
	public boolean[] finals;

	/** The number of states, n. */
	public int numberOfStates;

	/** Build the view.
	@param fsm An FSM whose states are 0..n-1.
	@param semiring The semiring of its weights; the view itself does not use it.
	*/
	public FSMQuick(FSM fsm, Semiring semiring)
	{
		// n is one more than the largest state named anywhere in the machine
		int max = -1;
		for (int s : fsm.initials.toArray()) max = Math.max(max, s);
		for (int s : fsm.finals.toArray()) max = Math.max(max, s);
		for (int s : fsm.transitions.keys())
		{
			for (Transition t : fsm.transitions.get(s)) max = Math.max(max, Math.max(t.src, t.dest));
		}
		// n is the largest state plus one, so for states 0 and 3 the arrays have 4 entries and a
		// state named nowhere has a null row.
		numberOfStates = max + 1;

		// the lists of a deep copy, so the view's transitions are not the FSM's
		FSM copy = fsm.copy();
		transitions = new Transition[numberOfStates][];
		for (int s : copy.transitions.keys())
		{
			ArrayList<Transition> al = copy.transitions.get(s);
			// A state with no transitions keeps a null row, so a reader must check for null.
			if (!al.isEmpty()) transitions[s] = al.toArray(new Transition[0]);
		}

		// The order is taken from the original machine; the copy uses the same state numbers.
		topologicalOrder = TopologicalSort.apply(fsm).toNativeArray();
		initials = fsm.initials.toArray();
		finals = new boolean[numberOfStates];
		for (int s : fsm.finals.toArray()) finals[s] = true;
	}
}

/* EOF */
