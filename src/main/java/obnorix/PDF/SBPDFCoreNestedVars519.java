/*
 * Fieldless record type whose constructor adds nothing to the FpcBaseRecordType constructor.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFCoreNestedVars519 extends FpcBaseRecordType {
   public SBPDFCoreNestedVars519() {
   }
}
