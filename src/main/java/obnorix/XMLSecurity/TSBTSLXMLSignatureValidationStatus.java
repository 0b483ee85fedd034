package obnorix.XMLSecurity;

/** Trusted list signature check results; ordinal 2 (no certificate) makes the list try further certificates. */
public enum TSBTSLXMLSignatureValidationStatus
{
	txvsUnknown,
	txvsValid,
	txvsNoCertificate,
	txvsInvalidReferenceDigest,
	txvsInvalidSignature;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
