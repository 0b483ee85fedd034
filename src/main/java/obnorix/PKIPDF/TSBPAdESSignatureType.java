package obnorix.PKIPDF;

/** PAdES signature kinds: basic (adbe.pkcs7.detached), enhanced (ETSI.CAdES.detached), document timestamp (ETSI.RFC3161). */
public enum TSBPAdESSignatureType
{
	pastBasic,
	pastEnhanced,
	pastDocumentTimestamp;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
