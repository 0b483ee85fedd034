package obnorix.PKI;

/** Form of a certificate identifier in signing-certificate and certificate-reference attributes. */
public enum TSBCMSSignerIdentifierType
{
	sitESSCertID,
	sitESSCertIDv2,
	sitOtherCertID;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
