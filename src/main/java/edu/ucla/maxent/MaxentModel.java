package edu.ucla.maxent;

import edu.ucla.fsm.Alphabet;
import edu.ucla.fsm.ConstraintCompiler;
import edu.ucla.fsm.Corpus;
import edu.ucla.fsm.ExpectationSemiring;
import edu.ucla.fsm.ExpectationSemiringWeight;
import edu.ucla.fsm.FSM;
import edu.ucla.fsm.FSMQuick;
import edu.ucla.fsm.IntegerWeight;
import edu.ucla.fsm.Intersect;
import edu.ucla.fsm.LexicographicSemiring;
import edu.ucla.fsm.LexicographicWeight;
import edu.ucla.fsm.LogSemiring;
import edu.ucla.fsm.RealSemiring;
import edu.ucla.fsm.RealWeight;
import edu.ucla.fsm.SparseLexicographicWeight;
import edu.ucla.fsm.StateIterator;
import edu.ucla.fsm.SubsetDeterminization;
import edu.ucla.fsm.Transition;
import edu.ucla.fsm.TransitionFactory;
import edu.ucla.fsm.TransitionIterator;
import edu.ucla.fsm.TropicalSemiring;
import edu.ucla.fsm.WeightFactory_MIntersect;

import gnu.trove.TIntIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import pal.math.MFWithGradient;
import pal.math.OrthogonalHints;

/** A maxent probability distribution over phonological strings.
  */

public class MaxentModel implements MFWithGradient
{
	static StateIterator stateiter = new StateIterator();
	static TransitionIterator transiter = new TransitionIterator();

	// ########## global fields ##########

	/** segment alphabet */
	Alphabet alphabet = null;

	/** corpus from which to compute observed violations */
	Corpus corpus = null;

	/** regularizer */
	Regularizer regularizer = null;

	/** an object that trains this model */
	MaxentTrainer trainer = null;

	/** reals semiring */
	RealSemiring RealSR = null;

	/** tropical semiring */
	TropicalSemiring TropicalSR = null;

	/** log semiring */
	LogSemiring LogSR = null;

	/** expectation semiring */
	ExpectationSemiring ExpectationSR = null;

	/** array of observed values for each constraint */
	double[] observed = null;

	/** array of expected values for each constraint */
	double[] expected = null;

	/** array of regularizer gradient elements */
	double[] regularizerGrad = null;

	/** array of gradient elements */
	double[] grad = null;

	/** our constraints, as a set */
	public HashSet<Constraint> constraintSet = new HashSet<Constraint>();

	/** our constraints */
	public LinkedList<Constraint> constraintList = new LinkedList<Constraint>();

	/** weight vector */
	double[] lambda = null;

	/** the scaled negative log-likelihood term of the objective function */
	double D = 0.0;

	/** vector of log p(sample) under this model given a growing list of
		constraints */
	double[] dataPlog = null;

	/** vector of objective function values */
	double[] objective = null;

	/** partition function Z */
	double Z = 0.0;

	/** log partition function log( Z ) */
	double logZ = 0.0;

	/** partition function Z, as a growing list */
	double[] partitionFunction = null;

	/** Do we generate an evaluator automaton, to allow for efficient
		calculation of expectations and probabilities? */
	boolean buildEval = true;

	/** is the evaluator built from a bounded sigma-star acceptor rather
		than a bounded trellis? */
	boolean cyclicEval = false;

	/** do we add the <*> natural class as a constraint? */
	boolean addStarSegment = true;

	/** an evaluator automaton, to be used when we wish to compute things
		like expectations and probabilities of words */
	FSM eval = null;

	/** best path search graph */
	FSMQuick G = null;

	/** our canonical transition factory */
	TransitionFactory F = new TransitionFactory().
		match( 1).
		inputFrom( 2).
		outputFrom( 2).
		weightFactory( new WeightFactory_MIntersect());

	/** A sample drawn from the model. Its size is the corpus size,
	  * clamped to the minimum and maximum sample sizes. */ 
	Corpus sample = null;

	/** initial value of lambda[], in cases where not specified externally */
	static public double INITIAL_WEIGHT = 1.0;

	/** probability mass constant */
	static public double ALPHA = 0.999;

	/** lower bound on constraint weights */
	static public double WEIGHT_LOWER_BOUND = 0.0;

	/** upper bound on constraint weights */
	static public double WEIGHT_UPPER_BOUND = 25.0;

