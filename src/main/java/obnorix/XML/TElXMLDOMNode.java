package obnorix.XML;

import org.freepascal.rtl.TObject;

/**
 * Base of every DOM node: tree links, child list handling, and the parse and save hooks that the
 * node kinds override.
 */
public abstract class TElXMLDOMNode extends TObject
{
	protected TElXMLDOMDocument fOwnerDocument;
	protected TElXMLDOMNode fParentNode;
	protected TElXMLDOMNode fNextSibling;
	protected TElXMLDOMNode fPreviousSibling;
	/**
	 * Position among the siblings (or in the attribute list); XPath sorts by it.
	 */
	protected int fRelativeIndex;
	protected int fPosInStream;
	protected int fLenInStream;
	/**
	 * Set by an element when its end tag has been read.
	 */
	protected boolean fEndTagRead;

	protected TElXMLDOMNode(TElXMLDOMDocument ownerDocument)
	{
		super();
		fOwnerDocument = ownerDocument;
	}

	public TElXMLDOMNode()
	{
		super();
	}

	protected TElXMLParser parser()
	{
		return fOwnerDocument.fParser;
	}

	public int getNodeType()
	{
		return 0;
	}

	public String getNodeName()
	{
		return getLocalName();
	}

	public String getLocalName()
	{
		return "";
	}

	public String getPrefix()
	{
		return "";
	}

	public String getNamespaceURI()
	{
		return "";
	}

	public String getNodeValue()
	{
		return "";
	}

	/**
	 * Nodes without a value (elements, documents) ignore it, as DOM says.
	 */
	public void setNodeValue(String value)
	{
	}

	public TElXMLDOMNode getFirstChild()
	{
		return null;
	}

	public TElXMLDOMNode getLastChild()
	{
		return null;
	}

	/**
	 * Only container nodes (elements and documents) keep children; others raise.
	 */
	protected void setFirstChild(TElXMLDOMNode value)
	{
		throw new EXMLDOMInvalidModification(SBXMLDefs.SB_XML_ERROR_NODE_INVALID_NODE_TYPE, "Node can't have children");
	}

	protected void setLastChild(TElXMLDOMNode value)
	{
		throw new EXMLDOMInvalidModification(SBXMLDefs.SB_XML_ERROR_NODE_INVALID_NODE_TYPE, "Node can't have children");
	}

	protected void clearChilds()
	{
		TElXMLDOMNode n = getFirstChild();
		while (n != null)
		{
			TElXMLDOMNode next = n.fNextSibling;
			n.Free();
			n = next;
		}
	}

	public TElXMLDOMNodeList getChildNodes()
	{
		return new TElXMLDOMNodeList(this, "*", false);
	}

	public TElXMLDOMNamedNodeMap getAttributes()
	{
		return null;
	}

	public boolean hasAttributes()
	{
		return false;
	}

	public boolean hasChildNodes()
	{
		return getFirstChild() != null;
	}

	public TElXMLDOMNode getParentNode()
	{
		return fParentNode;
	}

	public TElXMLDOMNode getNextSibling()
	{
		return fNextSibling;
	}

	public TElXMLDOMNode getPreviousSibling()
	{
		return fPreviousSibling;
	}

	public TElXMLDOMDocument getOwnerDocument()
	{
		return fOwnerDocument;
	}

	public int getRelativeIndex()
	{
		return fRelativeIndex;
	}

	public final TElXMLDOMNode appendChild(TElXMLDOMNode newChild)
	{
		return insertBefore(newChild, null);
	}

	/**
	 * With updatePrefixes an appended element re-binds its prefixes to the declarations in scope
	 * at its new place.
	 */
	public final TElXMLDOMNode appendChild(TElXMLDOMNode newChild, boolean updatePrefixes)
	{
		insertBefore(newChild, null);
		if (updatePrefixes && newChild.getNodeType() == 1)
			((TElXMLDOMElement)newChild).updatePrefix(true);
		return newChild;
	}

