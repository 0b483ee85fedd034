package obnorix.Base;

/** Which address family a hosts-file lookup prefers. */
public enum TElIPAddressVersionPreference
{
	avpNoPreference,
	avpIPv4,
	avpIPv6;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
