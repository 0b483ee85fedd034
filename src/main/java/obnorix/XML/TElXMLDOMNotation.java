/*
 * Represents a notation node that holds a name, a public ID and a system ID. It reports DOM node
 * type 12, and its local name is the stored name. It neither parses itself from a stream nor
 * writes anything on save. Cloning copies the three strings into a new notation for the given
 * document.
 */
package obnorix.XML;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;

/**
 * Notation DOM node representation.
 */
public class TElXMLDOMNotation extends TElXMLDOMNode
{
	protected String fNodeName;
	protected String fPublicID;
	protected String fSystemID;

	/**
	 * 12 is the DOM node type code for a notation.
	 */
	@Override
	public int getNodeType()
	{
		int result = 0;
		result = 12;
		return result;
	}

	@Override
	public String getLocalName()
	{
		String result = "";
		result = fNodeName;
		return result;
	}

	protected TElXMLDOMNotation(TElXMLDOMDocument aOwnerDocument)
	{
		super(aOwnerDocument);
		fNodeName = SBXMLDefs.EmptyXMLString;
		fPublicID = SBXMLDefs.EmptyXMLString;
		fSystemID = SBXMLDefs.EmptyXMLString;
	}

	/**
	 * Reads nothing and always reports failure, so notations are never produced by this node's own
	 * parsing.
	 */
	@Override
	protected boolean parseFromStream(short aFlags, boolean aTerminatedWithNodeTag)
	{
		boolean result = false;
		result = false;
		return result;
	}

	@Override
	protected void internalSaveToStream(short aFlags)
	{
	}

	public void Destroy()
	{
		String[] tempStr = new String[1];
		system.fpc_initialize_array_unicodestring(tempStr,0);
		tempStr[0] = fNodeName;
		SBUtils.releaseString(tempStr);
		fNodeName = tempStr[0];
		tempStr[0] = fPublicID;
		SBUtils.releaseString(tempStr);
		fPublicID = tempStr[0];
		tempStr[0] = fSystemID;
		SBUtils.releaseString(tempStr);
		fSystemID = tempStr[0];
		super.Destroy();
	}

	/**
	 * Returns a copy bound to the given document. The deep flag has no effect because a notation
	 * has no children here.
	 */
	@Override
	public TElXMLDOMNode cloneNode(boolean deep, TElXMLDOMDocument ownerDocument)
	{
		TElXMLDOMNode result = null;
		TElXMLDOMNotation tmpNode = null;
		tmpNode = null;
		tmpNode = new TElXMLDOMNotation(ownerDocument);
		tmpNode.fNodeName = fNodeName;
		tmpNode.fPublicID = fPublicID;
		tmpNode.fSystemID = fSystemID;
		result = tmpNode;
		return result;
	}

	public String getPublicID()
	{
		String result = "";
		result = fPublicID;
		return result;
	}

	public String getSystemID()
	{
		String result = "";
		result = fSystemID;
		return result;
	}


	/**
	 * Unlike the protected constructor, this one leaves the three strings null.
	 */
	public TElXMLDOMNotation()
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
