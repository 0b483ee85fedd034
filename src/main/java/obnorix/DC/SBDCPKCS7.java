/*
 * Package-private texts for PKCS#7 signing failures; the last holds a {0} slot for an error code.
 */
package obnorix.DC;

public final class SBDCPKCS7   {
	static final String SNoSigningCertificate = "No signing certificate";
	static final String SFailedToAcquireTSPClient = "Failed to acquire a TSP client object";
	static final String SSigningFailedInt = "Signing failed (error code: {0})";
}
