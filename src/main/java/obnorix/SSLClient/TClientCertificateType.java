package obnorix.SSLClient;

public enum TClientCertificateType
{
	ccRSA,
	ccDSS,
	ccRSAFixedDH,
	ccDSSFixedDH,
	ccECDSA;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
