package obnorix.PKI;

/** Ways a signature falls short of the CAdES form it claims; kept in sets. */
public enum TSBCAdESCompatibilityError
{
	cerrNoContentType,
	cerrNoMessageDigest,
	cerrNoSigningCertificate,
	cerrMisplacedSigPolicyStore,
	cerrNoSigningTime,
	cerrNoSignaturePolicy,
	cerrNoSignatureTimestamp,
	cerrNoCertificateReferences,
	cerrNoRevocationReferences,
	cerrNoCertificateValues,
	cerrNoRevocationValues,
	cerrNoTimestampedValidationData,
	cerrNoArchivalTimestamp,
	cerrMissingValidationElements,
	cerrUnexpectedValidationElements,
	cerrInvalidATSHashIndex;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
