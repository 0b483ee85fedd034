/*
 * A record holding only a TElCMCStatusInfoV2Attribute reference in $self, null until assigned.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBCMC$$_fpc_nestedvars$390 extends FpcBaseRecordType {
  public TElCMCStatusInfoV2Attribute $self;

  public $SBCMC$$_fpc_nestedvars$390() {
  }
}
