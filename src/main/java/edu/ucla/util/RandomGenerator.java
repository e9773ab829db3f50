/*
 * Shared Colt random generators, all driven by one Mersenne Twister seeded from the current time,
 * so draws differ between runs: uniform, standard normal, an empirical walker over two equally
 * weighted outcomes, and Poisson with mean 1.
 */
package edu.ucla.util;

import cern.jet.random.EmpiricalWalker;
import cern.jet.random.Normal;
import cern.jet.random.Poisson;
import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;

import java.util.Date;

public class RandomGenerator
{
	public static MersenneTwister mt = new MersenneTwister(new Date());
	public static Uniform uniform = new Uniform(mt);
	public static Normal normal = new Normal(0.0, 1.0, mt);
	public static EmpiricalWalker empirical = new EmpiricalWalker(new double[]{1.0, 1.0}, 1, mt);
	public static Poisson poisson = new Poisson(1.0, mt);
}
