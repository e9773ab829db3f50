/*
 * Reads a tab-separated, ISO-8859-1 file of numbers into a double matrix using the infomata
 * DataFile reader, and closes the file even when reading fails.
 */
package edu.ucla.util;

import com.infomata.data.DataFile;
import com.infomata.data.DataFileFactory;
import com.infomata.data.DataRow;
import com.infomata.data.TabFormat;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class DoubleMatrixFileReader {

    public static double[][] apply(String fileName) throws Exception {
        final DataFile df = DataFileFactory.createReader("8859_1");
        df.setDataFormat(new TabFormat());
        List x = new LinkedList();
        double tmp[] = null;
        int cols = 0;
        try {
            df.open(new File(fileName));
            DataRow row = df.next();
            while(row != null) {
                cols = row.size();
                tmp = new double[cols];
                for (int i = 0; i < cols; ++i) {
                    tmp[i] = row.getDouble(i);
                }
                x.add(tmp);
                row = df.next();
            }
        } finally {
            df.close();
        }
        double[][] p = null;
        // A single row, or a single column as judged by the last row's width, becomes a one-row
        // matrix, so a file of three one-number lines yields {{a, b, c}}. Otherwise each row array
        // is used as it is. An empty file gives a 0 by 0 matrix.
        if (x.size() == 1) {
            p = new double[1][];
            p[0] = (double[]) x.get(0);
        } else if (cols == 1) {
            p = new double[1][];
            p[0] = new double[x.size()];
            for (int i = 0; i < x.size(); ++i) {
                p[0][i] = ((double[])x.get(i))[0];
            }
        } else {
            p = new double[x.size()][cols];
            for (int i = 0; i < x.size(); ++i) {
                p[i] = (double[]) x.get(i);
            }
        }
        return p;
    }
}