	/**
	 * Links newChild before refChild (at the end when refChild is null), detaching it from its
	 * old parent first.
	 */
	public final TElXMLDOMNode insertBefore(TElXMLDOMNode newChild, TElXMLDOMNode refChild)
	{
		if (newChild == null)
			throw new EXMLDOMNotFound(725011, "Node.InsertBefore");
		if (newChild.fOwnerDocument != fOwnerDocument)
			throw new EXMLDOMWrongDocument(725049, "Node.InsertBefore");
		if (refChild != null && refChild.fParentNode != this)
			throw new EXMLDOMNotFound(725011, "Node.InsertBefore");
		for (TElXMLDOMNode p = this; p != null; p = p.fParentNode)
			if (p == newChild)
				throw new EXMLDOMInvalidModification(SBXMLDefs.SB_XML_ERROR_NODE_PARENT_EQUAL_SELF, "Node.InsertBefore");
		if (newChild == refChild)
			return newChild;
		if (newChild.fParentNode != null)
			newChild.fParentNode.removeChild(newChild);
		TElXMLDOMNode prev = refChild == null ? getLastChild() : refChild.fPreviousSibling;
		newChild.fParentNode = this;
		newChild.fPreviousSibling = prev;
		newChild.fNextSibling = refChild;
		if (prev == null)
			setFirstChild(newChild);
		else
			prev.fNextSibling = newChild;
		if (refChild == null)
			setLastChild(newChild);
		else
			refChild.fPreviousSibling = newChild;
		renumber(newChild);
		return newChild;
	}

	/**
	 * Unlinks oldChild and returns it; the caller owns it then.
	 */
	public final TElXMLDOMNode removeChild(TElXMLDOMNode oldChild)
	{
		if (oldChild == null || oldChild.fParentNode != this)
			throw new EXMLDOMNotFound(725011, "Node.RemoveChild");
		TElXMLDOMNode prev = oldChild.fPreviousSibling;
		TElXMLDOMNode next = oldChild.fNextSibling;
		if (prev == null)
			setFirstChild(next);
		else
			prev.fNextSibling = next;
		if (next == null)
			setLastChild(prev);
		else
		{
			next.fPreviousSibling = prev;
			renumber(next);
		}
		oldChild.fParentNode = null;
		oldChild.fPreviousSibling = null;
		oldChild.fNextSibling = null;
		oldChild.fRelativeIndex = 0;
		return oldChild;
	}

	/**
	 * Puts newChild in the place of oldChild and returns oldChild, which the caller owns then.
	 */
	public final TElXMLDOMNode replaceChild(TElXMLDOMNode newChild, TElXMLDOMNode oldChild)
	{
		insertBefore(newChild, oldChild);
		return removeChild(oldChild);
	}

	private static void renumber(TElXMLDOMNode from)
	{
		int i = from.fPreviousSibling == null ? 0 : from.fPreviousSibling.fRelativeIndex + 1;
		for (TElXMLDOMNode n = from; n != null; n = n.fNextSibling)
			n.fRelativeIndex = i++;
	}

	public final TElXMLDOMNode cloneNode(boolean deep)
	{
		return cloneNode(deep, fOwnerDocument);
	}

	public abstract TElXMLDOMNode cloneNode(boolean deep, TElXMLDOMDocument targetDocument);

	protected final void cloneChildren(TElXMLDOMNode newNode, TElXMLDOMDocument targetDocument)
	{
		for (TElXMLDOMNode n = getFirstChild(); n != null; n = n.fNextSibling)
			newNode.appendChild(n.cloneNode(true, targetDocument));
	}

