package obnorix.Base;

public enum TSBRemoteSignatureType
{
	rstPKCS1,
	rstPKCS7;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
