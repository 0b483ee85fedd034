/*
 * Package-private messages and size values for DC signature security.
 */
package obnorix.DC;

public final class SBDCSec   {
	static final String SUnknownSignatureType = "Unknown or unsupported signature type";
	static final String SNoSigningCertificateFound = "No signing certificate found";
	static final String SEmptyKeyIDNotAllowed = "Empty PSK KeyID is not allowed";
	/**
	 * These int and short fields are not final, so any class in the package can reassign them at
	 * run time, and every later reader sees the new value.
	 */
	static int SB_DC_MDC_KEY_LEN = 32;
	static int SB_DC_MDC_SALT_LEN = 16;
	static int SB_DC_MDC_MAC_ALGORITHM = 29443;
	static int SB_DC_MDC_MAG_DIGEST_LEN = 32;
	static short SB_DC_MDC_VER = (short)2;
}
