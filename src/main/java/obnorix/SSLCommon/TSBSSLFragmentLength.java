package obnorix.SSLCommon;

public enum TSBSSLFragmentLength
{
	fl512,
	fl1024,
	fl2048,
	fl4096,
	flUnknown;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
