/*
 * Parses an LDAP response message from a byte buffer and exposes its result fields. The buffer
 * constructor first runs the base parse, then reads the operation element into a TElLDAPResult,
 * and each getter delegates to that result. The other constructors leave FLDAPResult unset, so the
 * getters need a message built from a buffer.
 */
package obnorix.LDAP;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElStringList;

public class TElLDAPResultMessage extends TElLDAPMessage
{
  TElLDAPResult FLDAPResult;

  static {
    fpc_init_typed_consts_helper();
  }

	public final int getResultCode()
	{
		int result = 0;
		result = FLDAPResult.getResultCode();
		return result;
	}

	public final String getMatchedDN()
	{
		String result = "";
		result = FLDAPResult.getMatchedDN();
		return result;
	}

	public final String getDiagnosticMessage()
	{
		String result = "";
		result = FLDAPResult.getDiagnosticMessage();
		return result;
	}

	public final TElStringList getReferal()
	{
		TElStringList result = null;
		result = FLDAPResult.getReferal();
		return result;
	}

	public final boolean getHasReferal()
	{
		boolean result = false;
		result = FLDAPResult.getHasReferal();
		return result;
	}

	public final boolean getSuccess()
	{
		boolean result = false;
		result = FLDAPResult.getSuccess();
		return result;
	}

  public TElLDAPResultMessage(byte[][] buf, int offset, int len)
  {
	
	TElASN1ConstrainedTag tag = null;
	byte[][] bufHolder = new byte[1][];
	system.fpc_initialize_array_dynarr(bufHolder, 0);
	bufHolder[0] = buf[0];
	// Runs after the implicit base constructor has created FRootTag, which loadFromBuffer parses
	// into; it also sets the FOpTag used next.
	loadFromBuffer(bufHolder, offset, len);
	buf[0] = bufHolder[0];
	// The operation element must be constructed, because its children are read as the result code,
	// the DN, the message and the optional referrals.
	tag = (TElASN1ConstrainedTag)FOpTag;
	TElASN1ConstrainedTag[] tagHolder = new TElASN1ConstrainedTag[1];
	tagHolder[0] = tag;
	TElLDAPResult ldapResult = new TElLDAPResult(tagHolder);
	tag = tagHolder[0];
	FLDAPResult = ldapResult;
  }

	public void Destroy()
	{

		Object[] holder = new Object[1];
		holder[0] = FLDAPResult;
		SBUtils.freeAndNil(holder);
		FLDAPResult = (TElLDAPResult)holder[0];
		super.Destroy();
	}

  public TElLDAPResultMessage()
  {
  }

  public TElLDAPResultMessage(int aMessageID, int aCode)
  {
    super(aMessageID, aCode);
  }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
