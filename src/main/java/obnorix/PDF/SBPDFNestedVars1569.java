/*
 * Record carrying one public TElPDFDocument field and nothing else.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars1569 extends FpcBaseRecordType {
   public TElPDFDocument self;

   public SBPDFNestedVars1569() {
   }
}
