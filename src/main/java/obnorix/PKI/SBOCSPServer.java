package obnorix.PKI;

import obnorix.Base.SBASN1;
import obnorix.Base.SBOCSPCommon;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElKeyMaterial;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TElX509Certificate;

/**
 * DER pieces of an OCSP response (RFC 6960) that the OCSP server puts together.
 */
public final class SBOCSPServer
{
	/** Server option: write the (default) version field into the response data. */
	public static int osoIncludeVersion = 1;

	/** OCSPResponse: the status, and the basic response when there is one. */
	public static byte[] writeResponse(int Status, byte[] BasicResponse)
	{
		byte[] St = SBASN1.writeInteger(Status, (byte)10);
		if (BasicResponse == null || BasicResponse.length == 0)
			return SBASN1.writeArraySequence(new byte[][] { St });
		byte[] Bytes = SBASN1.writeArraySequence(new byte[][] {
			SBASN1.writeOID(TByteArrayConst.assign(SBOCSPCommon.SB_OCSP_OID_BASIC_RESPONSE)),
			SBASN1.writeOctetString(BasicResponse) });
		return SBASN1.writeArraySequence(new byte[][] { St, SBASN1.writeExplicit(Bytes) });
	}

	/** SHA-1 of the responder's subjectPublicKey bits: the byKey responder ID. */
	public static byte[] publicKeyHash(TElX509Certificate Cert)
	{
		byte[][] Blob = new byte[1][];
		Cert.getPublicKeyBlob(Blob);
		return TElHashFunction.hash(TElHashFunction.class, 28929, Blob[0]);
	}

	public static byte[] writeName(TElRelativeDistinguishedName Name)
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			Name.saveToTag(Tag);
			byte[][] Buf = new byte[][] { new byte[0] };
			int[] Len = new int[1];
			Tag.saveToBuffer(Buf, 0, Len);
			Buf[0] = new byte[Len[0]];
			Tag.saveToBuffer(Buf, 0, Len);
			return SBUtils.cloneArray(Buf[0], 0, Len[0]);
		}
		finally
		{
			Tag.Free();
		}
	}

	/** responseExtensions holding the nonce; the value is echoed as the request carried it. */
	public static byte[] writeNonce(byte[] Nonce)
	{
		byte[] Ext = SBASN1.writeArraySequence(new byte[][] {
			SBASN1.writeOID(TByteArrayConst.assign(SBOCSPCommon.SB_OCSP_OID_NONCE)),
			SBASN1.writeOctetString(Nonce) });
		return SBASN1.writeArraySequence(new byte[][] { Ext });
	}

	/** Signature AlgorithmIdentifier; RSA algorithms carry NULL parameters, the others none. */
	public static byte[] writeHashAlgorithm(byte[] OID, TElKeyMaterial Key)
	{
		if (Key instanceof TElRSAKeyMaterial)
			return SBASN1.writeArraySequence(new byte[][] { SBASN1.writeOID(OID), SBASN1.writeNULL() });
		return SBASN1.writeArraySequence(new byte[][] { SBASN1.writeOID(OID) });
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
