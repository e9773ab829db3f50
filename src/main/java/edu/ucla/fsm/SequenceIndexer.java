/*
 * Indexes every contiguous segment n-gram of a corpus in a trie, optionally reading each entry
 * reversed, up to the smaller of MAXIMUM_LENGTH and projection.maxGramSize. Each trie node holds a
 * frequency-weighted count plus a per-entry occurrence map. compile() freezes those maps into
 * arrays once all inserts are done. The query methods take one BitSet of allowed segment ids per
 * position and walk every matching trie path depth-first with an explicit iterator stack. The
 * counts, countHist and following buffers are reused, so each query overwrites what the previous
 * one returned.
 */
package edu.ucla.fsm;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.lang.mutable.MutableInt;

public class SequenceIndexer {

	/**
	 * Together with projection.maxGramSize, this caps trie depth; update1 stops at whichever is
	 * smaller.
	 */
	static int MAXIMUM_LENGTH = 10;
	/**
	 * Sizes countHist, so an entry must match fewer than this many times to get a histogram slot.
	 */
	static int MAXIMUM_VIOLATIONS = 50;
	static String FORWARD = "FORWARD";
	static String BACKWARD = "BACKWARD";
	Projection projection;
	Corpus corpus;
	String direction;
	Node rtNode;
	Node[] nodes;
	/**
	 * Indexed by corpus data index; getCountHist refills it on every call.
	 */
	int[] counts;
	int[] countHist;
	double[] countProbDistrib;
	BitSet following;

	public SequenceIndexer(Projection projection, Corpus corpus) {
		this(projection, corpus, FORWARD);
	}

	public SequenceIndexer(Projection projection, Corpus corpus, String direction) {
		this.projection = null;
		this.corpus = null;
		this.direction = null;
		this.rtNode = null;
		this.nodes = new Node[4];
		this.counts = null;
		this.countHist = null;
		this.countProbDistrib = null;
		this.following = null;
		this.projection = projection;
		this.corpus = corpus;
		this.direction = direction;
		this.rtNode = new Node(null, -1);
		this.counts = new int[corpus.data_size];
		countHist = new int[MAXIMUM_VIOLATIONS];
		// Inserts entries from last to first, reversing each for BACKWARD so the trie reads
		// segments right to left; compile runs only after every insert.
		for (int seqIndex = corpus.data_size - 1; seqIndex >= 0; seqIndex--) {
			int[] sequence = corpus.data_key[seqIndex];
			int freq = corpus.data_freq[seqIndex];
			if (direction == BACKWARD) {
				int[] reversedSequence = new int[sequence.length];
				int length = sequence.length;
				for (int i = 0; i < length; i++)
					reversedSequence[length - i - 1] = sequence[i];

				sequence = reversedSequence;
			}
			update1(sequence, freq, seqIndex);
		}

		compile();
	}

	/**
	 * Inserts every substring starting at each position i by walking down from the root. For
	 * example, [a,b,a] with a cap of 2 adds a, ab, b, ba and a, so node a gains 2*freq and a
	 * per-entry counter of 2.
	 */
	public void update1(int[] sequence, int freq, int dataIndex) {
		int length = sequence.length;
		Node child = null;
		for (int i = 0; i < length; i++) {
			Node node = rtNode;
			for (int j = 0; j < length - i && j < MAXIMUM_LENGTH && j < projection.maxGramSize; j++) {
				int segmentId = sequence[i + j];
				child = (Node) node.descendents.get(Integer.valueOf(segmentId));
				if (child == null) {
					child = new Node(node, segmentId);
					node.descendents.put(Integer.valueOf(segmentId), child);
				}
				node = child;
				// The node count is weighted by the entry frequency and feeds getCount. The
				// per-entry counter adds one per occurrence and feeds getCountHist.
				node.count += freq;
				if (node.counts.containsKey(Integer.valueOf(dataIndex)))
					((MutableInt) node.counts.get(Integer.valueOf(dataIndex))).add(1);
				else
					node.counts.put(Integer.valueOf(dataIndex), new MutableInt(1));
			}

		}

	}

	/**
	 * Visits every node breadth-first to build its compiled arrays; each node compiles
	 * independently, so visit order does not affect the result.
	 */
	public void compile() {
		Node node = null;
		LinkedList queue = new LinkedList();
		for (queue.add(rtNode); !queue.isEmpty();) {
			node = (Node) queue.removeFirst();
			node.compile();
			for (Iterator it = node.descendents.keySet().iterator(); it.hasNext();) {
				Integer segmentId = (Integer) it.next();
				queue.add(node.descendents.get(segmentId));
			}
		}
	}

