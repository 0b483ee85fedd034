/*
 * Record with a single TElPDFPublicKeySecurityHandler field named self.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPDFSecurityNestedVars164 extends FpcBaseRecordType {
   public TElPDFPublicKeySecurityHandler self;

   public SBPDFSecurityNestedVars164() {
   }
}
