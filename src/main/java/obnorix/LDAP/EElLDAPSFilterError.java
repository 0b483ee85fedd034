package obnorix.LDAP;

/** A search filter string that does not follow RFC 4515. */
public class EElLDAPSFilterError extends EElLDAPSClientError
{
	public EElLDAPSFilterError(int ErrorCode, String Message, String Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}
}
