/*
 * Record whose only field, parentFp, links it to an SBPDFNestedVars1568 record and is null until
 * assigned.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars3433 extends FpcBaseRecordType {
   public SBPDFNestedVars1568 parentFp;

   public SBPDFNestedVars3433() {
   }
}
