/*
 * Registers TPlCP037 with SBChSConvBase when the class is first loaded; the bIsInit flag turns
 * later initialize calls into no-ops.
 */
package obnorix.Base;

public final class csCP037 {
	static final String SCP037 = "IBM US/Canada (IBM-037)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// The flag changes only after registration succeeds, so an exception from registerCharset
		// leaves the way open for a retry.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP037.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP037.class);
	}	
		
}
