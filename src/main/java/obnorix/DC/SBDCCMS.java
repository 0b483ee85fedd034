/*
 * Holds package-private message texts for CMS signing and signature-check failures; the class has
 * only constants and no methods.
 */
package obnorix.DC;

public final class SBDCCMS   {
	static final String SNoSigningCertificate = "No signing certificate";
	static final String SFailedToAcquireTSPClient = "Failed to acquire a TSP client object";
	static final String SUnsupportedSignatureForm = "Unsupported signature form";
	static final String SOriginatorCertificateNotFound = "Originator's certificate was not found";
	static final String SInvalidSignature = "Invalid signature";
	static final String SOriginatorCertificateValidationFailed = "Failed to validate the originator's certificate";
	/**
	 * The {0} slot takes the error code; SBDCPKCS7 declares the same text separately, so an edit
	 * to one copy does not reach the other.
	 */
	static final String SSigningFailedInt = "Signing failed (error code: {0})";
}
