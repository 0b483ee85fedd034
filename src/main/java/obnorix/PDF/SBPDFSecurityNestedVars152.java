/*
 * Method-free record holding a TElPDFPublicKeySecurityHandler and two TElMessageSigner fields,
 * Signer and outerSigner, all starting null.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElMessageSigner;

final class SBPDFSecurityNestedVars152 extends FpcBaseRecordType {
   public TElPDFPublicKeySecurityHandler self;
   public TElMessageSigner Signer;
   public TElMessageSigner outerSigner;

   public SBPDFSecurityNestedVars152() {
   }
}
