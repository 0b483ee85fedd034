/*
 * Loading the class registers TPlCP500 with SBChSConvBase; the bIsInit flag then turns later
 * initialize calls into no-ops.
 */
package obnorix.Base;

public final class csCP500 {
	static final String SCP500 = "Baltic (IBM-500)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// bIsInit is assigned only after registerCharset returns, so an exception during
		// registration leaves room for a retry.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP500.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP500.class);
	}	
	
}
