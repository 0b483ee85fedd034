/*
 * A record holding only a TElCMSSignature reference in $self.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBCMS$$_fpc_nestedvars$916 extends FpcBaseRecordType {
  public TElCMSSignature $self;

  public $SBCMS$$_fpc_nestedvars$916() {
  }
}
