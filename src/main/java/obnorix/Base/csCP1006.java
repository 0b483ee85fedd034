/*
 * Registers TPlCP1006 with SBChSConvBase on class load, guarded by bIsInit so that it runs once,
 * and holds a category label alongside the display name.
 */
package obnorix.Base;

public final class csCP1006 {
	static final String SCP1006Category = "South-West Asian";
	static final String SCP1006 = "IBM AIX Pakistan (Urdu)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
    public static final void initialize () {
		// The flag is set after registerCharset returns, so a registration that throws can be
		// retried by calling initialize again.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1006.class);			
			bIsInit = true;
		}
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1006.class);
	}
	
}
