/*
 * Record with one public field referring to a TElPDFSecurityHandler and no behavior.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFNestedVars1136 extends FpcBaseRecordType {
   public TElPDFSecurityHandler self;

   public SBPDFNestedVars1136() {
   }
}
