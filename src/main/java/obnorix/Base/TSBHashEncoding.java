package obnorix.Base;

public enum TSBHashEncoding
{
	heBinary,
	heBase64;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
