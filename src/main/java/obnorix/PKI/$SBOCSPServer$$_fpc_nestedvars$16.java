package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record with no fields; its constructor does nothing.
 */
final class $SBOCSPServer$$_fpc_nestedvars$16 extends FpcBaseRecordType {
  public $SBOCSPServer$$_fpc_nestedvars$16() {
  }
}
