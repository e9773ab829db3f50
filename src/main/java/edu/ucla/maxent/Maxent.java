package edu.ucla.maxent;

import edu.ucla.fsm.Alphabet;
import edu.ucla.fsm.Corpus;
import edu.ucla.fsm.CorpusReader;
import edu.ucla.fsm.FeatureConverter;
import edu.ucla.fsm.FeatureMatrixReader;
import edu.ucla.fsm.Projection;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/** Starts the learner, and holds the settings that the models read.
  */

public class Maxent
{
	/** the projections; models build their constraints on the first */
	static public Projection[] projection = null;

	/** the shortest and longest words of the evaluator */
	static public int minWordLength = 1;
	static public int maxWordLength = 0;

	/** the number of soft constraints added so far */
	static public int numberOfConstraints = 0;

	/** bounds on the size of a sample drawn from a model */
	static public int minimumSampleSize = 100;
	static public int maximumSampleSize = 1000;

	/** the latest plog of the data and objective value */
	static public double dataPlog = 0.0;
	static public double objectiveValue = 0.0;

	/** factor of the observed violations and of the plog */
	static public double scale = 1.0;

	/** weight of the energy term of the objective */
	static public double gamma = 0.0;

	/** a sampler does not take choices of a smaller probability */
	static public double epsilon = 0.0;

	/** the latest sample drawn from a model */
	static public Corpus sample = null;

	/** Arguments: feature file, learning data, constraints file (one
	  * constraint a line, its natural classes written as feature
	  * matrices, e.g. "[+syllabic] [+syllabic]").
	  */
	public static void main( String[] args) throws Exception
	{
		// All three files are needed; with fewer arguments the program stops with status 1.
		if (args.length < 3)
		{
			System.out.println( "Usage: java edu.ucla.maxent.Maxent FEATURES LEARNING_DATA CONSTRAINTS");
			System.exit( 1);
		}
		Alphabet alphabet = FeatureMatrixReader.apply( args[0]);
		Corpus corpus = CorpusReader.apply( args[1], alphabet, true);
		// A single projection, named "default", over the whole alphabet and corpus; the models use
		// projection[0].
		projection = new Projection[] { new Projection( "default", alphabet, corpus)};
		// Two symbols of every stored word are not counted, e.g. a word of length 5 gives 3;
		// maxWordLength only grows, from 0.
		for (int[] word : corpus.data.keySet())
			maxWordLength = Math.max( maxWordLength, word.length - 2);

		ArrayList<Constraint> constraints = new ArrayList<Constraint>();
		for (String line : Files.readAllLines( Paths.get( args[2])))
		{
			// Blank lines are skipped, so they add no constraint.
			if (line.trim().isEmpty()) continue;
			// Each whitespace-separated token is one natural class, so a feature matrix must not
			// contain spaces.
			String[] classes = line.trim().split( "\\s+");
			int[] range = new int[ classes.length];
			for (int k = 0; k < classes.length; k++)
			{
				boolean[] denotation = FeatureConverter.toBoolean( FeatureConverter.toFeatureArray( classes[k], alphabet.featureNames), alphabet.valueTable);
				// -1 marks a class not found yet.
				range[k] = -1;
				// If several natural classes have the same denotation, the last one found is used.
				for (int i = 0; i < alphabet.naturalClassDenotations.length; i++)
					if (Arrays.equals( alphabet.naturalClassDenotations[i], denotation))
						range[k] = i;
				// A matrix that denotes no natural class stops the program with status 1 before
				// any model is built.
				if (range[k] == -1)
				{
					System.out.println( "Error: "+classes[k]+" in "+args[2]+" is no natural class");
					System.exit( 1);
				}
			}
			constraints.add( new Constraint( projection[0], range));
		}

		MaxentModel model = new MaxentModel( alphabet, corpus, null, constraints.toArray( new Constraint[0]), null, true, false, true);
		System.out.println( model);
	}
}
