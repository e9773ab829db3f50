package edu.ucla.fsm;

import edu.ucla.util.Counter;
import edu.ucla.util.IntArrayComparator;

import java.util.TreeMap;

/** Words with their counts. With boundaries, every word is stored as # s1 ... sn #.
*/
public class Corpus
{
	/** Map from a word to its count, ordered by IntArrayComparator. */
	@SuppressWarnings("unchecked")
	public TreeMap<int[], Counter> data = new TreeMap<int[], Counter>(new IntArrayComparator());

	/** The number of word tokens, set by compile(). */
	public int size = 0;

	/** The number of distinct words, set by compile(). */
	public int data_size = 0;

	/** Whether words are wrapped in #. */
	boolean boundaries;

	/** Constructor.
	@param number_of_segments The number of symbols, # included.
	@param boundaries Whether words are wrapped in #.
	*/
	public Corpus(int number_of_segments, boolean boundaries)
	{
		this.boundaries = boundaries;
	}

	/** Count the word seq[start..start+length) once more.
	@param seq An array holding the word.
	@param start The position of the word's first segment.
	@param length The number of segments of the word.
	*/
	public void updateCounts(int[] seq, int start, int length)
	{
		int offset = boundaries ? 1 : 0;
		// A new int array is all zeros, so both boundary slots already hold #. For length 3 the
		// array has 5 entries: # a b c #.
		int[] word = new int[length + 2 * offset]; // # is symbol 0
		System.arraycopy(seq, start, word, offset, length);
		// The map compares contents, so a fresh array finds the entry of an equal word.
		Counter c = data.get(word);
		if (c == null)
		{
			data.put(word, new Counter(1));
		}
		else
		{
			c.value++;
		}
	}

	/** Set size and data_size from the counted words. */
	public void compile()
	{
		// Reset first, so calling compile again does not count words twice.
		size = 0;
		for (Counter c : data.values())
		{
			size += c.value;
		}
		data_size = data.size();
	}
}

/* EOF */
