package obnorix.XMLSecurity;

import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;

/**
 * Identity transform: it hands its input on unchanged, so a chain drops it.
 */
public class TElXMLNullTransform extends TElXMLTransform
{
	@Override
	public short transformData(byte[] data)
	{
		FTransformedData = data;
		return 1;
	}

	@Override
	public short transformData(TElXMLDOMNode node, TElXMLDOMNode parentNode)
	{
		FTransformedNode = node;
		FReferenceNode = parentNode;
		return 2;
	}

	@Override
	public short transformData(TElXMLDOMNodeList nodes, TElXMLDOMNode[] parentNodes)
	{
		FTransformedNodes = nodes;
		FReferenceNodes = parentNodes;
		return 4;
	}
}
