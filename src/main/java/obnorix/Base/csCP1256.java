/*
 * Registers TPlCP1256 with SBChSConvBase on class load, guarded by bIsInit so that repeated
 * initialize calls do nothing.
 */
package obnorix.Base;

public final class csCP1256 {
	static final String SCP1256 = "Arabic (Windows-1256)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// Because the flag is set after registration, a registerCharset exception leaves it false
		// and allows another try.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1256.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1256.class);
	}	
	
}
