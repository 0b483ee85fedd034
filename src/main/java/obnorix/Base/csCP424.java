/*
 * Registers TPlCP424 with SBChSConvBase from the static initializer; bIsInit makes further
 * initialize calls skip the registration.
 */
package obnorix.Base;

public final class csCP424 {
	static final String SCP424 = "IBM EBCDIC Israel (Hebrew)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// The registration runs before the flag is set, so a failure in registerCharset lets a
		// later call try again.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP424.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP424.class);
	}	
		
}
