package edu.ucla.fsm;

/** A weight that holds an integer, such as a number of constraint violations.
*/
public class IntegerWeight extends Weight
{
	/** The value. */
	int value;

	public IntegerWeight(int value)
	{
		this.value = value;
	}

	public int intValue()
	{
		return(value);
	}

	public Object value()
	{
		return(value);
	}

	@Override
	public int hashCode()
	{
		// It is consistent with equals, since equal values give equal hashes.
		return(value);
	}

	@Override
	public int compareTo(Object obj)
	{
		// Integer.compare does not overflow as a subtraction could.
		return(Integer.compare(value, ((IntegerWeight)obj).value));
	}

	@Override
	public boolean equals(Object obj)
	{
		// instanceof accepts IntegerWeight2, so a plain and an addable weight with the same value
		// are equal.
		if (obj instanceof IntegerWeight == false) return(false);
		return(value == ((IntegerWeight)obj).value);
	}

	@Override
	public Weight copy()
	{
		return(new IntegerWeight(value));
	}

	@Override
	public String toString()
	{
		return(String.valueOf(value));
	}
}

/* EOF */
