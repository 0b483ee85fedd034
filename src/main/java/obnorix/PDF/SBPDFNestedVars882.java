/*
 * Record with one public TElPDFSignature field, which is null after construction.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars882 extends FpcBaseRecordType {
   public TElPDFSignature self;

   public SBPDFNestedVars882() {
   }
}
