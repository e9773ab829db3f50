/*
 * Writes a small feature table and word lists to temporary files, reads them with
 * FeatureMatrixReader and CorpusReader, and checks the alphabet, the counted word list and the
 * prefix tree that PrefixTree builds from the counts. Words are stored with the boundary symbol 0
 * at both ends, which is why every tree path opens and closes with a # arc. The last test runs
 * PrefixTree's main in a JVM of its own to see its exit code and message when a word holds an
 * unknown segment.
 */
package edu.ucla.fsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.ucla.util.Counter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Feature files, word lists and the prefix tree, through the project's readers.
Symbols of the feature table below: # 0, a 1, i 2, t 3, n 4.
*/
public class FeaturesWordsTest
{
	/**
	 * The header row names the features; each later row gives a segment name and then its value
	 * for each feature, where 0 marks a feature the segment leaves unspecified.
	 */
	static final String FEATURES = "syllabic\thigh\tnasal\n"
		+ "a\t+\t-\t0\n"
		+ "i\t+\t+\t0\n"
		+ "t\t-\t-\t-\n"
		+ "n\t-\t-\t+\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 to a new file in the per-test temporary folder and returns its
	 * path, so every test reads its own copy.
	 */
	String write(String name, String text) throws Exception
	{
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	/** Follow the arc reading input from state src; returns it. */
	static Transition arc(FSM fsm, int src, int input)
	{
		for (Transition t : fsm.transitions.get(src))
		{
			if (t.input == input)
			{
				return t;
			}
		}
		// Throwing AssertionError makes a missing arc fail the test at once instead of handing
		// null to the next lookup.
		throw new AssertionError("no arc " + input + " from " + src);
	}

	@Test
	public void prefixTreeCountsWordsOnEachArcAndMarksWordEndsFinal() throws Exception
	{
		Alphabet a = FeatureMatrixReader.apply(write("f.txt", FEATURES));
		CorpusReader cr = CorpusReader.apply(write("w.txt", "t a\nt a\nt i\na\n"), a, true);
		PrefixTree.apply(cr.data);
		// A second tree is numbered from 0 again.
		FSM fsm = PrefixTree.apply(cr.data);

		assertEquals("[0]", Arrays.toString(fsm.initials.toArray()));
		Transition b = arc(fsm, fsm.initials.toArray()[0], 0);
		// Arc weights count the words that pass through each arc: all 4 words share the opening #,
		// 3 of them begin with t, and the two copies of t a give 2 on both its a arc and its
		// closing # arc.
		assertEquals(4, ((IntegerWeight) b.weight).intValue());
		Transition t = arc(fsm, b.dest, 3);
		assertEquals(3, ((IntegerWeight) t.weight).intValue());
		Transition ta = arc(fsm, t.dest, 1);
		assertEquals(2, ((IntegerWeight) ta.weight).intValue());
		Transition ta_ = arc(fsm, ta.dest, 0);
		assertEquals(2, ((IntegerWeight) ta_.weight).intValue());
		Transition ti_ = arc(fsm, arc(fsm, t.dest, 2).dest, 0);
		assertEquals(1, ((IntegerWeight) ti_.weight).intValue());
		Transition a_ = arc(fsm, arc(fsm, b.dest, 1).dest, 0);
		assertEquals(1, ((IntegerWeight) a_.weight).intValue());

		int arcs = 0;
		for (int s : fsm.transitions.keys())
		{
			arcs += fsm.transitions.get(s).size();
		}
		assertEquals(8, arcs); // #, t, ta, ta#, ti, ti#, a, a#
		// Each distinct word ends in its own final state, the destination of its closing # arc, so
		// the repeated t a adds no further final state.
		assertEquals(3, fsm.finals.size());
		assertTrue(fsm.finals.contains(ta_.dest) && fsm.finals.contains(ti_.dest) && fsm.finals.contains(a_.dest));
	}

	@Test
	public void featureFileGivesBoundaryAllSegmentsAndSimplestNamedClasses() throws Exception
	{
		Alphabet a = FeatureMatrixReader.apply(write("f.txt", FEATURES));

		// The boundary # comes first as symbol 0, followed by the segments in file order, which
		// gives the numbering in the class comment.
		assertEquals(5, a.number_of_segments);
		assertEquals(Arrays.asList("#", "a", "i", "t", "n"), a.segment_names);
		assertEquals(Integer.valueOf(0), a.symbolTable.get("#"));
		assertEquals("[+word_boundary]", a.naturalClassNames[0]);
		assertArrayEquals(new boolean[] { true, false, false, false, false }, a.naturalClassDenotations[0]);
		// Class 1 lists segments 1 to 4, every segment except the boundary.
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, a.naturalClassSegments[1]);

		ArrayList<String> names = new ArrayList<String>(Arrays.asList(a.naturalClassNames));
		int syllabic = names.indexOf("[+syllabic]");
		// Indices 0 and 1 are taken by the boundary class and the class of all segments, so any
		// class named by a feature value must come later.
		assertTrue(syllabic > 1);
		assertArrayEquals(new boolean[] { false, true, true, false, false }, a.naturalClassDenotations[syllabic]);
		// a and i are 0 for nasal, so [-nasal] holds t alone.
		int nasal = names.indexOf("[-nasal]");
		assertTrue(nasal > 1);
		assertArrayEquals(new int[] { 3 }, a.naturalClassSegments[nasal]);
	}

	@Test
	public void wordListCountsRepeatsBetweenBoundaries() throws Exception
	{
		Alphabet a = FeatureMatrixReader.apply(write("f.txt", FEATURES));
		CorpusReader cr = CorpusReader.apply(write("w.txt", "t a\na t i\nt a\n"), a, true);

		// size counts word tokens, one per line, while data_size counts distinct words: the three
		// lines hold only two different words because t a appears twice.
		assertEquals(3, cr.size);
		assertEquals(2, cr.data_size);
		// Keys are symbol arrays with 0 at both ends, so t a is looked up as 0 3 1 0.
		Counter ta = cr.data.get(new int[] { 0, 3, 1, 0 });
		assertNotNull(ta);
		assertEquals(2, ta.value);
		assertEquals(1, cr.data.get(new int[] { 0, 1, 3, 2, 0 }).value);
	}

	@Test
	public void unknownSegmentStopsWithErrorNamingIt() throws Exception
	{
		String features = write("f.txt", FEATURES);
		String words = write("w.txt", "t a\nt x a\n");
		// Running main in a child JVM keeps its exit from ending the test JVM, and merging stderr
		// into stdout puts the error text in one stream.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), "edu.ucla.fsm.PrefixTree", features, words)
			.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

		// The child must exit with 1 and print a message that holds Error, the quoted unknown
		// segment and the path of the words file.
		assertEquals(1, p.waitFor());
		assertTrue(out, out.contains("Error") && out.contains("'x'") && out.contains(words));
	}
}
