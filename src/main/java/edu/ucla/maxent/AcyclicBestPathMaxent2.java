package edu.ucla.maxent;

import edu.ucla.fsm.ExpectationSemiring;
import edu.ucla.fsm.ExpectationSemiringWeight;
import edu.ucla.fsm.FSMQuick;
import edu.ucla.fsm.LogSemiring;
import edu.ucla.fsm.RealWeight;
import edu.ucla.fsm.SparseLexicographicWeight;
import edu.ucla.fsm.Transition;
import edu.ucla.fsm.Weight;

/** Sums over the paths of an acyclic evaluator, from the final states
  * back, in reverse topological order.
  */

public class AcyclicBestPathMaxent2
{
	static LogSemiring LogSR = new LogSemiring();
	static ExpectationSemiring ExpectationSR = null;

	/** the sum over the paths from each state to a final state */
	static Weight[] beta = null;

	/** Prepare for the evaluator G, with n constraints */
	public static void init( FSMQuick G, int n)
	{
		// beta is indexed by state number, so init must run again for an evaluator with more
		// states.
		beta = new Weight[ G.numberOfStates];
		ExpectationSR = new ExpectationSemiring( n);
	}

	/** The cost lambda . v of a transition whose weight is the violation vector v */
	static double cost( Transition t, double[] lambda)
	{
		// Every transition weight must be a SparseLexicographicWeight, or this cast throws.
		SparseLexicographicWeight w = (SparseLexicographicWeight) t.weight;
		double c = 0.0;
		// E.g. nonzeroIndex {0, 2}, nonzeroValue {1, 3} and lambda {0.5, 9, 2} give 0.5*1 + 2*3 =
		// 6.5.
		for (int k = w.nonzeroIndex.length - 1; k >= 0; k--)
			c += lambda[ w.nonzeroIndex[k]] * w.nonzeroValue[k];
		return c;
	}

	/** The arc weight (p, p v) of the expectation semiring, p = exp( -lambda . v) */
	static ExpectationSemiringWeight expectationWeight( Transition t, double[] lambda)
	{
		SparseLexicographicWeight w = (SparseLexicographicWeight) t.weight;
		ExpectationSemiringWeight e = new ExpectationSemiringWeight( lambda.length);
		e.p = Math.exp( -cost( t, lambda));
		for (int k = w.nonzeroIndex.length - 1; k >= 0; k--)
			e.pv[ w.nonzeroIndex[k]] = e.p * w.nonzeroValue[k];
		return e;
	}

	/** -log Z, where Z sums exp( -lambda . v) over the accepted paths */
	public static Weight applyLogSemiring( FSMQuick G, double[] lambda)
	{
		// Going backwards through the topological order fills beta of every destination before its
		// source reads it; this needs an acyclic G.
		for (int k = G.topologicalOrder.length - 1; k >= 0; k--)
		{
			int state = G.topologicalOrder[k];
			// A final state adds the empty path, ONE; other states start at ZERO.
			Weight b = G.finals[ state] ? LogSR.ONE : LogSR.ZERO;
			if (G.transitions[ state] != null)
				for (Transition t : G.transitions[ state])
					b = LogSR.oplus( b, LogSR.otimes( new RealWeight( cost( t, lambda)), beta[ t.dest]));
			beta[ state] = b;
		}
		Weight z = LogSR.ZERO;
		// Z sums beta over all initial states, so several initials add their paths together.
		for (int state : G.initials)
			z = LogSR.oplus( z, beta[ state]);
		return z;
	}

	/** (Z, the sum over the accepted paths of exp( -lambda . v) v) */
	public static Weight applyExpectationSemiring( FSMQuick G, double[] lambda)
	{
		for (int k = G.topologicalOrder.length - 1; k >= 0; k--)
		{
			int state = G.topologicalOrder[k];
			// a final state starts from a fresh one, since otimesPlusInto changes its target
			Weight b = G.finals[ state] ? new ExpectationSemiringWeight( 1.0, null) : ExpectationSemiring.ZERO;
			if (G.transitions[ state] != null)
				for (Transition t : G.transitions[ state])
					b = ExpectationSR.otimesPlusInto( expectationWeight( t, lambda), beta[ t.dest], b);
			beta[ state] = b;
		}
		Weight z = ExpectationSemiring.ZERO;
		for (int state : G.initials)
			z = ExpectationSR.oplusInto( beta[ state], z);
		return z;
	}
}
