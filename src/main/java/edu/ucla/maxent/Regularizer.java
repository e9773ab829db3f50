package edu.ucla.maxent;

/** A Gaussian prior on the constraint weights.
  */

public class Regularizer
{
	/** mean */
	double mu = 0.0;

	/** variance */
	double sigma2 = 1.0;

	/** Constructor */
	public Regularizer( double mu, double sigma2)
	{
		this.mu = mu;
		this.sigma2 = sigma2;
	}

	/** The gradient of the prior's negative log, into out */
	public double[] grad( double[] lambda, double[] out)
	{
		// E.g. lambda 3, mu 1 and sigma2 2 give 1; a sigma2 of 0 gives infinities or NaN.
		for (int i = lambda.length - 1; i >= 0; i--)
			out[i] = (lambda[i] - mu) / sigma2;
		return out;
	}
}
