package edu.ucla.fsm;

/** A named view of the data: an alphabet and a corpus over it.
*/
public class Projection
{
	public String name;
	public Alphabet alphabet;
	public Corpus corpus;

	/**
	 * The alphabet and corpus are stored as given and shared with the caller.
	 */
	public Projection(String name, Alphabet alphabet, Corpus corpus)
	{
		this.name = name;
		this.alphabet = alphabet;
		this.corpus = corpus;
	}
}

/* EOF */
