package obnorix.Base;

/** The QR bit of a DNS message header. */
public enum TSBDNSMessageType
{
	dnsQuery,
	dnsResponse;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
