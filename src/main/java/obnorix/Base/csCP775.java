/*
 * Registers TPlCP775 with SBChSConvBase when the class loads; bIsInit causes any later initialize
 * call to do nothing.
 */
package obnorix.Base;

public final class csCP775 {
	static final String SCP775 = "Baltic (IBM-775)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// The flag changes only after a successful registerCharset, so a thrown exception permits
		// a retry.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP775.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP775.class);
	}	
	
}
