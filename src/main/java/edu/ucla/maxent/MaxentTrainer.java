package edu.ucla.maxent;

import java.util.Arrays;

import pal.math.ConjugateDirectionSearch;
import pal.math.ConjugateGradientSearch;
import pal.math.MultivariateMinimum;

/** A maxent model trainer that uses gradient-based optimization.
  */

public class MaxentTrainer
{
	// ########## global fields ##########

	/** gradient descent */
	MultivariateMinimum optimizer = null;

	/** tolerance passed to the optimizer (smallest positive double) */
	double MIN = Double.MIN_VALUE;

	/** do we use an optimizer that requires a gradient? */
	boolean useGradient = true;

	// ########## global methods ##########

	/** Constructor */
	public MaxentTrainer()
	{
		// The field initializer sets useGradient before this body runs, so the conjugate-gradient
		// branch is taken.
		if (useGradient)
		{
			optimizer = new ConjugateGradientSearch(2);
			((ConjugateGradientSearch)optimizer).defaultStep = 2.500e-01;
			optimizer.maxFun = 500;
			optimizer.numFuncStops = 500;
			((ConjugateGradientSearch)optimizer).prin = 0;
		}
		else
		{
			optimizer = new ConjugateDirectionSearch();
			((ConjugateDirectionSearch)optimizer).step = 2.500e-01;
			optimizer.maxFun = 500;
			optimizer.numFuncStops = 500;
			((ConjugateDirectionSearch)optimizer).prin = 0;
		}
	}

	/** Constructor, using specific settings for conjugate gradient-based optimization */
	public MaxentTrainer( double defaultStep, int maxFun, int numFuncStops, int prin)
	{
		if (useGradient)
		{
			optimizer = new ConjugateGradientSearch(2);
			((ConjugateGradientSearch)optimizer).defaultStep = defaultStep;
			optimizer.maxFun = maxFun;
			optimizer.numFuncStops = numFuncStops;
			((ConjugateGradientSearch)optimizer).prin = prin;
		}
		else
		{
			optimizer = new ConjugateDirectionSearch();
			((ConjugateDirectionSearch)optimizer).step = 2.500e-01;
			optimizer.maxFun = 500;
			optimizer.numFuncStops = 500;
			((ConjugateDirectionSearch)optimizer).prin = 0;
		}
	}

	/** Train the given model */
	public void apply( MaxentModel model)
	{
		apply( model, null);
	}

	/** Train the given model */
	public void apply( MaxentModel model, double[] weights)
	{
		// The start point has one entry per model argument: all INITIAL_WEIGHT when no weights are
		// given, otherwise the leading entries of weights.
		double[] p = new double[ model.getNumArguments()];
		if (weights == null) Arrays.fill( p, MaxentModel.INITIAL_WEIGHT);
		else System.arraycopy( weights, 0, p, 0, p.length);
		model.setWeights( p);
		optimizer.optimize( model, p, MIN, MIN, null);
		// This pushes the values the optimizer left in p back into the model.
		model.setWeights( p);
	}
}
