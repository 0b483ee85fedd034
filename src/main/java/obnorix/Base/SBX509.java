package obnorix.Base;

import java.util.Date;

/**
 * Helpers shared by the certificate, CRL and request classes: error codes, DER field access,
 * signature checking and the PVK key derivation.
 */
public final class SBX509
{
	public static final int SB_X509_ERROR_INVALID_DATA = 0x5001;
	public static final int SB_X509_ERROR_INVALID_PASSWORD = 0x5002;
	public static final int SB_X509_ERROR_NO_PRIVATE_KEY = 0x5003;
	public static final int SB_X509_ERROR_UNSUPPORTED_ALGORITHM = 0x5004;
	public static final int SB_X509_ERROR_INVALID_PRIVATE_KEY = 0x5005;
	public static final int SB_X509_ERROR_INTERNAL_ERROR = 0x5006;
	public static final int SB_X509_ERROR_BUFFER_TOO_SMALL = 0x5007;

	public static final int SB_ALGORITHM_UNKNOWN = 32767;

	static final String SInvalidCertificate = "Invalid certificate data";
	static final String SInvalidPrivateKey = "Invalid private key";

	public static void raiseX509Error(int ErrorCode)
	{
		String msg;
		switch (ErrorCode)
		{
			case SB_X509_ERROR_INVALID_DATA:
				msg = SInvalidCertificate;
				break;
			case SB_X509_ERROR_INVALID_PASSWORD:
				msg = "Invalid password";
				break;
			case SB_X509_ERROR_NO_PRIVATE_KEY:
				msg = "Private key not found";
				break;
			case SB_X509_ERROR_UNSUPPORTED_ALGORITHM:
				msg = "Unsupported algorithm";
				break;
			case SB_X509_ERROR_INVALID_PRIVATE_KEY:
				msg = SInvalidPrivateKey;
				break;
			case SB_X509_ERROR_BUFFER_TOO_SMALL:
				msg = "Buffer too small";
				break;
			default:
				msg = "Internal error";
		}
		throw new EElCertificateError(ErrorCode, msg);
	}

	/** Content of a primitive tag; an empty array for anything else. */
	public static byte[] content(TElASN1CustomTag tag)
	{
		byte[] c = tag instanceof TElASN1SimpleTag ? ((TElASN1SimpleTag) tag).getContent() : null;
		return c == null ? new byte[0] : c;
	}

	/** A BIT STRING's bits, its leading unused-bits count dropped. */
	public static byte[] bitStringData(TElASN1CustomTag tag)
	{
		byte[] c = content(tag);
		return c.length == 0 ? c : SBUtils.cloneArray(c, 1, c.length - 1);
	}

