package obnorix.Base;

/** DNS header opcodes (RFC 1035, 1996, 2136); unknown values map to the first constant. */
public enum TSBDNSOperationCode
{
	dnsUnknownOperation,
	dnsStandardQuery,
	dnsInverseQuery,
	dnsStatusRequest,
	dnsNotify,
	dnsUpdate;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
