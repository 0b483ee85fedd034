/*
 * Record type declaring no fields and no methods beyond its constructor.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars1134 extends FpcBaseRecordType {
   public SBPDFNestedVars1134() {
   }
}
