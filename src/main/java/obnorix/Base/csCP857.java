/*
 * Registers TPlCP857 with SBChSConvBase once at class load, and uses bIsInit to ignore any later
 * initialize call.
 */
package obnorix.Base;

public final class csCP857 {
	static final String SCP857 = "Turkish (IBM-857)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// If registerCharset throws, the flag assignment is skipped and the next initialize call
		// tries again.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP857.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP857.class);
	}	
		
}
