/*
 * Represents an XML processing instruction: a target name, an optional data value and the
 * whitespace that separated them in the source. Parsing reads "<?", the name, the whitespace and
 * the text up to "?>", then records where the node sits in the stream. Saving writes the
 * instruction back and adds line breaks around it when it sits directly under the document. The
 * target and data accessors map onto the local name and node value.
 */
package obnorix.XML;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

/**
 * The class to write to or read from Processing Instruction node of a DOM tree.
 */
public class TElXMLDOMProcessingInstruction extends TElXMLDOMNode
{
	protected String fNodeName;
	protected String fNodeValue;
	protected String FWhitespace;

	/**
	 * 7 is the DOM node type code for a processing instruction.
	 */
	@Override
	public int getNodeType()
	{
		int result = 0;
		result = 7;
		return result;
	}

	@Override
	public String getLocalName()
	{
		String result = "";
		result = fNodeName;
		return result;
	}

	@Override
	public String getNodeValue()
	{
		String result = "";
		result = fNodeValue;
		return result;
	}

	@Override
	public void setNodeValue(String Value)
	{
		fNodeValue = Value;
	}

	protected TElXMLDOMProcessingInstruction(TElXMLDOMDocument aOwnerDocument)
	{
		super(aOwnerDocument);
		fNodeName = SBXMLDefs.EmptyXMLString;
		fNodeValue = SBXMLDefs.EmptyXMLString;
		FWhitespace = SBXMLDefs.EmptyXMLString;
	}

	@Override
	protected boolean parseFromStream(short aFlags, boolean aTerminatedWithNodeTag)
	{
		boolean result = false;
		result = false;
		// On a first pass the start position is taken from the parser. When re-reading, the parser
		// is moved back to the stored start and advanced one character before the signature check.
		if (!aTerminatedWithNodeTag) fPosInStream = (int)parser().getLastPos();
		else
		{
			parser().setSPos(fPosInStream);
			parser().nextChar();
		}
		if (!parser().checkFor("<?", false)) parser().raiseExc("TElXMLDOMProcessingInstruction: invalid PI signature");
		else
		{
			String[] tempStr = new String[1];
			system.fpc_initialize_array_unicodestring(tempStr,0);
			tempStr[0] = fNodeName;
			boolean nameFound = parser().getNMtok(tempStr);
			fNodeName = tempStr[0];
			if (!nameFound) parser().raiseExc("TElXMLDOMProcessingInstruction: name missed");
			// A target equal to "xml" in any letter case is rejected, because that name belongs to
			// the XML declaration.
			if (SBStrUtils.stringEquals(SBStrUtils.stringToLowerInvariant(fNodeName), "xml")) parser().raiseExc("you can't use \"<?xml\" here");
			// Stores the separating whitespace as read, so an unformatted save can reproduce it
			// exactly.
			FWhitespace = parser().getWhile(1);
			fNodeValue = parser().untilString("?>", false);
			// Non-empty data with no whitespace after the name, as in "<?tgtdata?>" read as name
			// plus data, is reported as an error.
			if ((fNodeValue == null ? 0 : fNodeValue.length()) > 0) if ((FWhitespace == null ? 0 : FWhitespace.length()) == 0) parser().raiseExc("TElXMLDOMProcessingInstruction: blank expected");
			result = true;
		}
		// Length is the span from the recorded start to the parser's current last position,
		// computed even when the signature check fails.
		fLenInStream = (int)(parser().getLastPos() - fPosInStream);
		return result;
	}

	@Override
	protected void internalSaveToStream(short aFlags)
	{
		TElXMLDOMNode ParentDocElem = null;
		if (!(getParentNode() instanceof TElXMLDOMDocument)) ParentDocElem = null;
		else
			ParentDocElem = ((TElXMLDOMDocument)getParentNode()).getDocumentElement();
		// With nonzero flags and a document parent, a newline precedes an instruction placed after
		// the document element and follows one placed before it.
		if ((aFlags != 0) && (ParentDocElem != null) && (getRelativeIndex() > ParentDocElem.getRelativeIndex())) parser().write((char)10);
		parser().write("<?");
		parser().write(fNodeName);
		// Nonzero flags normalise the gap to a single space and write it only when data exists.
		// For example, "<?t   d?>" is written as "<?t d?>".
		if (aFlags != 0)
		{
			if ((fNodeValue == null ? 0 : fNodeValue.length()) > 0)
			{
				parser().write((char)32);
				parser().write(fNodeValue);
			}
		}
		else
		{
			// Zero flags reproduce the stored whitespace exactly, inserting one space only if data
			// would otherwise touch the name.
			if ((FWhitespace == null ? 0 : FWhitespace.length()) > 0) parser().write(FWhitespace);
			if ((fNodeValue == null ? 0 : fNodeValue.length()) > 0)
			{
				if ((FWhitespace == null ? 0 : FWhitespace.length()) == 0) parser().write((char)32);
				parser().write(fNodeValue);
			}
		}
		parser().write("?>");
		if ((aFlags != 0) && (ParentDocElem != null) && (getRelativeIndex() < ParentDocElem.getRelativeIndex())) parser().write((char)10);
	}

	// {Returns the target value.}
	public final String getTarget()
	{
		String result = "";
		result = getLocalName();
		return result;
	}

	// {Returns the content value.}
	public final String getData()
	{
		String result = "";
		result = getNodeValue();
		return result;
	}


	public void Destroy()
	{
		String[] tempStr = new String[1];
		system.fpc_initialize_array_unicodestring(tempStr,0);
		tempStr[0] = fNodeValue;
		SBUtils.releaseString(tempStr);
		fNodeValue = tempStr[0];
		tempStr[0] = fNodeName;
		SBUtils.releaseString(tempStr);
		fNodeName = tempStr[0];
		tempStr[0] = FWhitespace;
		SBUtils.releaseString(tempStr);
		FWhitespace = tempStr[0];
		super.Destroy();
	}

	/**
	 * Copies name, value and whitespace into a new node of the given document. The deep flag is
	 * not used.
	 */
	@Override
	public TElXMLDOMNode cloneNode(boolean deep, TElXMLDOMDocument ownerDocument)
	{
		TElXMLDOMNode result = null;
		TElXMLDOMProcessingInstruction tmpNode = null;
		tmpNode = null;
		tmpNode = new TElXMLDOMProcessingInstruction(ownerDocument);
		tmpNode.fNodeName = fNodeName;
		tmpNode.fNodeValue = fNodeValue;
		tmpNode.FWhitespace = FWhitespace;
		result = tmpNode;
		return result;
	}

	public String getWhitespace()
	{
		String result = "";
		result = FWhitespace;
		return result;
	}

	public void setWhitespace(String Value)
	{
		FWhitespace = Value;
	}


	/**
	 * Leaves name, value and whitespace null, unlike the protected constructor.
	 */
	public TElXMLDOMProcessingInstruction()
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
