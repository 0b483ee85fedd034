/*
 * The static block registers TPlCP1255 with SBChSConvBase, and the bIsInit flag prevents a second
 * registration through initialize.
 */
package obnorix.Base;

public final class csCP1255 {
	static final String SCP1255 = "Hebrew (Windows-1255)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// bIsInit is assigned only once registerCharset has returned, so a failed attempt can be
		// repeated.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1255.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1255.class);
	}	
		
}
