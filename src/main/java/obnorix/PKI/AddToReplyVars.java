/*
 * A record holding a Date array RevocationTime and an int array Reason, both null until assigned.
 */
package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.FpcBaseRecordType;

final class AddToReplyVars extends FpcBaseRecordType {
  public AddToReplyVars() {
  }
  public Date[] RevocationTime;
  public int[] Reason;
}
