/*
 * An empty record type that declares no fields of its own.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBCMS$$_fpc_nestedvars$853 extends FpcBaseRecordType {
  public $SBCMS$$_fpc_nestedvars$853() {
  }
}
