package obnorix.Base;

/** Where a simple tag's content lives; the tag code tests ordinal 2 for virtual data. */
public enum TSBASN1DataSourceType
{
	dstBuffer,
	dstStream,
	dstVirtual,
	dstReference;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
