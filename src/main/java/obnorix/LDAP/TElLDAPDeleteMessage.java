/*
 * Builds an LDAP delete request whose operation is a single simple tag holding the target DN as
 * raw bytes.
 */
package obnorix.LDAP;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1SimpleTag;

public class TElLDAPDeleteMessage extends TElLDAPMessage
{
  public void Destroy()
  {
    super.Destroy();
  }

  public TElLDAPDeleteMessage()
  {
    super();
  }

  public TElLDAPDeleteMessage(int aType, int aCode)
  {
    super(aType, aCode);
  }

  public TElLDAPDeleteMessage(int aType, String fdn)
  {
    // 74 is the tag of an LDAP delete request
    super(aType, 74);
    try 
    {
      // Appends a new field to the root tag and configures it as the delete operation, with
      // content set to the DN's bytes.
      FOpTag = FRootTag.getField(FRootTag.addField(false));
      ((TElASN1SimpleTag)FOpTag).setTagId((byte)74);
      ((TElASN1SimpleTag)FOpTag).setContent(SBUtils.bytesOfString(fdn));
    }
    catch (Exception e)
    {
      // When the handler returns false, any failure is wrapped as an EElLDAPSClientError with code
      // 81 and the original message; otherwise the exception is rethrown unchanged.
      if (!SBBaseClasses.defaultExceptionHandler(e))
        throw new EElLDAPSClientError(81, "Internal error: %s", e.getMessage());
      throw e;
    }
  }


  static
  {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper()
  {
  }
}
