/*
 * Registers TPlCP853 with SBChSConvBase when the class loads, guarded by bIsInit so that the
 * registration happens only once.
 */
package obnorix.Base;

public final class csCP853 {
	static final String SCP853 = "DOS Multilingual Latin (IBM-853)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// Because the registration precedes the flag assignment, an exception from registerCharset
		// leaves bIsInit false.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP853.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP853.class);
	}	
		
}
