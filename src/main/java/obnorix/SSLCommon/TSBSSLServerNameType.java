package obnorix.SSLCommon;

public enum TSBSSLServerNameType
{
	ntHostName;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
