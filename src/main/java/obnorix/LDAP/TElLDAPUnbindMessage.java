/*
 * Builds an unbind request. The constructor adds one primitive child to the root tag and gives it
 * tag 66 with no content, the same code passed to the base constructor.
 */
package obnorix.LDAP;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.TElASN1SimpleTag;

public class TElLDAPUnbindMessage extends TElLDAPMessage {
  public TElLDAPUnbindMessage(int aMessageId) {
    super(aMessageId, 66);
    try {
      // Passing false makes the new child a simple tag, which the cast on the next line depends
      // on.
      FOpTag = FRootTag.getField(FRootTag.addField(false));
      ((TElASN1SimpleTag)FOpTag).setTagId((byte) 66);
    } catch (final Exception e) {
      if (!SBBaseClasses.defaultExceptionHandler(e))
        throw new EElLDAPSClientError(81, "Internal error: %s", e.getMessage());
      else
        throw e;
    }
  }
  
  public void Destroy() {
    super.Destroy();
  }

  
  public TElLDAPUnbindMessage() {
    super();
  }

  public TElLDAPUnbindMessage(int aMessageId , int aCode) {
    super(aMessageId, aCode);
  }

  public static void fpc_init_typed_consts_helper() {
  }
  static {
    fpc_init_typed_consts_helper();
  }
}
