/*
 * Record whose one public field references a TElPDFPublicKeySecurityHandler.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFSecurityNestedVars185 extends FpcBaseRecordType {
   public TElPDFPublicKeySecurityHandler self;

   public SBPDFSecurityNestedVars185() {
   }
}
