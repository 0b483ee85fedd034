/*
 * Record holding one public java.util.Date field, D, which is null after construction.
 */
package obnorix.PDF;

import java.util.Date;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFCoreNestedVars636 extends FpcBaseRecordType {
   public Date D;

   public SBPDFCoreNestedVars636() {
   }
}
