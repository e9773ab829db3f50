/*
 * Parses a preprocessed regexp into a Node tree by recursing over Scanner tokens, passing finished
 * subtrees through one static queue shared by all parser instances. Each binary operator takes the
 * node already built as its left operand and the whole rest of the expression, up to a ')' or the
 * end, as its right. Operators therefore group to the right with equal precedence: a.b|c becomes
 * DOT(a, PIPE(b,c)).
 */
package edu.ucla.util;

import java.util.LinkedList;

/* Grammar

  REGEXP :: SEGMENT REGEXP | SEGMENT STAR REGEXP | SEGMENT PIPE REGEXP | ( REGEXP )
  SEGMENT :: WORD | PUNCT

*/

public class RegexpParser
{
	Scanner scanner = null;
	
	// terminals
	static String DOT = ".";
	static String PIPE = "|";
	static String STAR = "*";
	static String OPEN_PAREN = "(";
	static String CLOSE_PAREN = ")";

	static LinkedList<Node> stack = new LinkedList<Node>();

	public RegexpParser() { }

	public RegexpParser(Scanner scanner) { this.scanner = scanner; }

	public Node parse()
	{
		scanner.init();
		stack.clear();
		process();
		// For empty input process returns at once, so the cleared queue yields null.
		return stack.poll();
	}

	public void process()
	{

		String next = scanner.peek();

		if(next == null) return;

		if(next.equals(CLOSE_PAREN)) return;		

		next = scanner.pop();

		
		if(next.equals(STAR))
		{
			// Star wraps the node just built, so in a.b* the recursion for DOT has already queued
			// b, and star wraps only b.
			Node o = stack.poll();

			if(o == null){ System.out.println("Error: attempt to add Kleene star to null expression"); System.exit(1); }
			
			stack.offer(new Node(Node.Type.STAR, null, o, null));	
		}
		else if(next.equals(DOT)) // nonterminal REGEXP -> REGEXP REGEXP
		{
			Node left = stack.poll();
			process();
			Node right = stack.poll();

			if(left == null || right == null){ System.out.println("Error: null argument to regexp concatenation"); System.exit(1); }

			stack.offer(new Node(Node.Type.DOT, null, left, right));
		}
		else if(next.equals(PIPE))
		{
			Node left = stack.poll();
			process();
			Node right = stack.poll();

			if(left == null || right == null){ System.out.println("Error: null argument to regexp disjunction"); System.exit(1); }

			stack.offer(new Node(Node.Type.PIPE, null, left, right));
		}
		else if(next.equals(OPEN_PAREN))
		{
			// The inner call stops at ')' without consuming it, leaving the pop below to check and
			// consume it.
			process();
			
			if(!CLOSE_PAREN.equals(scanner.pop())){ System.out.println("Error: Unbalanced parenthesis in regexp"); System.exit(1); }

			Node o = stack.poll();
			stack.offer(new Node(Node.Type.GROUP, null, o, null));
		}
		else // terminal SEGMENT
		{
			stack.offer(new Node(Node.Type.SEGMENT, next, null, null));
		}

		process();	
	}

	public static void main(String[] args) throws Exception
	{
		if(args.length == 0) System.exit(0);
		
		String str = args[0];

		Scanner scanner = new Scanner(str);
		RegexpParser parser = new RegexpParser(scanner);

		parser.parse().print();		
	}
}
