/*
 * A record holding a single certificate storage reference, which stays null until assigned.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElCustomCertStorage;

final class $SBCMS$$_fpc_nestedvars$1150 extends FpcBaseRecordType {
  public TElCustomCertStorage Storage;

  public $SBCMS$$_fpc_nestedvars$1150() {
  }
}
