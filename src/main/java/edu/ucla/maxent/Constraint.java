package edu.ucla.maxent;

import edu.ucla.fsm.Alphabet;
import edu.ucla.fsm.Projection;
import edu.ucla.util.Counter;

import java.util.Arrays;
import java.util.Map;

/** A markedness constraint: a sequence of natural classes, violated
  * once at each position of a word where the sequence matches.
  */

public class Constraint
{
	/** the projection whose natural classes the constraint names */
	public Projection projection = null;

	/** indices of natural classes, in sequence */
	public int[] range = null;

	/** Constructor */
	public Constraint( Projection projection, int[] range)
	{
		this.projection = projection;
		this.range = range;
	}

	/** Write the constraint as a regular expression over segment names,
	  * each class as (s1|s2|...), the classes separated by spaces.
	  */
	public String toRegExp()
	{
		Alphabet alphabet = projection.alphabet;
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < range.length; k++)
		{
			if (k > 0) sb.append( " ");
			sb.append( "(");
			int[] segments = alphabet.naturalClassSegments[ range[k]];
			for (int i = 0; i < segments.length; i++)
			{
				if (i > 0) sb.append( "|");
				sb.append( alphabet.segment_names.get( segments[i]));
			}
			sb.append( ")");
		}
		return sb.toString();
	}

	/** The number of positions where the class sequence matches the word w */
	public double evaluate( int[] w)
	{
		boolean[][] denotations = projection.alphabet.naturalClassDenotations;
		int violations = 0;
		// A window starts at every i with room for the whole sequence, so overlapping matches each
		// count and a shorter word has none; e.g. classes [V][V] on V V V give 2.
		for (int i = 0; i + range.length <= w.length; i++)
		{
			int k = 0;
			while (k < range.length && denotations[ range[k]][ w[i+k]]) k++;
			if (k == range.length) violations++;
		}
		return violations;
	}

	/** The violations of the projection's corpus, each word weighed by
	  * its count.
	  */
	public double evaluateCorpus()
	{
		double sum = 0.0;
		for (Map.Entry<int[], Counter> entry : projection.corpus.data.entrySet())
			sum += entry.getValue().value * evaluate( entry.getKey());
		return sum;
	}

	@Override
	public boolean equals( Object o)
	{
		if (!(o instanceof Constraint)) return false;
		Constraint c = (Constraint) o;
		// The alphabet is not compared: constraints on projections of the same name with the same
		// class indices are equal.
		return projection.name.equals( c.projection.name) && Arrays.equals( range, c.range);
	}

	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, so equal constraints hash alike.
		return projection.name.hashCode() + 31 * Arrays.hashCode( range);
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer( "*");
		for (int k = 0; k < range.length; k++)
			sb.append( projection.alphabet.naturalClassNames[ range[k]]);
		return sb.toString();
	}
}
