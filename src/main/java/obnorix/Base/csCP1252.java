/*
 * Loading the class registers TPlCP1252 with SBChSConvBase; after that, bIsInit makes each call to
 * initialize do nothing.
 */
package obnorix.Base;

public final class csCP1252 {
	static final String SCP1252 = "Western European (Windows-1252)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// Because bIsInit is set after the call, a failure in registerCharset leaves it false so
		// that initialize can retry.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1252.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1252.class);
	}	
	
}
