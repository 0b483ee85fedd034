package obnorix.LDAP;

/** How TElLDAPSClient.bind authenticates: a simple password or a SASL mechanism. */
public enum TSBLDAPAuthenticationType
{
	autSimple,
	autSASL;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
