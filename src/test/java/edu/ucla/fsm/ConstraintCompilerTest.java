/*
 * Tests that compiled markedness constraints count or forbid matches. Each word over the symbols
 * 0..3, up to length 5, is turned into a one-path acceptor and intersected with the compiled
 * machine. The weights along the surviving path are then summed. The sum is checked against a
 * direct count for a soft machine, or against a Java regular expression for a hard one.
 */
package edu.ucla.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class ConstraintCompilerTest
{
	/** # is 0, as in every symbol table. */
	static String[] NAMES = {"#", "a", "b", "c"};

	static HashMap<String, Integer> symbolTable()
	{
		HashMap<String, Integer> table = new HashMap<String, Integer>();
		for (int i = 0; i < NAMES.length; i++) table.put(NAMES[i], i);
		return(table);
	}

	/** Every string of the symbols 0..3 of the given length, e.g. {0, 1, 3}. */
	static ArrayList<int[]> strings(int length)
	{
		ArrayList<int[]> all = new ArrayList<int[]>();
		// There are 4^length strings; length 0 gives count 1, the single empty word.
		int count = (int)Math.pow(NAMES.length, length);
		for (int n = 0; n < count; n++)
		{
			int[] w = new int[length];
			// Writes n in base 4, lowest digit first: n = 13 with length 3 gives {1, 3, 0}.
			for (int i = 0, m = n; i < length; i++, m /= NAMES.length) w[i] = m % NAMES.length;
			all.add(w);
		}
		return(all);
	}

	/** Intersect an acceptor of the one word with the machine.
	@return The summed weights along the accepted path, or null if the word is rejected.
	*/
	static Integer weightOf(int[] word, FSM m)
	{
		FSM w = new FSM();
		w.addInitialState(0);
		w.addFinalState(word.length);
		// The word's acceptor has states 0..length, with arc i -> i+1 reading word[i]; an empty
		// word makes state 0 both initial and final.
		for (int i = 0; i < word.length; i++) w.addTransition(new Transition(i, word[i], word[i], null, i + 1));
		FSM x = Intersect.apply(w, m, new TransitionFactory().match(12).inputFrom(2).outputFrom(2).weightFrom(2));
		// Pruning removes states that no accepted path uses, so no final state remains when the
		// word is rejected.
		x.prune();
		if (x.finals.isEmpty()) return(null);
		// both machines are deterministic, so one path is left
		int sum = 0;
		int state = x.initials.toArray()[0];
		while (x.transitions.containsKey(state))
		{
			assertEquals(1, x.transitions.get(state).size());
			Transition t = x.transitions.get(state).get(0);
			sum += ((IntegerWeight)t.weight).intValue();
			state = t.dest;
		}
		return(sum);
	}

	@Test
	public void softCountsEveryMatchInEveryString()
	{
		FSM soft = ConstraintCompiler.markednessSoft("(a|b) (c)", symbolTable());
		// In "# a c b c #", "a c" and "b c" each match once, giving 2.
		assertEquals(Integer.valueOf(2), weightOf(new int[] {0, 1, 3, 2, 3, 0}, soft));
		for (int length = 0; length <= 5; length++)
		{
			for (int[] w : strings(length))
			{
				int matches = 0;
				for (int i = 0; i + 1 < w.length; i++)
				{
					// Counts each adjacent pair of a or b followed by c, independently of the
					// machine.
					if ((w[i] == 1 || w[i] == 2) && w[i + 1] == 3) matches++;
				}
				assertEquals(Integer.valueOf(matches), weightOf(w, soft));
			}
		}

		// overlapping matches each count
		soft = ConstraintCompiler.markednessSoft("(a) (a)", symbolTable());
		// In "a a a", the pairs starting at positions 1 and 2 both match.
		assertEquals(Integer.valueOf(2), weightOf(new int[] {0, 1, 1, 1, 0}, soft));
	}

	@Test
	public void hardAcceptsExactlyTheStringsWithoutAMatch()
	{
		FSM hard = ConstraintCompiler.markednessHard("(a|b) (b)* (c)", symbolTable());
		for (int length = 0; length <= 5; length++)
		{
			for (int[] w : strings(length))
			{
				StringBuilder letters = new StringBuilder();
				for (int s : w) letters.append(NAMES[s]);
				// This regular expression has the same pattern as the constraint, and "#" matches
				// neither class.
				boolean marked = letters.toString().matches(".*[ab]b*c.*");
				Integer weight = weightOf(w, hard);
				if (marked) assertNull(letters.toString(), weight);
				else assertEquals(letters.toString(), Integer.valueOf(0), weight);
			}
		}
	}
}
