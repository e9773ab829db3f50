/*
 * Supplies ordinary real arithmetic to generic algorithms such as GenericBestPath, which combine
 * paths with oplus, extend them with otimes and stop relaxing once delta is no greater than their
 * threshold.
 */
package edu.ucla.fsm;

/** The semiring of the reals, with ordinary addition and multiplication.
*/
public class RealSemiring extends Semiring
{
	public RealWeight ZERO = new RealWeight(0.0);

	public RealWeight ONE = new RealWeight(1.0);

	@Override
	public Weight oplus(Weight w1, Weight w2)
	{
		return(new RealWeight(((RealWeight)w1).value + ((RealWeight)w2).value));
	}

	@Override
	public Weight otimes(Weight w1, Weight w2)
	{
		return(new RealWeight(((RealWeight)w1).value * ((RealWeight)w2).value));
	}

	@Override
	public int cmp(Weight w1, Weight w2)
	{
		return(((RealWeight)w1).compareTo(w2));
	}

	@Override
	public double delta(Weight w1, Weight w2)
	{
		// The absolute difference: for 0.25 and 0.2 it is 0.05, which a threshold of 0.1 treats as
		// converged.
		return(Math.abs(((RealWeight)w1).value - ((RealWeight)w2).value));
	}

	@Override
	public Weight getOne()
	{
		return(ONE);
	}

	@Override
	public Weight getZero()
	{
		return(ZERO);
	}
}

/* EOF */
