package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLNamespaceMap;

/**
 * One XPath Filter 2.0 step: the expression, its filter (1 intersect, 2 subtract, 4 union),
 * the prefixes it uses and the XPath element it came from (the here() node).
 */
public class TElXMLXPathFilterItem extends TObject
{
	protected String FXPath = "";
	protected short FFilter = 1;
	protected TElXMLNamespaceMap FNamespaceMap = new TElXMLNamespaceMap();
	protected TElXMLDOMElement FXMLElement;

	@Override
	public void Destroy()
	{
		FNamespaceMap.Free();
		super.Destroy();
	}

	public final TElXMLXPathFilterItem clone_2()
	{
		TElXMLXPathFilterItem result = new TElXMLXPathFilterItem();
		result.FXPath = FXPath;
		result.FFilter = FFilter;
		result.FNamespaceMap.add(FNamespaceMap, true);
		result.FXMLElement = FXMLElement;
		return result;
	}

	public String getXPath()
	{
		return FXPath;
	}

	public void setXPath(String value)
	{
		FXPath = value;
	}

	public short getFilter()
	{
		return FFilter;
	}

	public void setFilter(short value)
	{
		FFilter = value;
	}

	public TElXMLNamespaceMap getNamespaceMap()
	{
		return FNamespaceMap;
	}

	public TElXMLDOMElement getXMLElement()
	{
		return FXMLElement;
	}

	public void setXMLElement(TElXMLDOMElement value)
	{
		FXMLElement = value;
	}
}
