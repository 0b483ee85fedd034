package obnorix.XMLSecurity;

/** Binary security token kinds; X.509 v3 is ordinal 0, PKIPath ordinal 2, as the token code switches on. */
public enum TSBXMLWSSETokenType
{
	wttX509v3,
	wttPKCS7,
	wttX509PKIPathv1,
	wttUnknown;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
