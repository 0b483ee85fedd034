package obnorix.PKI;

/** Timestamp kinds, in the order SBCMS.getTimestampTypeOID maps them to attribute OIDs. */
public enum TSBCMSTimestampType
{
	cvtSignature,
	cvtESC,
	cvtCertsAndCRLs,
	cvtArchive,
	cvtArchive2,
	cvtArchive3,
	cvtContent;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
