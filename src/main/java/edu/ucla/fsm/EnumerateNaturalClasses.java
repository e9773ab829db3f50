package edu.ucla.fsm;

import edu.ucla.util.BooleanArrayComparator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public class EnumerateNaturalClasses {
	
	/**
	 * Membership is decided by the comparator, not by array identity.
	 */
	static TreeSet<boolean[]> denotationSet = new TreeSet<boolean[]>(new BooleanArrayComparator());

	public static LinkedList<NaturalClass> naturalClasses = new LinkedList<NaturalClass>();
	public static int number_of_natural_classes = 0;
	public static int number_of_core_classes = 0;

	static int verbosity = 0;

	/*
	  Enumerates natural classes by specifying one more feature value at a time.

	  Algorithm as follows:

	  Calculate i) the denotation and ii) the feature matrix for each given feature vector
	  Remove any duplicate denotation matrices

	  Repeat:
	  
	  For each new feature matrix m and each feature left unspecified in m:
	  Let m' = m with that feature set to +, then to -
	  Calculate the denotation for m'
	  If a denotation matrix for m' already exists in the list, then ignore m'
	  Otherwise, save both the denotation and the feature matrix for m'

	  Until no new feature matrices are found
	 */
	public static void apply(LinkedList<int[]> featureVectors,
							 LinkedList<String> featureNames,
							 int[][] valueTable, // Lookup table with one row per atom
							 int featureCount,
							 boolean addComplements) { // Should we add the complement of each natural class?
		
		// These fields are static and outlive a call, so each run starts from empty.
		naturalClasses.clear();
		denotationSet.clear();

		// Main loop
		LinkedList<int[]> oldFeatureVectors = new LinkedList<int[]>();
		LinkedList<int[]> newFeatureVectors = new LinkedList<int[]>();
		int[] featureVector = null;
		boolean[] denotation = null;
		for (Iterator<int[]> i = featureVectors.iterator(); i.hasNext(); ) {
			featureVector = i.next();
			denotation = FeatureConverter.toBoolean(featureVector, valueTable);
			
			if (denotationSet.contains(denotation)) {
				continue;
			}
			if (denotation != null) { // Check that the feature vector does not generate impossible (incoherent) classes
				add(FeatureConverter.toFeatureMatrix(featureVector, featureNames), denotation);
				oldFeatureVectors.add(featureVector);
			}
		}

		// Ends because each round keeps only denotations not seen before, and there are finitely
		// many boolean arrays of this length.
		for (;;) {
			apply1(oldFeatureVectors, newFeatureVectors, featureNames, valueTable, featureCount);
			if (newFeatureVectors.isEmpty()) {
				break;
			}
			else {
				// Swap oldFeatureVectors and newFeatureVectors and continue
				LinkedList<int[]> t = oldFeatureVectors;
				oldFeatureVectors = newFeatureVectors;
				newFeatureVectors = t;
				// After the swap this is the list just processed. It must be emptied because
				// apply1 appends to it.
				newFeatureVectors.clear();
			}
		}

		// Counts the classes before any complements are appended.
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
					// The marker goes after the first character, e.g. "[+voice]" becomes
					// "[^+voice]". The name must be nonempty or substring throws.
					complementName = nc.name.substring(0, 1) + "^" + nc.name.substring(1);
					temp.add(new NaturalClass(complementName, null, denot));
					// Recorded at once so two classes with the same complement yield it only once.
					denotationSet.add(denot);
				}
			}
			// Complements are gathered in temp because adding to naturalClasses while iterating it
			// would throw ConcurrentModificationException. This also keeps complements from being
			// complemented again.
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
		
	}
	
	/**
	 * Appends to newMatrixList without clearing it, so the caller must pass it empty. Each matrix
	 * added has exactly one more specified feature than its source, and a denotation not yet in
	 * denotationSet.
	 */
	public static void apply1(LinkedList<int[]> oldMatrixList,
								 LinkedList<int[]> newMatrixList,
								 LinkedList<String> featureNames,
								 int[][] valueTable,
								 int featureCount) { // # features
		int[] newMatrix = new int[featureCount], oldMatrix = null, matrix = null ;
		boolean[] denotation;
		for (Iterator<int[]> i = oldMatrixList.iterator(); i.hasNext(); ) {
			oldMatrix = i.next();
			for (int j = 0; j < featureCount; j++) {
				if (oldMatrix[j] == 0) {
					// newMatrix is a scratch buffer shared by every j. It is reset from oldMatrix
					// here so the +1 or -1 tried for an earlier feature does not carry over.
					System.arraycopy(oldMatrix, 0, newMatrix, 0, featureCount);
					newMatrix[j] = +1;
					denotation = FeatureConverter.toBoolean(newMatrix, valueTable);
					if ( !denotationSet.contains(denotation) && denotation != null) { // Check that the feature vector does not generate impossible (incoherent) classes
						// The scratch buffer is overwritten on the next try, so a fresh copy is
						// stored. Keeping newMatrix itself would leave every saved entry aliased
						// to one array.
						matrix = new int[featureCount];
						System.arraycopy(newMatrix, 0, matrix, 0, featureCount);
						add(FeatureConverter.toFeatureMatrix(matrix, featureNames), denotation);
						newMatrixList.add(matrix);
					}

					newMatrix[j] = -1;
					denotation = FeatureConverter.toBoolean(newMatrix, valueTable);
					if (!denotationSet.contains(denotation) && denotation != null) {
						matrix = new int[featureCount];
						System.arraycopy(newMatrix, 0, matrix, 0, featureCount);
						add(FeatureConverter.toFeatureMatrix(matrix, featureNames), denotation);
						newMatrixList.add(matrix);
					}
				}
			}
		}
		System.out.println("newMatrixList:");
		for (int[] x : newMatrixList) {
			System.out.println("\t" + Arrays.toString(x));
		}
	}
    
	// Adds a natural class to the inventory
	public static void add(String name, boolean[] denotation) {
		naturalClasses.add(new NaturalClass(name, null, denotation));
		denotationSet.add(denotation);
	}


	/**
	 * Flips every slot, slot 0 included; callers clear slot 0 themselves. E.g. [true,false,true]
	 * gives [false,true,false].
	 */
	public static boolean[] inverse(boolean[] b) {
		int l = b.length;
		boolean[] out = new boolean[l];

		for (int i = l - 1; i >= 0; i--) {
			out[i] = !b[i];
		}
		return out;
	}
	
}
