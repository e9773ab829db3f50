package edu.ucla.fsm;

import edu.ucla.util.BooleanArrayComparator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public class EnumerateNaturalClasses2 {
	
	static TreeSet<boolean[]> denotationSet = new TreeSet<boolean[]>(new BooleanArrayComparator());
	/**
	 * Static working lists, cleared at the start of every apply.
	 */
	static LinkedList<int[]> atoms = new LinkedList<int[]>();
	static LinkedList<int[]> oldMatrixList = new LinkedList<int[]>();
	static LinkedList<int[]> newMatrixList = new LinkedList<int[]>();

	public static LinkedList<NaturalClass> naturalClasses = new LinkedList<NaturalClass>();
	public static int number_of_natural_classes = 0;
	public static int number_of_core_classes = 0;
	
	static int verbosity = 0;

	/*
	  Algorithm as follows:

	  Calculate i) the denotation and ii) the feature matrix for each segment
	  Remove any duplicate denotation matrices

	  Repeat:
	  
	  For each feature matrix m and atom a (=segment):
	  Let m' = m + a (keep only the feature values shared by m and a)
	  Calculate the denotation for m'
	  If a denotation matrix for m' already exists in the list, then ignore m'
	  Otherwise, save both the denotation and the feature matrix for m'

	  Until no new feature matrices are found
	 */
	public static void apply(LinkedList<String> featureNames,
							 int[][] valueTable, // Lookup table with one row per atom
							 int featureCount,
							 boolean addComplements) { // Should we add the complement of each natural class?
		
		denotationSet.clear();
		atoms.clear();
		oldMatrixList.clear();
		newMatrixList.clear();
		naturalClasses.clear();

		// Initialize
		int[] featureVector = null, matrix = null;
		boolean[] denotation = null;

		// For each set of feature values, check whether (i) it has been previously discovered and if not, (ii) whether it is a valid configuration
		for (int[] atom : valueTable) {
			// Rows whose denotation is null or already seen are dropped, so atoms holds one row
			// per distinct denotation.
			featureVector = atom; // Get feature matrix

			denotation = FeatureConverter.toBoolean(featureVector, valueTable); // Generate the natural class!
			if (denotation != null && !denotationSet.contains(denotation)) {
				atoms.add(featureVector);
				// The name comes from the simplified matrix, but atoms keeps the full row, since
				// merging needs every value the atom has.
				add(FeatureConverter.toFeatureMatrix(simplify(featureVector, valueTable), featureNames), denotation);
			}
		}
		
		// Main loop
		newMatrixList.addAll(atoms); // Start from the atoms
		do {
			oldMatrixList.clear();
			// Only classes found in the previous round are merged with the atoms again. Older ones
			// were already combined with every atom.
			oldMatrixList.addAll(newMatrixList);
			newMatrixList.clear();
			
			for (Iterator<int[]> i = oldMatrixList.iterator(); i.hasNext(); ) {
				matrix = i.next();
				for (Iterator<int[]> j = atoms.iterator(); j.hasNext(); ) {
					featureVector = merge(matrix, j.next());
					if (featureVector == null) {
						continue;
					}
					
					denotation = FeatureConverter.toBoolean(featureVector, valueTable);
					// Hits are queued unsimplified for the next round; only the name is built from
					// the simplified matrix.
					if (denotation != null && !denotationSet.contains(denotation)) { // Check that the feature vector does not generate impossible (incoherent) classes
						// Simplify feature matrix
						newMatrixList.add(featureVector);
						add(FeatureConverter.toFeatureMatrix(simplify(featureVector, valueTable), featureNames), denotation);
					}
				}
			}
		} while (!newMatrixList.isEmpty());

		number_of_core_classes = naturalClasses.size();
		
		if (addComplements) {
			LinkedList<NaturalClass> temp = new LinkedList<NaturalClass>();
			NaturalClass nc = null;
			boolean[] denot = null;
			String complementName = null;
			for (Iterator<NaturalClass> i = naturalClasses.iterator(); i.hasNext(); ) {
				nc = i.next();
				denot = inverse(nc.denotation);
				denot[0] = false; // Shouldn't be necessary, but just in case
				if ( !denotationSet.contains(denot) && (Alphabet.size(denot) >= 1) ) {
					complementName = nc.name.substring(0, 1) + "^" + nc.name.substring(1);
					temp.add(new NaturalClass(complementName, null, denot));
					denotationSet.add(denot);
				}
			}
			naturalClasses.addAll(temp);
		}

		number_of_natural_classes = naturalClasses.size();

		if (verbosity > 5) {
			for (Iterator<NaturalClass> i = naturalClasses.iterator(); i.hasNext(); ) {
				NaturalClass nc = i.next();
				System.out.println(nc.name + "\t" + Arrays.toString(nc.denotation));
			}
		}

		for (NaturalClass N : naturalClasses) {
			N.features = FeatureConverter.toFeatureArray(N.name, featureNames);
		}

		// Sort natural classes and move # to front of list in 2 steps
		Collections.sort(naturalClasses);
		
		// Move "#" to the front of naturalClasses
		int l = naturalClasses.get(0).denotation.length;
		// Needs at least one class, since get(0) on an empty list throws
		// IndexOutOfBoundsException. The word boundary class denotes slot 0 alone, and contents
		// are compared with Arrays.equals.
		boolean[] wordBoundary = new boolean[l];
		wordBoundary[0] = true;
		NaturalClass found = null;
		for (NaturalClass nc : naturalClasses) {
			if (Arrays.equals(nc.denotation, wordBoundary)) {
				found = nc;
				break;
			}
		}
		naturalClasses.remove(found);
		naturalClasses.addFirst(found);
		
	}
	    
	// Adds a natural class to the inventory
	public static void add(String name, boolean[] denotation) {
		naturalClasses.add(new NaturalClass(name, null, denotation));
		denotationSet.add(denotation);
	}

	// Keeps the feature values on which both arrays agree (only works for -1, 0 and 1)
	// TODO Put this into class FeatureConverter.java
	public static int[] merge(int[] a1, int[] a2) {
		// Both arrays are read up to a1.length, so a2 must be at least as long. E.g. [1,-1,0] and
		// [1,1,0] give [1,0,0]; [1,-1] and [-1,1] share nothing and give null.
		int l = a1.length;
		int[] out = Arrays.copyOf(a1, a1.length); // Clone

		for (int i = l - 1; i >= 0; i--) {
			if (a1[i] != a2[i]) {
				out[i] = 0;
			}
		}

		boolean x = false;
		for (int i = l - 1; i >= 0; i--) {
			if (out[i] != 0) {
				x = true;
				break;
			}
		}

		if (!x) { // No features found. This means that a1[] and a2[] are incompatible
			return null;
		}
		
		return out;
	}

	public static boolean[] inverse(boolean[] b) { // returns the logical inverse of its argument, eg [0,1,1]->[1,0,0]
		int l = b.length;
		boolean[] inv = new boolean[l];

		for (int i = l - 1; i >= 0; i--) {
			inv[i] = !b[i];
		}
		return inv;
	}

	// Try to simplify the natural class by removing feature values, while making sure that the denotation remains the same
	public static int[] simplify(int[] f, int[][] valueTable) {
		// Values are tried from the last index down, so which redundant values survive depends on
		// this order. The result always has the same denotation as f.
		if (verbosity > 9) {
			System.out.println("simplifying " + Arrays.toString(f));
		}
		boolean[] denotation = FeatureConverter.toBoolean(f, valueTable);
		int[] matrix = Arrays.copyOf(f, f.length);
		
		int l = f.length,
			x = 0;
		boolean modified = false;
		// A pass that removed a value is followed by another, so the loop stops only after a pass
		// with no change.
		do {
			modified = false;
			for (int i = l - 1; i >= 0; i--) {
				if (matrix[i] != 0) {
					x = matrix[i];
					matrix[i] = 0;
					if (verbosity > 9) {
						System.out.print("\t" + x + " -> " + 0 + " at position " + i + "?");
					}
					// Check new denotation. If it's different from the original denotation, reset feature matrix.
					if (!Arrays.equals(denotation, FeatureConverter.toBoolean(matrix, valueTable))) {
						// Putting x back undoes the trial removal.
						matrix[i] = x;
						if (verbosity > 9) {
							System.out.println("\tno");
						}
					}
					else {
						modified = true;
						if (verbosity > 9) {
							System.out.println("\tyes");
						}
					}
				}
			}
		} while (modified);
		
		if (verbosity > 9) {
			System.out.println("\t\t" + Arrays.toString(matrix));
		}
		return matrix;
	}
	
}
