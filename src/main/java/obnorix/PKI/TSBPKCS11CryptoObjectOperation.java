package obnorix.PKI;

/** The object a PKCS#11 key container is about to create. */
public enum TSBPKCS11CryptoObjectOperation
{
	pcooCreateCertificate,
	pcooCreateData,
	pcooCreateSecretKey;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
