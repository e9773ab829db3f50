package edu.ucla.util;

public class Scanner
{
	public String data = null;
	int next = 0;
	
	// terminals
	static String DOT = ".";

	public Scanner()
	{
		data = null;
		next = 0;
	}

	public Scanner(String in)
	{
		// Whitespace is normalized and explicit DOT concatenation markers are inserted before
		// parsing.
		data = preprocess(in);
		System.out.println(data);
		next = 0;	
	}

	public void init()
	{
		next = 0;
	}

	public String preprocess(String str)
	{
		StringBuilder builder = new StringBuilder();

		int l = 0;
		char c = 0, n = 0;		
		
		String regex = str.replaceAll("^\\p{Space}*", ""); // remove leading whitespace
		regex = regex.replaceAll("\\p{Space}*$", ""); // remove trailing whitespace
		regex = regex.replaceAll("\\p{Space}\\p{Space}*", " "); // condense middle whitespace
		// Spaces next to punctuation are dropped, so "a |b" becomes "a|b" and only spaces between
		// words stay to become DOTs.
		regex = regex.replaceAll(" (\\p{Punct})", "$1"); // remove whitespace preceding parens, etc.
		regex = regex.replaceAll("(\\p{Punct}) ", "$1"); // remove whitespace following parens, etc.

		l = regex.length(); // total number of characters
		
		for(int i = 0; i < l; ++i)
		{
			c = regex.charAt(i);

			if(c != ' ') builder.append(c);

			if(i == l-1) break;

			if(c == ' ')
			{
				// A remaining single space marks concatenation of two words: "ab cd" becomes
				// "ab.cd".
				builder.append(DOT);
			}
			else
			{
				n = regex.charAt(i+1);				

				if(c == ')' || c == '*')
				{
					// Adjacency like ")(", "*(", ")b" or "*b" is implicit concatenation, so a DOT
					// is inserted; so is "a(" below.
					if(")*|.".indexOf(n) < 0) builder.append(DOT);
				}
				else if(n == '(' && "(|.".indexOf(c) < 0) builder.append(DOT);
			}
		}

		return builder.toString();
		
	}

	public String peek()
	{
		if(this.next >= this.data.length()) return null;

		int k = this.next;
		char c = this.data.charAt(k);
		String out = null;
		
		// Each operator is a one-character token; anything else runs up to the next operator,
		// spaces included.
		if(c == '(' || c == ')' || c == '*' || c == '|' || c == '.')
		{
			out = this.data.substring(this.next, this.next + 1);
		}
		else
		{
			++k;
			
			while(k < this.data.length())
			{
				c = this.data.charAt(k);
				if(c == '(' || c == ')' || c == '*' || c == '|' || c == '.') break;
				++k;
			}

			out = this.data.substring(this.next, k);
		}

		return out;
	}

	public String pop()
	{
		String o = this.peek();
		// Advances past the token just peeked; at end of input nothing moves and null is returned.
		if(this.next < this.data.length()) this.next += o.length();
		return o;
	}

}
