package obnorix.Base;

import java.math.BigInteger;

/**
 * OIDs that name the items of the DC sign parameters and results (RDN keys). They have no public
 * registration, so they sit under the library's own X.667 UUID arc (see SBConstants), sub-arc 20.
 */
public final class SBDCPKIConstants
{
	private static final String DC = "2.25.292441907971060877362828975382985440386.20.";

	// certificates returned by the server with a signature
	public static final TByteArrayConst SB_OID_DC_SIGNING_CERTIFICATE = oid(DC + "1.1");
	public static final TByteArrayConst SB_OID_DC_CERTIFICATE = oid(DC + "1.2");

	// PKCS#7 sign parameters
	public static final TByteArrayConst SB_OID_DC_P7_INSERT_SIGNING_TIME = oid(DC + "2.1");
	public static final TByteArrayConst SB_OID_DC_P7_INSERT_MESSAGE_DIGESTS = oid(DC + "2.2");
	public static final TByteArrayConst SB_OID_DC_P7_INSERT_CONTENT_TYPE = oid(DC + "2.3");
	public static final TByteArrayConst SB_OID_DC_P7_INSERT_SIGNINGCERT_ATTR = oid(DC + "2.4");
	public static final TByteArrayConst SB_OID_DC_P7_USE_GENERALIZED_TIME_FORMAT = oid(DC + "2.5");
	public static final TByteArrayConst SB_OID_DC_P7_FORCE_SIGNINGCERT_V2 = oid(DC + "2.6");
	public static final TByteArrayConst SB_OID_DC_P7_USE_UNDEF_SIZE = oid(DC + "2.7");
	public static final TByteArrayConst SB_OID_DC_P7_INCLUDE_CERTIFICATES = oid(DC + "2.8");
	public static final TByteArrayConst SB_OID_DC_P7_INCLUDE_CRLS = oid(DC + "2.9");
	public static final TByteArrayConst SB_OID_DC_P7_INCLUDE_REVINFO_TO_ATTRS = oid(DC + "2.10");
	public static final TByteArrayConst SB_OID_DC_P7_INCLUDE_CHAIN = oid(DC + "2.11");
	public static final TByteArrayConst SB_OID_DC_P7_SIGNED_ATTRIBUTES = oid(DC + "2.12");
	public static final TByteArrayConst SB_OID_DC_P7_UNSIGNED_ATTRIBUTES = oid(DC + "2.13");
	public static final TByteArrayConst SB_OID_DC_P7_SIGNING_TIME = oid(DC + "2.14");
	public static final TByteArrayConst SB_OID_DC_P7_CONTENT_TYPE = oid(DC + "2.15");
	public static final TByteArrayConst SB_OID_DC_P7_TIMESTAMP = oid(DC + "2.16");
	public static final TByteArrayConst SB_OID_DC_P7_TIMESTAMP_SERVICE_ID = oid(DC + "2.17");
	public static final TByteArrayConst SB_OID_DC_P7_SGNDATA_VERSION = oid(DC + "2.18");
	public static final TByteArrayConst SB_OID_DC_P7_TIMESTAMP_HASH_ALGORITHM = oid(DC + "2.19");
	public static final TByteArrayConst SB_OID_DC_P7_IGNORE_TIMESTAMP_FAILURE = oid(DC + "2.20");
	// type of the tokens of the basic DC authenticator
	public static final TByteArrayConst SB_OID_DC_BASIC_AUTH_TOKEN = oid(DC + "4.1");
	// custom options are stored under this prefix followed by their own OID bytes
	public static final TByteArrayConst SB_OID_DC_P7_CUSTOMOP_PFX = oid(DC + "3");

	/** DER content octets of a dotted OID. */
	private static TByteArrayConst oid(String dotted)
	{
		String[] arcs = dotted.split("\\.");
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 1; i < arcs.length; i++)
		{
			BigInteger v = new BigInteger(arcs[i]);
			if (i == 1)
				v = v.add(BigInteger.valueOf(40L * Integer.parseInt(arcs[0])));
			int groups = Math.max(1, (v.bitLength() + 6) / 7);
			for (int g = groups - 1; g >= 0; g--)
				out.write(v.shiftRight(7 * g).intValue() & 0x7F | (g > 0 ? 0x80 : 0));
		}
		TByteArrayConst r = new TByteArrayConst();
		r.Data = out.toByteArray();
		return r;
	}
}
