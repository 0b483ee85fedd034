/*
 * The static initializer registers TPlCP1250 with SBChSConvBase, and the bIsInit check makes any
 * further initialize call a no-op.
 */
package obnorix.Base;

public final class csCP1250 {
	static final String SCP1250 = "Central European (Windows-1250)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}	
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
    public static final void initialize () {
		// The flag is set after registration, so it stays false if registerCharset throws and a
		// later call retries.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1250.class);
			bIsInit = true;
		}
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1250.class);
	}

}
