/*
 * Turns one weight into another through a single apply call.
 */
package edu.ucla.fsm;

public interface WeightMapper
{
	public abstract Weight apply(Weight w);
}

/* EOF */
