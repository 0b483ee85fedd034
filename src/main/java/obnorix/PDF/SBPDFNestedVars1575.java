/*
 * Empty record type that declares no fields and no methods.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars1575 extends FpcBaseRecordType {
   public SBPDFNestedVars1575() {
   }
}
