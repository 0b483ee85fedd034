/*
 * Record holding a single public TElPDFDocument reference named self and no methods.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars1552 extends FpcBaseRecordType {
   public TElPDFDocument self;

   public SBPDFNestedVars1552() {
   }
}
