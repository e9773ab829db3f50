/*
 * Drives MaxentModel and its trainer on the example feature file and learning data, with Maxent's
 * shared static settings reset before each test. Constraints are built from natural-class names,
 * and words are symbol arrays padded with boundary 0 at each end. The tests check harmony,
 * agreement between the cyclic and acyclic evaluators, the gradient against finite differences,
 * sampling under soft and hard constraints and filters, submodel training and the pull of a
 * regularizer.
 */
package edu.ucla.maxent;

import static org.junit.Assert.*;

import edu.ucla.fsm.Alphabet;
import edu.ucla.fsm.Corpus;
import edu.ucla.fsm.CorpusReader;
import edu.ucla.fsm.FSM;
import edu.ucla.fsm.FeatureMatrixReader;
import edu.ucla.fsm.Projection;
import edu.ucla.fsm.Transition;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The learner as a caller uses it, on the example inventory and words.
  */
public class MaxentModelTest
{
	Alphabet alphabet;
	Corpus corpus;

	@Before
	public void setUp() throws Exception
	{
		alphabet = FeatureMatrixReader.apply( "examples/Features.txt");
		corpus = CorpusReader.apply( "examples/LearningData.txt", alphabet, true);
		// These settings are static, so setting them here restores them for every test, including
		// tests that change them, such as minWordLength.
		Maxent.projection = new Projection[] { new Projection( "default", alphabet, corpus)};
		Maxent.minWordLength = 1;
		Maxent.maxWordLength = 4;
	}

	/** The natural class named name */
	int nc( String name)
	{
		// Gives -1 for an unknown name.
		return Arrays.asList( alphabet.naturalClassNames).indexOf( name);
	}

	Constraint constraint( String... names)
	{
		int[] range = new int[ names.length];
		for (int k = 0; k < names.length; k++) range[k] = nc( names[k]);
		return new Constraint( Maxent.projection[0], range);
	}

	int[] word( String... segments)
	{
		// The two extra slots stay 0, the boundary symbol, so a i u becomes 0 a i u 0.
		int[] w = new int[ segments.length + 2];
		for (int i = 0; i < segments.length; i++) w[i+1] = alphabet.symbolTable.get( segments[i]);
		return w;
	}

	/** Does any word of the sample hold the class sequence of c? */
	boolean sampleViolates( Corpus sample, Constraint c)
	{
		for (int[] w : sample.data.keySet())
			if (c.evaluate( w) > 0) return true;
		return false;
	}

	@Test
	public void harmonyFollowsWeightsAndViolations()
	{
		MaxentModel model = new MaxentModel( alphabet, null, null, new Constraint[] { constraint( "[+syllabic]", "[+syllabic]")}, null, true, false, true);
		// Index 0 goes with the built-in constraint that counts segments and index 1 with the
		// vowel-vowel constraint, as the harmony below shows.
		model.setWeights( new double[] { 0.5, 2.0});
		int[] w = word( "a", "i", "u");
		// three segments, two vowel-vowel sequences
		assertEquals( -(0.5 * 3 + 2.0 * 2), model.h( w), 1e-12);
		// pstar is e raised to the harmony, here exp(-5.5).
		assertEquals( Math.exp( -5.5), model.pstar( w), 1e-12);
	}

	@Test
	public void cyclicEvaluatorAgreesWithAcyclic()
	{
		// Lowered for this test only; setUp puts it back to 1 before the next one.
		Maxent.minWordLength = 0;
		Constraint[] cs = { constraint( "[+syllabic]", "[+syllabic]"), constraint( "[+word_boundary]", "[-syllabic]")};
		MaxentModel acyclic = new MaxentModel( alphabet, null, null, cs, null, true, false, true);
		MaxentModel cyclic = new MaxentModel( alphabet, null, null, cs, null, true, true, true);
		double[] lambda = { 0.3, 1.2, 0.7};
		acyclic.setWeights( lambda);
		cyclic.setWeights( lambda);
		acyclic.corpus = corpus;
		cyclic.corpus = corpus;
		assertEquals( acyclic.getDataPlog(), cyclic.getDataPlog(), 1e-9);
		// Z gets a tolerance relative to its own size rather than a fixed one.
		assertEquals( acyclic.Z, cyclic.Z, 1e-9 * acyclic.Z);
		assertArrayEquals( acyclic.getExpected(), cyclic.getExpected(), 1e-9);
	}

