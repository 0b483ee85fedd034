/*
 * Registers TPlCP856 with SBChSConvBase from the static block; bIsInit keeps a second initialize
 * call from registering it again.
 */
package obnorix.Base;

public final class csCP856 {
	static final String SCP856 = "Hebrew (IBM-856)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// The flag is set after the registration call, so an exception from registerCharset leaves
		// the class open to a retry.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP856.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP856.class);
	}	
		
}
