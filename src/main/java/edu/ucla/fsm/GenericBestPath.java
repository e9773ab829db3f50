package edu.ucla.fsm;

import gnu.trove.TIntHashSet;
import gnu.trove.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.LinkedList;

/** Single-source shortest distances over a semiring, from the initial states
to every state, by relaxation with a queue.
*/
public class GenericBestPath
{
	/** The shortest distance to each state, after apply. */
	public static TIntObjectHashMap<Weight> d = new TIntObjectHashMap<Weight>();

	/** Compute the shortest distances of f into d: ONE at the initial states,
	ZERO where a state is not reached.
	@param f The machine.
	@param s The semiring.
	@param delta Changes no greater than this end the relaxation.
	*/
	public static void apply(FSM f, Semiring s, double delta)
	{
		// r holds the weight added to each state since it was last relaxed.
		TIntObjectHashMap<Weight> r = new TIntObjectHashMap<Weight>();
		d = new TIntObjectHashMap<Weight>();
		// Every state named in the machine starts at ZERO.
		for (int q : f.transitions.keys())
		{
			d.put(q, s.getZero());
			for (Transition t : f.transitions.get(q)) d.put(t.dest, s.getZero());
		}
		for (int q : f.finals.toArray()) d.put(q, s.getZero());

		LinkedList<Integer> queue = new LinkedList<Integer>();
		TIntHashSet queued = new TIntHashSet();
		for (int q : f.initials.toArray())
		{
			// An initial state is both settled at ONE and queued to spread ONE.
			d.put(q, s.getOne());
			r.put(q, s.getOne());
			queue.add(q);
			queued.add(q);
		}

		while (!queue.isEmpty())
		{
			int q = queue.removeFirst();
			// It leaves queued so that it can be queued again if its distance changes.
			queued.remove(q);
			Weight rq = r.containsKey(q) ? r.get(q) : s.getZero();
			// r is reset before the loop, so weight that arrives while q is relaxed is kept for
			// its next visit.
			r.put(q, s.getZero());
			ArrayList<Transition> al = f.transitions.get(q);
			if (al == null) continue;
			for (Transition t : al)
			{
				// Only the weight added since q's last visit is propagated, not all of d[q].
				Weight w = s.otimes(rq, t.weight);
				Weight old = d.get(t.dest);
				Weight nd = s.oplus(old, w);
				// A state reached for the first time changes, however small its new weight.
				boolean first = (old == null || old.equals(s.getZero())) && nd != null && !nd.equals(s.getZero());
				// With delta 0 any change requeues the destination.
				if (first || s.delta(old, nd) > delta)
				{
					d.put(t.dest, nd);
					r.put(t.dest, s.oplus(r.containsKey(t.dest) ? r.get(t.dest) : s.getZero(), w));
					// A state already in the queue is not added twice.
					if (queued.add(t.dest)) queue.add(t.dest);
				}
			}
		}
	}
}

/* EOF */
