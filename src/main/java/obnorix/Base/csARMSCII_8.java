/*
 * Registers TPlARMSCII_8 with SBChSConvBase as soon as the class loads, and a static flag makes
 * any later initialize call a no-op.
 */
package obnorix.Base;

public final class csARMSCII_8 {
	static final String SARMSCII_8 = "Armenian (ARMSCII-8)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// The flag is set only after registerCharset returns, so a throwing registration leaves it
		// false and a later call retries.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlARMSCII_8.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlARMSCII_8.class);
	}	
		
}
