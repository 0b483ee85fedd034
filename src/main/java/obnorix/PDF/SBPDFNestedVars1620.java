/*
 * Record whose only field, self, references a TElPDFDocument.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars1620 extends FpcBaseRecordType {
   public TElPDFDocument self;

   public SBPDFNestedVars1620() {
   }
}
