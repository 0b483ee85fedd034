/*
 * A record holding a TElCMSSignature in $self and two int counts, which stay zero until set.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBCMS$$_fpc_nestedvars$836 extends FpcBaseRecordType {
  public TElCMSSignature $self;
  public int OldCount;
  public int $hiddenOldCount;

  public $SBCMS$$_fpc_nestedvars$836() {
  }
}
