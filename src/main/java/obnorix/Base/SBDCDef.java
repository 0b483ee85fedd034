/*
 * Lazily builds one shared TElDCDefaultRequestFactory on the first defaultDCRequestFactory call
 * and returns that same instance on later calls.
 */
package obnorix.Base;

public final class SBDCDef {

	//internal

	static final String SUnsupportedAuthRecVersion = "Unsupported AuthRec version";
	static final String SRequestUnauthenticated = "Request unauthenticated";
	static final String SBadAsyncState = "Bad or unsupported async state";

	/**
	 * Stays null until the first defaultDCRequestFactory call.
	 */
	static TElDCDefaultRequestFactory G_DefaultDCRequestFactory = null;

	public static final TElDCDefaultRequestFactory defaultDCRequestFactory()
	{
		if (G_DefaultDCRequestFactory == null)
		{
			G_DefaultDCRequestFactory = new TElDCDefaultRequestFactory();
		}

		return G_DefaultDCRequestFactory;
	}	
}
