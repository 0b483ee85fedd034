package obnorix.XMLSecurity;

/** SOAP signature check results; ordinal 2 (no key) and 4 (bad signature) make the handler try further certificates. */
public enum TSBXMLSOAPSignatureValidationStatus
{
	ssvsUnknown,
	ssvsValid,
	ssvsNoKey,
	ssvsInvalidReferenceDigest,
	ssvsInvalidSignature;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
