package obnorix.LDAP;

import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;

/**
 * A bind response: the LDAP result plus the optional server SASL credentials, context tag [7]
 * (0x87) after the result fields (RFC 4511 4.2.2).
 */
public class TElLDAPBindResponseMessage extends TElLDAPResultMessage
{
	String FServerSaslCreds = "";

	public TElLDAPBindResponseMessage(byte[][] buf, int offset, int len)
	{
		super(buf, offset, len);
		TElASN1ConstrainedTag op = (TElASN1ConstrainedTag)FOpTag;
		for (int i = 3; i < op.getCount(); i++)
		{
			TElASN1CustomTag t = op.getField(i);
			if (t.checkType((byte)0x87, false))
				FServerSaslCreds = SBUtils.stringOfBytes(((TElASN1SimpleTag)t).getContent());
		}
	}

	/** The challenge or final data of a SASL bind, one char per octet; empty when absent. */
	public String getServerSaslCreds()
	{
		return FServerSaslCreds;
	}
}
