/*
 * An empty record type with only a no-argument constructor.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBPKCS11Base$$_fpc_nestedvars$199 extends FpcBaseRecordType {
  public $SBPKCS11Base$$_fpc_nestedvars$199() {
  }
}
