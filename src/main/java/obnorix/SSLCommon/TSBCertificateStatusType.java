package obnorix.SSLCommon;

public enum TSBCertificateStatusType
{
	cstOCSPResponse,
	cstOCSPResponseList;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
