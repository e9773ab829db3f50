package edu.ucla.maxent;

import edu.ucla.fsm.FSM;
import edu.ucla.fsm.LexicographicWeight;
import edu.ucla.fsm.TopologicalSort;
import edu.ucla.fsm.Transition;
import edu.ucla.util.DiscreteDistribution;
import edu.ucla.util.RandomGenerator;

import gnu.trove.TIntDoubleHashMap;

import java.util.ArrayList;

/** Draws words from the distribution that an acyclic evaluator and a
  * weight vector define: a path with violations v is drawn with
  * probability proportional to exp( -lambda . v).
  */

public class GraphSampler
{
	/** the segments of the last word drawn, boundaries left out */
	static public int[] sample = null;

	/** the number of segments of the last word drawn */
	static public int sampleLength = 0;

	DiscreteDistribution distribution = new DiscreteDistribution( RandomGenerator.mt);
	FSM trellis = null;
	double[] lambda = null;
	double epsilon = 0.0;

	/** the sum over the paths from each state to a final state */
	TIntDoubleHashMap beta = new TIntDoubleHashMap();

	/** Prepare to sample from the acyclic evaluator trellis */
	public void init( FSM trellis, double[] lambda, double epsilon)
	{
		this.trellis = trellis;
		this.lambda = lambda;
		this.epsilon = epsilon;
		int[] order = TopologicalSort.apply( trellis).toNativeArray();
		// A path in an acyclic machine visits each state at most once, so the number of sorted
		// states bounds the symbols of a word.
		sample = new int[ order.length];
		beta.clear();
		// Backwards through the topological order, so beta of every destination is known before
		// its source.
		for (int k = order.length - 1; k >= 0; k--)
		{
			int state = order[k];
			double b = trellis.finals.contains( state) ? 1.0 : 0.0;
			if (trellis.transitions.containsKey( state))
				for (Transition t : trellis.transitions.get( state))
					b += p( t) * beta.get( t.dest);
			beta.put( state, b);
		}
	}

	/** exp( -lambda . v) of a transition */
	double p( Transition t)
	{
		// lambda needs at least as many entries as the dense vector, or this loop throws.
		int[] v = (int[]) ((LexicographicWeight) t.weight).value();
		double c = 0.0;
		for (int j = v.length - 1; j >= 0; j--)
			c += lambda[j] * v[j];
		return Math.exp( -c);
	}

	/** Choose among masses x, leaving out those whose share is below epsilon */
	int choose( double[] x)
	{
		double sum = 0.0;
		for (double m : x) sum += m;
		// A mass below epsilon of the total is dropped before drawing, e.g. epsilon 0.01 drops 0.5
		// out of a total of 100.
		for (int i = 0; i < x.length; i++)
			if (x[i] / sum < epsilon) x[i] = 0.0;
		return distribution.nextInt( x);
	}

	/** Draw one accepted path into sample and sampleLength */
	public void sample()
	{
		int[] initials = trellis.initials.toArray();
		double[] x = new double[ initials.length];
		for (int i = 0; i < initials.length; i++) x[i] = beta.get( initials[i]);
		int state = initials[ choose( x)];
		// sample and sampleLength are static, so each draw overwrites the last one.
		sampleLength = 0;
		while (true)
		{
			ArrayList<Transition> out = trellis.transitions.get( state);
			int n = (out == null) ? 0 : out.size();
			// the last choice is to stop, when the state is final
			x = new double[ n + 1];
			for (int i = 0; i < n; i++) x[i] = p( out.get(i)) * beta.get( out.get(i).dest);
			// Stopping has mass 1.0, the same as the empty path counted in beta, so it is chosen
			// in proportion to the other choices.
			x[n] = trellis.finals.contains( state) ? 1.0 : 0.0;
			int i = choose( x);
			if (i == n) return;
			Transition t = out.get(i);
			// Symbol 0 is not recorded, which keeps boundaries out of the sample.
			if (t.input != 0) sample[ sampleLength++] = t.input;
			state = t.dest;
		}
	}
}
