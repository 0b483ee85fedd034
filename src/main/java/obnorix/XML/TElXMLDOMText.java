/*
 * Represents a DOM text node: character data reporting node type 3 and local name "#text", with a
 * value that may be loaded on demand. Cloning copies only the string value, and splitting moves
 * the tail of the value into a new sibling.
 */
package obnorix.XML;

import obnorix.Base.SBStrUtils;

public class TElXMLDOMText extends TElXMLDOMCharacterData 
{

	public int getNodeType()
	{
		int result = 0;
		result = 3;
		return result;
	}

	public String getLocalName()
	{
		String result = "";
		result = "#text";
		return result;
	}

	protected short getDelayLoadModeType()
	{
		short result = 0;
		result = 4;
		return result;
	}

	protected TElXMLDOMText(TElXMLDOMDocument aOwnerDocument)
	{
		super(aOwnerDocument);
	}

	public TElXMLDOMText()
	{
	}

	public TElXMLDOMNode cloneNode(boolean deep, TElXMLDOMDocument newOwner)
	{
		TElXMLDOMNode result = null;
		boolean fDrop = false;
		// If the value is not yet loaded, it is loaded only for the copy and then dropped again,
		// so this node stays unloaded as before.
		if (!fLoaded)
		{
			fDrop = true;
			reloadData(SBXMLCore.LoadAllData);
		}
		result = new TElXMLDOMText(newOwner);
		((TElXMLDOMText)result).fNodeValue = fNodeValue;
		if (fDrop)
		{
			fNodeValue = "";
			fLoaded = false;
		}
		return result;
	}

	public final TElXMLDOMText splitText(int offset)
	{
		TElXMLDOMText result;
		result = null;
		// An offset equal to the length passes; a larger one throws before any node is built.
		if (getLength() >= offset)
		{
			result = new TElXMLDOMText(fOwnerDocument);
			result.fNodeValue = SBStrUtils.stringSubstring(fNodeValue, offset + 1, getLength());
			fNodeValue = SBStrUtils.stringSubstring(fNodeValue, 1, offset);
			if (fParentNode != null)
			{
				fParentNode.insertBefore(result, fNextSibling);
			}
			
		}
		else
		{
			throw new EXMLDOMIndexSize(725054, "Text.SplitText");
		}
		return result;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
		
	}
}
