/*
 * A record holding only a TElCMCStatusInfoAttribute reference in $self, null until assigned.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBCMC$$_fpc_nestedvars$293 extends FpcBaseRecordType {
  public TElCMCStatusInfoAttribute $self;

  public $SBCMC$$_fpc_nestedvars$293() {
  }
}
