package edu.ucla.fsm;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/** The symbols of a feature file, their feature values and their natural classes.
Symbol 0 is the word boundary #. Natural class 0 is # and natural class 1 holds all segments.
*/
public class Alphabet
{
	/** The number of symbols, # included. */
	public int number_of_segments;

	/** Symbol names by symbol id, # first. */
	public List<String> segment_names;

	/** Map from a symbol name to its id. */
	public HashMap<String, Integer> symbolTable;

	/** The feature names, word_boundary last. */
	public LinkedList<String> featureNames;

	/** Feature values, one row per symbol. */
	public int[][] valueTable;

	/** The name of each natural class, such as [+syllabic]. */
	public String[] naturalClassNames;

	/** naturalClassDenotations[c][s] is true when symbol s is in class c. */
	public boolean[][] naturalClassDenotations;

	/** The symbol ids of each natural class, in increasing order. */
	public int[][] naturalClassSegments;
}

/* EOF */
