package obnorix.XML;

/**
 * Character data nodes: CDATA sections (4), entity references (5) and comments (8); TElXMLDOMText
 * adds text (3). Text keeps its characters as written in the markup, so it never holds a raw '&'
 * or '<' once parsed; an entity reference keeps the entity name, or for a character reference
 * its code in decimal ("65") or hexadecimal ("$41").
 */
public class TElXMLDOMCharacterData extends TElXMLDOMNode
{
	protected String fNodeValue = "";
	protected boolean fLoaded = true;
	protected int fKind = 3;

	protected TElXMLDOMCharacterData(TElXMLDOMDocument ownerDocument)
	{
		super(ownerDocument);
	}

	protected TElXMLDOMCharacterData(TElXMLDOMDocument ownerDocument, int kind, String data)
	{
		super(ownerDocument);
		fKind = kind;
		fNodeValue = data;
	}

	public TElXMLDOMCharacterData()
	{
		super();
	}

	@Override
	public int getNodeType()
	{
		return fKind;
	}

	@Override
	public String getLocalName()
	{
		return fKind == 4 ? "#cdata-section" : fKind == 8 ? "#comment" : fKind == 5 ? fNodeValue : "#text";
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
		fLoaded = true;
	}

	public final String getData()
	{
		return getNodeValue();
	}

	public final int getLength()
	{
		return getNodeValue().length();
	}

	public final boolean getLoaded()
	{
		return fLoaded;
	}

	/**
	 * The node kind whose data a load mode flag keeps in memory.
	 */
	protected short getDelayLoadModeType()
	{
		return (short)fKind;
	}

	/**
	 * Reads the data again from the document's input, where the node was parsed.
	 */
	public final void reloadData(short loadMode)
	{
		if (!fLoaded && fOwnerDocument != null && fOwnerDocument.fParser != null && !parseFromStream(loadMode, true))
			throw new EElXMLError(SBXMLDefs.SB_XML_ERROR_NODE_DATA_RELOAD_FAILED, "Node data reload failed");
	}

	@Override
	public TElXMLDOMNode cloneNode(boolean deep, TElXMLDOMDocument targetDocument)
	{
		return new TElXMLDOMCharacterData(targetDocument, fKind, fNodeValue);
	}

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
		String v;
		switch (fKind)
		{
			case 4:
				if (!p.checkFor("<![CDATA[", false))
					return false;
				v = until(p, "]]>", "CDATA section");
				break;
			case 8:
				if (!p.checkFor("<!--", false))
					return false;
				v = until(p, "-->", "comment");
				if (v.contains("--") || v.endsWith("-"))
					p.raiseExc("'--' not allowed in a comment");
				break;
			case 5:
				if (!p.checkFor("&", false))
					return false;
				if (p.checkFor("#x", false))
					v = "$" + p.getWhile(128);
				else if (p.checkFor("#", false))
					v = p.getWhile(128);
				else
				{
					String[] name = new String[] { "" };
					if (!p.getNMtok(name))
						p.raiseExc("entity name expected");
					v = name[0];
				}
				fNodeValue = v;
				if (!SBXMLUtils.isValidXMLString(refMarkup()) || !p.checkFor(";", false))
					p.raiseExc("invalid entity reference");
				break;
			default:
				v = p.getUntil(4);
				if (v.length() == 0)
					return false;
				if (v.contains("]]>"))
					p.raiseExc("']]>' not allowed in text");
		}
		fNodeValue = v;
		fLoaded = true;
		fLenInStream = (int)(p.getLastPos() - fPosInStream);
		return true;
	}

	/**
	 * The reference as written in markup: "&name;", "&#65;" or "&#x41;".
	 */
	final String refMarkup()
	{
		String v = fNodeValue;
		if (v.startsWith("$"))
			return "&#x" + v.substring(1) + ";";
		return (v.length() > 0 && Character.isDigit(v.charAt(0)) ? "&#" : "&") + v + ";";
	}

	/**
	 * The characters a reference stands for: predefined and character references, and entities
	 * declared with a value in the internal subset; other references stay as markup.
	 */
	final String expandedText()
	{
		TElXMLDOMDocumentType dt = fOwnerDocument == null ? null : fOwnerDocument.getDocumentType();
		String v = dt == null ? "" : dt.lookupEntityByRef(fNodeValue);
		return v.length() > 0 ? SBXMLUtils.xmlStringToString(v) : SBXMLUtils.xmlStringToString(refMarkup());
	}

	/**
	 * Reads up to the terminator and consumes it; untilString rewinds when it finds none.
	 */
	private static String until(TElXMLParser p, String terminator, String what)
	{
		long start = p.getLastPos();
		String v = p.untilString(terminator, false);
		if (p.getLastPos() == start && !p.FLastCharUsed)
			p.raiseExc("unterminated " + what);
		return v;
	}

	/**
	 * Plain output writes the markup back; canonical output writes the characters with
	 * references expanded, CDATA as text, and comments only for the "with comments" methods.
	 * Comments and processing instructions beside the document element get a line break.
	 */
	@Override
	protected void internalSaveToStream(short cutoffPolicy)
	{
		TElXMLParser p = parser();
		boolean plain = cutoffPolicy == 0 || cutoffPolicy == 5;
		switch (fKind)
		{
			case 8:
				if (plain)
				{
					p.write("<!--" + fNodeValue + "-->");
					break;
				}
				if (cutoffPolicy != 2 && cutoffPolicy != 4 && cutoffPolicy != 7)
					break;
				TElXMLDOMNode root = fParentNode instanceof TElXMLDOMDocument ? ((TElXMLDOMDocument)fParentNode).getDocumentElement() : null;
				if (root != null && fRelativeIndex > root.fRelativeIndex)
					p.write('\n');
				p.write("<!--" + fNodeValue + "-->");
				if (root != null && fRelativeIndex < root.fRelativeIndex)
					p.write('\n');
				break;
			case 4:
				p.write(plain ? "<![CDATA[" + fNodeValue + "]]>" : SBXMLUtils.canonicalText(fNodeValue));
				break;
			case 5:
				p.write(plain ? refMarkup() : SBXMLUtils.canonicalText(expandedText()));
				break;
			default:
				p.write(plain ? fNodeValue : SBXMLUtils.canonicalText(SBXMLUtils.xmlStringToString(fNodeValue)));
		}
	}
}
