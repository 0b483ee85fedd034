package obnorix.PKI;

/** CKA_CERTIFICATE_CATEGORY: the values 0 to 3 of the standard. */
public enum TElPKCS11CertificateCategory
{
	pccUnspecified,
	pccTokenUser,
	pccAuthority,
	pccOtherEntity;

	public int fpcOrdinal()
	{
		return ordinal();
	}

	public static TElPKCS11CertificateCategory fpcValueOf(int Ordinal)
	{
		return values()[Ordinal];
	}
}
