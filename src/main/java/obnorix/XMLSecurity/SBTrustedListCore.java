package obnorix.XMLSecurity;

/**
 * Trusted list namespaces: version 1 is TS 102 231 v1.1.1, versions 2 to 5 (TS 102 231 v2/v3
 * and TS 119 612) share the v2 namespace and differ in tag and TSLVersionIdentifier.
 */
public final class SBTrustedListCore
{
	public static final short TSL_LAST_VERSION = 5;

	private SBTrustedListCore()
	{
	}

	public static String getTSLNamespaceURI(short version)
	{
		return version == 1 ? "http://uri.etsi.org/02231/v1.1.1#" : "http://uri.etsi.org/02231/v2#";
	}

	public static String getTSLVersionedPrefix(short version)
	{
		return "tsl";
	}
}
