/*
 * Fieldless record; creating one only runs the FpcBaseRecordType constructor.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars1132 extends FpcBaseRecordType {
   public SBPDFNestedVars1132() {
   }
}
