/*
 * Orders DOM nodes by their position in the document so that they can be sorted. compare builds a
 * top-down ancestor chain for each node, where an attribute steps to its owner element. It then
 * walks the shared prefix of the two chains and decides the order at the first difference.
 */
package obnorix.XML;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

class TNodesSortFunc extends TObject implements Comparator {

  public final int compare(Object p1, Object p2)
  {
	int result = 0;
    ArrayList l1 = null;
    ArrayList l2 = null;
    ArrayList pl = null;

    TElXMLDOMNode p = null;
    TElXMLDOMNode q = null;    

    
    // The same object compares equal without any chains being built.
    if (p2 != p1)
    {
      p = (TElXMLDOMNode)p1;
      q = (TElXMLDOMNode)p2;

      // node type 2 is an attribute node; its parent is the owner element
      l1 = new ArrayList();
      pl = l1;
      // The walk stops at a null parent or at a node that is its own parent.
      while (p != null)
      {
        pl.insert(0, p);
        if (p.getNodeType() == 2) 
          p = ((TElXMLDOMAttr)p).getOwnerElement();
        else if (p.getParentNode() != p)
          p = p.getParentNode();
        else p = null;
      }

      l2 = new ArrayList();
      pl = l2;
      while (q != null)
      {
        pl.insert(0, q);
        if (q.getNodeType() == 2) 
          q = ((TElXMLDOMAttr)q).getOwnerElement();
        else if (q.getParentNode() != q)
          q = q.getParentNode();
        else q = null;
      }
      
      int i = 0;
      // i ends as the length of the shared prefix of the two chains.
      while ((l1.getCount() > i) && (l2.getCount() > i) && (l2.getItem(i) == l1.getItem(i)))
          i++; 

      if (i != 0) 
      {
        // If one chain ends inside the other, that node is an ancestor and sorts first. Example: b
        // with chain [doc, a, b] against c with [doc, a, b, c] gives i = 3, which equals the first
        // count, so the result is -1. At the split point, an attribute sorts before a sibling that
        // is not an attribute.
        if (l1.getCount() == i)
          result = -1;
        else if (l2.getCount() == i)
          result = 1;
        else if ((((TElXMLDOMNode)(l1.getItem(i))).getNodeType() == 2) && (((TElXMLDOMNode)(l2.getItem(i))).getNodeType() != 2))
          result = -1;
        else if ((((TElXMLDOMNode)(l1.getItem(i))).getNodeType() != 2) && (((TElXMLDOMNode)(l2.getItem(i))).getNodeType() == 2))
          result = 1;
        else if ((((TElXMLDOMNode)(l1.getItem(i))).getNodeType() == 2) && (((TElXMLDOMNode)(l2.getItem(i))).getNodeType() == 2))
        {
          result = 0;
          // Two attributes at the split point are ordered by getRelativeIndex, lower first.
          if (((TElXMLDOMNode)(l2.getItem(i))).getRelativeIndex() > ((TElXMLDOMNode)(l1.getItem(i))).getRelativeIndex())
            result = -1;
          else if (((TElXMLDOMNode)(l2.getItem(i))).getRelativeIndex() < ((TElXMLDOMNode)(l1.getItem(i))).getRelativeIndex())
            result = 1;          
        }
        else 
        {
          result = 0;
          // Other siblings at the split point are also ordered by getRelativeIndex, lower first.
          if (((TElXMLDOMNode)(l2.getItem(i))).getRelativeIndex() > ((TElXMLDOMNode)(l1.getItem(i))).getRelativeIndex())
            result = -1;
          else if (((TElXMLDOMNode)(l2.getItem(i))).getRelativeIndex() < ((TElXMLDOMNode)(l1.getItem(i))).getRelativeIndex())
            result = 1;
        }
      }
      else
      {
        result = 0;
        // With no common top node, only an attribute against a non-attribute orders the pair;
        // otherwise the two compare equal.
        if ((((TElXMLDOMNode)(l1.getItem(0))).getNodeType() == 2) && (((TElXMLDOMNode)(l2.getItem(0))).getNodeType() != 2))
          result = -1;
        else if ((((TElXMLDOMNode)(l2.getItem(0))).getNodeType() == 2) && (((TElXMLDOMNode)(l1.getItem(0))).getNodeType() != 2))
          result = 1;        
      }

      Object[] l1Ref = new Object[] { l1 };
      SBUtils.freeAndNil(l1Ref);
      l1 = (ArrayList) l1Ref[0];
      Object[] l2Ref = new Object[] { l2 };
      SBUtils.freeAndNil(l2Ref);
      l2 = (ArrayList) l2Ref[0];
    } 
    else 
      result = 0;

      return result;
  }  

  public TNodesSortFunc()
  {
  }
  
  static {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
