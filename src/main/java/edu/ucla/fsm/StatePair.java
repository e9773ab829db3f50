package edu.ucla.fsm;

/** A pair of states, one of each machine of an intersection.
*/
public class StatePair
{
	public int left;
	public int right;

	public StatePair(int left, int right)
	{
		this.left = left;
		this.right = right;
	}

	@Override
	public int hashCode()
	{
		// Equal pairs hash alike; (0, 31) and (1, 0) both give 31, and (1, 2) gives 33 while (2,
		// 1) gives 63.
		return(31 * left + right);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof StatePair == false) return(false);
		StatePair p = (StatePair)obj;
		return(left == p.left && right == p.right);
	}
}

/* EOF */
