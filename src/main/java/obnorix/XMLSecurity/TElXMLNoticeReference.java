package obnorix.XMLSecurity;

import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * XAdES NoticeRef of a policy user notice: an Organization and its NoticeNumbers.
 */
public class TElXMLNoticeReference extends TElXMLAdESElement
{
	protected String FOrganization = "";
	protected int[] FNoticeNumbers = new int[0];

	public TElXMLNoticeReference(short version)
	{
		super(version, "NoticeRef", false);
	}

	@Override
	protected TElXMLAdESElement createInstance()
	{
		return new TElXMLNoticeReference(FVersion);
	}

	@Override
	public void assign(TElXMLAdESElement source)
	{
		if (!(source instanceof TElXMLNoticeReference))
			throw new EElXMLAdESError(726275, "Invalid type cast");
		super.assign(source);
		FOrganization = ((TElXMLNoticeReference)source).FOrganization;
		FNoticeNumbers = ((TElXMLNoticeReference)source).FNoticeNumbers.clone();
	}

	@Override
	public void clear()
	{
		super.clear();
		FOrganization = "";
		FNoticeNumbers = new int[0];
	}

	@Override
	public boolean isEmpty()
	{
		return FOrganization.length() == 0 && FNoticeNumbers.length == 0;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		super.loadFromXML(element);
		FOrganization = SBXMLUtils.xmlStringToString(SBXMLAdES.childText(element, "Organization", FNamespaceURI));
		TElXMLDOMElement nums = SBXMLSec.findChildElementXAdES(element, "NoticeNumbers", FNamespaceURI);
		java.util.List<Integer> list = new java.util.ArrayList<Integer>();
		for (TElXMLDOMNode n = nums == null ? null : nums.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == 1 && n.getLocalName().equals("int"))
				list.add(Integer.parseInt(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)n).trim()));
		FNoticeNumbers = list.stream().mapToInt(Integer::intValue).toArray();
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = super.saveToXML(document, formatter);
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result,
			document.createElementNS(FNamespaceURI, "Organization"), SBXMLUtils.stringToXMLString(FOrganization), (short)0);
		TElXMLDOMElement nums = document.createElementNS(FNamespaceURI, "NoticeNumbers");
		TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, result);
		for (int n : FNoticeNumbers)
			SBXMLAdES.appendText(formatter, nums, "int", FNamespaceURI, Integer.toString(n), document);
		TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, nums);
		return result;
	}
}
