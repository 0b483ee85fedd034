/*
 * Method-free record holding a TElPDFPublicKeySecurityHandler and two TElMessageVerifier fields,
 * Verifier and outerVerifier, all null when built.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElMessageVerifier;

final class SBPDFSecurityNestedVars150 extends FpcBaseRecordType {
   public TElMessageVerifier Verifier;
   public TElPDFPublicKeySecurityHandler self;
   public TElMessageVerifier outerVerifier;

   public SBPDFSecurityNestedVars150() {
   }
}
