/*
 * Runs the Maxent command on the example files, either in this JVM with stdout captured or in a
 * child JVM, and checks the printed weight table and the usage and error messages for bad input.
 */
package edu.ucla.maxent;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

/** The learner's start, run as a user runs it.
  */
public class MaxentTest
{
	/** Run Maxent in a JVM of its own; returns its exit code and output */
	static Object[] run( String... args) throws Exception
	{
		// Four leading slots hold the java binary, -cp, the class path and the main class,
		// followed by the caller's arguments.
		String[] command = new String[ args.length + 4];
		command[0] = System.getProperty( "java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty( "java.class.path");
		command[3] = "edu.ucla.maxent.Maxent";
		System.arraycopy( args, 0, command, 4, args.length);
		Process p = new ProcessBuilder( command).redirectErrorStream( true).start();
		// The output is read to its end before waitFor, so the child never stalls on a full pipe.
		String out = new String( p.getInputStream().readAllBytes());
		return new Object[] { p.waitFor(), out};
	}

	@Test
	public void trainsTheExamples() throws Exception
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut( new PrintStream( buffer));
		try
		{
			Maxent.minWordLength = 1;
			Maxent.maxWordLength = 0;
			Maxent.main( new String[] { "examples/Features.txt", "examples/LearningData.txt", "examples/Constraints.txt"});
		}
		finally
		{
			System.setOut( stdout);
		}
		String table = buffer.toString();
		// Everything printed before the table header is dropped; the header plus five constraint
		// rows make 6 lines.
		table = table.substring( table.indexOf( "projection\tconstraint"));
		String[] rows = table.trim().split( "\n");
		assertEquals( 6, rows.length);
		assertTrue( rows[1].startsWith( "default\t*[-word_boundary]\t"));
		HashMap<String, double[]> byName = new HashMap<String, double[]>();
		for (int i = 1; i < rows.length; i++)
		{
			String[] cells = rows[i].split( "\t");
			double[] values = new double[6];
			// After the projection and constraint name come weight, observed and expected, then
			// three more values that are only checked for being finite.
			for (int j = 0; j < 6; j++) values[j] = Double.parseDouble( cells[j+2]);
			byName.put( cells[1], values);
			double weight = values[0], observed = values[1], expected = values[2];
			assertTrue( weight >= 0.0 && weight <= 25.0 && weight != MaxentModel.INITIAL_WEIGHT);
			// Where a weight lies strictly inside 0 to 25, observed and expected must agree within
			// 1 percent, or within 0.01 for counts below 1.
			if (weight > 0.0 && weight < 25.0) assertEquals( observed, expected, 0.01 * Math.max( 1.0, observed));
			for (int j = 3; j < 6; j++) assertTrue( Double.isFinite( values[j]));
		}
		// six words begin with a vowel: a t a, a k u, i m a, u n i, a p i t u, i n a k a
		assertEquals( 6.0, byName.get( "*[+word_boundary][+syllabic]")[1], 0.0);
		// 102 segments in all, and no vowel-vowel sequence
		assertEquals( 102.0, byName.get( "*[-word_boundary]")[1], 0.0);
		assertEquals( 0.0, byName.get( "*[+syllabic][+syllabic]")[1], 0.0);
		// The vowel-vowel constraint, never violated, must outweigh the word-initial vowel
		// constraint by more than 10.
		assertTrue( byName.get( "*[+syllabic][+syllabic]")[0] > byName.get( "*[+word_boundary][+syllabic]")[0] + 10.0);
	}

	@Test
	public void stopsOnBadArguments() throws Exception
	{
		Object[] result = run( "examples/Features.txt", "examples/LearningData.txt");
		// Two arguments instead of three: exit code 1 and a usage message.
		assertEquals( 1, result[0]);
		assertTrue( ((String) result[1]).startsWith( "Usage:"));

		File constraints = File.createTempFile( "constraints", ".txt");
		constraints.deleteOnExit();
		// A constraint file whose second class is [+syllabic,+nasal] must stop the run with exit
		// code 1 and an error that quotes that class.
		Files.writeString( constraints.toPath(), "[+syllabic] [+syllabic,+nasal]\n");
		result = run( "examples/Features.txt", "examples/LearningData.txt", constraints.getPath());
		assertEquals( 1, result[0]);
		assertTrue( ((String) result[1]).contains( "Error: [+syllabic,+nasal]"));
	}
}
