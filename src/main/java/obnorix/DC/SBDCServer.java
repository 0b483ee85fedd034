/*
 * Holds package-private message texts for server-side checks on state, requests, hashes,
 * signatures and keys; the class has no methods.
 */
package obnorix.DC;

public final class SBDCServer   {
	static final String SUnsupportedStateType = "Unsupported state type";
	static final String SUnsupportedRequestType = "Unsupported request type";
	static final String SUnsupportedHashAlgorithm = "Unsupported hash algorithm";
	static final String SOriginatorCertificateNotFound = "Originator's certificate not found";
	/**
	 * Worded differently from the same-named constant in SBDCCMS, so the two classes report this
	 * failure with different text.
	 */
	static final String SInvalidSignature = "Invalid originator's signature";
	static final String SOriginatorCertificateValidationFailed = "Originator's certificate is not valid";
	static final String SUnsupportedSignatureForm = "Unsupported signature form";
	static final String SRequestUnsigned = "Unsigned request received";
	static final String SBadSignatureTarget = "Bad signature target";
	static final String SUnknownKeyID = "Unknown KeyID";
	static final String SUnknownKeySecret = "Unknown key secret";
	static final String SSaltTooShort = "Salt is too short";
	/**
	 * Needs one value for its {0} slot, unlike the plain SUnsupportedSignatureForm above.
	 */
	static final String SUnsupportedSignatureFormat = "Unsupported signature format ({0})";
	static final String SWrongKeyUsageFormat = "Wrong key usage search criteria format";
	static final String SNoSigningCertificate = "No signing certificate";
}
