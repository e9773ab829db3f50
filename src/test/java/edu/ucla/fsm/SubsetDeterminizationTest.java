/*
 * Builds a small acyclic machine with two initial states and repeated labels, determinizes it, and
 * compares the sets of accepted label paths before and after. It also checks that one initial
 * state remains and that no state has two arcs with the same input, output and weight.
 */
package edu.ucla.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gnu.trove.TIntHashSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class SubsetDeterminizationTest
{
	/** Collect the label sequences "input:output/weight" of every accepted path of an acyclic machine. */
	static void paths(FSM f, int state, List<String> prefix, HashSet<List<String>> out)
	{
		// A final state records the path so far even when arcs leave it, so a path that ends there
		// and a longer one that passes through are both kept.
		if (f.finals.contains(state)) out.add(new ArrayList<String>(prefix));
		if (!f.transitions.containsKey(state)) return;
		for (Transition t : f.transitions.get(state))
		{
			prefix.add(t.input + ":" + t.output + "/" + t.weight);
			paths(f, t.dest, prefix, out);
			// Removing the last label after each recursive call lets one prefix list serve the
			// whole walk; the walk ends only because the machine has no cycles.
			prefix.remove(prefix.size() - 1);
		}
	}

	static HashSet<List<String>> paths(FSM f)
	{
		HashSet<List<String>> out = new HashSet<List<String>>();
		for (int s : f.initials.toArray()) paths(f, s, new ArrayList<String>(), out);
		return(out);
	}

	@Test
	public void determinizesOnInputOutputAndWeight()
	{
		FSM f = new FSM();
		f.addInitialState(0);
		f.addInitialState(6);
		f.addFinalState(4);
		f.addFinalState(5);
		// The arcs from 0 to 1 and 2 and from 6 to 4 share label 1:1 with weight 1, while 0 to 3
		// has weight 2, so weight is part of what tells subsets apart.
		f.addTransition(new Transition(0, 1, 1, new IntegerWeight(1), 1));
		f.addTransition(new Transition(0, 1, 1, new IntegerWeight(1), 2));
		f.addTransition(new Transition(0, 1, 1, new IntegerWeight(2), 3));
		f.addTransition(new Transition(6, 1, 1, new IntegerWeight(1), 4));
		f.addTransition(new Transition(1, 2, 2, new IntegerWeight(0), 4));
		f.addTransition(new Transition(2, 2, 2, new IntegerWeight(0), 4));
		f.addTransition(new Transition(2, 3, 3, new IntegerWeight(0), 5));
		f.addTransition(new Transition(3, 2, 2, new IntegerWeight(0), 5));

		FSM d = SubsetDeterminization.apply(f);

		assertEquals(paths(f), paths(d));
		assertEquals(new TIntHashSet(new int[] {0}), d.initials);
		// {0,6} -> {1,2,4} (final), {3}; then {4} and {5}
		TIntHashSet states = new TIntHashSet();
		for (int s : d.transitions.keys())
		{
			HashSet<String> labels = new HashSet<String>();
			for (Transition t : d.transitions.get(s))
			{
				assertTrue(labels.add(t.input + ":" + t.output + "/" + t.weight));
				states.add(t.src);
				states.add(t.dest);
			}
		}
		// Five states in all: the start set plus the four sets it reaches.
		assertEquals(new TIntHashSet(new int[] {0, 1, 2, 3, 4}), states);
	}
}
