/*
 * Loading this class registers TPlCP855 with SBChSConvBase, and the bIsInit flag makes repeated
 * initialize calls harmless no-ops.
 */
package obnorix.Base;

public final class csCP855 {
	static final String SCP855 = "DOS Cyrillic (IBM-855)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// bIsInit becomes true only after registerCharset completes, so a failure there allows
		// another attempt.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP855.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP855.class);
	}	
		
}
