package edu.ucla.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a piece of code and returns what it printed to System.out.
*/
public class StdoutCapture
{
	public interface Body
	{
		void run() throws Exception;
	}

	public static String of(Body body) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush, so everything printed is in the buffer when body returns.
		System.setOut(new PrintStream(bytes, true));
		try
		{
			body.run();
		}
		finally
		{
			// Restored even when body throws.
			System.setOut(old);
		}
		return(bytes.toString());
	}

	/** The printed lines. */
	public static String[] lines(Body body) throws Exception
	{
		// \R matches any line break, including \r\n; trailing empty strings are dropped by split.
		return(of(body).split("\\R"));
	}
}

/* EOF */
