/*
 * Minimizes a DiscreteObjective by simulated annealing: init sets the start point and temperature,
 * then run calls run1 until N iterations pass or the energy comes within TOL of zero. Each run1
 * asks the proposal for a neighbour and accepts it by the Metropolis rule in accept. Every M
 * iterations it divides the temperature by mu, never going below min. The Uniform draws come from
 * static fields that each constructor reseeds, so all instances share them.
 */
package edu.ucla.util;

import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;

import java.util.Date;

public class SimulatedAnnealing
{
	public static MersenneTwister mt = null;
	public static Uniform uniform = null;

	public static double TOL = 1E-12;
	
	DiscreteObjective f = null;
	DiscreteProposal q = null;
	int N = 0;
	int M = 0;
	double T0 = 1.0;
	double mu = 0.01;
	double min = 1E-6;
	
	DiscretePoint x_old = null;
	DiscretePoint x_new = null;
	
	double E_old = 0.0;
	double E_new = 0.0;

	double T = 1.0;
	int n = 0;
	int m = 0;

	private int verbosity = 0;
	
	public SimulatedAnnealing(DiscreteObjective f, DiscreteProposal q, int iterations, int iterationsAtTemperature, double initialTemperature, double mu, double min)
	{
		if(iterations <= 0){ System.out.println("SimulatedAnnealing: number of iterations must be > 0"); System.exit(1); }
		if(iterationsAtTemperature <= 0){ System.out.println("SimulatedAnnealing: number of iterations at temperature must be > 0"); System.exit(1); }
		if(initialTemperature <= 0.0){ System.out.println("SimulatedAnnealing: initial temperature must be > 0.0"); System.exit(1); }
		if(mu < 1.0){ System.out.println("SimulatedAnnealing: temperature change (mu) must be >= 1.0"); System.exit(1); }
		// Each parameter check ends the process with exit code 1 instead of throwing.
		if(min > initialTemperature){ System.out.println("SimulatedAnnealing: minimum temperature must be <= initial temperature"); System.exit(1); }

		this.f = f;
		this.q = q;
		this.N = iterations;
		this.M = iterationsAtTemperature;
		this.T0 = initialTemperature;
		this.mu = mu;
		this.min = min;

		mt = new MersenneTwister(new Date());
		uniform = new Uniform(mt);
	}

	/**
	 * Must be called before run or run1, since it sets x_old and E_old; x0 itself becomes x_old,
	 * not a copy.
	 */
	public void init(DiscretePoint x0)
	{		
		this.T = this.T0;
		this.n = 0;
		this.m = 0;

		this.x_old = x0;
		this.E_old = this.f.apply(this.x_old);

		System.out.println("initial state: " + this.x_old + ", at E=" + this.E_old);
	}

	public DiscretePoint run()
	{
		while(this.n < this.N)
		{
			this.run1();			
			if(Math.abs(this.E_old) < SimulatedAnnealing.TOL) break;
		}

		return this.x_old;
	}

	/* run one iteration (one sample x_i) */
	public DiscretePoint run1()
	{
		/* propose a new point */
		this.x_new = this.q.apply(this.x_old, this.x_new);
		this.E_new = this.f.apply(this.x_new);
		
		if(this.verbosity > 0) System.out.println("x_old = " + this.x_old + "; E_old = " + this.E_old); if(this.verbosity > 0) System.out.println("x_new = " + this.x_new + "; E_new = " + this.E_new);
		if(this.verbosity > 0) System.out.println("delta E = " + (this.E_old - this.E_new));
		
		if(accept(this.E_old, this.E_new, this.T))
		{
			/* take over the accepted point */
			this.x_new.copyInto(this.x_old);			
			// x_old stays the same object, since copyInto cannot rebind it, so accepted states
			// land in the point given to init; only the cached energy is reassigned.
			this.E_old = this.E_new;
			
			if(this.verbosity > 0) System.out.println(this.x_old);
		}

		++this.n;
		++this.m;

		if(this.m >= this.M)
		{
			/* cool down */
			this.T = this.T / this.mu;

			// Example: T0=1, mu=2, M=10 gives T=0.5 after 10 iterations and 0.25 after 20, held at
			// min once it would drop below.
			if(this.T < this.min) this.T = this.min;
			this.m = 0;
		}

		return this.x_old;		
	}
	
	public boolean accept(double energyOld, double energyNew, double currentTemperature)
	{
		boolean answer = false;
		
		if((energyNew - energyOld) <= 0)
		{
			if(this.verbosity > 9) System.out.println("equal or lower energy -> accepted");
			answer = true;
		}
		else
		{
			// Uphill moves pass with probability exp(-ΔE/T): ΔE=1 at T=0.5 gives about 0.135. For
			// large ΔE/T the exponential underflows to 0, and the test > 0 check then rejects even
			// a uniform draw of exactly 0.
			double test = Math.exp(-(energyNew - energyOld) / currentTemperature);
						
			if(this.verbosity > 9) System.out.println("higher energy: acceptance probability at T=" + currentTemperature + " is " + test);

			if(test > 0 && SimulatedAnnealing.uniform.nextDoubleFromTo(0.0, 1.0) <= test)
			{
				answer = true;
				if(this.verbosity > 9) System.out.println("accepted");
			}
			else
			{
				if(this.verbosity > 9) System.out.println("rejected");
			}
		}
		
		return answer;
	}
}
