package edu.ucla.fsm;

import java.util.Arrays;

/** A weight of the expectation semiring: a probability p and a vector pv of
probability-weighted values. A null vector stands for all zeros.
*/
public class ExpectationSemiringWeight extends Weight
{
	public double p;
	public double[] pv;

	public ExpectationSemiringWeight(double p, double[] pv)
	{
		this.p = p;
		this.pv = pv;
	}

	/**
	 * p stays 0.0 and pv holds N zeros.
	 */
	public ExpectationSemiringWeight(int N)
	{
		pv = new double[N];
	}

	@Override
	public int hashCode()
	{
		// It hashes the same fields that equals compares, p and the contents of pv.
		return(Double.hashCode(p) + 31 * Arrays.hashCode(pv));
	}

	/** Compares the probabilities. */
	@Override
	public int compareTo(Object obj)
	{
		// pv is ignored, so compareTo can return 0 for weights that are not equal.
		return(Double.compare(p, ((ExpectationSemiringWeight)obj).p));
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ExpectationSemiringWeight == false) return(false);
		ExpectationSemiringWeight w = (ExpectationSemiringWeight)obj;
		return(Double.compare(p, w.p) == 0 && Arrays.equals(pv, w.pv));
	}

	@Override
	public Weight copy()
	{
		// The vector is cloned so the copy and this weight never share one.
		return(new ExpectationSemiringWeight(p, (pv == null) ? null : pv.clone()));
	}

	@Override
	public String toString()
	{
		return("(" + p + ", " + Arrays.toString(pv) + ")");
	}
}

/* EOF */
