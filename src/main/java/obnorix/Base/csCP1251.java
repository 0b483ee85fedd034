/*
 * Registers TPlCP1251 with SBChSConvBase once when the class loads; bIsInit keeps explicit
 * initialize calls from repeating the registration.
 */
package obnorix.Base;

public final class csCP1251 {
	static final String SCP1251 = "Cyrillic (Windows-1251)";

	static boolean bIsInit = false;
	
	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// bIsInit is flipped only after registerCharset returns, so a throwing registration can be
		// retried.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP1251.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP1251.class);
	}	
	
}
