/*
 * Empty record type with a no-argument constructor and no fields.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFUtilsNestedVars45 extends FpcBaseRecordType {
   public SBPDFUtilsNestedVars45() {
   }
}
