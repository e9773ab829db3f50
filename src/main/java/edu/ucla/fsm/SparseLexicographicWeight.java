package edu.ucla.fsm;

/** A LexicographicWeight that also lists its nonzero components, for fast
dot products with a weight vector.
*/
public class SparseLexicographicWeight extends LexicographicWeight
{
	/** The positions of the nonzero components, in increasing order. */
	public int[] nonzeroIndex;

	/** The values of the nonzero components: value[nonzeroIndex[i]] == nonzeroValue[i]. */
	public int[] nonzeroValue;

	/** Keep the dense value of a weight and list its nonzero components.
	@param w The weight.
	*/
	public SparseLexicographicWeight(LexicographicWeight w)
	{
		super(w.value);
		// A first pass counts the nonzero components so both arrays get their exact size, e.g.
		// value {0, 2, 0, -1} gives nonzeroIndex {1, 3} and nonzeroValue {2, -1}.
		int n = 0;
		for (int v : value)
		{
			if (v != 0) n++;
		}
		nonzeroIndex = new int[n];
		nonzeroValue = new int[n];
		n = 0;
		// Walking i upwards keeps nonzeroIndex increasing.
		for (int i = 0; i < value.length; i++)
		{
			if (value[i] != 0)
			{
				nonzeroIndex[n] = i;
				nonzeroValue[n] = value[i];
				n++;
			}
		}
	}
}

/* EOF */
