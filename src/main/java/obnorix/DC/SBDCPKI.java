/*
 * Package-private error texts for PKI signing, including one for non-RSA certificates.
 */
package obnorix.DC;

public final class SBDCPKI   {
	static final String SNoSigningCertificate = "No signing certificate";
	static final String SOnlyRSACertsAreSupported = "Only RSA certificates are supported";
}
