package obnorix.SSLCommon;

public enum TSBDigestAlgorithm
{
	daNULL,
	daMD5,
	daSHA1,
	daSHA256,
	daSHA384,
	daSHA512;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
