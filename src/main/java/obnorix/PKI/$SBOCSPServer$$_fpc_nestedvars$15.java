package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record holding arrays of revocation times and of reasons.
 */
final class $SBOCSPServer$$_fpc_nestedvars$15 extends FpcBaseRecordType {
  public $SBOCSPServer$$_fpc_nestedvars$15() {
  }
  public Date[] RevocationTime;
  public int[] Reason;
}
