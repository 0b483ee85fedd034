package obnorix.LDAP;

/** One value of an LDAP attribute, kept as the raw octets sent or received. */
public class TElLDAPAttributeValue extends org.freepascal.rtl.TObject
{
	byte[] FValue;

	public TElLDAPAttributeValue(byte[] aValue)
	{
		super();
		FValue = aValue;
	}

	public byte[] getValue()
	{
		return FValue;
	}
}
