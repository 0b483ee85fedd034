package obnorix.Base;

/**
 * Parts of the zlib interface shared by the inflate and deflate units.
 */
public final class SBZCommonUnit
{
	// Callers pass this to the *Init_ functions as the version they were built against.
	public static final String zlibVersion()
	{
		return "1.2.11";
	}
}
