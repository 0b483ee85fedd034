package obnorix.PKI;

/** Kind of a signature policy qualifier. */
public enum TSBSigPolicyQualifierType
{
	spqtURI,
	spqtUserNotice,
	spqtCustom;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
