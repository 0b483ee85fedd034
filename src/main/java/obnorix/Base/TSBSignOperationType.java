package obnorix.Base;

public enum TSBSignOperationType
{
	sotGeneric,
	sotAsyncPrepare,
	sotAsyncComplete;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
