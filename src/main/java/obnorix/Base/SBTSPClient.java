/*
 * Bit flags for timestamp client options and formats; each value is a separate bit, so they
 * combine with bitwise or.
 */
package obnorix.Base;

public final class SBTSPClient {

	public static int tsoIncludeReqPolicy = 0x00000001;

	public static int tsoIgnoreBadSignature = 0x00000002;

	public static int tsoIgnoreBadNonce = 0x00000004;

	public static int tsfRFC3161 = 0x00000001;

	public static int tsfCMS = 0x00000002;



}
