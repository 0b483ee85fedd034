/*
 * The static initializer registers TPlCP850 with SBChSConvBase, and bIsInit stops initialize from
 * registering it a second time.
 */
package obnorix.Base;

public final class csCP850 {
	static final String SCP850 = "Western European (IBM-850)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// bIsInit is set after registration, so it stays false if registerCharset throws and a
		// later call can retry.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP850.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP850.class);
	}	
		
}
