/*
 * An empty record type declaring no fields beyond FpcBaseRecordType.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class SetValuesVars extends FpcBaseRecordType {
  public SetValuesVars() {
  }
}
