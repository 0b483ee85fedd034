package obnorix.Base;

/** Protection a SASL mechanism gives after authentication (RFC 2222 qop). */
public enum TSBSASLSecurityLevel
{
	saslAuthOnly,
	saslAuthIntegrity,
	saslAuthConfidentiality;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
