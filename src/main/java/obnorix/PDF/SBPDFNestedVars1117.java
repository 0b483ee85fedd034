/*
 * Record type with no fields and a constructor that does nothing extra.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars1117 extends FpcBaseRecordType {
   public SBPDFNestedVars1117() {
   }
}
