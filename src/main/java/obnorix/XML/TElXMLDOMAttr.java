package obnorix.XML;

/**
 * An attribute. Its value is kept as written in the markup (references not expanded); a
 * namespace declaration has the prefix "xmlns" and, for the default namespace, an empty name.
 */
public class TElXMLDOMAttr extends TElXMLDOMNode
{
	protected String fNodeName = "";
	protected String fPrefix = "";
	protected String fNamespaceURI = "";
	protected String fNodeValue = "";
	/**
	 * The attribute map that holds the attribute, or null while it is free.
	 */
	protected TElXMLDOMNamedNodeMap fAttrOwner;

	protected TElXMLDOMAttr(TElXMLDOMDocument ownerDocument)
	{
		super(ownerDocument);
	}

	public TElXMLDOMAttr()
	{
		super();
	}

	@Override
	public int getNodeType()
	{
		return 2;
	}

	@Override
	public String getLocalName()
	{
		return fNodeName;
	}

	@Override
	public String getNodeName()
	{
		return fPrefix.length() == 0 ? fNodeName : fNodeName.length() == 0 ? fPrefix : fPrefix + ":" + fNodeName;
	}

	@Override
	public String getPrefix()
	{
		return fPrefix;
	}

	@Override
	public String getNamespaceURI()
	{
		return fNamespaceURI;
	}

	@Override
	public String getNodeValue()
	{
		return fNodeValue;
	}

	@Override
	public void setNodeValue(String value)
	{
		fNodeValue = value == null ? "" : value;
	}

	public final void setValue(String value)
	{
		setNodeValue(value);
	}

	public final TElXMLDOMElement getOwnerElement()
	{
		if (fAttrOwner != null && fAttrOwner.fOwnerNode instanceof TElXMLDOMElement)
			return (TElXMLDOMElement)fAttrOwner.fOwnerNode;
		return fParentNode instanceof TElXMLDOMElement ? (TElXMLDOMElement)fParentNode : null;
	}

	/**
	 * "xmlns" alone becomes prefix "xmlns" with an empty name, as Element.setAttributeNS stores it.
	 */
	final void setQualifiedName(String qName)
	{
		fPrefix = SBXMLCore.xmlGetPrefix(qName);
		fNodeName = SBXMLCore.xmlGetLocalName(qName);
		if (fPrefix.length() == 0 && fNodeName.equals("xmlns"))
		{
			fPrefix = "xmlns";
			fNodeName = "";
		}
	}

	@Override
	public TElXMLDOMNode cloneNode(boolean deep, TElXMLDOMDocument targetDocument)
	{
		TElXMLDOMAttr a = new TElXMLDOMAttr(targetDocument);
		a.fNodeName = fNodeName;
		a.fPrefix = fPrefix;
		a.fNamespaceURI = fNamespaceURI;
		a.fNodeValue = fNodeValue;
		a.fRelativeIndex = fRelativeIndex;
		return a;
	}

	/**
	 * Reads name = "value" (or 'value'); a value holding '<' or a broken reference is an error.
	 */
	@Override
	protected boolean parseFromStream(short loadMode, boolean reload)
	{
		TElXMLParser p = parser();
		if (reload)
		{
			p.setSPos(fPosInStream);
			p.nextChar();
		}
		else
			fPosInStream = (int)p.getLastPos();
		String[] name = new String[] { "" };
		if (!p.getNMtok(name))
			return false;
		p.skipBlank();
		p.expectString("=");
		p.skipBlank();
		char q = p.getLast();
		if (q != '"' && q != '\'')
			p.raiseExc("TElXMLDOMAttr: quote expected");
		p.nextChar();
		String value = p.getWhile(q == '"' ? 2048 : 1024);
		if (p.getLast() != q)
			p.raiseExc("TElXMLDOMAttr: closing quote expected");
		p.nextChar();
		if (value.indexOf('<') >= 0 || !SBXMLUtils.isValidXMLString(value))
			p.raiseExc("TElXMLDOMAttr: invalid attribute value");
		setQualifiedName(name[0]);
		fNodeValue = value;
		fLenInStream = (int)(p.getLastPos() - fPosInStream);
		return true;
	}

	/**
	 * Plain output keeps the value as stored; canonical output writes it with references
	 * expanded, blanks normalized and the characters escaped that canonical XML escapes.
	 */
	@Override
	protected void internalSaveToStream(short cutoffPolicy)
	{
		TElXMLParser p = parser();
		p.write(getNodeName());
		p.write("=\"");
		if (cutoffPolicy == 0 || cutoffPolicy == 5)
			p.write(fNodeValue.replace("\"", "&quot;"));
		else
		{
			String v = SBXMLUtils.xmlStringToString(fNodeValue.replace('\t', ' ').replace('\n', ' ').replace('\r', ' '));
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < v.length(); i++)
			{
				char c = v.charAt(i);
				b.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '"' ? "&quot;" : c == 9 ? "&#x9;" : c == 10 ? "&#xA;" : c == 13 ? "&#xD;" : String.valueOf(c));
			}
			p.write(b.toString());
		}
		p.write('"');
	}
}
