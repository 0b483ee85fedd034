/*
 * Registers TPlCP437 with SBChSConvBase once when the class is loaded, with bIsInit guarding
 * against repeat registration.
 */
package obnorix.Base;

public final class csCP437 {
	static final String SCP437 = "United States (IBM-437)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// If registerCharset throws, bIsInit is never set, so calling initialize again retries the
		// registration.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP437.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP437.class);
	}	
		
}
