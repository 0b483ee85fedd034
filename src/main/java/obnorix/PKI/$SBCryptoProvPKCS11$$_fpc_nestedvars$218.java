package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record with no fields; its constructor does nothing.
 */
final class $SBCryptoProvPKCS11$$_fpc_nestedvars$218 extends FpcBaseRecordType {
  public $SBCryptoProvPKCS11$$_fpc_nestedvars$218() {
  }
}
