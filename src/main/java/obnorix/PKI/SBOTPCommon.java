package obnorix.PKI;

/**
 * Shared constants of the one-time password unit.
 */
public final class SBOTPCommon
{
	/** HMAC-SHA1, HMAC-SHA256 and HMAC-SHA512: the algorithms RFC 6238 names for TOTP. */
	public static int[] SB_TOTP_SUPPORTED_ALGORITHMS = new int[] { 29441, 29443, 29445 };

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
