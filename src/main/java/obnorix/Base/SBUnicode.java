package obnorix.Base;

/**
 * Provides the library's global string converter.
 */
public final class SBUnicode
{
	// on the JVM the platform's own charsets do the UTF-8 and UTF-16 work
	public static TElStringConverter createUnicodeStringConverter()
	{
		return new TElPlatformStringConverter();
	}
}
