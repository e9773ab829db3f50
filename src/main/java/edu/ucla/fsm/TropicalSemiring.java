/*
 * Implements the tropical semiring over RealWeight values: otimes adds weights along a path and
 * oplus keeps the smaller, so the best path is the one of least total weight. In both operations a
 * null operand is passed over and the other weight is returned.
 */
package edu.ucla.fsm;

/**
 * TropicalSemiring represents the weights underlying Dijkstra's shortest paths algorithm.
 * However, the actual weight is -log(double), so it becomes the classical shortest paths.
 */
public class TropicalSemiring extends Semiring 
{
	/**
	 * Identity of oplus, since min(x, +infinity) is x.
	 */
	public RealWeight ZERO = new RealWeight( Double.POSITIVE_INFINITY );
	
	/**
	 * Identity of otimes, since x + 0.0 is x.
	 */
	public RealWeight ONE = new RealWeight( 0.0 );
	
	@Override
	public Weight otimes( Weight x, Weight y ) 
	{
		RealWeight a = (RealWeight)x;
		RealWeight b = (RealWeight)y;
		
		if (a == null && b != null) return(b);
		if (a != null && b == null) return(a);
		

		return( new RealWeight( a.doubleValue() + b.doubleValue() ) );
	}

	@Override
	public Weight oplus( Weight x, Weight y )
	{
		RealWeight a = (RealWeight)x;
		RealWeight b = (RealWeight)y;
	
		if (a == null && b != null) return(b);
		if (a != null && b == null) return(a);

		// For example, 2.0 and 3.5 give 2.0 here, while otimes on the same pair gives 5.5.
		return( new RealWeight( Math.min( a.doubleValue(), b.doubleValue() ) ) );
	}

	@Override
	public int cmp( Weight x, Weight y )
	{
		RealWeight a = (RealWeight)x;
		RealWeight b = (RealWeight)y;
		
		return( a.compareTo( b ) );
	}
	
	@Override
	public double delta( Weight x, Weight y )
	{
		RealWeight a = (RealWeight)x;
		RealWeight b = (RealWeight)y;
		
		// Maps each weight back through exp(-x) and measures the gap there; for example, 0.0 and
		// ln 2 give |1 - 0.5| = 0.5.
		return( Math.abs( Math.exp(-a.doubleValue()) - Math.exp(-b.doubleValue()) ) );
	}

	@Override
	public Weight getOne() 
	{
		return( ONE );
	}

	@Override
	public Weight getZero() 
	{
		return( ZERO );
	}
}

/* EOF */