	/** the amount of diagnostic info displayed to the console */
	static public int verbosity = 0;

	// ########## global methods ##########

	/** Constructor */
	public MaxentModel()
	{
	}

	/** Constructor */
	public MaxentModel(Alphabet alphabet, Corpus corpus, Regularizer regularizer, Constraint[] constraints, double[] weights, boolean buildEval, boolean cyclicEval, boolean addStarSegment)
	{
		this.alphabet = alphabet;
		this.corpus = corpus;
		this.regularizer = regularizer;
		this.buildEval = buildEval;
		this.cyclicEval = cyclicEval;
		this.addStarSegment = addStarSegment;
		this.trainer = new MaxentTrainer( 0.25, 100, 100, 0);

		// The evaluator must exist before any soft constraint is added, because addSoftConstraint
		// intersects into eval.
		if (buildEval)
		{
			// build the evaluator, and only after that add the <*> symbol
			if (cyclicEval)
				eval = FSM.boundedSigmaStarAcceptor( alphabet.symbolTable);
			else
				eval = FSM.boundedTrellisAcceptor( alphabet.symbolTable, Maxent.minWordLength, Maxent.maxWordLength);
		}
		// Each constraint is added with retraining, so with a corpus the weights are retrained
		// once per constraint, <*> included.
		if (addStarSegment)
			addStarSegment();
		if (constraints != null)
			for (int i = 0; i < constraints.length; i++)
				addSoftConstraint( constraints[i], (weights == null) ? INITIAL_WEIGHT : weights[i], true);
	}

	/** Set the weight vector lambda to the given values. */
	public void setWeights( double[] weights)
	{
		// lambda must already exist (at least one constraint added), and weights must be at least
		// as long.
		System.arraycopy( weights, 0, lambda, 0, lambda.length);
	}

	/** Add a new automaton-based filter to the evaluator. The argument
	  * "filter" should be an acceptor FSM.
	  */	
	public void addFilter( FSM filter)
	{
		if (!buildEval) return;
		// G is not rebuilt here, so getExpected and getDataPlog see this filter only after the
		// next updateEval; getSample reads eval and sees it at once.
		eval = Intersect.apply( filter, eval, new TransitionFactory().
			match( 12).
			inputFrom( 2).
			outputFrom( 2).
			weightFrom( 2));
		eval.prune().renameStates();
	}

	/** Add a new hard constraint to the evaluator. */
	public void addHardConstraint( Constraint constraint)
	{
		if (!buildEval) return;
		// Without an evaluator, hard constraints are dropped entirely. As with filters, G picks
		// this up only at the next updateEval.
		eval = Intersect.apply( compileConstraint( constraint, true), eval, new TransitionFactory().
			match( 12).
			inputFrom( 2).
			outputFrom( 2).
			weightFrom( 2));
		eval.prune().renameStates();
	}

	/** Add a soft constraint on the natural class denoting all segments
	  * except the one at index 0.
	  */
	public void addStarSegment()
	{
		// If no natural class matches, index 0 is used; if several match, the last one wins.
		int index = 0;
		boolean[] denotation = new boolean[ alphabet.number_of_segments];
		Arrays.fill( denotation, true);
		denotation[0] = false;
		for (int i = 0; i < alphabet.naturalClassDenotations.length; i++)
			if (Arrays.equals( alphabet.naturalClassDenotations[i], denotation))
				index = i;
		int[] range = new int[] { index};
		addSoftConstraint( new Constraint( Maxent.projection[0], range), true);
	}

