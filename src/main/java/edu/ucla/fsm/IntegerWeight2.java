package edu.ucla.fsm;

/** An integer weight that can be added to in place, such as the count of an arc.
*/
public class IntegerWeight2 extends IntegerWeight
{
	public IntegerWeight2(int value)
	{
		super(value);
	}

	/** Add n to this weight.
	@param n The amount to add.
	*/
	public void add(int n)
	{
		// The object is changed in place, so everything holding it sees the new value.
		value += n;
	}

	@Override
	public Weight copy()
	{
		// The copy keeps the addable type.
		return(new IntegerWeight2(value));
	}
}

/* EOF */
