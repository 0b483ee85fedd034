/*
 * Holds a list of DOM nodes that can be looked up, replaced or removed by node name or by
 * namespace URI plus local name. Each insert or removal keeps every stored node's fRelativeIndex
 * equal to its position in the list. Inserting checks that the node belongs to the same owner
 * document and, for attributes, that no other map already claims it. Clearing or finalizing the
 * map frees every node it holds, so the map owns its contents.
 */
package obnorix.XML;

import java.util.Collection;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;

/**
 * Node collection.
 */
public class TElXMLDOMNamedNodeMap extends ArrayList
{
	/**
	 * Only nodes whose fOwnerDocument is this same object can be inserted. The public constructors
	 * leave it null.
	 */
	protected TElXMLDOMDocument fOwnerDocument;
	protected TElXMLDOMNode fOwnerNode;

	/**
	 * Casts the stored element, so a non-node entry in the underlying list fails here with a
	 * ClassCastException.
	 */
	public final TElXMLDOMNode getItem_2(int index)
	{
		TElXMLDOMNode result = null;
		result = (TElXMLDOMNode)getItem(index);
		return result;
	}

	public final void setItem(int index, TElXMLDOMNode node)
	{
		setItem(index, (Object)node);
	}

	public final int getLength()
	{
		int result = 0;
		result = getCount();
		return result;
	}

	protected TElXMLDOMNamedNodeMap(TElXMLDOMDocument AOwnerDocument, TElXMLDOMNode AOwnerNode)
	{
		super();
		fOwnerDocument = AOwnerDocument;
		fOwnerNode = AOwnerNode;
	}

	/**
	 * Frees all contained nodes through clear() and then drops both owner links.
	 */
	public void finalize()
	{
		clear();
		fOwnerDocument = null;
		fOwnerNode = null;
	}

	/**
	 * Each item is freed and its slot nulled before the base list is emptied. Nodes handed out
	 * earlier must not be used after this.
	 */
	public void clear()
	{
		int i = 0;
		for (i = 0; i <= getCount() - 1; i++) {
			getItem_2(i).Free();
			setItem(i, null);
		}	
		super.clear();
	}

	/**
	 * Linear search that returns the first node whose name compares equal, or null when there is
	 * none.
	 */
	public final TElXMLDOMNode getNamedItem(String name)
	{
		TElXMLDOMNode result = null;
		int i = 0;
		result = null;
		for (i = 0; i <= getCount() - 1; i++) {
			if (system.fpc_unicodestr_compare_equal(getItem_2(i).getNodeName(), name) == 0) {
				result = getItem_2(i);
				return result;
			}
		}	
		return result;
	}

	public final TElXMLDOMNode setNamedItem(TElXMLDOMNode node)
	{
		TElXMLDOMNode result = null;
		int i = 0;
		result = null;
		// Rejects a node created for another document before the map is changed in any way.
		if (fOwnerDocument != node.fOwnerDocument) 
			throw new EXMLDOMWrongDocument(725049, "NamedNodeMap.SetNamedItem");
		// attribute nodes
		if (node.getNodeType() == 2) 
		{
			// An attribute that already has an owning map is refused. Otherwise this map becomes
			// its owner before it is inserted or substituted.
			if (((TElXMLDOMAttr)node).fAttrOwner != null) 
				throw new EXMLDOMInUseAttribute(725051, "NamedNodeMap.SetNamedItem");
			((TElXMLDOMAttr)node).fAttrOwner = this;
		}
		// A node with the same name is replaced in place and returned. The new node takes over its
		// index, and the old node's fRelativeIndex is reset to 0.
		for (i = 0; i <= getCount() - 1; i++) {
			if (system.fpc_unicodestr_compare_equal(getItem_2(i).getNodeName(), node.getNodeName()) == 0) 
			{
				result = getItem_2(i);
				setItem(i, node);
				node.fRelativeIndex = i;
				(result).fRelativeIndex = 0;
				return result;
			}
		}	
		// With no match, the node is appended, so its index equals the count before the add, and
		// null is returned.
		node.fRelativeIndex = getCount();
		add_2(node);
		return result;
	}

