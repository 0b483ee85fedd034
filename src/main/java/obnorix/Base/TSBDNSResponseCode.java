package obnorix.Base;

/** DNS response codes in RCODE order after the unknown value (RFC 1035, 2136, 6891). */
public enum TSBDNSResponseCode
{
	dnsUnknownResponse,
	dnsNoError,
	dnsFormatError,
	dnsServerFailure,
	dnsNameError,
	dnsNotImplemented,
	dnsRefused,
	dnsNameExists,
	dnsRRSetExists,
	dnsRRSetNotExists,
	dnsNotAuthoritative,
	dnsNotInZone,
	dnsBadVersion;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
