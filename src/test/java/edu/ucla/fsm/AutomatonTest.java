package edu.ucla.fsm;

import static org.junit.Assert.*;

import edu.ucla.util.StdoutCapture;

import gnu.trove.TIntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;

/** FSM and the algorithms over it, as the drivers and the learner use them.
*/
public class AutomatonTest
{
	/** The drivers' machine: every edge i->j, i < j, over states 0..3. */
	static FSM driver()
	{
		FSM f = new FSM();
		f.addInitialState(0);
		f.addFinalState(3);
		for (int i = 0; i < 4; i++)
		{
			// Six edges; state j has j parents, so 3 can be reached along 0->3, 0->1->3, 0->2->3
			// and 0->1->2->3.
			for (int j = i + 1; j < 4; j++) f.addTransition(new Transition(i, j));
		}
		return(f);
	}

	/** The edges "src->dest", checking that each is filed under its source. */
	static Set<String> edges(FSM f)
	{
		Set<String> e = new HashSet<String>();
		for (int s : f.transitions.keys())
		{
			for (Transition t : f.transitions.get(s))
			{
				// The list under key s must hold only arcs that leave s.
				assertEquals(s, t.src);
				e.add(s + "->" + t.dest);
			}
		}
		return(e);
	}

	/** The initial and the final states. */
	static String marks(FSM f)
	{
		return(Arrays.toString(f.initials.toArray()) + " " + Arrays.toString(f.finals.toArray()));
	}

	static Set<String> set(String... s)
	{
		return(new HashSet<String>(Arrays.asList(s)));
	}

	/** The strings an acyclic machine accepts: input symbols, each with "/weight" if it has one. */
	static Set<String> words(FSM f)
	{
		Set<String> w = new HashSet<String>();
		for (int s : f.initials.toArray()) walk(f, s, "", w);
		return(w);
	}

	static void walk(FSM f, int s, String prefix, Set<String> out)
	{
		// A final state adds the path so far even when the walk goes on; there is no visited set,
		// so a cycle would recurse without end.
		if (f.finals.contains(s)) out.add(prefix.trim());
		if (!f.transitions.containsKey(s)) return;
		for (Transition t : f.transitions.get(s))
		{
			// Each symbol gets a leading space, which the trim above drops for the first one.
			walk(f, t.dest, prefix + " " + t.input + ((t.weight == null) ? "" : "/" + t.weight), out);
		}
	}

	@Test
	public void transitiveReductionOfDriver()
	{
		FSM r = TransitiveReductionAcyclic.apply(driver());
		// Only the chain is left, since 0->2, 0->3 and 1->3 each bypass a longer path.
		assertEquals(set("0->1", "1->2", "2->3"), edges(r));
		assertEquals("[0] [3]", marks(r));
		// A chain with a shortcut that spans three edges; states are renamed breadth first.
		FSM chain = acceptor(new int[][]{{0, 0, 1}, {1, 0, 2}, {2, 0, 3}, {0, 0, 3}}, 0, 3);
		// The numbering follows the arcs as given: from 0, state 3 is met before 2, so 3 becomes 2
		// and 2 becomes 3, and the shortcut 0->3 is gone.
		assertEquals(set("0->1", "1->3", "3->2"), edges(TransitiveReductionAcyclic.apply(chain)));
	}

	@Test
	public void treeReduction()
	{
		FSM chain = TreeReductionAcyclic.apply(TransitiveReductionAcyclic.apply(driver()));
		assertEquals(set("0->1", "1->2", "2->3"), edges(chain));

		// Straight on the driver's machine: one parent for every state but 0, and the
		// machine given is left as it was.
		FSM f = driver();
		Set<String> all = edges(f);
		Set<String> tree = edges(TreeReductionAcyclic.apply(f));
		// Three edges, each entering a different one of 1, 2 and 3; which parent is kept is not
		// checked.
		assertEquals(3, tree.size());
		assertTrue(all.containsAll(tree));
		assertEquals(Set.of("1", "2", "3"), tree.stream().map(e -> e.split("->")[1]).collect(Collectors.toSet()));
		// Compares f's edges and marks after the call with the ones taken before it.
		assertEquals(all, edges(f));
		assertEquals("[0] [3]", marks(f));
	}

	/** Edge weights of a dot graph, by source state. */
	static Map<Integer, List<Double>> weightsBySource(String graph)
	{
		Map<Integer, List<Double>> m = new TreeMap<Integer, List<Double>>();
		// Group 1 is the source state, group 2 the number after "/" in the edge label.
		Matcher mt = Pattern.compile("(\\d+) -> \\d+ \\[label=\"[^/]*/([^\"]*)\"\\]").matcher(graph);
		while (mt.find())
		{
			m.computeIfAbsent(Integer.valueOf(mt.group(1)), k -> new ArrayList<Double>()).add(Double.valueOf(mt.group(2)));
		}
		return(m);
	}

