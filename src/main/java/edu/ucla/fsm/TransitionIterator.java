package edu.ucla.fsm;

import gnu.trove.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 Class for iterating over the transitions leaving a state.
 */
public class TransitionIterator
{
	/** The iterator over the transitions in the state. */
	Iterator<Transition> it = null;
	
	/** Initialize the iterator using the FSM and the source state 
	@param m The transition hash map.
	@param src The source state of the transitions.
	*/
	public void init(TIntObjectHashMap<ArrayList<Transition>> m, int src)
	{
		ArrayList<Transition> al = m.get(src);
		if (al == null)
		{
			it = null;
		}
		else
		{
			it = al.iterator();
		}
	}
	
	/** Initialize the iterator using the FSM, the source state, and a key. 
	@param m The transition hash map.
	@param src The source state of the transitions.
	@param key A transition with the key attributes set.
	@param tf Comparer of transitions.
	*/
	public void init(TIntObjectHashMap<ArrayList<Transition>> m, int src, Transition key, Comparator tf)
	{
		ArrayList<Transition> al = m.get(src);
		if (al == null)
		{
			it = null;
			return;
		}
			
		// The list must already be sorted by tf; binarySearch may land on any one of several equal
		// entries.
		int index = Collections.binarySearch(al, key, tf);
		if (index < 0)
		{
			it = null;
			return;
		}
		
		// Back up index as to begin at the front of the matches.
		
		int from = index;
		// Walk back until an entry differs, then step forward one, so from is the first match; it
		// stops at 0 if all earlier entries match.
		while (from > 0)
		{
			from--;
			int val = tf.compare(key, al.get(from));
			if (val != 0)
			{
				from++;
				break;
			}
		}
		
		// Move index forward to the end of the matches.

		int to = index;
		int last = al.size() - 1;
		// Likewise, to ends on the last match, at most size-1.
		while (to < last)
		{
			to++;
			int val = tf.compare(key, al.get(to));
			if (val != 0)
			{
				to--;
				break;
			}
		}
		
		// The sublist is a view of the stored list, so changing that list while iterating
		// invalidates the iterator.
		it = al.subList(from, to+1).iterator();
	}
	
	/** Return true, if the transitions have not been fully visited.
	@return true, if there is another transition to return.
	*/
	public boolean hasNext()
	{
		// A null iterator means there is no list or no match.
		if (it == null) return(false);
		return(it.hasNext());
	}
	
	/** Return the transition to another state.
	@return A transition to another state.
	*/
	public Transition next()
	{
		return(it.next());
	}
}

/* EOF */
