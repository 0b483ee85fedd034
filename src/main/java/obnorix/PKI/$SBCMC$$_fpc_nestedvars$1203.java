/*
 * An empty record type that adds no fields to FpcBaseRecordType.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBCMC$$_fpc_nestedvars$1203 extends FpcBaseRecordType {
  public $SBCMC$$_fpc_nestedvars$1203() {
  }
}
