/*
 * An empty record type that holds no fields of its own.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class AddPublicKeyPairVars extends FpcBaseRecordType {
  public AddPublicKeyPairVars() {
  }
}
