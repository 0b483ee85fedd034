/*
 * An empty record type; it declares nothing beyond its constructor.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBPKCS10$$_fpc_nestedvars$50 extends FpcBaseRecordType {
  public $SBPKCS10$$_fpc_nestedvars$50() {
  }
}
