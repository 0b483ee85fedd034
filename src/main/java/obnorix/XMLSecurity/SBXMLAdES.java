package obnorix.XMLSecurity;

import obnorix.Base.SBConstants;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElClientTSPInfo;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * XAdES helpers. Versions: 1 = v1.1.1, 2 = v1.2.2, 3 = v1.3.2, 4 = v1.4.1. Forms: 1 XAdES
 * (v1.1.1), 2 BES, 3 EPES, 4 T, 5 C, 6 X, 7 X-L, 8 A; extended (ETSI TS 101 903 1.4 "E" forms)
 * 9 E-BES, 10 E-EPES, 11 E-T, 12 E-C, 13 E-X, 14 E-X-Long, 15 E-X-L, 16 E-A.
 */
public final class SBXMLAdES
{
	// the X.520 localityName, which XAdES' City is
	public static final TByteArrayConst SB_INTERNAL_OID_CITY_NAME = SBConstants.SB_CERT_OID_LOCALITY;

	private static final String[] NS = { SBXMLDefs.xmlXAdESNamespace_v1_1_1, SBXMLDefs.xmlXAdESNamespace_v1_2_2,
		SBXMLDefs.xmlXAdESNamespace_v1_3_2, SBXMLDefs.xmlXAdESNamespace_v1_4_1 };

	private SBXMLAdES()
	{
	}

	/**
	 * The namespace of a version. Version 4 (v1.4.1) keeps the v1.3.2 namespace for the elements
	 * it took from v1.3.2; only the elements new in v1.4.1 (newInV141) get the v1.4.1 namespace.
	 */
	public static String getXAdESNamespaceURI(short version, boolean newInV141)
	{
		if (version == 4 && !newInV141)
			return SBXMLDefs.xmlXAdESNamespace_v1_3_2;
		return version >= 1 && version <= 4 ? NS[version - 1] : SBXMLDefs.xmlXAdESNamespace_v1_3_2;
	}

	public static short getXAdESVersion(String namespaceURI)
	{
		for (short i = 0; i < NS.length; i++)
			if (NS[i].equals(namespaceURI))
				return (short)(i + 1);
		return 0;
	}

	public static String getXAdESVersionedPrefix(String namespaceURI)
	{
		return SBXMLDefs.xmlXAdESNamespace_v1_4_1.equals(namespaceURI) ? SBXMLDefs.xmlXAdESPrefix_v1_4_1 : SBXMLDefs.xmlXAdESPrefix;
	}

	/**
	 * The Reference Type that marks a reference to SignedProperties.
	 */
	public static String getXAdESReferenceType(short version)
	{
		return version == 1 ? SBXMLDefs.xmlRefTypeSignedProperties_v1_1_1 : version == 2 ? SBXMLDefs.xmlRefTypeSignedProperties_v1_2_2
			: SBXMLDefs.xmlRefTypeSignedProperties;
	}

	public static boolean isExtendedXAdESForm(short form)
	{
		return form >= 9 && form <= 16;
	}

	public static short xAdESFormToExtendedForm(short form)
	{
		if (form >= 2 && form <= 6)
			return (short)(form + 7);
		return form == 7 ? 15 : form == 8 ? 16 : form;
	}

	/**
	 * Descriptor map for production places as distinguished name text; it adds PostalCode to
	 * the RFC names (STREET, L, ST, C).
	 */
	public static TElXMLDescriptorMap createProductionPlaceRDNMapper()
	{
		TElXMLDescriptorMap result = new TElXMLDescriptorMap();
		result.add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_POSTAL_CODE), "PostalCode");
		return result;
	}

	/**
	 * Loads a timestamp element of the given version (XAdESTimeStamp, v1.2.2 or generic) into list.
	 */
	public static void loadTimestamp(TElXMLCustomTimestampList list, TElXMLDOMElement element, short version, String name)
	{
		TElXMLCustomTimestamp ts = version == 1 ? new TElXMLTimestamp(version, name)
			: version == 2 ? new TElXMLTimestamp_v1_2_2(version, name)
			: new TElXMLGenericTimestamp(version, name, SBXMLDefs.xmlXAdESNamespace_v1_4_1.equals(element.getNamespaceURI()));
		try
		{
			ts.loadFromXML(element);
		}
		catch (RuntimeException e)
		{
			ts.Free();
			throw e;
		}
		list.add(ts);
	}

	/**
	 * Parses an encapsulated time-stamp token; its LastValidationResult tells whether the token
	 * signature holds. Null when the data is no token.
	 */
	public static TElClientTSPInfo parseTimestampInfo(byte[] data)
	{
		TElClientTSPInfo info = new TElClientTSPInfo();
		info.parseCMS(data, true);
		if (info.getHashedData() == null || info.getHashedData().length == 0)
		{
			info.Free();
			return null;
		}
		return info;
	}

	/**
	 * The hash algorithm of the stamped message imprint (0 when unknown); imprint gets the hash.
	 */
	public static int parseTimestampMessageImprint(TElClientTSPInfo info, byte[][] imprint)
	{
		imprint[0] = info.getHashedData();
		int alg = info.getHashAlgorithm();
		return alg == 32767 ? 0 : alg;
	}

	static String childText(TElXMLDOMElement parent, String name, String namespaceURI)
	{
		TElXMLDOMElement el = SBXMLSec.findChildElementXAdES(parent, name, namespaceURI);
		return el == null ? "" : obnorix.XML.SBXMLUtils.getStrictTextFromXMLElement(el);
	}

	static void appendText(TElXMLCustomFormatter formatter, TElXMLDOMElement parent, String name, String namespaceURI, String text, TElXMLDOMDocument doc)
	{
		if (text != null && text.length() > 0)
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, parent, doc.createElementNS(namespaceURI, name), text, (short)0);
	}
}
