package obnorix.Base;

public enum TSBPKCS7IssuerType
{
	itIssuerAndSerialNumber,
	itSubjectKeyIdentifier;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
