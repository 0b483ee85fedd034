package obnorix.XMLSecurity;

import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * An issuer name and serial number: ds:X509IssuerSerial, or XAdES IssuerSerial (own namespace,
 * ds children). The serial is written in decimal, or in hex when HexSerialNumber is set.
 */
public class TElXMLIssuerSerial extends TElXMLCustomElement
{
	protected String FName;
	protected String FNamespaceURI;
	protected String FPrefix;
	protected TElRelativeDistinguishedName FIssuerRDN = new TElRelativeDistinguishedName();
	protected byte[] FSerialNumber = new byte[0];
	protected boolean FHexSerialNumber;

	public TElXMLIssuerSerial(String name, String namespaceURI, String prefix)
	{
		FName = name;
		FNamespaceURI = namespaceURI;
		FPrefix = prefix;
	}

	public TElXMLIssuerSerial()
	{
		this("X509IssuerSerial", SBXMLDefs.xmlSignatureNamespace, SBXMLDefs.xmlSignaturePrefix);
	}

	@Override
	public void Destroy()
	{
		FIssuerRDN.Free();
		super.Destroy();
	}

	@Override
	public void clear()
	{
		super.clear();
		FIssuerRDN.setCount(0);
		FSerialNumber = new byte[0];
	}

	public final boolean isEmpty()
	{
		return FIssuerRDN.getCount() == 0 && FSerialNumber.length == 0;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		clear();
		if (element == null || !element.getLocalName().equals(FName))
			throw new EElXMLSecurityError(725009, "Invalid XML element.");
		FXMLElement = element;
		TElXMLDOMElement el = SBXMLSec.findChildElementSig(element, "X509IssuerName");
		if (el != null)
			SBXMLSec.extractRDN(SBXMLUtils.getStrictTextFromXMLElement(el), FIssuerRDN);
		el = SBXMLSec.findChildElementSig(element, "X509SerialNumber");
		if (el != null)
		{
			String s = SBXMLUtils.getStrictTextFromXMLElement(el).trim();
			// a hex serial shows itself by letters or a 0x prefix
			if (s.startsWith("0x") || s.startsWith("0X"))
				FSerialNumber = SBXMLUtils.convertHexToBinary(s.substring(2));
			else if (s.matches(".*[A-Fa-f].*"))
				FSerialNumber = SBXMLUtils.convertHexToBinary(s);
			else
				FSerialNumber = SBXMLUtils.convertBigIntToBinary(s, false);
		}
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = document.createElementNS(FNamespaceURI, FName);
		FXMLElement = result;
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result,
			document.createElementNS(SBXMLDefs.xmlSignatureNamespace, "X509IssuerName"), SBXMLSec.formatRDN(FIssuerRDN), (short)0);
		String serial = FHexSerialNumber ? SBXMLSec.arrayToHex(FSerialNumber) : SBXMLUtils.convertBinaryToBigInt(FSerialNumber, false);
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result,
			document.createElementNS(SBXMLDefs.xmlSignatureNamespace, "X509SerialNumber"), serial, (short)0);
		return result;
	}

	public TElRelativeDistinguishedName getIssuerRDN()
	{
		return FIssuerRDN;
	}

	public byte[] getSerialNumber()
	{
		return FSerialNumber;
	}

	public void setSerialNumber(byte[] value)
	{
		FSerialNumber = value == null ? new byte[0] : value;
	}

	public void setHexSerialNumber(boolean value)
	{
		FHexSerialNumber = value;
	}
}
