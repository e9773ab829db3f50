package edu.ucla.fsm;

import edu.ucla.util.StringFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedList;

/** Reads a feature file into an Alphabet.
The file is tab separated: the first line holds the feature names, each further line a segment name
and one value (+, - or 0) per feature.
*/
public class FeatureMatrixReader
{
	/** Read a feature file, add the word boundary # as symbol 0 and enumerate the natural classes.
	@param fileName The feature file.
	@return The alphabet.
	@exception Exception If the file cannot be read.
	*/
	public static Alphabet apply(String fileName) throws Exception
	{
		String[] lines = StringFileReader.read(new File(fileName));
		Alphabet a = new Alphabet();
		// The header is split on single spaces.
		a.featureNames = new LinkedList<String>(Arrays.asList(lines[0].split(" ")));
		// word_boundary is added last, so it is column F - 1.
		a.featureNames.add("word_boundary");
		int F = a.featureNames.size();
		// The header line's slot becomes #. A header and 3 segment lines give 4 symbols, 0 to 3.
		a.number_of_segments = lines.length;
		a.segment_names = new ArrayList<String>();
		a.symbolTable = new HashMap<String, Integer>();
		a.valueTable = new int[lines.length][F];

		// Row 0 is #: + for word_boundary, 0 elsewhere; every segment is - for word_boundary.
		a.segment_names.add("#");
		a.symbolTable.put("#", 0);
		a.valueTable[0][F - 1] = 1;
		for (int i = 1; i < lines.length; i++)
		{
			String[] tokens = lines[i].split(" ");
			a.segment_names.add(tokens[0]);
			// The segment on line i gets id i. A repeated name maps to its later id, while
			// segment_names keeps both.
			a.symbolTable.put(tokens[0], i);
			// Token j fills column j - 1, so each line needs F - 1 values after its name or the
			// read throws.
			for (int j = 1; j < F; j++)
			{
				// Any value other than + or - is 0.
				a.valueTable[i][j - 1] = tokens[j].equals("+") ? 1 : (tokens[j].equals("-") ? -1 : 0);
			}
			a.valueTable[i][F - 1] = -1;
		}

		BitSet use = new BitSet(lines.length);
		// Every symbol, # included, is offered to the class enumeration.
		use.set(0, lines.length);
		LinkedList<NaturalClass> classes = EnumerateNaturalClasses3.apply(a.featureNames, a.valueTable, use, false, -1);
		int C = classes.size();
		a.naturalClassNames = new String[C];
		a.naturalClassDenotations = new boolean[C][];
		a.naturalClassSegments = new int[C][];
		for (int c = 0; c < C; c++)
		{
			NaturalClass nc = classes.get(c);
			a.naturalClassNames[c] = nc.name;
			a.naturalClassDenotations[c] = nc.denotation;
			a.naturalClassSegments[c] = new int[nc.size];
			// k counts the true entries, which must equal nc.size for the array to be filled
			// exactly.
			for (int s = 0, k = 0; s < nc.denotation.length; s++)
			{
				if (nc.denotation[s])
				{
					a.naturalClassSegments[c][k++] = s;
				}
			}
		}
		return a;
	}
}

/* EOF */
