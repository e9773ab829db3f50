/*
 * Counts regex matches: each cell of the first file is a pattern, each cell of the second a word.
 * Per-pattern totals print unless the third argument is -p, printing each match, or -w, printing
 * each word's counts.
 */
package edu.ucla.util;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleRegexpSearch
{
	static boolean PRINT_MATCHES = false;
	static boolean PRINT_NUM_MATCHES_EACH_WORD = false;

	public static void main(String[] args) throws Exception
	{
		String[] patterns = SimpleFileReader.apply(args[0]);
		String[] words = SimpleFileReader.apply(args[1]);

		if(args.length > 2 && args[2].equals("-p")) PRINT_MATCHES = true;
		if(args.length > 2 && args[2].equals("-w")) PRINT_NUM_MATCHES_EACH_WORD = true;

		Pattern[] regex = new Pattern[patterns.length];
		Matcher[] matcher = new Matcher[patterns.length];
		
		for(int i = 0; i < patterns.length; ++i)
		{
			regex[i] = Pattern.compile(patterns[i]);
			matcher[i] = regex[i].matcher("");
		}		

		int pos = 0;
		int lim = 0;

		int[] matches = new int[patterns.length];
		int[] tmp = new int[patterns.length];

		Matcher M = null;
		
		for(String word: words)
		{
			lim = word.length();
			Arrays.fill(tmp, 0);

			for(int i = 0; i < patterns.length; ++i)
			{
				M = matcher[i];
				M.reset(word);

				pos = 0;

				while(pos < lim && M.find(pos))
				{
					++matches[i];
					++tmp[i];
					// Restarting one character past the match start counts overlapping matches:
					// pattern aa in aaa matches at 0 and 1, giving 2; no match starting at the
					// word's end is sought.
					pos = M.start() + 1;

					if(PRINT_MATCHES) System.out.println(M.group());
				}
			}

			if(PRINT_NUM_MATCHES_EACH_WORD) System.out.println(word + ", " + Arrays.toString(tmp));
		}

		if(!PRINT_MATCHES && !PRINT_NUM_MATCHES_EACH_WORD)
		{
			for(int i = 0; i < patterns.length; ++i)
			{
				System.out.println(regex[i] + "\t" + matches[i]);
			}
		}
	}
}
