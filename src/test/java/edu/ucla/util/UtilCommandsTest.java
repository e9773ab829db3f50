package edu.ucla.util;

import static org.junit.Assert.*;

import cern.jet.random.engine.MersenneTwister;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The util commands and classes, checked on what they compute.
*/
public class UtilCommandsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String file(String text) throws Exception
	{
		File f = tmp.newFile();
		Files.writeString(f.toPath(), text);
		return(f.getPath());
	}

	/** The tree in prefix form: SEGMENT as its text, GROUP as G(..). */
	static String shape(Node n)
	{
		// STAR and GROUP print only their left child. Every other type falls to the default and
		// prints as alternation.
		switch (n.type)
		{
			case SEGMENT: return(n.data);
			case STAR: return("*(" + shape(n.left) + ")");
			case GROUP: return("G(" + shape(n.left) + ")");
			case DOT: return(".(" + shape(n.left) + "," + shape(n.right) + ")");
			default: return("|(" + shape(n.left) + "," + shape(n.right) + ")");
		}
	}

	@Test
	public void regexpParserTrees() throws Exception
	{
		// Operators group to the right: a b|c* is a.(b|(c*)).
		assertEquals(".(a,|(b,*(c)))", shape(new RegexpParser(new Scanner("a b|c*")).parse()));
		// Groups side by side, as a constraint is written, are joined by an inserted DOT.
		assertEquals(".(G(|(a,b)),*(G(c)))", shape(new RegexpParser(new Scanner("(a|b) (c)*")).parse()));
		// So are a word and a group, and a star and a word.
		assertEquals(".(G(a),.(*(b),.(c,G(d))))", shape(new RegexpParser(new Scanner("(a) b* c(d)")).parse()));
	}

	@Test
	public void levenshteinDistance() throws Exception
	{
		// With no arguments, main runs its built-in example.
		String[] out = StdoutCapture.lines(() -> LevenshteinDistance.main(new String[0]));
		// 6 x 6 table, then the distance: one deletion and one insertion at 0.25 each.
		assertEquals(7, out.length);
		assertEquals("0.5", out[6]);

		// These setters are static and stay in force for later calls in the same JVM.
		LevenshteinDistance.setVerbosity(0);
		LevenshteinDistance.setINS(1);
		LevenshteinDistance.setDistanceMatrix(new double[][]{{0, 1, 1}, {1, 0, 0.25}, {1, 3, 0}});
		// A substitution is taken when cheaper than deletion plus insertion; D is read [from][to].
		assertEquals(0.25, LevenshteinDistance.computeLevenshteinDistance(new int[]{0, 1}, new int[]{0, 2}), 0);
		// Substituting 2 for 1 would cost D[2][1] = 3, so a deletion and an insertion at 1 each
		// give 2.0.
		assertEquals(2.0, LevenshteinDistance.computeLevenshteinDistance(new int[]{2}, new int[]{1}), 0);
	}

	@Test
	public void binaryRelation() throws Exception
	{
		// The driver reduces the complete order on 0..3 and its inverse to chains.
		String[] out = StdoutCapture.lines(() -> BinaryRelation.main(new String[0]));
		assertEquals("R: {0={1=null}, 1={2=null}, 2={3=null}}", out[3]);
		assertEquals("R: {1={0=null}, 2={1=null}, 3={2=null}}", out[5]);

		BinaryRelation r = new BinaryRelation();
		r.add(0, 2);
		r.add(1, 2);
		r.add(2, 3, "x");
		// The minima are the elements with no predecessor: 0 and 1.
		assertEquals(Set.of(0, 1), r.min());
		assertEquals("x", r.inverse().get(3).get(2));
		// Reversed, 3 is the only element with no predecessor.
		assertEquals(Set.of(3), r.inverse().min());
		// The tree keeps one parent of 2.
		BinaryRelation tree = r.tree();
		assertEquals(1, tree.get(0).size() + tree.get(1).size());
	}

	@Test
	public void breadthFirstIterator()
	{
		BinaryRelation r = new BinaryRelation();
		int[][] edges = {{0, 1}, {0, 2}, {1, 3}, {2, 4}};
		for (int[] e : edges) r.add(e[0], e[1]);
		// -1 matches no node, so the whole breadth-first order is returned.
		assertEquals(List.of(0, 1, 2, 3, 4), visit(r, -1));
		// Pruning at 1 skips its child 3.
		assertEquals(List.of(0, 1, 2, 4), visit(r, 1));
	}

	static List<Integer> visit(BinaryRelation r, int pruneAt)
	{
		BreadthFirstIterator it = new BreadthFirstIterator();
		it.init(r);
		List<Integer> seen = new ArrayList<Integer>();
		// next gives null once every node has been returned.
		for (Integer n = it.next(); n != null; n = it.next())
		{
			seen.add(n);
			if (n == pruneAt) it.prune();
		}
		return(seen);
	}

	@Test
	public void cartesianProductOdometerOrder() throws Exception
	{
		String[] out = StdoutCapture.lines(() -> CartesianProductIterator.main(new String[0]));
		// 3 x 3 x 3 = 27 triples, then three single-element lines.
		assertEquals(27 + 3, out.length);
		assertEquals("[1, 4, 7]", out[0]);
		// Three lines in, the middle component has advanced once, so an end component runs through
		// its three values fastest.
		assertEquals("[1, 5, 7]", out[3]);
		assertEquals("[3, 6, 9]", out[26]);
		assertEquals(27, new HashSet<String>(Arrays.asList(out).subList(0, 27)).size());
		assertArrayEquals(new String[]{"[1]", "[2]", "[3]"}, Arrays.copyOfRange(out, 27, 30));
	}

	@Test
	public void bankersSequence() throws Exception
	{
		// Length-4 strings with at most two 1s, grouped by count of 1s: 1 + 4 + 6 = 11.
		String[] out = StdoutCapture.lines(() -> BankersSequence.main(new String[]{"4", "2"}));
		assertArrayEquals(new String[]{"0000", "1000", "0100", "0010", "0001",
			"1100", "1010", "1001", "0110", "0101", "0011"}, out);
	}

	@Test
	public void discreteDistribution()
	{
		// A fixed seed makes the counts the same on every run.
		DiscreteDistribution dd = new DiscreteDistribution(new MersenneTwister(42));
		int n = 20000;
		int[] c = new int[3];
		int[] cn = new int[3];
		for (int i = 0; i < n; i++)
		{
			// nextInt takes unnormalized weights, so 0, 1, 3 give index 2 with 3/4.
			// nextIntNormalized takes weights that sum to 1. A zero weight is never drawn.
			c[dd.nextInt(new double[]{0, 1, 3})]++;
			cn[dd.nextIntNormalized(new double[]{0.5, 0, 0.5})]++;
		}
		assertEquals(0, c[0]);
		assertEquals(0.75, c[2] / (double)n, 0.02);
		assertEquals(0, cn[1]);
		assertEquals(0.5, cn[0] / (double)n, 0.02);
	}

	@Test
	public void stringFileReader() throws Exception
	{
		String f = file("seg\tsyl\tson\n\na\t+\t0\n// a comment\n# b, c /* x */ d-1\n");
		String[] out = StdoutCapture.lines(() -> StringFileReader.main(new String[]{f}));
		assertArrayEquals(new String[]{"[seg syl son, a + 0, # b c d-1]"}, out);
	}

	@Test
	public void simpleRegexpSearchModes() throws Exception
	{
		String p = file("ab\na.\n");
		String w = file("aab\tabab\nbaaa\n");
		// Matches may overlap: a. occurs twice in baaa.
		assertArrayEquals(new String[]{"ab\t3", "a.\t6"}, search(p, w));
		// -w prints each word with its count for each pattern, in pattern order.
		assertArrayEquals(new String[]{"aab, [1, 2]", "abab, [2, 2]", "baaa, [0, 2]"}, search(p, w, "-w"));
		// -p prints every match, word by word, patterns in file order within each word.
		assertArrayEquals(new String[]{"ab", "aa", "ab", "ab", "ab", "ab", "ab", "aa", "aa"}, search(p, w, "-p"));
	}

	String[] search(String... args) throws Exception
	{
		// The mode flags are static and never cleared by main.
		SimpleRegexpSearch.PRINT_MATCHES = false;
		SimpleRegexpSearch.PRINT_NUM_MATCHES_EACH_WORD = false;
		return(StdoutCapture.lines(() -> SimpleRegexpSearch.main(args)));
	}

	static class IntPoint implements DiscretePoint
	{
		int v;

		public Object value()
		{
			return(v);
		}

		/**
		 * Writes v into the given point and returns it.
		 */
		public DiscretePoint copyInto(DiscretePoint s)
		{
			((IntPoint)s).v = v;
			return(s);
		}
	}

	@Test
	public void simulatedAnnealingFindsMinimum() throws Exception
	{
		int[] calls = new int[1];
		// Energy is |x - 7|, 0 only at 7; calls counts the evaluations.
		DiscreteObjective f = x -> { calls[0]++; return(Math.abs((Integer)x.value() - 7)); };
		Random rnd = new Random(1);
		DiscreteProposal q = (in, out) ->
		{
			// Reuses out when one is passed in.
			IntPoint p = (out == null) ? new IntPoint() : (IntPoint)out;
			p.v = ((IntPoint)in).v + (rnd.nextBoolean() ? 1 : -1);
			return(p);
		};
		SimulatedAnnealing sa = new SimulatedAnnealing(f, q, 100000, 10, 1.0, 1.05, 1e-3);
		IntPoint x0 = new IntPoint();
		// init's printing is captured and discarded.
		StdoutCapture.of(() -> sa.init(x0));
		assertEquals(7, sa.run().value());
		// The run stops at energy 0, long before its iterations are spent.
		assertTrue(calls[0] < 100000);

		// Old energy 5 to 4 or to 5 is accepted; 0 to 1000 at temperature 1e-3 is refused.
		assertTrue(sa.accept(5, 4, 1e-3));
		assertTrue(sa.accept(5, 5, 1e-3));
		assertFalse(sa.accept(0, 1000, 1e-3));
	}

	@Test
	public void tabSeparatedFileReaders() throws Exception
	{
		String m = file("1\t2\t3\n4\t5.5\t6\n");
		// Each line of the file becomes a row, split on tabs.
		assertArrayEquals(new double[][]{{1, 2, 3}, {4, 5.5, 6}}, DoubleMatrixFileReader.apply(m));
		// A single column comes back as one row.
		assertArrayEquals(new double[][]{{1, 2, 3}}, DoubleMatrixFileReader.apply(file("1\n2\n3\n")));
		// SimpleFileReader gives every cell in one flat list, row by row.
		assertArrayEquals(new String[]{"1", "2", "3", "4", "5.5", "6"}, SimpleFileReader.apply(m));
	}

	@Test
	public void commandlineParser()
	{
		CommandlineParser cp = new CommandlineParser();
		cp.addOption("v", false, "verbose");
		cp.addOption("o", true, "output");
		// The argument of an option is taken even when it looks like an option.
		cp.parse(new String[]{"-o", "-v"});
		assertEquals("-v", cp.getOptionValue("o"));
		assertFalse(cp.hasOption("v"));

		// The unregistered -x and the plain words are not recorded as options.
		cp.parse(new String[]{"in.txt", "-v", "-x", "-o", "out.txt", "rest"});
		assertTrue(cp.hasOption("v"));
		// An option declared without an argument has no value.
		assertNull(cp.getOptionValue("v"));
		assertEquals("out.txt", cp.getOptionValue("o"));
		assertFalse(cp.hasOption("x"));
		assertFalse(cp.hasOption("in.txt"));
	}
}

/* EOF */
