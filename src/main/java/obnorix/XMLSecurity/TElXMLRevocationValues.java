package obnorix.XMLSecurity;

import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * XAdES RevocationValues: encapsulated CRLs, OCSP responses and other values.
 */
public class TElXMLRevocationValues extends TElXMLAdESElement
{
	protected String FID = "";
	protected TElXMLCRLValues FCRLValues = new TElXMLCRLValues();
	protected TElXMLOCSPValues FOCSPValues = new TElXMLOCSPValues();
	protected TElXMLAnyTypeList FOtherValues = new TElXMLAnyTypeList();

	public TElXMLRevocationValues(short version)
	{
		this(version, "RevocationValues");
	}

	public TElXMLRevocationValues(short version, String name)
	{
		super(version, name, false);
	}

	@Override
	public void Destroy()
	{
		FCRLValues.Free();
		FOCSPValues.Free();
		FOtherValues.Free();
		super.Destroy();
	}

	@Override
	public void clear()
	{
		super.clear();
		FID = "";
		FCRLValues.clear();
		FOCSPValues.clear();
		FOtherValues.clear();
	}

	@Override
	public boolean isEmpty()
	{
		return FID.length() == 0 && FCRLValues.getCount() == 0 && FOCSPValues.getCount() == 0 && FOtherValues.getCount() == 0;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		super.loadFromXML(element);
		FID = element.getAttribStrings("Id");
		load(SBXMLSec.findChildElementXAdES(element, "CRLValues", FNamespaceURI), FCRLValues, "EncapsulatedCRLValue");
		load(SBXMLSec.findChildElementXAdES(element, "OCSPValues", FNamespaceURI), FOCSPValues, "EncapsulatedOCSPValue");
		TElXMLDOMElement other = SBXMLSec.findChildElementXAdES(element, "OtherValues", FNamespaceURI);
		for (TElXMLDOMNode n = other == null ? null : other.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == 1)
			{
				TElXMLAnyType v = new TElXMLAnyType(FVersion, "OtherValue");
				FOtherValues.add(v);
				v.loadFromXML((TElXMLDOMElement)n);
			}
	}

	private void load(TElXMLDOMElement list, TElXMLEncapsulatedPKIDataList values, String name)
	{
		for (TElXMLDOMNode n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == 1 && n.getLocalName().equals(name))
			{
				TElXMLEncapsulatedPKIData d = new TElXMLEncapsulatedPKIData(FVersion, name);
				values.add(d);
				d.loadFromXML((TElXMLDOMElement)n);
			}
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = super.saveToXML(document, formatter);
		if (FID.length() > 0)
			result.setAttribStrings("Id", FID);
		save(result, FCRLValues, "CRLValues", "EncapsulatedCRLValue", document, formatter);
		save(result, FOCSPValues, "OCSPValues", "EncapsulatedOCSPValue", document, formatter);
		if (FOtherValues.getCount() > 0)
		{
			TElXMLDOMElement el = document.createElementNS(FNamespaceURI, "OtherValues");
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, result);
			for (int i = 0; i < FOtherValues.getCount(); i++)
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, el, FOtherValues.getItem(i), document);
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, el);
		}
		return result;
	}

	private void save(TElXMLDOMElement parent, TElXMLEncapsulatedPKIDataList values, String listName, String name,
		TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		if (values.getCount() == 0)
			return;
		TElXMLDOMElement el = document.createElementNS(FNamespaceURI, listName);
		TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, parent);
		for (int i = 0; i < values.getCount(); i++)
		{
			values.getPKIData(i).FName = name;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, el, values.getPKIData(i), document);
		}
		TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, parent, el);
	}

}
