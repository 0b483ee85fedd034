/*
 * Registers TPlCP863 with SBChSConvBase on class load, with a bIsInit guard so that the
 * registration happens only once.
 */
package obnorix.Base;

public final class csCP863 {
	static final String SCP863 = "DOS Canada F (IBM-863)";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// bIsInit is assigned only after registerCharset succeeds, so an exception there permits
		// another try.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlCP863.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlCP863.class);
	}	
		
}
