/*
 * Registers TPlCP860 with SBChSConvBase during class loading; bIsInit turns further initialize
 * calls into no-ops.
 */
package obnorix.Base;

public final class csCP860 {
	static final String SCP860 = "DOS Portuguese (IBM-860)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// bIsInit is set only after registerCharset returns, so a registration that fails can be
		// repeated.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP860.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP860.class);
	}	
	
}
