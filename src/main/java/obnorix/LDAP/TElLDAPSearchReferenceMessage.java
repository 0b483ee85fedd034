/*
 * Parses a received message whose operation tag holds a list of URI strings, turning each child
 * tag's content into a string and collecting them in a list that getURIs returns. The other
 * constructors only pass through to the base message and never create that list.
 */
package obnorix.LDAP;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElStringList;

public class TElLDAPSearchReferenceMessage extends TElLDAPMessage {
  TElStringList FURIs;

  /**
   * FCode and FOpTag are read only after loadFromBuffer has run. A code other than 115 throws
   * before the try block, so that error is never wrapped as error 81.
   */
  public TElLDAPSearchReferenceMessage(byte[][] B, int StartPos, int ms) {
    super();
    TElASN1ConstrainedTag ResTag = null;
    TElASN1SimpleTag sxSeq = null;
    int i = 0;
    loadFromBuffer(B, StartPos, ms);
    if (FCode != 115)
      throw new EElLDAPSClientError(82, "Wrong message content");
    try {
      FURIs = new TElStringList();
      ResTag = (TElASN1ConstrainedTag)FOpTag;
      int last = ResTag.getCount() - 1;
      for (i = 0; i <= last; i++)
      {
        // Every child must be a simple tag, or the cast throws. In that case error 81 is raised,
        // unless defaultExceptionHandler accepts the exception, in which case the original is
        // rethrown unchanged.
        sxSeq = (TElASN1SimpleTag)ResTag.getField(i);
        FURIs.add(SBUtils.stringOfBytes(sxSeq.getContent()));
      }
    } catch (final Exception e) {
      if (!SBBaseClasses.defaultExceptionHandler(e))
        throw new EElLDAPSClientError(81, "Internal error: %s", e.getMessage());
      else
        throw e;
    }
  }
  
  public void Destroy() {
    Object[] uriRef = {FURIs};
    SBUtils.freeAndNil(uriRef);
    FURIs = (TElStringList)uriRef[0];
    super.Destroy();
  }

  /**
   * Returns the live list, not a copy; it is null when the message was built by a constructor
   * other than the buffer one.
   */
  public TElStringList getURIs() {
    TElStringList Result = null;
    Result = FURIs;
    return Result;
  }
  
  public TElLDAPSearchReferenceMessage() {
    super();
  }

  public TElLDAPSearchReferenceMessage(int aMessageId , int aCode) {
    super(aMessageId, aCode);
  }

  public static void fpc_init_typed_consts_helper() {
  }
  static {
    fpc_init_typed_consts_helper();
  }
}
