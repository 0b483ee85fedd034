package obnorix.Base;

/** Helpers and names of the built-in public key engines. */
public final class SBCryptoProvBuiltInPKI
{
	// values of SB_KEYPROP_KEYFORMAT for RSA keys
	public static final TByteArrayConst SB_KEYPROP_RSA_KEYFORMAT_PKCS1 = TByteArrayConst.assign("rsa-pkcs#1");
	public static final TByteArrayConst SB_KEYPROP_RSA_KEYFORMAT_OAEP = TByteArrayConst.assign("rsa-oaep");
	public static final TByteArrayConst SB_KEYPROP_RSA_KEYFORMAT_PSS = TByteArrayConst.assign("rsa-pss");

	/** Drops the leading zero bytes of a big-endian integer, keeping at least one byte. */
	public static byte[] trimParam(byte[] Param)
	{
		int n = Param == null ? 0 : Param.length, i = 0;
		while (i < n - 1 && Param[i] == 0)
			i++;
		return n == 0 ? new byte[] { 0 } : SBUtils.cloneArray(Param, i, n - i);
	}

	/** Only MGF1 (513) is built in; an unnamed MGF (0 or 32767) means MGF1 with the signature hash. */
	public static boolean isConsistentMGF(int MGFAlgorithm, int HashAlgorithm)
	{
		return MGFAlgorithm == 513 || MGFAlgorithm == 0 || MGFAlgorithm == 32767;
	}
}
