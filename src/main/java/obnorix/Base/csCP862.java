/*
 * Registers TPlCP862 with SBChSConvBase when the class loads; later initialize calls find bIsInit
 * set and return without doing anything.
 */
package obnorix.Base;

public final class csCP862 {
	static final String SCP862 = "Hebrew (IBM-862)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// The flag is set after registerCharset, so a failed registration keeps it false and a
		// later call retries.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP862.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP862.class);
	}	
		
}
