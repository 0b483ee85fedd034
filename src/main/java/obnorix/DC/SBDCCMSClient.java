package obnorix.DC;

/**
 * Constants, routines, and types related to CMS-encoded files.
 *
 */
public final class SBDCCMSClient   {
	/**
	 * The signature type name "pkcs7" is a public, non-final field, so any code can change it at
	 * run time.
	 */
	static final String SNoSigningCertificateFound = "No signing certificate found";
	/** 
	 * Defines the PKCS#7 signature type for DC.
	 */
	public static String SB_DC_SIGTYPE_PKCS7 = "pkcs7";

	/**
	 * This method has an empty body.
	 */
	private static final void finalizeImplicit() {
	}

}