	/** Add new soft constraints with new weights to the list of
	  * constraints, building the combined evaluator once at the end.
	  * If buildEval is false, each constraint is added individually.
	  */
	public void addSoftConstraint( Constraint[] constraints, double[] weights)
	{
		// weights, when given, must be parallel to constraints. Without an evaluator, each
		// constraint takes the single-constraint path with no retraining.
		if (!buildEval) for (int i = 0; i < constraints.length; i++)
			addSoftConstraint( constraints[i], (weights == null) ? INITIAL_WEIGHT : weights[i], false);
		else
		{
			// Constraints are merged into a separate bounded acceptor and joined to eval by a
			// single updateEval, so G is built once per batch.
			FSM bounded = FSM.boundedSigmaStarAcceptor( alphabet.symbolTable);
			FSM evalEpsilon = bounded.copy();
			TransitionFactory localTF = new TransitionFactory().match( 1).inputFrom( 2).outputFrom( 2).weightFrom( 2);
			Constraint constraint = null;
			for (int i = 0; i < constraints.length; i++)
			{
				System.out.println( "Adding constraint "+(i+1)+"/"+constraints.length);
				constraint = constraints[i];
				// A duplicate is skipped and its weight ignored, whereas the single-constraint
				// path overwrites the stored weight.
				if (!constraintList.contains( constraint))
				{
					constraintList.add( constraint);
					constraintSet.add( constraint);
					lambda = (lambda == null) ? new double[1] : Arrays.copyOf( lambda, lambda.length+1);
					lambda[ lambda.length - 1] = (weights == null) ? INITIAL_WEIGHT : weights[i];
					observed = (observed == null) ? new double[1] : Arrays.copyOf( observed, observed.length+1);
					observed[ observed.length - 1] = getObserved( constraint);

					evalEpsilon = Intersect.apply( SubsetDeterminization.apply( Intersect.apply( bounded, compileConstraint( constraint,false), localTF)), evalEpsilon, F);
					evalEpsilon.prune().renameStates();
				}
			}

			// These arrays are replaced with zeros, so any plog, objective and Z history is lost;
			// Maxent.numberOfConstraints is not advanced on this path.
			grad = new double[ lambda.length];
			regularizerGrad = new double[ lambda.length];
			dataPlog = new double[ lambda.length];
			objective = new double[ lambda.length];
			partitionFunction = new double[ lambda.length];

			RealSR = new RealSemiring();
			TropicalSR = new TropicalSemiring();
			LogSR = new LogSemiring();
			ExpectationSR = new ExpectationSemiring( lambda.length);

			updateEval( evalEpsilon);
		}
	}

	/** Add a new soft constraint to the list of constraints */
	public void addSoftConstraint( Constraint constraint, boolean retrain)
	{
		addSoftConstraint( constraint, INITIAL_WEIGHT, retrain);
	}

	/** Add a new soft constraint with a given weight to the list of
	  * constraints */
	public void addSoftConstraint( Constraint constraint, double weight, boolean retrain)
	{
		// A repeated constraint only has its weight replaced; nothing is retrained or recomputed.
		if (constraintList.contains( constraint))
		{
			lambda[constraintList.indexOf( constraint)] = weight;
			return;
		}
		Maxent.numberOfConstraints++;
		constraintSet.add( constraint);
		constraintList.add( constraint);
		// lambda and observed grow together, keeping index i aligned with position i in
		// constraintList.
		lambda = (lambda == null) ? new double[1] : Arrays.copyOf( lambda, lambda.length+1);
		lambda[ lambda.length - 1] = weight;
		observed = (observed == null) ? new double[1] : Arrays.copyOf( observed, observed.length+1);
		observed[ observed.length - 1] = getObserved( constraint);
		grad = new double[ lambda.length];
		regularizerGrad = new double[ lambda.length];

		RealSR = new RealSemiring();
		TropicalSR = new TropicalSemiring();
		LogSR = new LogSemiring();
		ExpectationSR = new ExpectationSemiring( lambda.length);

		// This must follow the growth of lambda, because updateEval sizes G's semiring by
		// lambda.length.
		if (buildEval) updateEval( compileConstraint( constraint, false));

		if (corpus != null)
		{
			if (retrain)
			{
				System.out.println( "Retraining weights ...");
				// Training starts from the current weights, the new one included, and writes the
				// result back through setWeights.
				trainer.apply( this, lambda);
				System.out.println( "done");
			}
			
			// There is one entry per constraint added while a corpus is present, recorded after
			// any retraining; toString reads entry i beside constraint i.
			dataPlog = (dataPlog == null) ? new double[1] : Arrays.copyOf( dataPlog, dataPlog.length+1);
			dataPlog[ dataPlog.length - 1] = getDataPlog();
			Maxent.dataPlog = dataPlog[ dataPlog.length - 1];

			objective = (objective == null) ? new double[1] : Arrays.copyOf( objective, objective.length+1);
			objective[ objective.length - 1] = getObjectiveValue();
			Maxent.objectiveValue = objective[ objective.length - 1];

			partitionFunction = (partitionFunction == null) ? new double[1] : Arrays.copyOf( partitionFunction, partitionFunction.length+1);
			// Z was last set by the getDataPlog call inside getObjectiveValue.
			partitionFunction[ partitionFunction.length - 1] = Z;
		}
	}
	
