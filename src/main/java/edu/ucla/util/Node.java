/*
 * Parse-tree node built by RegexpParser: a type tag, the literal text for SEGMENT nodes, and left
 * and right children, where STAR and GROUP nodes fill only left. print dumps the tree in
 * pre-order, and toString gives the id and a symbol, such as "3:|" for node 3 of type PIPE.
 */
package edu.ucla.util;

public class Node
{
	public static enum Type
	{
		SEGMENT,
		STAR,
		PIPE,
		DOT,
		GROUP;		

		private static final Type[] type = values();
	}

	public Type type = null;
	public String data = null;
	public Node left = null;
	public Node right = null;
	public int id = 0;
	/**
	 * Shared by every Node and never reset here, so ids keep rising across parses in one run; the
	 * constructor takes the current value, then increments it.
	 */
	public static int nodeCount = 0;

	Node(Type type, String data, Node left, Node right)
	{
		this.type = type;
		this.data = data;
		this.left = left;
		this.right = right;
		this.id = Node.nodeCount ++;
		
	}

	public void print()
	{
		System.out.println(this);
		System.out.println("\tleft = " + ((this.left == null)? null: this.left.toString()));
		System.out.println("\tright = " + ((this.right == null)? null: this.right.toString()));

		if(this.left != null) this.left.print();
		if(this.right != null) this.right.print();
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append(this.id);
		buffer.append(":");
		
		if(this.type == Type.SEGMENT)
		{
			buffer.append(this.data);
		}
		else if(this.type == Type.STAR)
		{
			buffer.append("*");
		}
		else if(this.type == Type.PIPE)
		{
			buffer.append("|");
		}
		else if(this.type == Type.DOT)
		{
			buffer.append(".");
		}
		else if(this.type == Type.GROUP)
		{
			buffer.append("( )");
		}

		return buffer.toString();

	}
}
