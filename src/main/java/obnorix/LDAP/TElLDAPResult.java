/*
 * Decodes the common LDAP result part of a response from a constructed ASN.1 tag: result code,
 * matched DN, diagnostic message and an optional list of referral strings. getSuccess reports
 * whether the result code is 0. The referral list is created only when referrals are present, and
 * Destroy frees it.
 */
package obnorix.LDAP;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElStringList;

public class TElLDAPResult extends org.freepascal.rtl.TObject
{
  int FResultCode;
  String FMatchedDN;
  String FDiagnosticMessage;
  TElStringList FReferal;
  boolean FHasReferal;

  static {
    fpc_init_typed_consts_helper();
  }

	public final boolean getSuccess()
	{
		boolean result = false;
		result = (FResultCode == 0);
		return result;
	}

  public TElLDAPResult(TElASN1ConstrainedTag[] element)
  {
	
	TElASN1ConstrainedTag referals = null;
	TElASN1SimpleTag tag = null;
    // At least three children are required; this check runs before the try, so it throws code 82
    // directly rather than through the handler.
    if (element[0].getCount() - 3 < 0)
      throw new EElLDAPSClientError(82, "Wrong message content");

    FHasReferal = false;
    FReferal = null;
    try
    {
      // The first three children must be simple tags; a cast failure goes to the handler below.
      FResultCode = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)element[0].getField(0));
      FMatchedDN = SBUtils.stringOfBytes(((TElASN1SimpleTag)element[0].getField(1)).getContent());
      FDiagnosticMessage = SBUtils.stringOfBytes(((TElASN1SimpleTag)element[0].getField(2)).getContent());
      // Referrals are read only when there are exactly four children and the fourth has tag 0xa3;
      // otherwise FHasReferal stays false and FReferal stays null.
      if (element[0].getCount() == 4 && element[0].getField(3).checkType(new Integer(0xa3).byteValue(), true))
      {
        referals = (TElASN1ConstrainedTag)element[0].getField(3);
        FHasReferal = true;
        FReferal = new TElStringList();
        int high = (referals.getCount() - 1);
        int low = (0);
        for (int i = low - 1; i <= high - 1;)
        {
          i++;
          tag = (TElASN1SimpleTag)referals.getField(i);
          // Each referral child's content bytes become one string, in order.
          FReferal.add(SBUtils.stringOfBytes(tag.getContent()));
        }

      }
    }
    catch (Exception Exception)
    {
      if (!SBBaseClasses.defaultExceptionHandler(Exception))
        throw new EElLDAPSClientError(81, "Internal error: %s", Exception.getMessage());
      else
        throw Exception;
    }
  }

  public void Destroy()
  {
	Object[] holder = new Object[1];
	holder[0] = FReferal;
	SBUtils.freeAndNil(holder);
	FReferal = (TElStringList)holder[0];
    super.Destroy();
  }

	public int getResultCode()
	{
		int result = 0;
		result = FResultCode;
		return result;
	}

	public String getMatchedDN()
	{
		String result = "";
		result = FMatchedDN;
		return result;
	}

	public String getDiagnosticMessage()
	{
		String result = "";
		result = FDiagnosticMessage;
		return result;
	}

	public TElStringList getReferal()
	{
		TElStringList result = null;
		result = FReferal;
		return result;
	}

	public boolean getHasReferal()
	{
		boolean result = false;
		result = FHasReferal;
		return result;
	}

  public TElLDAPResult()
  {
  }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
