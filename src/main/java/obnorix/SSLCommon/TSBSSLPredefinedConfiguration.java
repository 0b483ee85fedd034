package obnorix.SSLCommon;

public enum TSBSSLPredefinedConfiguration
{
	spcDefault,
	spcCompatible,
	spcComprehensive,
	spcHighlySecure;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