	@Test
	public void weightPushDriverNormalizes() throws Exception
	{
		String[] graphs = StdoutCapture.of(() -> WeightPush.main(new String[0])).split("digraph FSM \\{");
		// Splitting on the header leaves an empty piece before the first graph, then four graphs.
		assertEquals(1 + 4, graphs.length);
		// Before pushing: the dot products of the vectors with {0.5, 1, 1.5}.
		Map<Integer, List<Double>> real = weightsBySource(graphs[2]);
		assertEquals(List.of(0.5, 1.5), real.get(0));
		assertEquals(List.of(1.5, 3.0), real.get(1));
		assertEquals(List.of(2.0, 0.5), real.get(2));
		// After pushing and exp(-w): each non-final state's arcs sum to 1.
		Map<Integer, List<Double>> last = weightsBySource(graphs[4]);
		assertEquals(Set.of(0, 1, 2), last.keySet());
		for (List<Double> ws : last.values())
		{
			assertEquals(2, ws.size());
			// Each remaining state has two arcs, which must sum to 1 to within 1e-9.
			assertEquals(1.0, ws.get(0) + ws.get(1), 1e-9);
		}
	}

	@Test
	public void transitionPrintsAsDotEdge() throws Exception
	{
		assertEquals("0 -> 0 [label=\"0 : 0\"]", StdoutCapture.of(() -> Transition.main(new String[0])).trim());
		assertEquals("1 -> 5 [label=\"2 : 3/4\"]", new Transition(1, 2, 3, new IntegerWeight(4), 5).toString());
		// Edges to different states are different edges.
		assertNotEquals(new Transition(1, 2, 3, null, 5), new Transition(1, 2, 3, null, 6));
	}

	@Test
	public void pruneRenameReverseCopy()
	{
		FSM f = new FSM();
		f.addInitialState(10);
		f.addFinalState(40);
		f.addFinalState(77);
		int[][] e = {{10, 30}, {10, 20}, {30, 40}, {20, 40}, {20, 50}, {60, 40}, {10, 70}, {70, 70}};
		for (int[] a : e) f.addTransition(new Transition(a[0], a[1]));
		// 50 and 70 reach no final, 60 and 77 are not reached.
		assertSame(f, f.prune());
		assertEquals(set("10->30", "10->20", "30->40", "20->40"), edges(f));
		assertEquals("[10] [40]", marks(f));

		f.addTransition(new Transition(99, 98));
		// Breadth-first in list order from 10, then the unreached 98, 99.
		assertEquals(6, f.renameStates());
		assertEquals(set("0->1", "0->2", "1->3", "2->3", "5->4"), edges(f));
		assertEquals("[0] [3]", marks(f));

		FSM c = f.copy();
		c.reverse();
		// Reversing flips every arc and swaps initial and final states.
		assertEquals(set("1->0", "2->0", "3->1", "3->2", "4->5"), edges(c));
		assertEquals("[3] [0]", marks(c));
		// The copy is deep: reversing it leaves f alone.
		assertEquals(set("0->1", "0->2", "1->3", "2->3", "5->4"), edges(f));
	}

	@Test
	public void boundedTrellisAcceptsLengthsMinToMax()
	{
		HashMap<String, Integer> sym = new HashMap<String, Integer>(Map.of("#", 0, "a", 1, "b", 2));
		// Between the # at each end: 2 words of one symbol and 4 of two, 6 in all.
		assertEquals(set("0 1 0", "0 2 0", "0 1 1 0", "0 1 2 0", "0 2 1 0", "0 2 2 0"),
			words(FSM.boundedTrellisAcceptor(sym, 1, 2)));
		// A minimum of 0 also accepts the word with nothing between the boundaries.
		assertEquals(set("0 0", "0 1 0", "0 2 0"), words(FSM.boundedTrellisAcceptor(sym, 0, 1)));
	}

	@Test
	public void topologicalSortPutsSourcesFirst()
	{
		FSM f = new FSM();
		f.addInitialState(0);
		// 4 is initial too, and reaches 0.
		f.addInitialState(4);
		int[][] e = {{4, 0}, {0, 2}, {0, 1}, {1, 2}, {2, 3}, {5, 3}};
		for (int[] a : e) f.addTransition(new Transition(a[0], a[1]));
		TIntArrayList sort = TopologicalSort.apply(f);
		assertEquals(5, sort.size());
		// 5 is not reachable from an initial state, so only 0..4 are sorted.
		assertFalse(sort.contains(5));
		// The first five arcs are checked; the arc from 5 is left out because 5 is not sorted.
		for (int[] a : Arrays.copyOf(e, 5)) assertTrue(sort.indexOf(a[0]) < sort.indexOf(a[1]));
	}

