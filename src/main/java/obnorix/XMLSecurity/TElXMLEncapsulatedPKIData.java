package obnorix.XMLSecurity;

import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * XAdES EncapsulatedPKIData: base64 PKI data (certificate, CRL, OCSP response, timestamp) with
 * an optional Id and Encoding (0 none, 1 DER, 2 BER, 3 CER, 4 PER, 5 XER).
 */
public class TElXMLEncapsulatedPKIData extends TElXMLAdESElement
{
	private static final String ENC = "http://uri.etsi.org/01903/v1.2.2#";
	private static final String[] ENCODINGS = { "", "DER", "BER", "CER", "PER", "XER" };

	protected String FID = "";
	protected byte[] FData = new byte[0];
	protected short FEncoding;

	public TElXMLEncapsulatedPKIData(short version, String name)
	{
		super(version, name, false);
	}

	public TElXMLEncapsulatedPKIData(short version, String name, boolean signed)
	{
		super(version, name, signed);
	}

	public TElXMLEncapsulatedPKIData()
	{
	}

	@Override
	protected TElXMLAdESElement createInstance()
	{
		return new TElXMLEncapsulatedPKIData(FVersion, FName);
	}

	@Override
	public void assign(TElXMLAdESElement source)
	{
		if (!(source instanceof TElXMLEncapsulatedPKIData))
			throw new EElXMLAdESError(726275, "Invalid type cast");
		super.assign(source);
		FID = ((TElXMLEncapsulatedPKIData)source).FID;
		FData = ((TElXMLEncapsulatedPKIData)source).FData.clone();
		FEncoding = ((TElXMLEncapsulatedPKIData)source).FEncoding;
	}

	@Override
	public void clear()
	{
		super.clear();
		FID = "";
		FData = new byte[0];
		FEncoding = 0;
	}

	@Override
	public boolean isEmpty()
	{
		return FID.length() == 0 && FData.length == 0;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		super.loadFromXML(element);
		FID = element.getAttribStrings("Id");
		String enc = element.getAttribStrings("Encoding");
		for (short i = 1; i < ENCODINGS.length; i++)
			if (enc.equals(ENC + ENCODINGS[i]))
				FEncoding = i;
		if (enc.length() > 0 && FEncoding == 0)
			throw new EElXMLAdESError(726277, "Unsupported PKI data encoding method.");
		FData = SBXMLUtils.convertFromBase64String(SBXMLUtils.getTextFromXMLElement(element));
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = super.saveToXML(document, formatter);
		if (FID.length() > 0)
			result.setAttribStrings("Id", FID);
		if (FEncoding > 0 && FEncoding < ENCODINGS.length)
			result.setAttribStrings("Encoding", ENC + ENCODINGS[FEncoding]);
		TElXMLCustomFormatter.appendText(TElXMLCustomFormatter.class, formatter, result, SBXMLUtils.convertToBase64String(FData), (short)1);
		return result;
	}

	public byte[] getData()
	{
		return FData;
	}

	public void setData(byte[] value)
	{
		FData = value == null ? new byte[0] : value;
	}

	public void setEncoding(short value)
	{
		FEncoding = value;
	}
}
