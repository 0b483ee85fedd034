/*
 * Registers TPlCP1253 with SBChSConvBase from its static initializer, with a bIsInit guard so that
 * the registration happens only once.
 */
package obnorix.Base;

public final class csCP1253 {
	static final String SCP1253 = "Greek (Windows-1253)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// The flag stays false if registerCharset throws, since it is assigned only after that
		// call returns.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1253.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1253.class);
	}	
	
}
