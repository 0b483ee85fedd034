package obnorix.PKI;

/** CKA_CERTIFICATE_TYPE of a certificate object. */
public enum TElPKCS11CertificateType
{
	pctX509,
	pctAttribute,
	pctWTLS,
	pctVendorDefined;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