	/** Compile a constraint into an evaluator automaton */
	public FSM compileConstraint( Constraint constraint, boolean flag)
	{
		FSM eval = null;
		// flag true compiles a hard constraint; false compiles a soft one.
		if (flag) eval = ConstraintCompiler.markednessHard( constraint.toRegExp(), alphabet.symbolTable);
		else eval = ConstraintCompiler.markednessSoft( constraint.toRegExp(), alphabet.symbolTable);

		// This restricts the compiled constraint to the bounded sigma-star language over
		// projection[0]'s symbols.
		eval = Intersect.apply( FSM.boundedSigmaStarAcceptor( Maxent.projection[0].alphabet.symbolTable), eval, new TransitionFactory().match( 1).inputFrom( 2).outputFrom( 2).weightFrom( 2));

		eval.prune();
		eval = SubsetDeterminization.apply( eval);

		// from each initial state, keep only one transition per destination
		for (TIntIterator i = eval.initials.iterator(); i.hasNext();)
		{
			int stateNum = i.next();
			ArrayList<Transition> outgoing = eval.transitions.get( stateNum);
			if (outgoing == null) continue;
			// Sorting by destination first groups parallel transitions; the later keys decide
			// which one is kept. The weight key casts to IntegerWeight whenever two weights
			// differ.
			Collections.sort( outgoing, new Comparator<Transition>()
				{
					public int compare( Transition t1, Transition t2)
					{
						if (t1.dest != t2.dest) return (t1.dest < t2.dest) ? -1 : 1;
						if (t1.input != t2.input) return (t1.input < t2.input) ? -1 : 1;
						if (t1.output != t2.output) return (t1.output < t2.output) ? -1 : 1;
						if (!t1.weight.equals( t2.weight)) return (((IntegerWeight)t1.weight).intValue() < ((IntegerWeight)t2.weight).intValue()) ? -1 : 1;
						return 0;
					}
				});
			// After sorting, only the first transition into each destination survives: the one
			// with the lowest input, then output, then weight. For example, inputs 5 and 2 into
			// state 3 leave only the one with input 2. Removal goes through the iterator so the
			// list can shrink while it is walked.
			Transition prev = null;
			for (Iterator<Transition> j = outgoing.iterator(); j.hasNext();)
			{
				Transition outgoingTransition = j.next();
				if ((prev != null) && (outgoingTransition.dest == prev.dest)) 
				{
					j.remove();
				}
				else
					prev = outgoingTransition;
			}
		}
		return eval;
	}

	/** Update the evaluator, using constraints that are possibly
	  * different from the one used to construct the model.
	  */
	public void updateEval( FSM constraint)
	{
		eval = Intersect.apply( constraint, eval, F);
		eval.prune().renameStates();
		eval = SubsetDeterminization.apply( eval);
		// G's weights are vectors with one component per constraint, so G must be rebuilt whenever
		// the constraint count changes.
		G = new FSMQuick( eval, new LexicographicSemiring( lambda.length));
		for (int state : G.topologicalOrder)
			if (G.transitions[ state] != null)
				for (Transition transition : G.transitions[ state])
					transition.weight = new SparseLexicographicWeight( (LexicographicWeight) transition.weight);
		// This cyclic/acyclic choice must match the one in getExpected and getDataPlog, which use
		// the same G.
		if (cyclicEval)
			TrellisBestPathMaxent.init( G, lambda.length);
		else
		{
			AcyclicBestPathMaxent2.init( G, lambda.length);
		}
	}

	/** Get the evaluator automaton */
	public FSM getEval()
	{
		return eval;
	}

	/** Get the number of constraints */
	public int getNumConstraints()
	{
		return lambda.length;
	}

	/** Get the observed violations */
	public double[] getObserved()
	{
		return observed;
	}

	/** Get the observed violations */
	public double getObserved( Constraint constraint)
	{
		// Without a corpus every observed value is 0.
		if (corpus == null) return 0.0;
		return Maxent.scale * constraint.evaluateCorpus();
	}

