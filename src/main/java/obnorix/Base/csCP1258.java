/*
 * Registers TPlCP1258 with SBChSConvBase when the class loads, holding a category label and a
 * display name, and uses bIsInit to avoid registering twice.
 */
package obnorix.Base;

public final class csCP1258 {
	static final String SCP1258Category = "South-West Asian";
	static final String SCP1258 = "Vietnamese (Windows-1258)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// bIsInit is set after registerCharset returns, so a registration that throws leaves the
		// flag false and can be retried.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1258.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1258.class);
	}	
		
}
