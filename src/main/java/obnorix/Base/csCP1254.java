/*
 * Registers TPlCP1254 with SBChSConvBase when first loaded; later initialize calls see bIsInit set
 * and skip the registration.
 */
package obnorix.Base;

public final class csCP1254 {
	static final String SCP1254 = "Turkish (Windows-1254)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// Registration comes before the flag is set, so an exception from registerCharset leaves
		// the class eligible for a retry.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1254.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1254.class);
	}	
	
}