	/**
	 * Returns the first child element with the given qualified name; deep searches the whole
	 * subtree in document order.
	 */
	public final TElXMLDOMNode findNode(String name, boolean deep)
	{
		for (TElXMLDOMNode n = getFirstChild(); n != null; n = n.fNextSibling)
		{
			if (n.getNodeType() != 1)
				continue;
			if (n.getNodeName().equals(name))
				return n;
			if (deep)
			{
				TElXMLDOMNode r = n.findNode(name, true);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	public final TElXMLDOMNode findNode(String name)
	{
		return findNode(name, false);
	}

	/**
	 * Evaluates an XPath expression with this node as context; prefixes resolve through the
	 * declarations found in the document.
	 */
	public final TElXMLNodeSet selectNodes(String expression)
	{
		TElXMLNamespaceMap map = new TElXMLNamespaceMap();
		TElXMLDOMNode top = this;
		while (top.getParentNode() != null)
			top = top.getParentNode();
		collectNamespaces(top, map);
		try
		{
			return selectNodes(expression, map);
		}
		finally
		{
			map.Free();
		}
	}

	private static void collectNamespaces(TElXMLDOMNode node, TElXMLNamespaceMap map)
	{
		TElXMLDOMNamedNodeMap atts = node.getAttributes();
		for (int i = 0; atts != null && i < atts.getCount(); i++)
		{
			TElXMLDOMNode a = atts.getItem_2(i);
			// the first declaration of a prefix wins; the default namespace stays unbound, as
			// XPath wants
			if (a.getPrefix().equals("xmlns") && a.getLocalName().length() > 0 && map.findNamespace(a.getLocalName()).length() == 0)
				map.addNamespace(a.getLocalName(), a.getNodeValue());
		}
		for (TElXMLDOMNode n = node.getFirstChild(); n != null; n = n.fNextSibling)
			collectNamespaces(n, map);
	}

	public final TElXMLNodeSet selectNodes(String expression, TElXMLNamespaceMap namespaces)
	{
		TElXMLNodeSet result = new TElXMLNodeSet(false);
		TElXPath xpath = new TElXPath();
		try
		{
			xpath.processQuery(expression, result, this, namespaces, null);
		}
		finally
		{
			xpath.Free();
		}
		return result;
	}

	protected boolean parseFromStream(short loadMode, boolean reload)
	{
		return false;
	}

	/**
	 * Parses the node from the document's parser; a node that finds no content of its kind
	 * takes itself out of its parent and is freed, so no empty node is left behind.
	 */
	protected boolean safeParseFromStream(short loadMode, boolean reload)
	{
		boolean result = parseFromStream(loadMode, reload);
		if (!result && fParentNode != null)
		{
			fParentNode.removeChild(this);
			Free();
		}
		else if (result && !fOwnerDocument.fPreserveWhitespace && getNodeType() == 3 && fParentNode != null
			&& getNodeValue().trim().isEmpty())
		{
			fParentNode.removeChild(this);
			Free();
		}
		return result;
	}

	protected boolean reloadChildrenFromStream(short loadMode)
	{
		for (TElXMLDOMNode n = getFirstChild(); n != null; n = n.fNextSibling)
			if (!n.parseFromStream(loadMode, true))
				return false;
		return true;
	}

	protected void internalSaveToStream(short cutoffPolicy)
	{
	}

	protected void safeSaveToStream(short cutoffPolicy)
	{
		internalSaveToStream(cutoffPolicy);
	}

	/**
	 * Serializes the node into a string through the document's parser, creating a temporary
	 * parser when the document has none.
	 */
	protected final String saveToString(short cutoffPolicy)
	{
		TElXMLDOMDocument doc = fOwnerDocument;
		boolean own = doc.fParser == null;
		if (own)
			doc.fParser = new TElXMLParser(doc, false, "", true);
		TElXMLStringCodec enc = new TElXMLStringCodec();
		TElXMLCodec prev = doc.fParser.fOEnc;
		try
		{
			doc.fParser.fOEnc = enc;
			internalSaveToStream(cutoffPolicy);
			return enc.getData();
		}
		finally
		{
			doc.fParser.fOEnc = prev;
			enc.Free();
			if (own)
			{
				doc.fParser.Free();
				doc.fParser = null;
			}
		}
	}

	public String getOuterXML()
	{
		return saveToString((short)0);
	}

	public String getOuterXMLCanonical(short cutoffPolicy)
	{
		return saveToString(cutoffPolicy);
	}

	public String getOuterXMLCanonical(short cutoffPolicy, String prefixList)
	{
		return saveToString(cutoffPolicy);
	}

	@Override
	public void Destroy()
	{
		clearChilds();
		super.Destroy();
	}
}
