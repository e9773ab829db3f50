/*
 * Prints every subset of the positions 0..length-1 that has at most max_size members as a 0/1
 * string, with smaller subsets printed first. Both bounds come from the command line. generate
 * picks strictly increasing positions into x by recursion and passes each full pick to output,
 * which turns it into the bit string. For length 3 and max_size 1 the lines are 000, 100, 010 and
 * 001.
 */
package edu.ucla.util;

public class BankersSequence {

    private static int length = 0;
    private static int max_size = 0;

    private static void output(int[] x, int size){
        int bankers_seq[] = new int[length];
        int y = 0;
        for (int i = 0; i < length; i++) {
            if ((y < size) && (x[y] == i)) {
                bankers_seq[i] = 1;
                y++;
            }
            else {
                bankers_seq[i] = 0;
            }
        }
        for (int i = 0; i < length; i++) {
            System.out.print(bankers_seq[i]);
        }
        System.out.println();
    }
    private static void generate(int[] x, int pos, int size) {
        if (pos < size) {
            if (pos == 0) {
                for (int i = 0; i < length; i++) {
                    x[pos] = i;
                    generate(x, pos + 1, size);
                }
            } else {
                // Starting past the previous pick keeps x ascending, and output's single forward
                // pointer y relies on that order.
                for (int i = x[pos-1] + 1; i < length; i++) {
                    x[pos] = i;
                    generate(x, pos + 1, size);
                }
            }
        } else {
            output(x, size);
        }
    }
    public static void main(String[] argv) throws Exception {
        length = Integer.valueOf(argv[0]);
        max_size = Integer.valueOf(argv[1]);
        for (int s = 0; s <= max_size; s++) {
            int[] x = new int[length];
            generate(x, 0, s);
        }
    }
}