	/** Get the expected violations */
	public double[] getExpected()
	{
		ExpectationSemiringWeight wInitial = null;
		if (cyclicEval)
			wInitial = (ExpectationSemiringWeight) TrellisBestPathMaxent.applyExpectationSemiring( G, lambda, Maxent.maxWordLength + 2);
		else
			wInitial = (ExpectationSemiringWeight) AcyclicBestPathMaxent2.applyExpectationSemiring( G, lambda);
		// expected is the weight's own pv array, divided in place to give per-string expectations;
		// pv [6, 2] with p 4 gives [1.5, 0.5]. A zero or non-finite p leaves non-finite entries,
		// which become Double.MAX_VALUE.
		expected = wInitial.pv;
		for (int i = lambda.length - 1; i >= 0; i--)
		{
			expected[i] /= wInitial.p;
			if (Double.isNaN( expected[i]) || Double.isInfinite( expected[i])) // clamp non-finite values
				expected[i] = Double.MAX_VALUE;
		}
		System.out.print( ". ");
		return expected;
	}
	
	/** Compute the violations for string w, according to constraint c */
	public double violations( int[] w, Constraint c)
	{
		return c.evaluate( w);
	}
	
	/** Compute the violations for string w, according to all
	  * constraints c[j]
	  */
	public double[] violations( int[] w)
	{
		double[] result = new double[ lambda.length];
		for (int j = lambda.length - 1; j >= 0; j--)
			result[j] = violations( w, constraintList.get( j));
		return result;
	}

	/** Compute the Harmony of the string w */
	public double h( int[] w)
	{
		double h = 0.0;
		for (int j = lambda.length - 1; j >= 0; j--)
			h -= lambda[j] * violations( w, constraintList.get( j));
		return h;
	}

	/** Compute the unnormalized probability of the string w */
	public double pstar( int[] w)
	{
		return java.lang.Math.exp( h(w));
	}

	/** Compute the Plog of the sample data */
	public double getDataPlog()
	{
		// Without corpus data the plog is Double.MAX_VALUE, and so is the objective.
		if ((corpus == null) || (corpus.data == null)) return Double.MAX_VALUE;
		RealWeight wInitial = null;
		if (cyclicEval)
			wInitial = (RealWeight) TrellisBestPathMaxent.applyLogSemiring( G, lambda, Maxent.maxWordLength + 2);
		else
			wInitial = (RealWeight) AcyclicBestPathMaxent2.applyLogSemiring( G, lambda);
		// The log-semiring result is -log Z, so a result of -3 gives logZ = 3 and Z = e^3, about
		// 20.1. An overflowing Z falls back to the smallest positive double.
		Z = java.lang.Math.exp( -wInitial.doubleValue());
		if (Double.isNaN(Z) || Double.isInfinite(Z)) Z = Double.MIN_VALUE;
		logZ = -wInitial.doubleValue();
		if (Double.isNaN(logZ) || Double.isInfinite(logZ)) logZ = -Double.MAX_VALUE;
		D = 0.0;
		double dataSize = 0.0, tempf = 0.0;
		// Each distinct string counts as many times as its Counter value.
		for (int[] key : corpus.data.keySet())
		{
			tempf = corpus.data.get( key).value;
			D += tempf * h( key);
			dataSize += tempf;
		}
		// With the loop above, D = -scale * (sum of count * h - N * logZ) = -scale * sum of count
		// * log p. For example, two strings with count 1 and h -1 and -3, with logZ 0.5, give -4 -
		// 1 = -5, so D = 5 * scale.
		D -= dataSize * logZ;
		D = -Maxent.scale * D;
		return D;
	}

	/** Compute the objective function value plog( sample )
	  * - gamma * sum_i( lambda_i * phi_i(sample) ) */
	public double getObjectiveValue()
	{
		if ((corpus == null) || (corpus.data == null)) return Double.MAX_VALUE;
		double energyTerm = 0;
		for (int i = lambda.length - 1; i >= 0; i--)
			energyTerm += lambda[i] * observed[i];
		// getDataPlog runs again here and refreshes Z and logZ.
		return getDataPlog() - Maxent.gamma * energyTerm;
	}
	
