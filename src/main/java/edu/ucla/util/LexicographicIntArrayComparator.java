package edu.ucla.util;

import java.util.Comparator;

public class LexicographicIntArrayComparator implements Comparator
{
	/**
	Compares two arrays of integer values according to a lexicographic ordering.

	@param  o1 array of integer values
	@param	o2  array of integer values
	@return -1, if o1 < o2 (in lexicographic order)
			0, if o1 == o2
			1, if o1 > o2 (in lexicographic order)
	*/
	public int compare(Object o1, Object o2)
	{
		return compare((int[])o1, (int[])o2);
	}
	
	/**
	Compares two arrays of integer values according to a lexicographic ordering.

	@param  o1 array of integer values
	@param	o2  array of integer values
	@return -1, if o1 < o2 (in lexicographic order)
			0, if o1 == o2
			1, if o1 > o2 (in lexicographic order)
	*/
	public final static int compare(int[] o1, int[] o2)
    {
        int l1 = o1.length;
        int l2 = o2.length;

		// Only the shared prefix of length min(l1, l2) is compared; for example {1,2} vs {1,2,0}
		// ties on the prefix and the shorter array sorts first (-1).
		int n = (o1.length <= o2.length)?o1.length:o2.length;

                int v1 = -1;
                int v2 = -1;

		for(int i = 0; i < n; ++i)
		{
			v1 = o1[i];
			v2 = o2[i];

			// The first differing element decides the order regardless of what follows, so {1,9} <
			// {2,0}.
			if(v1 != v2) return (v1 < v2)?-1:+1;
		}

		return (l1 == l2)?0:((l1 < l2)?-1:+1);
    }

	/**
	 * Two comparators are equal only when they are the same instance.
	 */
	public boolean equals(Object o)
	{
		if(o == null) return false;
		if(o == this) return true;
		
		return false;
	}


}
