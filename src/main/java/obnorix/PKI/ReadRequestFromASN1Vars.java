/*
 * An empty record type that carries no state of its own.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class ReadRequestFromASN1Vars extends FpcBaseRecordType {
  public ReadRequestFromASN1Vars() {
  }
}
