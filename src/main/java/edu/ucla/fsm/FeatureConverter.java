package edu.ucla.fsm;

import java.util.LinkedList;

/** Conversions between feature matrices, their names and their denotations.
A feature matrix holds one value per feature: 1 (+), -1 (-) or 0 (unspecified).
*/
public class FeatureConverter
{
	/** The symbols whose rows agree with every nonzero value of a feature matrix.
	@param f A feature matrix.
	@param valueTable Feature values, one row per symbol.
	@return Entry i is true when row i agrees; null when no row agrees.
	*/
	public static boolean[] toBoolean(int[] f, int[][] valueTable)
	{
		// There is one entry per symbol, # included.
		boolean[] b = new boolean[valueTable.length];
		boolean any = false;
		for (int i = 0; i < valueTable.length; i++)
		{
			b[i] = true;
			for (int j = 0; j < f.length; j++)
			{
				// A zero in f constrains nothing, so an all-zero matrix matches every row.
				if (f[j] != 0 && valueTable[i][j] != f[j])
				{
					b[i] = false;
					break;
				}
			}
			any = any || b[i];
		}
		// It returns null rather than an all-false array, so callers can tell that no symbol
		// matches.
		return any ? b : null;
	}

	/** The name of a feature matrix, such as [+F,-G], in feature order.
	@param f A feature matrix.
	@param featureNames The feature names.
	@return The name.
	*/
	public static String toFeatureMatrix(int[] f, LinkedList<String> featureNames)
	{
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < f.length; i++)
		{
			if (f[i] != 0)
			{
				// The buffer holds just "[" before the first value, so the first value gets no
				// comma. An all-zero matrix gives "[]".
				if (sb.length() > 1)
				{
					sb.append(",");
				}
				sb.append(f[i] > 0 ? "+" : "-");
				sb.append(featureNames.get(i));
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/** The feature matrix of a name written by toFeatureMatrix.
	@param name A name such as [+F,-G].
	@param featureNames The feature names.
	@return The feature matrix.
	*/
	public static int[] toFeatureArray(String name, LinkedList<String> featureNames)
	{
		int[] f = new int[featureNames.size()];
		// The brackets are stripped, and "[]" gives a single empty value that is skipped, so every
		// entry is 0.
		for (String value : name.substring(1, name.length() - 1).split(","))
		{
			if (value.length() > 0)
			{
				// For an unknown name indexOf returns -1, and the store throws
				// ArrayIndexOutOfBoundsException.
				f[featureNames.indexOf(value.substring(1))] = (value.charAt(0) == '+') ? 1 : -1;
			}
		}
		return f;
	}
}

/* EOF */
