/*
 * Checks that FSMQuick, built from an FSM and a two-component lexicographic semiring, takes over
 * the state count, initials, finals and per-state transition arrays, and lists the states in a
 * topological order. Each copied transition must be equal to its source but a distinct object, so
 * writing a weight in the copy leaves the FSM untouched.
 */
package edu.ucla.fsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class FSMQuickTest
{
	@Test
	public void describesTheMachineWithCopiedTransitions()
	{
		// 0 -> 2 -> 1 -> 3 and 0 -> 3, so numeric order is not topological
		FSM f = new FSM();
		f.addInitialState(0);
		f.addFinalState(3);
		f.addTransition(new Transition(0, 1, 1, new LexicographicWeight(new int[] {1, 0}), 2));
		f.addTransition(new Transition(0, 2, 2, new LexicographicWeight(new int[] {0, 0}), 3));
		f.addTransition(new Transition(2, 1, 1, new LexicographicWeight(new int[] {0, 1}), 1));
		f.addTransition(new Transition(1, 0, 0, new LexicographicWeight(new int[] {2, 0}), 3));

		FSMQuick g = new FSMQuick(f, new LexicographicSemiring(2));

		assertEquals(4, g.numberOfStates);
		assertArrayEquals(new int[] {0}, g.initials);
		assertArrayEquals(new boolean[] {false, false, false, true}, g.finals);
		// State 3 has no outgoing arcs, so its slot in the array stays null rather than holding an
		// empty array.
		assertNull(g.transitions[3]);
		for (int s = 0; s < 3; s++)
		{
			ArrayList<Transition> al = f.transitions.get(s);
			assertEquals(al.size(), g.transitions[s].length);
			for (int i = 0; i < al.size(); i++)
			{
				assertNotSame(al.get(i), g.transitions[s][i]);
				assertEquals(al.get(i), g.transitions[s][i]);
				assertEquals(al.get(i).dest, g.transitions[s][i].dest);
			}
		}

		// what updateEval does leaves the FSM alone
		g.transitions[0][0].weight = new SparseLexicographicWeight(new LexicographicWeight(new int[] {5, 5}));
		assertEquals(new LexicographicWeight(new int[] {1, 0}), f.transitions.get(0).get(0).weight);

		int[] position = new int[4];
		assertEquals(4, g.topologicalOrder.length);
		// position holds each state's rank in the order, counted from 1, so a state left out of
		// the order keeps 0 and fails the check below.
		for (int i = 0; i < 4; i++) position[g.topologicalOrder[i]] = i + 1;
		for (int s : f.transitions.keys())
		{
			for (Transition t : f.transitions.get(s)) assertTrue(position[t.src] > 0 && position[t.src] < position[t.dest]);
		}
	}
}
