/*
 * Registers TPlCP1257 with SBChSConvBase during class loading; the bIsInit flag turns every later
 * initialize call into a no-op.
 */
package obnorix.Base;

public final class csCP1257 {
	static final String SCP1257 = "Baltic (Windows-1257)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// The flag is only set after registerCharset succeeds, so a thrown exception permits a
		// later retry.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1257.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1257.class);
	}	
	
}