	@Test
	public void givenWeightsAreTheStartingWeights()
	{
		MaxentModel model = new MaxentModel( alphabet, null, null, new Constraint[] { constraint( "[+syllabic]", "[+syllabic]")}, new double[] { 3.0}, true, false, true);
		// lambda[0] belongs to the built-in constraint, so the single given weight 3.0 lands at
		// index 1.
		assertEquals( 3.0, model.lambda[1], 0.0);
	}

	@Test
	public void gradientIsTheSlopeOfTheObjective()
	{
		MaxentModel model = new MaxentModel( alphabet, corpus, null, new Constraint[] { constraint( "[+syllabic]", "[+syllabic]")}, null, true, false, true);
		double[] lambda = { 1.0, 2.0}, gradient = new double[2];
		// gamma is static in Maxent; the finally block sets it back to 0 so later tests see that
		// value.
		Maxent.gamma = 0.5;
		try
		{
			model.computeGradient( lambda, gradient);
			for (int i = 0; i < 2; i++)
			{
				double[] up = lambda.clone(), down = lambda.clone();
				up[i] += 1e-5;
				down[i] -= 1e-5;
				model.setWeights( up);
				double o = model.getObjectiveValue();
				model.setWeights( down);
				// Central difference with a step of 1e-5 each way, (f(λ+h) - f(λ-h)) / 2h, checked
				// against the gradient with a tolerance relative to its size plus a small absolute
				// floor.
				assertEquals( (o - model.getObjectiveValue()) / 2e-5, gradient[i], 1e-3 * Math.abs( gradient[i]) + 1e-4);
			}
		}
		finally
		{
			Maxent.gamma = 0.0;
		}
	}

	@Test
	public void sampleFollowsWeightsHardConstraintsAndFilters()
	{
		Constraint vv = constraint( "[+syllabic]", "[+syllabic]");
		MaxentModel model = new MaxentModel( alphabet, corpus, null, null, null, true, false, true);
		// The two soft constraints join the built-in one for three in all; weight 20 on
		// vowel-vowel keeps such sequences out of the sample.
		model.addSoftConstraint( new Constraint[] { vv, constraint( "[-syllabic]", "[-syllabic]")}, new double[] { 20.0, 0.0});
		assertEquals( 3, model.getNumConstraints());
		Corpus sample = model.getSample();
		// clamped to the minimum sample size
		assertEquals( Maxent.minimumSampleSize, sample.size);
		assertFalse( sampleViolates( sample, vv));

		Constraint cc = constraint( "[-syllabic]", "[-syllabic]");
		model.addHardConstraint( cc);
		// only words of at most two segments
		FSM filter = FSM.boundedTrellisAcceptor( alphabet.symbolTable, 1, 2);
		model.addFilter( filter);
		sample = model.getSample();
		assertFalse( sampleViolates( sample, cc));
		for (int[] w : sample.data.keySet()) assertTrue( w.length <= 4);
	}

	@Test
	public void submodelTrainsOnlyItsSubset()
	{
		MaxentModel model = new MaxentModel( alphabet, corpus, null, new Constraint[] { constraint( "[+syllabic]", "[+syllabic]")}, null, true, false, true);
		model.setWeights( new double[] { 1.0, 1.0});
		// With mask false at index 0, the built-in constraint's weight ends at 0, while the
		// vowel-vowel weight, never violated in the data, climbs to the upper bound.
		new MaxentTrainer().apply( new MaxentSubmodel( model, new boolean[] { false, true}));
		assertEquals( 0.0, model.lambda[0], 0.0);
		assertEquals( MaxentModel.WEIGHT_UPPER_BOUND, model.lambda[1], 1e-6);
	}

	@Test
	public void regularizerPullsWeightsTowardItsMean()
	{
		Constraint[] cs = { constraint( "[+syllabic]", "[+syllabic]")};
		MaxentModel free = new MaxentModel( alphabet, corpus, null, cs, null, true, false, true);
		MaxentModel pulled = new MaxentModel( alphabet, corpus, new Regularizer( 1.0, 1.0), cs, null, true, false, true);
		// The data has no vowel-vowel sequence, so the free weight is driven high; the regularizer
		// holds it back by more than 1 while keeping it above 1.
		assertTrue( pulled.lambda[1] < free.lambda[1] - 1.0);
		assertTrue( pulled.lambda[1] > 1.0);
	}
}
