package obnorix.SSLCommon;

public enum TSBCertChainType
{
	cctIndividualCerts,
	cctPkiPath;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
