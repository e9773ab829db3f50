/*
 * Combines two RealWeight values by adding them. When one is null a copy of the other is returned,
 * and two nulls give null.
 */
package edu.ucla.fsm;

public class WeightFactory_Sum implements WeightFactory
{
	@Override
	public Weight apply(Weight w1, Weight w2)
	{
		RealWeight rw1 = (RealWeight)w1;
		RealWeight rw2 = (RealWeight)w2;
		
		if (rw1 == null)
		{
			return(rw2 == null ? null : rw2.copy());
		}
		else if (rw2 == null)
		{
			return(rw1 == null ? null : rw1.copy());
		}
		
		return(new RealWeight(rw1.doubleValue() + rw2.doubleValue()));
	}
	
}

/* EOF */
