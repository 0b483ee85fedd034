package obnorix.PKI;

/** How a signer or certificate is identified. */
public enum TSBCMSSignerIdentifierType
{
	sitIssuerAndSerialNumber,
	sitSubjectKeyIdentifier,
	sitOtherCertID;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
