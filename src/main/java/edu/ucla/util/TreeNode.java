/*
 * Tree node holding an id and a list of children; equality and hash depend only on id, so nodes
 * with equal ids match in hash collections whatever their children.
 */
package edu.ucla.util;

import java.util.ArrayList;

public class TreeNode
{
   public int id = 0;
   public ArrayList<TreeNode> children = null;

   public TreeNode(int id)
   {
      this.id = id;
      this.children = new ArrayList<TreeNode>();
   }

   public int hashCode()
   {
      return 31 + 7 * this.id;
   }

   public boolean equals(Object o)
   {
      if(o == null) return false;
      if(o == this) return true;
      if(!(o instanceof TreeNode)) return false;

      return ((TreeNode) o).id == this.id;      
   }
}
