/*
 * Loading this class registers TPlAtariST with SBChSConvBase once; the bIsInit flag stops repeated
 * initialize calls from registering it again.
 */
package obnorix.Base;

public final class csAtariST {
	static final String SAtariST = "AtariST";

	static boolean bIsInit = false;

	static {
		initialize();
	}
	
	// ---------------------------------------------------------------------------
	/**
	 * Initialization
	 */
	public static final void initialize() {
		// Because bIsInit is set after registration, a failure during registerCharset lets the
		// next call try again.
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlAtariST.class);			
			bIsInit = true;
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * Deinitialization
	 */
	private static final void finalizeCharset () {
		SBChSConvBase.unregisterCharset(TPlAtariST.class);
	}	
		
}
