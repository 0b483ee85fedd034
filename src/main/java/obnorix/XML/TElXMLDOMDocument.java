package obnorix.XML;

import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;

/**
 * The DOM document: owns the tree, creates its nodes, and loads and saves it.
 */
public class TElXMLDOMDocument extends TElXMLDOMNode
{
	protected TElXMLDOMNode fFirstChild;
	protected TElXMLDOMNode fLastChild;
	/**
	 * Input codec and parser; they live while the document is read (or written).
	 */
	protected TElXMLCodec fEnc;
	protected TElXMLParser fParser;
	protected boolean fPreserveWhitespace = true;

	public TElXMLDOMDocument()
	{
		super(null);
		fOwnerDocument = this;
	}

	@Override
	public int getNodeType()
	{
		return 9;
	}

	@Override
	public String getLocalName()
	{
		return "#document";
	}

	@Override
	public TElXMLDOMNode getFirstChild()
	{
		return fFirstChild;
	}

	@Override
	public TElXMLDOMNode getLastChild()
	{
		return fLastChild;
	}

	@Override
	protected void setFirstChild(TElXMLDOMNode value)
	{
		fFirstChild = value;
	}

	@Override
	protected void setLastChild(TElXMLDOMNode value)
	{
		fLastChild = value;
	}

	@Override
	protected void clearChilds()
	{
		super.clearChilds();
		fFirstChild = null;
		fLastChild = null;
	}

	public final TElXMLDOMElement getDocumentElement()
	{
		return (TElXMLDOMElement)childOfType(1);
	}

	public final TElXMLDOMDocumentType getDocumentType()
	{
		return (TElXMLDOMDocumentType)childOfType(10);
	}

	private TElXMLDOMNode childOfType(int type)
	{
		for (TElXMLDOMNode n = fFirstChild; n != null; n = n.fNextSibling)
			if (n.getNodeType() == type)
				return n;
		return null;
	}

	public final TElXMLDOMElement createElement(String tagName)
	{
		return createElementNS("", tagName);
	}

	public final TElXMLDOMElement createElementNS(String namespaceURI, String qualifiedName)
	{
		TElXMLDOMElement e = new TElXMLDOMElement(this);
		e.fPrefix = SBXMLCore.xmlGetPrefix(qualifiedName);
		e.fNodeName = SBXMLCore.xmlGetLocalName(qualifiedName);
		e.fNamespaceURI = namespaceURI;
		return e;
	}

	public final TElXMLDOMAttr createAttribute(String name)
	{
		TElXMLDOMAttr a = new TElXMLDOMAttr(this);
		a.fNodeName = name;
		return a;
	}

	public final TElXMLDOMAttr createAttributeNS(String namespaceURI, String qualifiedName)
	{
		TElXMLDOMAttr a = new TElXMLDOMAttr(this);
		a.setQualifiedName(qualifiedName);
		a.fNamespaceURI = namespaceURI;
		return a;
	}

	public final TElXMLDOMText createTextNode(String data)
	{
		TElXMLDOMText t = new TElXMLDOMText(this);
		t.fNodeValue = data;
		return t;
	}

	public final TElXMLDOMCharacterData createComment(String data)
	{
		return new TElXMLDOMCharacterData(this, 8, data);
	}

	public final TElXMLDOMCharacterData createCDATASection(String data)
	{
		return new TElXMLDOMCharacterData(this, 4, data);
	}

	/**
	 * name is an entity name, or the code of a character reference in decimal or as "$hex".
	 */
	public final TElXMLDOMCharacterData createEntityReference(String name)
	{
		return new TElXMLDOMCharacterData(this, 5, name);
	}

	public final TElXMLDOMProcessingInstruction createProcessingInstruction(String target, String data)
	{
		TElXMLDOMProcessingInstruction pi = new TElXMLDOMProcessingInstruction(this);
		pi.fNodeName = target;
		pi.fNodeValue = data;
		return pi;
	}

	/**
	 * A document is copied into a new document; targetDocument is not used.
	 */
	@Override
	public TElXMLDOMNode cloneNode(boolean deep, TElXMLDOMDocument targetDocument)
	{
		TElXMLDOMDocument d = new TElXMLDOMDocument();
		d.fPreserveWhitespace = fPreserveWhitespace;
		if (deep)
			cloneChildren(d, d);
		return d;
	}

	public final TElXMLDOMDocument clone_2()
	{
		return (TElXMLDOMDocument)cloneNode(true, null);
	}

	public final void loadFromStream(TElStream stream)
	{
		loadFromStream(stream, true, SBXMLCore.LoadAllData, "", true);
	}

