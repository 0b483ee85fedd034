/*
 * The static initializer registers TPlCP861 with SBChSConvBase, and the bIsInit guard prevents any
 * duplicate registration through initialize.
 */
package obnorix.Base;

public final class csCP861 {
	static final String SCP861 = "Icelandic (IBM-861)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// Because the flag follows the registration, a thrown exception in registerCharset leaves
		// it false for a retry.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP861.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP861.class);
	}	
		
}
