/*
 * Registers TPlCP1131 with SBChSConvBase during static initialization, and uses bIsInit so that
 * repeated initialize calls do nothing.
 */
package obnorix.Base;

public final class csCP1131 {
	static final String SCP1131 = "Belarusian (IBM)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// Setting bIsInit after the registration means a failed registerCharset leaves the flag
		// false for a later retry.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1131.class);			
			bIsInit = true;
		}
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1131.class);
	}
	
}