	/**
	 * Replaces the content with the document read from stream. The encoding comes from a byte
	 * order mark, else from charset, else from the XML declaration, else UTF-8. Without
	 * preserveWhitespace, text nodes holding only blanks are dropped; normalizeNEL turns CR LF
	 * and CR into LF.
	 */
	public final void loadFromStream(TElStream stream, boolean preserveWhitespace, short loadMode, String charset, boolean normalizeNEL)
	{
		clearChilds();
		fPreserveWhitespace = preserveWhitespace;
		long start = stream.getPosition();
		String enc = charset == null || charset.length() == 0 ? declaredEncoding(stream) : charset;
		stream.setPosition(start);
		fEnc = new TElXMLCodec(stream);
		fEnc.fMyStream = false;
		try
		{
			fParser = new TElXMLParser(this, true, enc, normalizeNEL);
			parseDocument(loadMode);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { fParser });
			fParser = null;
			SBUtils.freeAndNil(new Object[] { fEnc });
			fEnc = null;
		}
	}

	/**
	 * Reads the encoding named in the XML declaration when the stream has no byte order mark and
	 * is not UTF-16 or UTF-7 (those are told by their first bytes); "" leaves the choice to the
	 * codec detection.
	 */
	private static String declaredEncoding(TElStream stream)
	{
		byte[] head = new byte[512];
		int n = stream.read(head, 0, head.length);
		if (n >= 2 && ((head[0] & 0xFF) >= 0xEF || head[0] == 0 || head[1] == 0 || head[0] == '+'))
			return "";
		String s = new String(head, 0, Math.max(n, 0), java.nio.charset.StandardCharsets.ISO_8859_1);
		int end = s.indexOf("?>");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^<\\?xml\\s.*?encoding\\s*=\\s*[\"']([A-Za-z0-9._-]+)[\"']", java.util.regex.Pattern.DOTALL).matcher(end < 0 ? "" : s.substring(0, end));
		return m.find() ? m.group(1) : "utf-8";
	}

	private void parseDocument(short loadMode)
	{
		TElXMLParser p = fParser;
		long pos = p.getLastPos();
		if (p.checkFor("<?xml", false) && SBXMLCore.isXMLblank(p.getLast()))
			parseDeclaration();
		else
		{
			p.setSPos(pos);
			p.nextChar();
		}
		while (true)
		{
			p.skipBlank();
			if (p.seof() && (p.FLastCharUsed || SBXMLCore.isXMLblank(p.getLast())))
				break;
			TElXMLDOMNode node;
			switch (p.checkForMulti(new int[] { 8, 10, 1, 4 }, true))
			{
				case 8:
					node = createProcessingInstruction(" ", "");
					break;
				case 10:
					node = createComment("");
					break;
				case 1:
					if (getDocumentType() != null || getDocumentElement() != null)
						p.raiseExc("DOCTYPE not allowed here");
					node = new TElXMLDOMDocumentType(this);
					break;
				case 4:
					if (getDocumentElement() != null)
						p.raiseExc("only one document element is allowed");
					node = createElementNS("", " ");
					break;
				default:
					p.raiseExc("markup expected at document level");
					return;
			}
			appendChild(node);
			if (!node.safeParseFromStream(loadMode, false))
				p.raiseExc("invalid markup at document level");
		}
		if (getDocumentElement() == null)
			p.raiseExc("document element expected");
	}

	/**
	 * Checks the pseudo-attributes of the XML declaration; the encoding has been taken already.
	 */
	private void parseDeclaration()
	{
		TElXMLParser p = fParser;
		String[] name = new String[] { "" };
		boolean version = false;
		while (true)
		{
			p.skipBlank();
			if (p.checkFor("?>", false))
				break;
			if (!p.getNMtok(name))
				p.raiseExc("XML declaration expected");
			p.skipBlank();
			p.expectString("=");
			p.skipBlank();
			char q = p.getLast();
			if (q != '"' && q != '\'')
				p.raiseExc("quote expected");
			p.nextChar();
			String value = p.getWhile(q == '"' ? 2048 : 1024);
			p.expectString(String.valueOf(q));
			if (name[0].equals("version"))
				version = value.startsWith("1.");
			else if (!name[0].equals("encoding") && !(name[0].equals("standalone") && (value.equals("yes") || value.equals("no"))))
				p.raiseExc("invalid XML declaration");
		}
		if (!version)
			p.raiseExc("XML version missing or unsupported");
	}

	/**
	 * Writes the document as UTF-8 with an XML declaration.
	 */
	public final void saveToStream(TElStream stream)
	{
		TElXMLCodec out = TElXMLCodec.getCodec("utf-8");
		out.setStream(stream);
		out.setWriteBOM(false);
		boolean own = fParser == null;
		if (own)
			fParser = new TElXMLParser(this, false, "", true);
		try
		{
			fParser.fOEnc = out;
			out.writeStartup();
			fParser.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			internalSaveToStream((short)0);
			fParser.write('\n');
		}
		finally
		{
			fParser.fOEnc = null;
			out.Free();
			if (own)
			{
				SBUtils.freeAndNil(new Object[] { fParser });
				fParser = null;
			}
		}
	}

	/**
	 * Canonical form of the whole document: the document element's, with the comments and
	 * processing instructions around it.
	 */
	@Override
	public String getOuterXMLCanonical(short cutoffPolicy)
	{
		return getOuterXMLCanonical(cutoffPolicy, "");
	}

	@Override
	public String getOuterXMLCanonical(short cutoffPolicy, String prefixList)
	{
		TElXMLDOMElement root = getDocumentElement();
		return root == null ? "" : root.getOuterXMLCanonical(cutoffPolicy, prefixList, this);
	}

	/**
	 * Plain output puts each top-level node on its own line; canonical output leaves the line
	 * breaks to the processing instructions and comments, and drops the document type.
	 */
	@Override
	protected void internalSaveToStream(short cutoffPolicy)
	{
		for (TElXMLDOMNode n = fFirstChild; n != null; n = n.fNextSibling)
		{
			if (cutoffPolicy == 0 && n != fFirstChild)
				fParser.write('\n');
			n.safeSaveToStream(cutoffPolicy);
		}
	}
}
