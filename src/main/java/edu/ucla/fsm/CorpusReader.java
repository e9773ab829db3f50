package edu.ucla.fsm;

import edu.ucla.util.StringFileReader;

import java.io.File;

/** Reads a word list into a Corpus: one word a line, segments separated by spaces.
*/
public class CorpusReader extends Corpus
{
	public CorpusReader(int number_of_segments, boolean boundaries)
	{
		super(number_of_segments, boundaries);
	}

	/** Read and count the words of a file; a repeated line counts again.
	@param fileName The word list.
	@param a The alphabet of the words' segments.
	@param boundaries Whether words are wrapped in #.
	@return The compiled corpus.
	@exception Exception If the file cannot be read.
	*/
	public static CorpusReader apply(String fileName, Alphabet a, boolean boundaries) throws Exception
	{
		// number_of_segments counts #.
		CorpusReader cr = new CorpusReader(a.number_of_segments, boundaries);
		for (String line : StringFileReader.read(new File(fileName)))
		{
			// Segments are separated by single spaces.
			String[] segments = line.split(" ");
			int[] word = new int[segments.length];
			for (int i = 0; i < segments.length; i++)
			{
				Integer id = a.symbolTable.get(segments[i]);
				if (id == null)
				{
					System.out.println("Error: unknown segment '" + segments[i] + "' in " + fileName);
					// An unknown segment ends the program.
					System.exit(1);
				}
				word[i] = id;
			}
			// The whole line is one word, starting at position 0.
			cr.updateCounts(word, 0, word.length);
		}
		// compile sets size and data_size, which are 0 until it runs.
		cr.compile();
		return cr;
	}
}

/* EOF */
