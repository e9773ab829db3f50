/*
 * Reads a tab-delimited file decoded as ISO-8859-1 and flattens every cell, row by row, into one
 * string array; the finally block closes the file even when reading throws.
 */
package edu.ucla.util;

import com.infomata.data.DataFile;
import com.infomata.data.DataFileFactory;
import com.infomata.data.DataRow;
import com.infomata.data.TabFormat;

import java.io.File;
import java.util.LinkedList;

public class SimpleFileReader
{
	/* reads every cell of a tab-delimited file */
	public static String[] apply(String filename) throws Exception
	{
		DataFile file = DataFileFactory.createReader("8859_1");
		file.setDataFormat(new TabFormat());

		LinkedList<String> list = new LinkedList<String>();
		DataRow row = null;

		try
		{
			file.open(new File(filename));

			row = file.next();

			while(row != null)
			{
				for(int i = 0; i < row.size(); ++i)
				{
					list.add(row.getString(i));					
				}

				row = file.next();
			}
		}
		finally
		{
			file.close();
		}

		return list.toArray(new String[0]);
	}
}
