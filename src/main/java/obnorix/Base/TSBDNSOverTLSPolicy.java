package obnorix.Base;

/** How the resolver uses DNS over TLS: never, try it then fall back to UDP, or only TLS. */
public enum TSBDNSOverTLSPolicy
{
	dotDontUse,
	dotPrefer,
	dotRequire;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
