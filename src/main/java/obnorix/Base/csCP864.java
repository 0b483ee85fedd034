/*
 * Registers TPlCP864 with SBChSConvBase from its static initializer, and the bIsInit flag makes
 * each later initialize call a no-op.
 */
package obnorix.Base;

public final class csCP864 {
	static final String SCP864 = "DOS Arabic (IBM-864)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	};		

	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// The flag is set after registration returns, so if registerCharset throws, a later
		// initialize call retries.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP864.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP864.class);
	}	
	
}
