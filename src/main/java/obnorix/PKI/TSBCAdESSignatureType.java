package obnorix.PKI;

/** Role of a signature inside the validated tree. */
public enum TSBCAdESSignatureType
{
	cstMain,
	cstCountersignature,
	cstTimestamp;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
