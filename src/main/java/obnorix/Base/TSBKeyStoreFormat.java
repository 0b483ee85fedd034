package obnorix.Base;

public enum TSBKeyStoreFormat
{
	ksfRaw,
	ksfPKCS8;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