	static FSM acceptor(int[][] arcs, int initial, int fin)
	{
		FSM f = new FSM();
		f.addInitialState(initial);
		f.addFinalState(fin);
		// Each row is {source, symbol, dest} with an optional fourth entry as the weight; input
		// and output are both the symbol.
		for (int[] a : arcs) f.addTransition(new Transition(a[0], a[1], a[1], (a.length > 3) ? new IntegerWeight(a[3]) : null, a[2]));
		return(f);
	}

	static TransitionFactory factory()
	{
		return(new TransitionFactory().match(1).inputFrom(2).outputFrom(2));
	}

	@Test
	public void intersectKeepsCommonStrings()
	{
		// a* b (cyclic) with {a a b, c}.
		FSM left = acceptor(new int[][]{{0, 1, 0}, {0, 2, 1}}, 0, 1);
		FSM right = acceptor(new int[][]{{0, 1, 1}, {1, 1, 2}, {2, 2, 3}, {0, 3, 3}}, 0, 3);
		// Only a a b is in both; a* b rejects c, and the right machine has no longer word.
		assertEquals(set("1 1 2"), words(Intersect.apply(left, right, factory())));
		// a+ with {a, a a}: both final states go on.
		FSM aPlus = acceptor(new int[][]{{0, 1, 1}, {1, 1, 1}}, 0, 1);
		FSM upToTwo = acceptor(new int[][]{{0, 1, 1}, {1, 1, 2}}, 0, 2);
		upToTwo.addFinalState(1);
		// The right machine has final states 1 and 2, so it accepts a and a a, and both are in a+.
		assertEquals(set("1", "1 1"), words(Intersect.apply(aPlus, upToTwo, factory())));
	}

	@Test
	public void intersectJoinsViolationVectors()
	{
		// Two constraints counting a (1) and b (2), joined in turn onto the word # a b a #.
		FSM word = acceptor(new int[][]{{0, 0, 1}, {1, 1, 2}, {2, 2, 3}, {3, 1, 4}, {4, 0, 5}}, 0, 5);
		// Every arc loops on state 0 and carries weight 1 only on its own symbol, so each machine
		// counts one symbol.
		FSM countA = acceptor(new int[][]{{0, 0, 0, 0}, {0, 1, 0, 1}, {0, 2, 0, 0}}, 0, 0);
		FSM countB = acceptor(new int[][]{{0, 0, 0, 0}, {0, 1, 0, 0}, {0, 2, 0, 1}}, 0, 0);
		TransitionFactory tf = factory().weightFactory(new WeightFactory_MIntersect());
		FSM g = Intersect.apply(countB, Intersect.apply(countA, word, tf), tf);

		assertEquals(set("0/[0, 0] 1/[1, 0] 2/[0, 1] 1/[1, 0] 0/[0, 0]"), words(g));
		// Two vectors join as the second's components, then the first's.
		assertEquals("[1, 2, 3]", new WeightFactory_MIntersect().apply(new LexicographicWeight(new int[]{3}),
			new LexicographicWeight(new int[]{1, 2})).toString());
		// A null first weight adds nothing.
		assertEquals("[1, 2]", new WeightFactory_MIntersect().apply((Weight)null, new LexicographicWeight(new int[]{1, 2})).toString());
	}

	@Test
	public void genericBestPathDistances()
	{
		FSM f = new FSM();
		f.addInitialState(0);
		f.addFinalState(2);
		// Each row is {source, dest, weight}; every arc has input 0.
		int[][] e = {{0, 1, 1}, {1, 2, 1}, {0, 2, 5}, {2, 1, 1}, {3, 0, 1}};
		for (int[] a : e) f.addTransition(new Transition(a[0], 0, new RealWeight(a[2]), a[1]));
		TropicalSemiring ts = new TropicalSemiring();
		// Around the cycle 1 -> 2 -> 1; 3 is not reached.
		GenericBestPath.apply(f, ts, 1e-12);
		// Tropical sums along a path and keeps the smaller: 0->1->2 costs 2, less than the direct
		// 5, and going back to 1 costs 3, more than 1.
		assertEquals(new RealWeight(0), GenericBestPath.d.get(0));
		assertEquals(new RealWeight(1), GenericBestPath.d.get(1));
		assertEquals(new RealWeight(2), GenericBestPath.d.get(2));
		// An unreached state keeps the semiring's zero.
		assertEquals(ts.getZero(), GenericBestPath.d.get(3));
		// A state first reached at a cost whose probability is below delta is reached all the same.
		f.addTransition(new Transition(2, 0, new RealWeight(50), 4));
		GenericBestPath.apply(f, ts, 1e-15);
		// 2 to reach state 2, plus 50 on the new arc.
		assertEquals(new RealWeight(52), GenericBestPath.d.get(4));
	}
}

/* EOF */
