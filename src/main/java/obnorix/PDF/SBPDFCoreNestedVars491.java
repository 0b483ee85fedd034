/*
 * Record with one public field pointing to a TElPDFXRefs and no behavior beyond FpcBaseRecordType.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFCoreNestedVars491 extends FpcBaseRecordType {
   public TElPDFXRefs self;

   public SBPDFCoreNestedVars491() {
   }
}
