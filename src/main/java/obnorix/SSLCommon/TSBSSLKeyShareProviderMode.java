package obnorix.SSLCommon;

public enum TSBSSLKeyShareProviderMode
{
	kspmOnDemand,
	kspmPregenerate;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
