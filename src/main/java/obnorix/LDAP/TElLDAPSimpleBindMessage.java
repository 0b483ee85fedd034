/*
 * Builds an outgoing bind request. The constructor appends a constructed operation tag to the root
 * tag and fills it, in this order, with the protocol version integer 3, the UTF-8 user name and
 * the UTF-8 password, both stored as raw tag content. The other constructors only pass through to
 * the base message.
 */
package obnorix.LDAP;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElLDAPSimpleBindMessage extends TElLDAPMessage {
  public TElLDAPSimpleBindMessage(int aMessageId , String UserName , String Password) {
    super(aMessageId, 96);
    TElASN1SimpleTag sxSeq = null;
    TElASN1ConstrainedTag ResTag = null;
    try {
      // addField returns the new child's index, which getField turns into the tag. Passing true
      // makes the child constructed so it can hold the three children appended below.
      FOpTag = FRootTag.getField(FRootTag.addField(true));
      ResTag = (TElASN1ConstrainedTag)FOpTag;
      ResTag.setTagId((byte) 96);
      // protocol version
      sxSeq = (TElASN1SimpleTag)ResTag.getField(ResTag.addField(false));
      sxSeq.setTagId((byte) 2);
      SBASN1Tree.asn1WriteInteger(sxSeq, 3);
      // bind name
      sxSeq = (TElASN1SimpleTag)ResTag.getField(ResTag.addField(false));
      sxSeq.setTagId((byte) 4);
      sxSeq.setContent(SBStrUtils.strToUTF8(UserName));
      // simple authentication
      sxSeq = (TElASN1SimpleTag)ResTag.getField(ResTag.addField(false));
      // As a signed byte, -128 is 0x80, so the password goes under a context-specific tag rather
      // than a universal one.
      sxSeq.setTagId((byte) -128);
      sxSeq.setContent(SBStrUtils.strToUTF8(Password));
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

  
  public TElLDAPSimpleBindMessage() {
    super();
  }

  public TElLDAPSimpleBindMessage(int aMessageId , int aCode) {
    super(aMessageId, aCode);
  }

  public static void fpc_init_typed_consts_helper() {
  }
  static {
    fpc_init_typed_consts_helper();
  }
}
