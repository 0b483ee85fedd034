package obnorix.PKI;

/** Kind of a CMC tagged request. */
public enum TSBTaggedRequestType
{
	trtPKCS10,
	trtCRMF,
	trtExternal,
	trtUnknown;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
