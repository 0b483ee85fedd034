/*
 * Record type declaring nothing beyond an empty public constructor.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars6651 extends FpcBaseRecordType {
   public SBPDFNestedVars6651() {
   }
}