	/**
	 * Sums the weighted counts of all nodes reached by paths whose k-th segment is set in bits[k].
	 * i is the current depth and nodeIterators[i] is the sibling cursor there. bits must have at
	 * least one element. For example, bits [{a},{b,c}] returns count(ab) + count(ac).
	 */
	public int getCount(BitSet bits[]) {
		int count = 0;
		int sequenceLen = bits.length;
		Iterator[] nodeIterators = new Iterator[sequenceLen];
		Node node = rtNode;
		nodeIterators[0] = node.descendents.entrySet().iterator();
		int i = 0;
		do {
			if (i < 0)
				break;
			// At the last position, every matching child is terminal, so its count is added
			// directly instead of descending, and the walk then backs up one level.
			if (i == sequenceLen - 1) {
				while (nodeIterators[i].hasNext()) {
					Map.Entry entry = (Map.Entry) nodeIterators[i].next();
					if (!bits[i].get(((Integer) entry.getKey()).intValue()))
						continue;
					count += ((Node) entry.getValue()).count;
				}

				i--;
				continue;
			}
			// This level is exhausted, so the walk returns to the parent's cursor; when depth 0
			// runs out, i becomes -1 and the loop ends.
			if (!nodeIterators[i].hasNext()) {
				nodeIterators[i] = null;
				i--;
				continue;
			}
			Map.Entry entry = (Map.Entry) nodeIterators[i].next();
			if (!bits[i].get(((Integer) entry.getKey()).intValue()))
				continue;
			// A matching segment that is not at the last position opens a cursor over its children
			// one level deeper.
			i++;
			nodeIterators[i] = ((Node) entry.getValue()).descendents.entrySet().iterator();
		} while (true);
		return count;
	}

	/**
	 * Performs the same depth-first walk as getCount but stops at the first matching last-position
	 * child, returning false only after every path fails.
	 */
	public boolean exists(BitSet bits[]) {
		int sequenceLen = bits.length;
		Iterator[] nodeIterators = new Iterator[sequenceLen];
		Node node = rtNode;
		nodeIterators[0] = node.descendents.entrySet().iterator();
		int i = 0;
		do {
			if (i < 0)
				break;
			if (i == sequenceLen - 1) {
				while (nodeIterators[i].hasNext()) {
					Map.Entry entry = (Map.Entry) nodeIterators[i].next();
					if (bits[i].get(((Integer) entry.getKey()).intValue())) {
						return true;
					}
				}
				i--;
				continue;
			}
			if (!nodeIterators[i].hasNext()) {
				nodeIterators[i] = null;
				i--;
				continue;
			}
			Map.Entry entry = (Map.Entry) nodeIterators[i].next();
			if (!bits[i].get(((Integer) entry.getKey()).intValue()))
				continue;
			i++;
			nodeIterators[i] = ((Node) entry.getValue()).descendents.entrySet().iterator();
		} while (true);
		return false;
	}

	/**
	 * Collects the ids of every segment that appears right after some path matching bits. The
	 * returned BitSet is the shared field, cleared on each call.
	 */
	public BitSet getFollowing(BitSet bits[]) {
		if (following == null)
			following = new BitSet(projection.alphabet.number_of_segments);
		else
			following.clear();
		int nSegs = bits == null ? 0 : bits.length;
		Node node = rtNode;
		// A null or empty prefix yields every segment that starts an indexed n-gram, that is, the
		// root's children.
		if (nSegs == 0) {
			for (Iterator it = node.descendents.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				int follower = ((Integer) entry.getKey()).intValue();
				following.set(follower);
			}

			return following;
		}
		Iterator[] nodeIterators = new Iterator[nSegs];
		nodeIterators[0] = node.descendents.entrySet().iterator();
		int i = 0;
		do {
			if (i < 0)
				break;
			if (i == nSegs - 1) {
				while (nodeIterators[i].hasNext()) {
					Map.Entry entry = (Map.Entry) nodeIterators[i].next();
					if (!bits[i].get(((Integer) entry.getKey()).intValue()))
						continue;
					// Each matching end node contributes all of its child ids, which are the
					// possible next segments.
					for (Iterator it = ((Node) entry.getValue()).descendents.entrySet().iterator(); it.hasNext();) {
						Map.Entry entry2 = (Map.Entry) it.next();
						int follower = ((Integer) entry2.getKey()).intValue();
						following.set(follower);
					}

				}

				i--;
				continue;
			}
			if (!nodeIterators[i].hasNext()) {
				nodeIterators[i] = null;
				i--;
				continue;
			}
			Map.Entry entry = (Map.Entry) nodeIterators[i].next();
			if (!bits[i].get(((Integer) entry.getKey()).intValue()))
				continue;
			i++;
			nodeIterators[i] = ((Node) entry.getValue()).descendents.entrySet().iterator();
		} while (true);
		return following;
	}

