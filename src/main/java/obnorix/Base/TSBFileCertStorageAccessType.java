package obnorix.Base;

public enum TSBFileCertStorageAccessType
{
	csatImmediate,
	csatOnDemand;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
