package obnorix.LDAP;

import obnorix.Base.EObnoRixError;

/**
 * LDAP client errors. The first code tells what failed (81 internal, 82 bad message, 83 unexpected
 * response, 84 bad URL, 85 and 1 server result, 86 SASL); for server results the second code is
 * the LDAP result code.
 */
public class EElLDAPSClientError extends EObnoRixError
{
	public EElLDAPSClientError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}

	public EElLDAPSClientError(int ErrorCode, String Message, String Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}

	public EElLDAPSClientError(int ErrorCode, int SupplErrorCode, String Message)
	{
		super(ErrorCode, SupplErrorCode, Message);
	}

	public EElLDAPSClientError(int ErrorCode, int SupplErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1);
	}
}
