package obnorix.Base;

/** Shared constants and the XML key helpers (XML-DSig KeyValue forms) of the public key classes. */
public final class SBPublicKeyCrypto
{
	/** Chunk size in which streams are hashed and spooled. */
	public static final int SB_PKC_BUFFER_SIZE = 65536;

	public static final TByteArrayConst SB_ALGSCHEME_PKCS1 = SBCryptoProvBuiltIn.SB_ALGSCHEME_PKCS1;
	public static final TByteArrayConst SB_ALGSCHEME_OAEP = SBCryptoProvBuiltIn.SB_ALGSCHEME_OAEP;
	public static final TByteArrayConst SB_ALGSCHEME_PSS = SBCryptoProvBuiltIn.SB_ALGSCHEME_PSS;

	/** When set, key materials are checked before every use. */
	public static boolean G_CheckKeyIntegrityBeforeUse = false;

	/** Base64 of an unsigned integer without leading zero bytes, as XML-DSig CryptoBinary wants it. */
	public static String convertToBase64String(byte[] Value)
	{
		return SBEncoding.base64EncodeArray(SBCryptoProvBuiltInPKI.trimParam(Value), false);
	}

	/**
	 * Reads the child elements Names of the element Root from an XML key value: each comes back
	 * base64-decoded, a missing one as an empty array. Null when there is no Root element.
	 */
	public static byte[][] parseXmlString(String Xml, String Root, String[] Names)
	{
		String body = element(Xml, Root);
		if (body == null)
			return null;
		byte[][] r = new byte[Names.length][];
		for (int i = 0; i < Names.length; i++)
		{
			String v = element(body, Names[i]);
			r[i] = v == null ? new byte[0] : SBEncoding.base64DecodeArray(v.replaceAll("\\s", ""));
		}
		return r;
	}

	/** Text between <Name ...> and </Name>, any namespace prefix allowed; null if absent. */
	private static String element(String Xml, String Name)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(\\w+:)?" + Name + "(\\s[^>]*)?>(.*?)</(\\w+:)?" + Name + "\\s*>", java.util.regex.Pattern.DOTALL).matcher(Xml == null ? "" : Xml);
		return m.find() ? m.group(3) : null;
	}
}