	/** Sample from the model distribution, using the evaluator automaton */
	public Corpus getSample()
	{
		GraphSampler sampler = new GraphSampler();
		FSM trellis = null;
		// Sampling intersects the cyclic evaluator with a trellis for the word-length range; the
		// acyclic evaluator is used as is.
		if (cyclicEval)
			trellis = Intersect.apply( FSM.boundedTrellisAcceptor( alphabet.symbolTable, Maxent.minWordLength, Maxent.maxWordLength), eval, new TransitionFactory().match( 1).inputFrom( 2).outputFrom( 2).weightFrom( 2));
		else
			trellis = eval;
		sampler.init( trellis, lambda, Maxent.epsilon);
		sample = new Corpus( alphabet.number_of_segments, true);
		// The number of draws is corpus.size clamped to [minimumSampleSize, maximumSampleSize]; 50
		// with limits 100 and 1000 gives 100.
		int requestedSampleSize = (corpus.size >= Maxent.minimumSampleSize) ? corpus.size : Maxent.minimumSampleSize;
		int sampleSize = (requestedSampleSize <= Maxent.maximumSampleSize) ? requestedSampleSize : Maxent.maximumSampleSize;
		for (int i = 0; i < sampleSize; i++)
		{		
			sampler.sample();
			// Each draw sits in GraphSampler's static fields, so it must be read before the next
			// sample() call.
			sample.updateCounts( GraphSampler.sample, 0, GraphSampler.sampleLength);
		}
		sample.compile();
		System.out.println( "sample size: "+sample.size+" (number of distinct strings: "+sample.data_size+")");
		Maxent.sample = sample;
		return sample;
	}

	// ########## MFWithGradient methods ##########

	public int getNumArguments()
	{
		return lambda.length;
	}

	/**
	 * Every weight shares the same bounds, by default [0, 25].
	 */
	public double getLowerBound( int n)
	{
		return WEIGHT_LOWER_BOUND;
	}

	public double getUpperBound( int n)
	{
		return WEIGHT_UPPER_BOUND;
	}

	public OrthogonalHints getOrthogonalHints()
	{
		return null;
	}

	public double evaluate( double[] argument)
	{
		return 0.0;
	}

	public double evaluate( double[] argument, double[] gradient)
	{
		computeGradient( argument, gradient);
		return 0.0;
	}

	public void computeGradient( double[] argument, double[] gradient)
	{
		// The weights must be set first, since getExpected reads lambda while walking G.
		setWeights( argument);
		observed = getObserved();
		expected = getExpected();
		if (regularizer != null)
			regularizerGrad = regularizer.grad( lambda, regularizerGrad);
		for (int i = lambda.length - 1; i >= 0; i--)
		{
			// Scaling by scale * corpus.size puts the per-string expectation on the same footing
			// as observed (scale times corpus violations). With gamma 0, observed 10, expectation
			// 0.02, scale 1 and size 400, the entry is 10 - 8 = 2. A corpus is required.
			expected[i] *= Maxent.scale * corpus.size;
			gradient[i] = (1.0 - Maxent.gamma)*observed[i] - expected[i];
			if (regularizer != null)
				gradient[i] += regularizerGrad[i];
		}
		if (verbosity > 5)
		{
			System.out.println( "lambda = "+Arrays.toString( lambda));
			System.out.println( "observed = "+Arrays.toString( observed));
			System.out.println( "expected = "+Arrays.toString( expected));
			System.out.println( "regularizerGrad = "+Arrays.toString( regularizerGrad));
		}
		if (verbosity > 5)
		{
			System.out.print( "(O-E) = ");
			for (int i = 0; i < observed.length; i++)
				System.out.print( (observed[i]-expected[i])+" ");
			System.out.println();
			System.out.println( "energy term = "+Maxent.gamma);
			System.out.println( "grad = "+Arrays.toString( gradient));
		}
	}

	// ########## Object methods ##########

	@Override
	public String toString()
	{
		// This recomputes expected from the current weights and scales it as computeGradient does.
		expected = getExpected();
		StringBuffer sb = new StringBuffer();

		Constraint constraint = null;
		sb.append( "projection\tconstraint\tweight\tobserved\texpected\tplog\tobjective\tZ\n");
		for (int i = 0; i < constraintList.size(); i++)
		{
			constraint = constraintList.get(i);
			sb.append( constraint.projection.name);
			sb.append( "\t");
			sb.append( constraint);
			sb.append( "\t");
			sb.append( lambda[i]);
			sb.append( "\t");
			sb.append( (observed == null) ? Double.NaN : observed[i]);
			sb.append( "\t");
			sb.append( Maxent.scale * corpus.size * expected[i]);
			sb.append( "\t");
			sb.append( (dataPlog == null) ? null : dataPlog[i]);
			sb.append( "\t");
			sb.append( (objective == null) ? null : objective[i]);
			sb.append( "\t");
			sb.append( (partitionFunction == null) ? null : partitionFunction[i]);
			sb.append( "\n");
		}

		return sb.toString();
	}
}
