/*
 * Record type with no fields; constructing it runs only the base constructor.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFCoreNestedVars637 extends FpcBaseRecordType {
   public SBPDFCoreNestedVars637() {
   }
}
