package obnorix.XMLSecurity;

/**
 * XML encryption constants: the initial values of the AES key wrap (RFC 3394 2.2.3.1) and of
 * the Triple DES key wrap (RFC 3217 3.2).
 */
public final class SBXMLEnc
{
	public static final byte[] KeyWrap_AES_IV = { (byte)0xA6, (byte)0xA6, (byte)0xA6, (byte)0xA6, (byte)0xA6, (byte)0xA6, (byte)0xA6, (byte)0xA6 };
	public static final byte[] KeyWrap_TripleDES_IV = { 0x4a, (byte)0xdd, (byte)0xa2, 0x2c, 0x79, (byte)0xe8, 0x21, 0x05 };

	private SBXMLEnc()
	{
	}
}
