/*
 * Gives a live view of the children of one node, or of all its descendants, recounted on every
 * call instead of cached. Each call walks the tree from fNode. Candidates are limited to elements
 * unless fAllNodes is set, then screened by an optional namespace URI and local-name filter in
 * which "*" matches anything. getLength and getItem share the same walk order, so the item at
 * index i is the i-th node that the length count would include.
 */
package obnorix.XML;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;

/**
 * Node collection.
 */
public class TElXMLDOMNodeList extends TObject
{
	protected TElXMLDOMNode fNode;
	protected String fNamespaceURI;
	protected String fFilter;
	/**
	 * When false, filtering() passes every node without looking at namespace or name.
	 */
	protected boolean fFiltered;
	/**
	 * When false, only element nodes (type 1) are counted or returned.
	 */
	protected boolean fAllNodes;
	/**
	 * When true, the walk descends into element children in document order instead of stopping at
	 * the direct children.
	 */
	protected boolean fDeep;
	/**
	 * Decides whether Destroy frees fNode or only drops the reference.
	 */
	protected boolean fOwnNode;

	/**
	 * A node passes when filtering is off, or when both tests pass. The namespace test passes if
	 * fNamespaceURI is "*" or equals the node's namespace URI, and the name test passes if fFilter
	 * is "*" or equals the node's local name.
	 */
	protected final boolean filtering(TElXMLDOMNode node)
	{
		boolean result = false;
		result = !fFiltered || ((system.fpc_unicodestr_compare_equal(fNamespaceURI, "*") == 0) || system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), fNamespaceURI) == 0) && ((system.fpc_unicodestr_compare_equal(fFilter, "*") == 0) || system.fpc_unicodestr_compare_equal(fFilter, node.getLocalName()) == 0);
		return result;
	}

	public final int getLength()
	{
		int result = 0;
		GetLengthVars $fpc_nestedvars = new GetLengthVars();
		result = 0;
		$fpc_nestedvars.$self = this;
		// Shallow mode counts the qualifying direct children of fNode only.
		if (!$fpc_nestedvars.$self.fDeep) 
		{
			TElXMLDOMNode child = null;
			child = $fpc_nestedvars.$self.fNode.getFirstChild();
			while (child != null) 
			{
				// element nodes only, unless all nodes are requested
				if (($fpc_nestedvars.$self.fAllNodes || child.getNodeType() == 1) && $fpc_nestedvars.$self.filtering(child)) result++;
				child = child.getNextSibling();
			}
		}
		else
			result = $getLength$1577$processChilds($fpc_nestedvars, $fpc_nestedvars.$self.fNode);
		return result;
	}

	/**
	 * Pre-order recursive count. Each child is counted if it qualifies, then its own subtree is
	 * added in.
	 */
	public static final int $getLength$1577$processChilds(GetLengthVars $fpc_nestedvars, TElXMLDOMNode node)
	{
		int result = 0;
		TElXMLDOMNode child = null;
		TElXMLDOMNode buf = null;
		result = 0;
		child = node.getFirstChild();
		while (child != null) 
		{
			if (($fpc_nestedvars.$self.fAllNodes || child.getNodeType() == 1) && $fpc_nestedvars.$self.filtering(child)) result++;
			// Recursion enters every element child, even one that was itself filtered out.
			// Non-element children are never descended into.
			if (child.getNodeType() == 1) 
			{
				buf = child;
				result = result + $getLength$1577$processChilds($fpc_nestedvars, buf);
			}
			child = child.getNextSibling();
		}
		return result;
	}

	/**
	 * Index is held in the shared nested-vars object and decremented at each qualifying node until
	 * it reaches 0. For example, with children A (element), a text node and B (element) and
	 * fAllNodes false, getItem(1) skips the text node and returns B. An index that is negative or
	 * past the end yields null.
	 */
	public final TElXMLDOMNode getItem(int index)
	{
		TElXMLDOMNode result = null;
		GetItemVars $fpc_nestedvars = new GetItemVars();
		result = null;
		$fpc_nestedvars.Index = index;
		$fpc_nestedvars.$self = this;
		if (!$fpc_nestedvars.$self.fDeep) 
		{
			TElXMLDOMNode child = null;
			result = null;
			child = $fpc_nestedvars.$self.fNode.getFirstChild();
			while (child != null) 
			{
				if (($fpc_nestedvars.$self.fAllNodes || child.getNodeType() == 1) && $fpc_nestedvars.$self.filtering(child)) 
				{
					// A match at a nonzero index only uses up one position. The walk then moves on
					// to the next sibling.
					if ($fpc_nestedvars.Index == 0) 
					{
						result = child;
						return result;
					}
					else
						$fpc_nestedvars.Index--;
				}
				child = child.getNextSibling();
			}
		}
		else
			result = $getItem$1579$processChilds($fpc_nestedvars, $fpc_nestedvars.$self.fNode);
		return result;
	}

	public static final TElXMLDOMNode $getItem$1579$processChilds(GetItemVars $fpc_nestedvars, TElXMLDOMNode node)
	{
		TElXMLDOMNode result = null;
		TElXMLDOMNode child = null;
		TElXMLDOMNode buf = null;
		result = null;
		child = node.getFirstChild();
		while (child != null) 
		{
			if (($fpc_nestedvars.$self.fAllNodes || child.getNodeType() == 1) && $fpc_nestedvars.$self.filtering(child)) 
			{
				if ($fpc_nestedvars.Index == 0) 
				{
					result = child;
					return result;
				}
				else
					$fpc_nestedvars.Index--;
			}
			if (child.getNodeType() == 1) 
			{
				buf = child;
				result = $getItem$1579$processChilds($fpc_nestedvars, buf);
				// Index stays decremented across the recursive call, so a miss inside a subtree
				// carries on counting at the next sibling. In deep mode, with A containing C
				// followed by sibling B, indices 0, 1 and 2 give A, C and B.
				if (result != null) return result;
			}
			child = child.getNextSibling();
		}
		return result;
	}

	/**
	 * Unfiltered list of all direct children.
	 */
	public TElXMLDOMNodeList(TElXMLDOMNode ANode, boolean OwnNode)
	{
		super();
		fNode = ANode;
		fNamespaceURI = "*";
		fFilter = "*";
		fFiltered = false;
		fAllNodes = true;
		fDeep = false;
		fOwnNode = OwnNode;
	}

	public TElXMLDOMNodeList(TElXMLDOMNode ANode, String Filter, boolean OwnNode)
	{
		super();
		fNode = ANode;
		fNamespaceURI = "*";
		fFilter = Filter;
		// A filter of "*" switches filtering off entirely.
		if (system.fpc_unicodestr_compare_equal(fFilter, "*") == 0) fFiltered = false;
		else
			fFiltered = true;
		fAllNodes = true;
		fDeep = false;
		fOwnNode = OwnNode;
	}

	public TElXMLDOMNodeList(TElXMLDOMNode ANode, String filter, boolean allNodes, boolean deep, boolean ownNode)
	{
		super();
		fNode = ANode;
		fNamespaceURI = "*";
		fFilter = filter;
		if (system.fpc_unicodestr_compare_equal(fFilter, "*") == 0) fFiltered = false;
		else
			fFiltered = true;
		fAllNodes = allNodes;
		fDeep = deep;
		fOwnNode = ownNode;
	}

	public TElXMLDOMNodeList(TElXMLDOMNode aNode, String namespaceURI, String filter, boolean ownNode)
	{
		super();
		fNode = aNode;
		fNamespaceURI = namespaceURI;
		fFilter = filter;
		// Filtering is off only when both the name filter and the namespace are "*".
		if ((system.fpc_unicodestr_compare_equal(fFilter, "*") == 0) && (system.fpc_unicodestr_compare_equal(fNamespaceURI, "*") == 0)) fFiltered = false;
		else
			fFiltered = true;
		fAllNodes = true;
		fDeep = false;
		fOwnNode = ownNode;
	}

	public TElXMLDOMNodeList(TElXMLDOMNode aNode, String namespaceURI, String filter, boolean allNodes, boolean deep, boolean ownNode)
	{
		super();
		fNode = aNode;
		fNamespaceURI = namespaceURI;
		fFilter = filter;
		if ((system.fpc_unicodestr_compare_equal(fFilter, "*") == 0) && (system.fpc_unicodestr_compare_equal(fNamespaceURI, "*") == 0)) fFiltered = false;
		else
			fFiltered = true;
		fAllNodes = allNodes;
		fDeep = deep;
		fOwnNode = ownNode;
	}

	/**
	 * fNode is freed only when the list owns it. The filter strings are released in either case.
	 */
	public void Destroy()
	{
		if (!fOwnNode) fNode = null;
		else
		{
			Object[] tempObj = new Object[1];
			tempObj[0] = fNode;
			SBUtils.freeAndNil(tempObj);
			fNode = (TElXMLDOMNode)tempObj[0];
		}
		String[] tempStr = new String[1];
		system.fpc_initialize_array_unicodestring(tempStr,0);
		tempStr[0] = fFilter;
		SBUtils.releaseString(tempStr);
		fFilter = tempStr[0];
		tempStr[0] = fNamespaceURI;
		SBUtils.releaseString(tempStr);
		fNamespaceURI = tempStr[0];
		super.Destroy();
	}


	public TElXMLDOMNodeList()
	{
		super();
	}

	static 
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
