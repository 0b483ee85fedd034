package obnorix.LDAP;

/** Search scope; the ordinal is the value sent in a search request (RFC 4511). */
public enum TSBLDAPScope
{
	scBase,
	scOneLevel,
	scSubTree;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
