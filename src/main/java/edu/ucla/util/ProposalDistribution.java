/*
 * Abstract sampler base: subclasses implement nextSample, with public fields H and q.
 */
package edu.ucla.util;

public abstract class ProposalDistribution
{
	public int[] H = null;
	public double q = 0.0;
		
	public abstract void nextSample();	
}
