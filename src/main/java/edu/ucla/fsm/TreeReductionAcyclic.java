package edu.ucla.fsm;

public class TreeReductionAcyclic
{
	static StateIterator stateiter = new StateIterator();
	static TransitionIterator transiter = new TransitionIterator();
	/** Determine the tree reduction of an acyclic FSM.
	@param a An acyclic FSM.
	@return A directed tree.
	*/
	public static FSM apply(FSM a)
	{
		FSM reduction = new FSM();
		
		stateiter.init(a.initials);
		while (stateiter.hasNext())
		{
			reduction.addInitialState(stateiter.next());
		}
	
		stateiter.init(a.finals);
		while (stateiter.hasNext())
		{
			reduction.addFinalState(stateiter.next());
		}
		
		// Once reversed, each state's list holds its incoming edges, and the first entry is taken
		// as its tree parent.
		a.reverse();
	
		// Keep only the first incoming transition of each state.
		stateiter.init(a.transitions);
		while (stateiter.hasNext())
		{
			int state = stateiter.next();
			transiter.init(a.transitions, state);
			if (transiter.hasNext())
			{
				Transition t = transiter.next();
				// The source and destination are swapped back so the edge points parent->child in
				// the original direction.
				reduction.addTransition(new Transition(t.dest,t.src));
			}
		}
		
		// Reversing again restores the caller's FSM, which is changed only while this method runs.
		a.reverse();
		
		return(reduction);
	}

	/** Test driver.
	 @param argv Ignored.
	 @exception Exception If anything goes wrong.
	 */
	public static void main(String[] argv) throws Exception
	{		
		FSM f = new FSM();
		
		int s1 = 0, s2 = 1, s3 = 2, s4 = 3;
		
		f.addInitialState(s1);
		f.addFinalState(s4);
		
		f.addTransition(new Transition(s1,s2));
		f.addTransition(new Transition(s1,s3));
		f.addTransition(new Transition(s2,s3));
		f.addTransition(new Transition(s1,s4));
		f.addTransition(new Transition(s2,s4));
		f.addTransition(new Transition(s3,s4));
		
		FSM tr = TransitiveReductionAcyclic.apply(f);

		System.out.println(apply(tr));
	}
}

/* EOF */
