package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBMessages
{
	/** Header of the pre-signed blob that the asynchronous signer keeps between its two steps. */
	public static final int SB_DC_PKCS7_PRESIGNED_BLOB_VERSION_NUMBER = 1;
	public static final int SB_DC_PKCS7_PRESIGNED_BLOB_DATA_TYPE_CONTENT = 1;

	/** RC2 effective key bits to the RC2CBCParameter version number (RFC 2268, section 6). */
	public static byte[] RC2KeyLength2Identifiers = new byte[256];

	static
	{
		system.fpc_tcon_byte_array_from_string("\ubd56\ueaf2\ua2f1\uac2a\ub093\ud19c\u1b33\ufdd0\u3004\ub6dc\u7ddf\u324b\uf7cb\u459b\u31bb\u215a\u419f\ue1d9\u4a4d\u9eda\ua068\u2cc3\u275f\u8036\u3eee\ufb95\u1afe\ucea8\u34a9\u13f0\ua63f\ud80c\u7824\uaf23\u52c1\u6717\uf566\u90e7\ue807\ub860\u48e6\u1e53\uf392\ua472\u8c08\u156e\u8600\u84fa\uf47f\u8a42\u19f6\udbcd\u148d\u5012\uba3c\u064e\uecb3\u3511\ua188\u8e2b\u9499\ub771\u74d3\ue4bf\u3ade\u960e\ubc0a\ued77\ufc37\u6b03\u7989\u62c6\ud7c0\ud27c\u6a8b\u22a3\u5b05\u5d02\u75d5\u61e3\u188f\u5551\uad1f\u0b5e\u85e5\uc257\u63ca\u3d6c\ub4c5\ucc70\ub291\u590d\u4720\uc84f\u58e0\u01e2\u1638\uc46f\u3b0f\u6546\ube7e\u2d7b\u82f9\u40b5\u1d73\uf8eb\u26c7\u8797\u2554\ub128\uaa98\u9da5\u646d\u7ad4\u1081\u44ef\u49d6\uae2e\udd76\u5c2f\ua71c\uc909\u699a\u83cf\u2939\ub9e9\u4cff\u43ab", RC2KeyLength2Identifiers, 0, 256);
	}

	/** Whether Certificate is the one a signer or recipient names, by issuer and serial or by key identifier. */
	public static boolean certCorrespondsToIssuer(TElX509Certificate Certificate, TElPKCS7Issuer Issuer)
	{
		if (Issuer.getIssuerType() == TSBPKCS7IssuerType.itIssuerAndSerialNumber)
			return SBRDN.compareRDN(Certificate.getIssuerRDN(), Issuer.getIssuer())
				&& SBX509.serialNumberCorresponds(Certificate, Issuer.getSerialNumber());
		byte[] ski = Certificate.getExtensions().getSubjectKeyIdentifier().getKeyIdentifier();
		return ski != null && ski.length > 0 && SBUtils.compareContent(ski, Issuer.getSubjectKeyIdentifier());
	}

	/** 29953 is ChaCha20-Poly1305 (RFC 8103); 29954-29956 AES-GCM and 29957-29959 AES-CCM, 128/192/256 bits. */
	public static TElSymmetricCrypto getAEADCrypto(TElSymmetricCryptoFactory Factory, int Algorithm)
	{
		if (Algorithm == 29953)
			return new TElAEADChaCha20Poly1305SymmetricCrypto(TSBSymmetricCryptoMode.cmDefault, Factory.FCryptoProviderManager, Factory.FCryptoProvider);
		if (Algorithm >= 29954 && Algorithm <= 29956)
			return Factory.createInstance(28677 + Algorithm - 29954, TSBSymmetricCryptoMode.cmGCM);
		if (Algorithm >= 29957 && Algorithm <= 29959)
			return Factory.createInstance(28677 + Algorithm - 29957, TSBSymmetricCryptoMode.cmCCM);
		return null;
	}
}
