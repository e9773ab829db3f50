package edu.ucla.fsm;

import gnu.trove.TIntHashSet;
import gnu.trove.TIntObjectHashMap;

/** Class for iterating over a set of states. The states are copied when the
iterator is initialized, so the set may change while it is walked.
*/
public class StateIterator
{
	/** The states to visit. */
	int[] states = new int[0];

	/** Index of the next state. */
	int index = 0;

	/** Initialize the iterator with a set of states.
	@param s The states.
	*/
	public void init(TIntHashSet s)
	{
		// toArray gives a new array, so adding or removing states of s while walking does not
		// change what is returned.
		states = s.toArray();
		index = 0;
	}

	/** Initialize the iterator with the keys of a map, e.g. the source states of the transitions.
	@param m A map from states.
	*/
	public void init(TIntObjectHashMap<?> m)
	{
		states = m.keys();
		index = 0;
	}

	/** Return true, if the states have not been fully visited.
	@return true, if there is another state to return.
	*/
	public boolean hasNext()
	{
		return(index < states.length);
	}

	/** Return the next state.
	@return A state index.
	*/
	public int next()
	{
		// Past the end this throws ArrayIndexOutOfBoundsException; check hasNext first.
		return(states[index++]);
	}
}

/* EOF */
