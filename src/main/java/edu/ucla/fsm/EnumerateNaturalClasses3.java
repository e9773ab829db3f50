package edu.ucla.fsm;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class EnumerateNaturalClasses3 {
	
	/**
	 * Duplicates are found through NaturalClass.equals and hashCode, which the whole search relies
	 * on.
	 */
	static HashSet<NaturalClass> classSet = new HashSet<NaturalClass>();

	public static LinkedList<NaturalClass> naturalClasses = null;
	public static int number_of_natural_classes = 0;
	public static int number_of_core_classes = 0;
	
	static int verbosity = 0;

	/*
	  Algorithm as follows:

	  Calculate i) the denotation and ii) the feature matrix for each segment
	  Remove any duplicate denotation matrices

	  Repeat:
	  
	  For each feature matrix M and atom a:
	  Let M_new = M + a
	  Calculate the denotation for M_new
	  If a denotation matrix for M_new already exists in the list, then ignore M_new
	  Otherwise, save both the denotation and the feature matrix for M_new

	  Until no new feature matrices can be found

	  The natural classes are returned in sorted order, with "#" as the first element and "#^" as the second element.
	 */
	public static LinkedList<NaturalClass> apply(LinkedList<String> featureNames,
												 int[][] valueTable, // Feature values, one row per symbol
												 BitSet use,
												 boolean addComplements, // Should we add the complement of each natural class?
												 int max) { // Maximum number of specified features (max == -1 means no limit)
		
		int V = valueTable.length;
		
		classSet.clear();

		// Initialize
		int[] matrix = null;
		boolean[] denotation = null;
		HashSet<NaturalClass> atoms = new HashSet<NaturalClass>();
		
		// For each atom,
		// - Get feature matrix, and
		// - Get denotation
		// Add unique atoms to atoms[]
		for (int i = 0; i < V; i++) {
			// Symbols outside use never become atoms, and denotation() clears their slots
			// everywhere, so they appear in no class.
			if ( !use.get(i) ) { // Skip unused symbols
				continue;
			}
			matrix = valueTable[i]; // Get feature matrix
			denotation = denotation(valueTable[i], valueTable, use); // Get denotation
			atoms.add(new NaturalClass(null, matrix, denotation));
		}

		classSet.addAll(atoms);
		
		HashSet<NaturalClass> matrices = new HashSet<NaturalClass>();
		HashSet<NaturalClass> newMatrices = new HashSet<NaturalClass>(atoms); // Add atoms to new natural classes list
		
		while (!newMatrices.isEmpty()) { // While new classes were created in the last pass
			
			matrices.clear();
			matrices.addAll(newMatrices);
			newMatrices.clear();
			
			for (NaturalClass xi : matrices) {
				for (NaturalClass yi : atoms) {
					matrix = mergeFeatureMatrices(xi.features, yi.features); // Merge features of xi[] and yi[]
					denotation = denotation(matrix, valueTable, use);
					NaturalClass zi = new NaturalClass(null, matrix, denotation);
					if (zi.size == 0 || (zi.size > 1 && denotation[0]) || classSet.contains(zi)) { // Skip empty classes, classes that mix # with other symbols, and known classes
						continue;
					}
					newMatrices.add(zi);
				}
			}
				
			// New classes join classSet only after the round. Within a round, newMatrices, being a
			// set, already drops repeats.
			classSet.addAll(newMatrices);
			
		}
		
		number_of_core_classes = classSet.size();
		
		for (NaturalClass e : classSet) {
			e.features = canonicalFeatureMatrix(e.features, valueTable, use);
			e.name = FeatureConverter.toFeatureMatrix(e.features, featureNames); // Update name
		}

		// Counts nonzero feature values, stopping once the count passes max. With max 2,
		// [1,0,-1,1] reaches 3 and is dropped; max 0 keeps only all-zero matrices.
		if (max != -1) {
			HashSet<NaturalClass> temp = new HashSet<NaturalClass>();
			int fc = 0;
			for (NaturalClass t : classSet) {
				fc = 0;
				for (int i = 0; i < t.features.length; i++) {
					if (t.features[i] != 0) {
						fc++;
					}
					if (fc > max) {
						break;
					}
				}
				if (fc <= max) {
					temp.add(t);
				}
			}
			classSet.clear();
			classSet.addAll(temp);
		}
		
		// Runs after the max filter, so only surviving classes get complements, and complements
		// are not filtered themselves. nc.name was set by the renaming loop above.
		if (addComplements) {
			HashSet<NaturalClass> temp = new HashSet<NaturalClass>();
			NaturalClass nc = null;
			NaturalClass t = null;
			for (Iterator<NaturalClass> i = classSet.iterator(); i.hasNext(); ) {
				nc = i.next();
				denotation = inverse(nc.denotation, use);
				denotation[0] = false; // There is only one word boundary
				t = new NaturalClass(null, null, denotation); // Complement of the denotation among the used symbols
				if (t.size == 0) { // Do not add empty classes
					continue;
				}
				// The temp check keeps a complement shared by two classes from being added twice.
				if (!classSet.contains(t) && !temp.contains(t)) {
					t.name = nc.name.substring(0, 1) + "^" + nc.name.substring(1);
					temp.add(t);
				}
			}
			classSet.addAll(temp);
		}
		
		number_of_natural_classes = classSet.size();
		naturalClasses = new LinkedList<NaturalClass>(classSet);

		// Sort list
		Collections.sort(naturalClasses);

		// Move # and #^ to the start of naturalClasses
		int l = V;
		// Both "#" and "#^" must be in the list: indexOf returns -1 otherwise, and remove(-1)
		// throws.
		boolean[] denot = new boolean[l];
		denot[0] = true; // #
		NaturalClass ncWd = naturalClasses.remove(naturalClasses.indexOf(new NaturalClass(null, null, denot)));
		denot = new boolean[l]; // #^
		// "#^" is every used symbol except slot 0. With V = 4 and use = {0,1,3} this is
		// [false,true,false,true].
		for (int i = V - 1; i >= 0; i--) {
			if (i != 0 && use.get(i)) {
				denot[i] = true;
			}
		}
		NaturalClass ncNot = naturalClasses.remove(naturalClasses.indexOf(new NaturalClass(null, null, denot)));
		// "#^" is added first so that "#" ends up ahead of it.
		naturalClasses.addFirst(ncNot); // #^
		naturalClasses.addFirst(ncWd); // #
		
		return naturalClasses;
		
	}

	// Builds the feature matrix shared by all members of the class, then simplifies it
	static int[] canonicalFeatureMatrix(int[] f, int[][] valueTable, BitSet use) {
		// Intersects the rows of every member of f's denotation, giving all values the members
		// share, before simplifying. The denotation must be nonempty or matrix stays null.
		int[] matrix = null;
		int l = valueTable.length;
		boolean[] d = denotation(f, valueTable, use);
		for (int i = 0; i < l; i++) {
			if (d[i]) {
				if (matrix == null) {
					matrix = valueTable[i];
				}
				else {
					matrix = mergeFeatureMatrices(matrix, valueTable[i]);
				}
			}
		}
		return simplifyFeatureMatrix(matrix, valueTable, use);
	}
	
	// Tries to remove feature values without changing the denotation
	public static int[] simplifyFeatureMatrix(int[] f, int[][] valueTable, BitSet use) {
		// A single pass from the last index down. A value is kept only where dropping it changes
		// the denotation.
		int l = f.length;
		int[] matrix = Arrays.copyOf(f, l);
		boolean[] d0 = denotation(f, valueTable, use), // Original denotation
			d1 = null;                      // Denotation after simplification
		for (int i = l - 1; i >= 0; i--) {
			if (matrix[i] == 0) {
				continue;
			}
			matrix[i] = 0;
			d1 = denotation(matrix, valueTable, use);
			if (!Arrays.equals(d1, d0)) {
				matrix[i] = f[i]; // Restore value
			}
		}
		return matrix;
	}

	// Keeps the feature values on which both arrays agree (only works for -1, 0 and 1)
	// TODO Put this into class FeatureConverter.java
	static int[] mergeFeatureMatrices(int[] a1, int[] a2) {
		// Unlike merge in EnumerateNaturalClasses2, this never returns null; rows sharing nothing
		// give all zeros.
		int l = a1.length;
		int[] out = Arrays.copyOf(a1, l); // Clone

		for (int i = 0; i < l; i++) {
			if (a1[i] != a2[i]) {
				out[i] = 0;
			}
		}

		return out;
	}

	static boolean[] denotation(int[] f, int[][] valueTable, BitSet use) {
		boolean[] b = FeatureConverter.toBoolean(f, valueTable);
		for (int i = 0; i < b.length; i++) {
			if (!use.get(i)) {
				b[i] = false;
			}
		}
		return b;
	}

	/**
	 * Only used symbols can be set, so the complement stays within use. E.g. [true,false,false]
	 * with use {0,1} gives [false,true,false].
	 */
	public static boolean[] inverse(boolean[] b, BitSet use) {
		int l = b.length;
		boolean[] out = new boolean[l];

		for (int i = 0; i < l; i++) {
			if (!b[i] && use.get(i)) {
				out[i] = true;
			}
		}
		return out;
	}
	
}
