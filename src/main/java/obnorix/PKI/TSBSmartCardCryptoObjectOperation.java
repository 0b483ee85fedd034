package obnorix.PKI;

/** The object a smart-card key container is about to create. */
public enum TSBSmartCardCryptoObjectOperation
{
	scooCreateCertificate,
	scooCreateData,
	scooCreateSecretKey;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
