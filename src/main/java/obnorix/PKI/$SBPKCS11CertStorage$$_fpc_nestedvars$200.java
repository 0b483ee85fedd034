/*
 * An empty record type that adds no state to FpcBaseRecordType.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBPKCS11CertStorage$$_fpc_nestedvars$200 extends FpcBaseRecordType {
  public $SBPKCS11CertStorage$$_fpc_nestedvars$200() {
  }
}
