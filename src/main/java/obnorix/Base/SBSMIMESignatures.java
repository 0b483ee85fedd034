package obnorix.Base;

/** The OIDs of the S/MIME signed attributes and of the ciphers a signer lists as its capabilities. */
public final class SBSMIMESignatures
{
	public static final TByteArrayConst OID_CONTENT_TYPE = SBConstants.SB_OID_CONTENT_TYPE;
	public static final TByteArrayConst OID_MESSAGE_DIGEST = SBConstants.SB_OID_MESSAGE_DIGEST;
	public static final TByteArrayConst OID_SIGNING_TIME = SBConstants.SB_OID_SIGNING_TIME;
	public static final TByteArrayConst OID_SMIME_CAPABILITIES = TByteArrayConst.assign(SBStrUtils.strToOID("1.2.840.113549.1.9.15"));
	public static final TByteArrayConst OID_DES_CBC = SBConstants.SB_OID_DES_CBC;
	public static final TByteArrayConst OID_DES_EDE3_CBC = SBConstants.SB_OID_DES_EDE3_CBC;
	public static final TByteArrayConst OID_RC2_CBC = SBConstants.SB_OID_RC2_CBC;
}
