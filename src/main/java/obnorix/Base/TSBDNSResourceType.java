package obnorix.Base;

/** DNS record types; ordinals 1..19 pick the record class in TElDNSResourceRecordSet. */
public enum TSBDNSResourceType
{
	dnsUnknownResource,
	dnsIPv4Address,
	dnsNameServer,
	dnsCanonicalName,
	dnsStartOfAuthority,
	dnsWellKnownService,
	dnsDomainNamePointer,
	dnsHostInfo,
	dnsMailInfo,
	dnsMailExchange,
	dnsTextStrings,
	dnsIPv6Address,
	dnsServiceLocation,
	dnsExtensions,
	dnsDelegationSigner,
	dnsSignature,
	dnsNextSecure,
	dnsPublicKey,
	dnsNextSecure3,
	dnsNextSecure3Param;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