	/**
	 * The matching node is taken out of the list and returned with its parent cleared; a missing
	 * name raises an exception rather than returning null.
	 */
	public final TElXMLDOMNode removeNamedItem(String name)
	{
		TElXMLDOMNode result = null;
		int i = 0;
		for (i = 0; i <= getCount() - 1; i++) {
			if (system.fpc_unicodestr_compare_equal(getItem_2(i).getNodeName(), name) == 0) 
			{
				result = getItem_2(i);
				(result).fParentNode = null;
				removeAt(i);
				// Every later node moves down one slot. For example, removing index 1 from three
				// items moves the former index 2 to index 1 and decrements its fRelativeIndex to
				// match.
				for (int k = i; k <= getCount() - 1; k++)
					getItem_2(k).fRelativeIndex--;
				return result;
			}
		}	
		throw new EXMLDOMNotFound(725011, "NamedNodeMap.RemoveNamedItem");
	}

	public final TElXMLDOMNode getNamedItemNS(String namespaceURI, String localName)
	{
		TElXMLDOMNode result = null;
		int i = 0;
		result = null;
		for (i = 0; i <= getCount() - 1; i++) {
			if ((system.fpc_unicodestr_compare_equal(getItem_2(i).getNamespaceURI(), namespaceURI) == 0) && (system.fpc_unicodestr_compare_equal(getItem_2(i).getLocalName(), localName) == 0)) 
			{
				result = getItem_2(i);
				return result;
			}
		}	
		return result;
	}

	public final TElXMLDOMNode setNamedItemNS(TElXMLDOMNode node)
	{
		TElXMLDOMNode result = null;
		int i = 0;
		result = null;
		if (fOwnerDocument != node.fOwnerDocument) 
			throw new EXMLDOMWrongDocument(725049, "NamedNodeMap.SetNamedItemNS");
		// attribute nodes
		if (node.getNodeType() == 2) 
		{
			if (((TElXMLDOMAttr)node).fAttrOwner != null) 
				throw new EXMLDOMInUseAttribute(725051, "NamedNodeMap.SetNamedItemNS");
			((TElXMLDOMAttr)node).fAttrOwner = this;
		}
		for (i = 0; i <= getCount() - 1; i++) {
			// Treats two nodes as the same slot when their local names are equal and either the
			// namespace URI is equal and non-empty or the prefixes are equal. With both namespaces
			// empty and both prefixes empty, only the local name decides.
			if (((system.fpc_unicodestr_compare_equal(getItem_2(i).getNamespaceURI(), node.getNamespaceURI()) == 0) && ((node.getNamespaceURI() == null ? 0 : node.getNamespaceURI().length()) > 0)) || (system.fpc_unicodestr_compare_equal(getItem_2(i).getPrefix(), node.getPrefix()) == 0)) if (system.fpc_unicodestr_compare_equal(getItem_2(i).getLocalName(), node.getLocalName()) == 0) 
			{
				result = getItem_2(i);
				setItem(i, node);
				node.fRelativeIndex = i;
				(result).fRelativeIndex = 0;
				return result;
			}
		}	
		node.fRelativeIndex = getCount();
		add_2(node);
		return result;
	}

	/**
	 * As with removeNamedItem, the item is taken out of the list and its parent link is cleared.
	 */
	public final TElXMLDOMNode removeNamedItemNS(String namespaceURI, String localName)
	{
		TElXMLDOMNode result = null;
		int i = 0;
		for (i = 0; i <= getCount() - 1; i++) {
			if ((system.fpc_unicodestr_compare_equal(getItem_2(i).getNamespaceURI(), namespaceURI) == 0) && (system.fpc_unicodestr_compare_equal(getItem_2(i).getLocalName(), localName) == 0)) 
			{
				result = getItem_2(i);
				(result).fParentNode = null;
				removeAt(i);
				for (int k = i; k <= getCount() - 1; k++)
					getItem_2(k).fRelativeIndex--;
				return result;
			}
		}	
		throw new EXMLDOMNotFound(725011, "NamedNodeMap.RemoveNamedItemNS");
	}


	/**
	 * These constructors set no owner document, so only nodes whose own fOwnerDocument is null
	 * pass the document check.
	 */
	public TElXMLDOMNamedNodeMap(int NumElements)
	{
		super(NumElements);
	}

	public TElXMLDOMNamedNodeMap()
	{
		super();
	}

	public TElXMLDOMNamedNodeMap(Collection c)
	{
		super(c);
	}

	static 
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
