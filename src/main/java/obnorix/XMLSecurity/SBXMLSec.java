package obnorix.XMLSecurity;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * Shared helpers of the XML signature code: digest method codes and their URIs and hash
 * algorithms, the signature method a certificate implies, child element lookup in the
 * signature, encryption and XAdES namespaces, and key value and RDN text conversion.
 * Digest method codes: 0 MD5, 1 SHA-1, 2 SHA-224, 3 SHA-256, 4 SHA-384, 5 SHA-512,
 * 6 RIPEMD-160, 7 Whirlpool, 8 GOST R 34.11-94, 9..12 SHA3-224/256/384/512.
 */
public final class SBXMLSec
{
	// RSA-PSS parameter defaults (RFC 6931): SHA-256, MGF1, 32 bytes of salt, trailer 1
	public static final short DefaultDigestMethod = 3;
	public static final int DefaultMaskGenerationFunction = 513;
	public static final int DefaultSaltLength = 32;
	public static final int DefaultTrailerField = 1;

	private static final int[] HASHES = { 28930, 28929, 28935, 28932, 28933, 28934, 28937, 28941, 28940,
		28943, 28946, 28944, 28945 };
	private static final String[] DIGEST_URIS = { SBXMLDefs.xmlDigestMethodMD5, SBXMLDefs.xmlDigestMethodSHA1,
		SBXMLDefs.xmlDigestMethodSHA224, SBXMLDefs.xmlDigestMethodSHA256, SBXMLDefs.xmlDigestMethodSHA384,
		SBXMLDefs.xmlDigestMethodSHA512, SBXMLDefs.xmlDigestMethodRIPEMD160, SBXMLDefs.xmlDigestMethodWhirlpool,
		SBXMLDefs.xmlDigestMethodGOSTR3411_Draft1, SBXMLDefs.xmlDigestMethodSHA3_224, SBXMLDefs.xmlDigestMethodSHA3_256,
		SBXMLDefs.xmlDigestMethodSHA3_384, SBXMLDefs.xmlDigestMethodSHA3_512 };
	// digest method of each signature method code 0..27 (see TElXMLVerifier.load)
	private static final short[] SIG_DIGESTS = { 1, 0, 1, 3, 4, 5, 6, 1, 8, 8, 2, 7, 3, 2, 3, 4, 5, 6, 7, 3,
		0, 1, 2, 3, 4, 5, 6, 7 };
	private static final String MGF1_URI = "http://www.w3.org/2007/05/xmldsig-more#MGF1";

	private static TElXMLDescriptorMap FDescriptorMap;

	private SBXMLSec()
	{
	}

	public static TElXMLDOMElement findChildElementSig(TElXMLDOMElement element, String name)
	{
		return SBXMLUtils.findChildElement(element, name, SBXMLDefs.xmlSignatureNamespace, SBXMLDefs.xmlSignaturePrefix);
	}

	public static TElXMLDOMElement findChildElementEnc(TElXMLDOMElement element, String name)
	{
		return SBXMLUtils.findChildElement(element, name, SBXMLDefs.xmlEncryptionNamespace, SBXMLDefs.xmlEncryptionPrefix);
	}

	public static TElXMLDOMElement findChildElementXAdES(TElXMLDOMElement element, String name, String namespaceURI)
	{
		return SBXMLUtils.findChildElement(element, name, namespaceURI);
	}

	/**
	 * Big integer bytes without leading zero bytes (ds:CryptoBinary); at least one byte stays.
	 */
	public static byte[] toCryptoBinary(byte[] value)
	{
		int i = 0;
		int len = value == null ? 0 : value.length;
		while (i < len - 1 && value[i] == 0)
			i++;
		return len == 0 ? new byte[0] : SBUtils.cloneArray(value, i, len - i);
	}

	public static int digestMethodToHashAlgorithm(short digestMethod)
	{
		if (digestMethod < 0 || digestMethod >= HASHES.length)
			throw new EElXMLSecurityError(725763, "Unsupported digest algorithm.");
		return HASHES[digestMethod];
	}

	public static short hashAlgorithmToDigestMethod(int hashAlgorithm)
	{
		for (short i = 0; i < HASHES.length; i++)
			if (HASHES[i] == hashAlgorithm)
				return i;
		throw new EElXMLSecurityError(725763, "Unsupported digest algorithm.");
	}

	public static String digestMethodToURI(short digestMethod)
	{
		return digestMethod >= 0 && digestMethod < DIGEST_URIS.length ? DIGEST_URIS[digestMethod] : "";
	}

	/**
	 * The digest method of a URI; the alternative SHA-256 and GOST URIs are accepted too.
	 */
	public static short uriToDigestMethod(String uri)
	{
		for (short i = 0; i < DIGEST_URIS.length; i++)
			if (DIGEST_URIS[i].equals(uri))
				return i;
		if (SBXMLDefs.xmlDigestMethodSHA256_DSig.equals(uri))
			return 3;
		if (SBXMLDefs.xmlDigestMethodGOSTR3411_Draft0.equals(uri) || SBXMLDefs.xmlDigestMethodGOSTR3411_Draft2.equals(uri)
			|| SBXMLDefs.xmlDigestMethodGOSTR3411_URN.equals(uri))
			return 8;
		throw new EElXMLSecurityError(725763, "Unsupported digest algorithm.");
	}

	public static short getDigestMethodFromSignatureMethod(short signatureMethod)
	{
		if (signatureMethod < 0 || signatureMethod >= SIG_DIGESTS.length)
			throw new EElXMLSecurityError(725779, "Signature method not supported.");
		return SIG_DIGESTS[signatureMethod];
	}

	public static byte[] calculateDigest(byte[] data, short digestMethod, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return calculateDigest(data, digestMethod, null, manager, provider);
	}

