package obnorix.XMLSecurity;

import obnorix.Base.ArrayList;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * The SOAP Header with its header blocks, one per child element.
 */
public class TElXMLSOAPHeader extends TElXMLSOAPElement
{
	protected ArrayList FBlocks = new ArrayList();

	public TElXMLSOAPHeader(short version, String namespaceURI)
	{
		super(version, namespaceURI, "Header");
	}

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	@Override
	public void clear()
	{
		super.clear();
		for (int i = 0; i < FBlocks.getCount(); i++)
			((TElXMLSOAPHeaderBlock)FBlocks.getItem(i)).Free();
		FBlocks.clear();
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		super.loadFromXML(element);
		for (TElXMLDOMNode n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == 1)
				loadBlockFromXML((TElXMLDOMElement)n);
	}

	/**
	 * Adds a header block for element, a child of this header.
	 */
	public final TElXMLSOAPHeaderBlock loadBlockFromXML(TElXMLDOMElement element)
	{
		TElXMLSOAPHeaderBlock block = new TElXMLSOAPHeaderBlock();
		block.loadFromXML(element);
		FBlocks.add_2(block);
		return block;
	}

	public final int getBlockCount()
	{
		return FBlocks.getCount();
	}

	public final TElXMLSOAPHeaderBlock getBlock(int index)
	{
		return (TElXMLSOAPHeaderBlock)FBlocks.getItem(index);
	}
}
