package obnorix.PKI;

/** CKA_JAVA_MIDP_SECURITY_DOMAIN of a certificate. */
public enum TSBPKCS11MIDPSecurityDomain
{
	msdUnspecified,
	msdManufacturer,
	msdOperator,
	msdThirdParty;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
