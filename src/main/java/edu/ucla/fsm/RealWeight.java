package edu.ucla.fsm;

/** A weight that holds a double, such as a cost or a probability.
*/
public class RealWeight extends Weight
{
	/** The value. */
	double value;

	public RealWeight(double value)
	{
		this.value = value;
	}

	public double doubleValue()
	{
		return(value);
	}

	@Override
	public int hashCode()
	{
		// It matches equality by Double.compare, under which NaN equals NaN and 0.0 differs from
		// -0.0.
		return(Double.hashCode(value));
	}

	/** Numeric order of the values. */
	@Override
	public int compareTo(Object obj)
	{
		// NaN sorts above every other value.
		return(Double.compare(value, ((RealWeight)obj).value));
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof RealWeight == false) return(false);
		return(Double.compare(value, ((RealWeight)obj).value) == 0);
	}

	@Override
	public Weight copy()
	{
		return(new RealWeight(value));
	}

	@Override
	public String toString()
	{
		return(String.valueOf(value));
	}
}

/* EOF */