	/**
	 * For each corpus entry, counts how many matching n-gram occurrences it contains. It then
	 * builds countHist, where slot k is the total frequency of entries with exactly k matches.
	 */
	public int[] getCountHist(BitSet bits[]) {
		Arrays.fill(countHist, 0);
		Arrays.fill(counts, 0);
		int sequenceLen = bits.length;
		Iterator[] nodeIterators = new Iterator[sequenceLen];
		Node node = rtNode;
		nodeIterators[0] = node.descendents.entrySet().iterator();
		int i = 0;
		do {
			if (i < 0)
				break;
			if (i == sequenceLen - 1) {
				while (nodeIterators[i].hasNext()) {
					Map.Entry entry = (Map.Entry) nodeIterators[i].next();
					if (!bits[i].get(((Integer) entry.getKey()).intValue()))
						continue;
					node = (Node) entry.getValue();
					// Reads the compiled parallel arrays, so compile must already have run.
					for (int j = node.counts_key.length - 1; j >= 0; j--) {
						counts[node.counts_key[j]] = counts[node.counts_key[j]] + node.counts_value[j];
					}

				}

				i--;
				continue;
			}
			if (!nodeIterators[i].hasNext()) {
				nodeIterators[i] = null;
				i--;
				continue;
			}
			Map.Entry entry = (Map.Entry) nodeIterators[i].next();
			if (!bits[i].get(((Integer) entry.getKey()).intValue()))
				continue;
			i++;
			nodeIterators[i] = ((Node) entry.getValue()).descendents.entrySet().iterator();
		} while (true);
		int totalCount = 0;
		int key = 0;
		int value = 0;

		// For example, entry 0 with frequency 3 and two matches, plus entry 1 with frequency 5 and
		// one match, give countHist[2]=3 and countHist[1]=5.
		for (int j = corpus.data_size - 1; j >= 0; j--)
			if (counts[j] > 0) {
				key = counts[j];
				value = corpus.data_freq[j];
				countHist[key] += value;
				totalCount += value;
			}

		// Slot 0 collects the remaining frequency, for entries with no match: with a total of 10
		// in that example, it gets 2.
		countHist[0] = corpus.total_data_freq - totalCount;
		return countHist;
	}

	/**
	 * Divides each histogram slot by the total corpus frequency and drops the trailing zero slots.
	 * For example, countHist [2,5,3,0,...] with total 10 yields [0.2,0.5,0.3].
	 */
	public double[] getCountProbDistrib(BitSet bits[]) {
		int maxCount = 0;
		getCountHist(bits);
		maxCount = 0;
		double sum = corpus.total_data_freq;
		double[] probDistrib = new double[countHist.length];
		for (int i = 0; i < countHist.length; i++)
			if (countHist[i] != 0) {
				probDistrib[i] = (double) countHist[i] / sum;
				maxCount = i + 1;
			}

		// maxCount is one past the last nonzero slot, so trailing zeros are cut off.
		countProbDistrib = Arrays.copyOf(probDistrib, maxCount);
		return countProbDistrib;
	}

	public void print() {
		printNode(rtNode, 0);
	}

	/**
	 * Prints the subtree in preorder, one tab per depth level.
	 */
	public void printNode(Node node, int indent) {
		for (int i = 0; i < indent; i++)
			System.out.print("\t");

		System.out.println(node);
		for (Iterator it = node.descendents.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Node child = (Node) entry.getValue();
			printNode(child, indent + 1);
		}

	}

	/**
	 * Trie node for one segment on the path from the root; the root uses segmentId -1.
	 */
	class Node {

		int segmentId;
		int count;
		Node parent;
		/**
		 * Maps a corpus data index to a MutableInt occurrence counter; compile copies it into
		 * counts_key and counts_value.
		 */
		Int2ObjectOpenHashMap counts;
		int counts_key[];
		int counts_value[];
		Int2ObjectOpenHashMap descendents;
		int nDescendents;
		BitSet descendentSet;

		Node(Node parent, int segmentId) {
			this.segmentId = 0;
			this.count = 0;
			this.parent = null;
			this.counts = null;
			this.counts_key = null;
			this.counts_value = null;
			this.descendents = null;
			this.nDescendents = 0;
			this.descendentSet = null;
			this.parent = parent;
			this.segmentId = segmentId;
			this.count = 0;
			counts = new Int2ObjectOpenHashMap();
			descendents = new Int2ObjectOpenHashMap();
		}

		/**
		 * Flattens the occurrence map into parallel key and value arrays for fast accumulation,
		 * and records child ids in descendentSet.
		 */
		public void compile() {
			IntSet keySet = counts.keySet();
			int size = keySet.size();
			counts_key = new int[size];
			counts_value = new int[size];
			int i = 0;
			Integer ii = null;
			for (Iterator it = keySet.iterator(); it.hasNext();) {
				ii = (Integer) it.next();
				int key = ii.intValue();
				counts_key[i] = key;
				counts_value[i] = ((MutableInt) counts.get(Integer.valueOf(key))).intValue();
				i++;
			}

			// Shrinks the child map to its final size, since no inserts follow compile.
			descendents.trim();
			nDescendents = descendents.size();
			descendentSet = new BitSet(nDescendents);
			for (Iterator it = descendents.keySet().iterator(); it.hasNext();) {
				Integer ii2 = (Integer) it.next();
				int key = ii2.intValue();
				descendentSet.set(key);
			}

		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			// The root has no segment name, so it prints as RT.
			if (segmentId == -1)
				sb.append("RT");
			else
				sb.append(projection.alphabet.segment_names.get(segmentId));
			sb.append(": count=");
			sb.append(count);
			return sb.toString();
		}

	}

}
