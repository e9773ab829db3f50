package edu.ucla.maxent;

import java.util.Arrays;

import pal.math.MFWithGradient;
import pal.math.OrthogonalHints;

/** A subset of constraints of an existing model
  */

public class MaxentSubmodel extends MaxentModel implements MFWithGradient
{
	// ########## global fields ##########

	/** the model that this is a subset of */
	MaxentModel model = null;

	/** an array of booleans, indicating which constraints of the
		original model are used.
	*/
	boolean[] constraintSubset = null;

	// ########## global methods ##########

	/** Constructor */
	public MaxentSubmodel( MaxentModel model, boolean[] constraintSubset)
	{
		this.model = model;
		this.constraintSubset = Arrays.copyOf( constraintSubset, constraintSubset.length);
		// The parent's setWeights copies its own constraint count from this array, so
		// constraintSubset must be at least that long.
		lambda = new double[ constraintSubset.length];
	}

	/** Set the weight vector lambda to the given values, zeroing the
	  * weights of constraints outside the subset.
	  */
	public void setWeights( double[] weights)
	{
		// Zeroing excluded weights before they reach the parent removes those constraints from
		// harmony.
		for (int i = lambda.length - 1; i >= 0; i--)
			if (constraintSubset[i])
				lambda[i] = weights[i];
			else lambda[i] = 0;
		model.setWeights( lambda);
	}

	public double getDataPlog()
	{
		return model.getDataPlog();
	}

	// ########## MFWithGradient methods ##########

	public int getNumArguments()
	{
		return model.getNumArguments();
	}

	public double getLowerBound( int n)
	{
		return MaxentModel.WEIGHT_LOWER_BOUND;
	}

	public double getUpperBound( int n)
	{
		return MaxentModel.WEIGHT_UPPER_BOUND;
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
		setWeights( argument);
		model.computeGradient( lambda, gradient);
		// Excluded constraints get a constant gradient of 100; setWeights forces their weights
		// back to 0 on every call anyway.
		for (int i = 0; i < lambda.length; i++) if (!constraintSubset[i]) gradient[i] = 100;
	}
}
