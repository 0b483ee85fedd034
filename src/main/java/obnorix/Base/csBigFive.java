/*
 * Registers TPlBigFive with SBChSConvBase from the static initializer, and guards the call with a
 * flag so that it happens only once.
 */
package obnorix.Base;

public final class csBigFive {
	static final String SBigFive = "Chinese Traditional (Big5)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// If registerCharset throws, bIsInit is not set, so calling initialize again retries the
		// registration.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlBigFive.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlBigFive.class);
	}	
		
}
