/*
 * Registers TPlCP737 with SBChSConvBase during static initialization, and the flag check keeps the
 * registration to a single run.
 */
package obnorix.Base;

public final class csCP737 {
	static final String SCP737 = "Greek (IBM-737)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// Since the flag is set after the call, a registerCharset failure leaves it false for
		// another attempt.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP737.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP737.class);
	}	
	
}
