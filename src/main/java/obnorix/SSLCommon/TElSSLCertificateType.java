package obnorix.SSLCommon;

/**
 * Certificate types of RFC 7250 in their wire order: X.509 (0), OpenPGP (1), raw public key (2).
 */
public enum TElSSLCertificateType
{
	ctX509,
	ctOpenPGP,
	ctRawKey;

	public int fpcOrdinal()
	{
		return ordinal();
	}

	public static TElSSLCertificateType fpcValueOf(int ordinal)
	{
		return values()[ordinal];
	}
}
