package edu.ucla.fsm;

public class TransitiveReductionAcyclic
{
	static StateIterator stateiter = new StateIterator();
	static TransitionIterator transiter = new TransitionIterator();
	/** Determine the transitive reduction of an acyclic FSM directly 
	from the adjacency matrix.
	@param a An acyclic FSM.
	@return An equivalent FSM with fewer transitions.
	*/
	public static FSM apply(FSM a)
	{
		// States must be renumbered 0..n-1 so they can index the n-by-n matrix.
		int n = a.renameStates();
		
		boolean[][] v = new boolean[n][n];
	
		stateiter.init(a.transitions);
		while (stateiter.hasNext())
		{
			int src = stateiter.next();
			transiter.init(a.transitions, src);
			while (transiter.hasNext())
			{
				Transition t = transiter.next();
				int dest = t.dest;
				v[t.src][dest] = true;
			}
		}

		// c is the transitive closure of v: c[i][j] if j is reachable from i.
		boolean[][] c = new boolean[n][n];
		for (int i = 0; i < n; i++) c[i] = v[i].clone();
		for (int k = 0; k < n; k++)
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					if (c[i][k] && c[k][j]) c[i][j] = true;

		// Any edge i->j that is also reachable through k is removed. This is valid only for
		// acyclic input; for the driver, 0->2, 0->3 and 1->3 drop out, leaving 0->1->2->3.
		for (int k = n - 1; k >= 0; k--) 
		{
			for (int i = 0; i < n; i++)
			{
				for (int j = 0; j < n; j++)
				{
					if (c[i][k] && c[k][j]) 
					{
						v[i][j] = false;
					}
				}
			}
		}
		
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
		
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j < n; j++)
			{
				if (v[i][j])
				{
					// Each kept edge becomes an epsilon transition with no weight, so labels and
					// weights are lost.
					reduction.addTransition(new Transition(i,j));
				}
			}
		}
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

		System.out.println(apply(f));
	}
}

/* EOF */
