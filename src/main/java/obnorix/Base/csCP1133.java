/*
 * Registers TPlCP1133 with SBChSConvBase when the class loads, keeping a category label and a
 * display name, and guards against registering twice with bIsInit.
 */
package obnorix.Base;

public final class csCP1133 {
	static final String SCP1133Category = "Southeast Asian";
	static final String SCP1133 = "ISO-8 Lao (IBM)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// bIsInit becomes true only after registerCharset completes, so an exception there permits
		// another attempt.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1133.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1133.class);
	}	
		
}
