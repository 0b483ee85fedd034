package obnorix.PKI;

/** How a signature policy store holds the policy: the document itself or its URI. */
public enum TSBCMSSignaturePolicyStoreType
{
	pstDocument,
	pstURI;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