	/**
	 * Hashes data with the digest method; parameters (GOST) give the hash its provider parameters.
	 */
	public static byte[] calculateDigest(byte[] data, short digestMethod, TElXMLAlgorithmParameters parameters,
		TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		TElCPParameters cp = parameters == null ? null : parameters.getCryptoProviderParameters();
		TElHashFunction hash = new TElHashFunction(digestMethodToHashAlgorithm(digestMethod), cp, manager, provider);
		try
		{
			hash.update(data, 0, data == null ? 0 : data.length);
			return hash.finish();
		}
		finally
		{
			hash.Free();
			if (cp != null)
				cp.Free();
		}
	}

	/**
	 * The signature method for a certificate key algorithm (RSA 0/11/12, DSA 4, EC 21, GOST 23-26)
	 * and a digest method; usePSS picks the RSA-PSS MGF1 methods.
	 */
	public static short chooseSignatureMethodByCertificateAlgorithm(int publicKeyAlgorithm, short digestMethod, boolean usePSS)
	{
		switch (publicKeyAlgorithm)
		{
			case 0: case 11: case 12:
				if (usePSS)
				{
					if (digestMethod >= 0 && digestMethod <= 7)
						return (short)(20 + digestMethod);
					break;
				}
				switch (digestMethod)
				{
					case 0: return 1;
					case 1: return 2;
					case 2: return 10;
					case 3: return 3;
					case 4: return 4;
					case 5: return 5;
					case 6: return 6;
					case 7: return 11;
				}
				break;
			case 4:
				return (short)(digestMethod == 3 ? 12 : 0);
			case 21:
				if (digestMethod == 1)
					return 7;
				if (digestMethod >= 2 && digestMethod <= 7)
					return (short)(11 + digestMethod);
				break;
			case 23: case 25:
				return 8;
			case 24: case 26:
				return 9;
			default:
				throw new EElXMLSecurityError(725791, "Unsupported certificate public key algorithm.");
		}
		throw new EElXMLSecurityError(725763, "Unsupported digest algorithm.");
	}

	public static String maskGenerationFunctionToURI(int mgf)
	{
		if (mgf != 513)
			throw new EElXMLSecurityError(725765, "Unsupported mask generation function.");
		return MGF1_URI;
	}

	public static int uriToMaskGenerationFunction(String uri)
	{
		if (!MGF1_URI.equals(uri))
			throw new EElXMLSecurityError(725765, "Unsupported mask generation function.");
		return 513;
	}

	/**
	 * OID bytes of "urn:oid:1.2.3"; a plain dotted OID is accepted too.
	 */
	public static byte[] urnStrToOID(String urn)
	{
		String s = urn == null ? "" : urn.trim();
		if (s.regionMatches(true, 0, "urn:oid:", 0, 8))
			s = s.substring(8);
		return s.length() == 0 ? new byte[0] : SBStrUtils.strToOID(s);
	}

	public static String arrayToHex(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < (data == null ? 0 : data.length); i++)
			sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 15, 16))).append(Character.toUpperCase(Character.forDigit(data[i] & 15, 16)));
		return sb.toString();
	}

	public static byte[] hexToArray(String hex)
	{
		String s = hex == null ? "" : hex.trim();
		if ((s.length() & 1) != 0)
			s = "0" + s;
		byte[] result = new byte[s.length() / 2];
		for (int i = 0; i < result.length; i++)
		{
			int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new EElXMLSecurityError(725764, "Invalid hex string.");
			result[i] = (byte)(hi << 4 | lo);
		}
		return result;
	}

	/**
	 * Loads the key item named by the first known child of a ds:KeyValue element; null when none.
	 */
	public static TElXMLKeyInfoData loadKeyValueFromXML(TElXMLDOMElement keyValue)
	{
		TElXMLKeyInfoData result = null;
		for (TElXMLDOMNode n = keyValue == null ? null : keyValue.getFirstChild(); n != null && result == null; n = n.getNextSibling())
		{
			if (n.getNodeType() != 1)
				continue;
			String name = n.getLocalName();
			if (name.equals("RSAKeyValue"))
				result = new TElXMLKeyInfoRSAData(true, null, null);
			else if (name.equals("DSAKeyValue"))
				result = new TElXMLKeyInfoDSAData(true, null, null);
			else if (name.equals("ECKeyValue") || name.equals("ECDSAKeyValue"))
				result = new TElXMLKeyInfoECData(true, null, null);
			else if (name.equals("GOSTKeyValue"))
				result = new TElXMLKeyInfoGOST2001Data(true, null, null);
			else if (name.equals("DHKeyValue"))
				result = new TElXMLKeyInfoDHData(true, null, null);
		}
		if (result != null)
		{
			try
			{
				result.loadFromXML(keyValue);
			}
			catch (RuntimeException e)
			{
				result.Free();
				throw e;
			}
		}
		return result;
	}

	public static TElXMLDOMNode saveKeyItemToXML(TElXMLKeyInfoData item, TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		return item == null ? null : item.saveToXML(document, formatter);
	}

	private static TElXMLDescriptorMap descriptorMap()
	{
		if (FDescriptorMap == null)
			FDescriptorMap = new TElXMLDescriptorMap();
		return FDescriptorMap;
	}

	/**
	 * Distinguished name text (X509SubjectName, X509IssuerName) of an RDN.
	 */
	public static String formatRDN(TElRelativeDistinguishedName rdn)
	{
		synchronized (SBXMLSec.class)
		{
			return descriptorMap().saveToDNString(rdn);
		}
	}

	public static void extractRDN(String text, TElRelativeDistinguishedName rdn)
	{
		synchronized (SBXMLSec.class)
		{
			descriptorMap().loadFromDNString(rdn, text);
		}
	}
}
