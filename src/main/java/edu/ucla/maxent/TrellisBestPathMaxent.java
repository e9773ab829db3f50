package edu.ucla.maxent;

import edu.ucla.fsm.ExpectationSemiring;
import edu.ucla.fsm.ExpectationSemiringWeight;
import edu.ucla.fsm.FSMQuick;
import edu.ucla.fsm.LogSemiring;
import edu.ucla.fsm.RealWeight;
import edu.ucla.fsm.Transition;
import edu.ucla.fsm.Weight;

import java.util.Arrays;

/** Sums over the paths of at most T arcs of a cyclic evaluator, forward
  * from the initial states over T steps.
  */

public class TrellisBestPathMaxent
{
	static LogSemiring LogSR = new LogSemiring();
	static ExpectationSemiring ExpectationSR = null;

	/** the sums over the paths of the current and the next step into each state */
	static Weight[] alpha = null;
	static Weight[] next = null;

	/** Prepare for the evaluator G, with n constraints */
	public static void init( FSMQuick G, int n)
	{
		// alpha and next are indexed by state number, so init must run again for an evaluator with
		// more states.
		alpha = new Weight[ G.numberOfStates];
		next = new Weight[ G.numberOfStates];
		ExpectationSR = new ExpectationSemiring( n);
	}

	/** -log Z, where Z sums exp( -lambda . v) over the accepted paths of at most T arcs */
	public static Weight applyLogSemiring( FSMQuick G, double[] lambda, int T)
	{
		Arrays.fill( alpha, LogSR.ZERO);
		for (int state : G.initials)
			alpha[ state] = LogSR.ONE;
		Weight z = LogSR.ZERO;
		for (int step = 0; ; step++)
		{
			// Final states are summed before the step test, so paths of 0 to T arcs all count; T
			// of 0 counts only the initial states that are also final.
			for (int state = 0; state < G.numberOfStates; state++)
				if (G.finals[ state])
					z = LogSR.oplus( z, alpha[ state]);
			if (step == T) return z;
			Arrays.fill( next, LogSR.ZERO);
			// States not reached yet still hold ZERO and are skipped.
			for (int state = 0; state < G.numberOfStates; state++)
				if (G.transitions[ state] != null && !alpha[ state].equals( LogSR.ZERO))
					for (Transition t : G.transitions[ state])
						next[ t.dest] = LogSR.oplus( next[ t.dest], LogSR.otimes( alpha[ state], new RealWeight( AcyclicBestPathMaxent2.cost( t, lambda))));
			// Swapping reuses both arrays; next is refilled with ZERO at the start of every step.
			Weight[] w = alpha;
			alpha = next;
			next = w;
		}
	}

	/** (Z, the sum over the accepted paths of at most T arcs of exp( -lambda . v) v) */
	public static Weight applyExpectationSemiring( FSMQuick G, double[] lambda, int T)
	{
		Arrays.fill( alpha, ExpectationSemiring.ZERO);
		for (int state : G.initials)
			alpha[ state] = new ExpectationSemiringWeight( 1.0, null);
		Weight z = ExpectationSemiring.ZERO;
		for (int step = 0; ; step++)
		{
			for (int state = 0; state < G.numberOfStates; state++)
				if (G.finals[ state])
					z = ExpectationSR.oplusInto( alpha[ state], z);
			if (step == T) return z;
			Arrays.fill( next, ExpectationSemiring.ZERO);
			// Here the test is by identity, so only states still holding the shared ZERO are
			// skipped.
			for (int state = 0; state < G.numberOfStates; state++)
				if (G.transitions[ state] != null && alpha[ state] != ExpectationSemiring.ZERO)
					for (Transition t : G.transitions[ state])
						next[ t.dest] = ExpectationSR.otimesPlusInto( alpha[ state], AcyclicBestPathMaxent2.expectationWeight( t, lambda), next[ t.dest]);
			Weight[] w = alpha;
			alpha = next;
			next = w;
		}
	}
}
