/*
 * Reads a text file line by line into strings, joining the string values of each line's tokens
 * with single spaces and dropping empty results. The tokenizer is set up by the inherited
 * initializeStreamTokenizer and kept in a static field.
 */
package edu.ucla.util;

import java.io.File;
import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.Arrays;
import java.util.LinkedList;

public class StringFileReader extends DefaultFileReader
{
	static StreamTokenizer t = null;
	
	public static String[] read(File file) throws Exception
	{
		FileReader reader = new FileReader(file);
		StringFileReader.t = new StreamTokenizer(reader);
		StringFileReader.initializeStreamTokenizer(t);
		t.eolIsSignificant(true);
		
		LinkedList<String> list = new LinkedList<String>();

		String token = null;

		t.nextToken();
		
		while(t.ttype != StreamTokenizer.TT_EOF)
		{
			StringBuffer sb = new StringBuffer();
			
			// EOL tokens and any token without a string value have null sval and are skipped one
			// at a time, so blank lines add nothing.
			if(t.sval != null)
			{
				sb.append(t.sval);

				t.nextToken();

				while(t.ttype != StreamTokenizer.TT_EOL && t.ttype != StreamTokenizer.TT_EOF)
				{
					sb.append(" ");
					sb.append(t.sval);
					t.nextToken();
				}

				token = sb.toString();

				if(!token.equals("")) list.add(token);

				// Steps past the EOL that ended the line.
				t.nextToken();					
			}
			else
			{
				t.nextToken();
			}
		}

		reader.close();

		int ll = list.size();
		String[] out = new String[ll];

		for(int i = 0; i < ll; ++i) out[i] = list.get(i);

		return out;
	}


	public static void main(String[] args) throws Exception
	{
		System.out.println(Arrays.toString(StringFileReader.read(new File(args[0]))));
	}
}
