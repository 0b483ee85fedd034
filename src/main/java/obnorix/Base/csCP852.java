/*
 * Registers TPlCP852 with SBChSConvBase on first load; after that, bIsInit makes explicit
 * initialize calls into no-ops.
 */
package obnorix.Base;

public final class csCP852 {
	static final String SCP852 = "DOS Latin-2 (IBM-852)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// The flag is assigned only once registerCharset has returned, so a failed registration
		// may be retried.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP852.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP852.class);
	}	
		
}
