/*
 * Builds the weight of a combined transition as a LexicographicWeight by joining integer vectors.
 * An IntegerWeight first is appended after the second weight's vector. A LexicographicWeight first
 * gets the second's vector placed in front of it. A null first weight returns the second as it is.
 */
package edu.ucla.fsm;

public class WeightFactory_MIntersect implements WeightFactory
{
	@Override
	public Weight apply(Weight w1, Weight w2)
	{
		if (w1 instanceof IntegerWeight)
		{
			// The second weight must then be a LexicographicWeight or null.
			return(apply((IntegerWeight)w1, (LexicographicWeight)w2));
		}
		else if (w1 == null)
		{
			return(w2);
		}
		else if (w1 instanceof LexicographicWeight)
		{
			return(apply((LexicographicWeight)w1, (LexicographicWeight)w2));
		}
		else
		{
			System.exit(1);
		}
		return(null);
	}
	
	public Weight apply(IntegerWeight w1, LexicographicWeight w2)
	{	
		if (w2 == null)
		{
			return(new LexicographicWeight(new int[] {w1.intValue()}));
		}
		
		int[] ia = (int[])w2.value();
	
		int[] neww = new int[ia.length+1];
		System.arraycopy(ia, 0, neww, 0, ia.length);
		// For example, IntegerWeight 5 with vector {1, 2} gives {1, 2, 5}, and with a null second
		// weight it gives {5}.
		neww[neww.length-1] = w1.intValue();
	
		LexicographicWeight lw = new LexicographicWeight(neww);
		return(lw);
	}

	public Weight apply(LexicographicWeight w1, LexicographicWeight w2)
	{
		int[] ia = (int[])w1.value();
		int[] nl = null;
		if (w2 != null)
		{
			nl = (int[])w2.value();
		}
	
		// For example, w1 {3} and w2 {1, 2} give {1, 2, 3}.
		int[] neww = new int[ia.length+(nl == null ? 0 : nl.length)];
		if (nl != null)
		{
			System.arraycopy(nl, 0, neww, 0, nl.length);
			System.arraycopy(ia, 0, neww, nl.length, ia.length);
		}
		else
		{
			System.arraycopy(ia, 0, neww, 0, ia.length);
		}
	
		LexicographicWeight lw = new LexicographicWeight(neww);
		return(lw);
	}
	

}

/* EOF */