	/** A UTCTime or GeneralizedTime field. */
	public static Date readTime(TElASN1CustomTag tag)
	{
		if (tag.checkType(SBASN1Tree.SB_ASN1_UTCTIME, false))
			return SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(content(tag)), false);
		if (tag.checkType(SBASN1Tree.SB_ASN1_GENERALIZEDTIME, false))
			return SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(content(tag)));
		throw new EElCertificateError(SB_X509_ERROR_INVALID_DATA, SInvalidCertificate);
	}

	/**
	 * The var-buffer convention: copies data when Size is large enough (growing the array when
	 * it is shorter), otherwise leaves the buffer alone; Size gets the data length either way.
	 */
	public static boolean putBuffer(byte[] data, byte[][] Buffer, int[] Size)
	{
		int len = data == null ? 0 : data.length;
		boolean fits = Size[0] >= len;
		if (fits)
		{
			if (Buffer[0] == null || Buffer[0].length < len)
				Buffer[0] = new byte[len];
			SBUtils.sbMove(data, 0, Buffer[0], 0, len);
		}
		Size[0] = len;
		return fits;
	}

	/** Decodes PEM into Output[0]; returns 0 or an SBPEM error code. */
	public static int pemDecode(byte[] data, String password, byte[][] Output)
	{
		byte[][] out = new byte[][] { new byte[0] };
		int[] len = new int[1];
		String[] label = new String[1];
		int r = SBPEM.decode(data, out, password, len, label);
		if (r == SBPEM.PEM_DECODE_RESULT_NOT_ENOUGH_SPACE || len[0] > 0)
		{
			out[0] = new byte[len[0]];
			r = SBPEM.decode(data, out, password, len, label);
		}
		Output[0] = r == 0 ? SBUtils.cloneArray(out[0], 0, len[0]) : new byte[0];
		return r;
	}

	public static TName nameOf(TElRelativeDistinguishedName rdn)
	{
		TName n = new TName();
		n.Country = rdn.getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COUNTRY));
		n.StateOrProvince = rdn.getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE));
		n.Locality = rdn.getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_LOCALITY));
		n.Organization = rdn.getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION));
		n.OrganizationUnit = rdn.getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION_UNIT));
		n.CommonName = rdn.getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
		n.EMailAddress = rdn.getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
		return n;
	}

	/**
	 * Checks a signature over tbs with the given public key: the data is hashed with the
	 * signature algorithm's hash unless the scheme (EdDSA) signs the message itself.
	 */
	public static boolean verifySignature(TElAlgorithmIdentifier sigAlg, TElPublicKeyMaterial key, byte[] tbs, byte[] signature)
	{
		int hash = SB_ALGORITHM_UNKNOWN;
		boolean hashNeeded = true;
		if (sigAlg instanceof TElRSAAlgorithmIdentifier)
			hash = ((TElRSAAlgorithmIdentifier) sigAlg).getHashAlgorithm();
		else if (sigAlg instanceof TElRSAPSSAlgorithmIdentifier)
			hash = ((TElRSAPSSAlgorithmIdentifier) sigAlg).getHashAlgorithm();
		else if (sigAlg instanceof TElDSAAlgorithmIdentifier)
			hash = ((TElDSAAlgorithmIdentifier) sigAlg).getSignatureHashAlgorithm();
		else if (sigAlg instanceof TElECDSAAlgorithmIdentifier)
			hash = sigAlg.getAlgorithm() == 16 && key instanceof TElECKeyMaterial
				? ((TElECKeyMaterial) key).getRecommendedHashAlgorithm()
				: ((TElECDSAAlgorithmIdentifier) sigAlg).getHashAlgorithm();
		else if (sigAlg instanceof TElEdDSAAlgorithmIdentifier)
			hashNeeded = false;
		else if (sigAlg instanceof TElGOST3411WithGOST3410AlgorithmIdentifier)
			hash = ((TElGOST3411WithGOST3410AlgorithmIdentifier) sigAlg).getSignatureHashAlgorithm();
		byte[] data = tbs;
		if (hashNeeded)
		{
			if (!TElHashFunction.isAlgorithmSupported(TElHashFunction.class, hash, null))
				return false;
			data = TElHashFunction.hash(TElHashFunction.class, hash, tbs);
		}
		TElPublicKeyCryptoFactory factory = new TElPublicKeyCryptoFactory(null);
		TElPublicKeyCrypto verifier;
		try
		{
			verifier = factory.createInstance(sigAlg.getAlgorithm());
		}
		finally
		{
			factory.Free();
		}
		if (verifier == null)
			return false;
		try
		{
			verifier.setInputIsHash(hashNeeded);
			if (verifier instanceof TElRSAPublicKeyCrypto)
				((TElRSAPublicKeyCrypto) verifier).setUseAlgorithmPrefix(true);
			if (sigAlg instanceof TElRSAPSSAlgorithmIdentifier)
				verifier.loadParameters(sigAlg);
			verifier.setKeyMaterial(key);
			return verifier.verifyDetached(data, 0, data.length, signature, 0, signature == null ? 0 : signature.length).fpcOrdinal() == 0;
		}
		finally
		{
			verifier.Free();
		}
	}

	/** The serial number exactly as the certificate encodes it. */
	public static byte[] getOriginalSerialNumber(TElX509Certificate Certificate)
	{
		return SBUtils.cloneArray(Certificate.FtbsCertificate.getSerialNumber());
	}

	/** Same number, whatever leading zero bytes either encoding carries. */
	public static boolean serialNumberCorresponds(TElX509Certificate Certificate, byte[] Serial)
	{
		return SBUtils.compareContent(trimZeros(Certificate.getSerialNumber()), trimZeros(Serial));
	}

	static byte[] trimZeros(byte[] v)
	{
		int i = 0;
		int n = v == null ? 0 : v.length;
		while (i < n - 1 && v[i] == 0)
			i++;
		return SBUtils.cloneArray(v, i, n - i);
	}

	public static boolean isEDDSAPublicKeyAlgorithm(int Algorithm)
	{
		return Algorithm >= 88 && Algorithm <= 91 || SBConstants.normalizeAlgorithmConstant(Algorithm) == SBConstants.normalizeAlgorithmConstant(88);
	}

	/** The 24-byte PVK file header, little-endian words. */
	public static byte[] pvkHeaderToByteArray(TPVKHeader Header)
	{
		int[] w = { Header.magic, Header.reserved, Header.keytype, Header.encrypted, Header.saltlen, Header.keylen };
		byte[] r = new byte[24];
		for (int i = 0; i < 24; i++)
			r[i] = (byte) (w[i >> 2] >>> ((i & 3) * 8));
		return r;
	}

	/** The PVK RC4 key: SHA-1 of salt and password, 128 bits, or 40 bits when Weak. */
	public static byte[] pvk_DeriveKey(byte[] Password, byte[] Salt, boolean Weak)
	{
		byte[] key = SBUtils.cloneArray(SBUtils.digestToBinary160(SBSHA.hashSHA1(SBUtils.sbConcatArrays(Salt, Password))), 0, 16);
		if (Weak)
			for (int i = 5; i < 16; i++)
				key[i] = 0;
		return key;
	}
}
