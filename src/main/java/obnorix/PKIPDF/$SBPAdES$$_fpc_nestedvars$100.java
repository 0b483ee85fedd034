/*
 * Record holding the handler reference $self and two CMS signature fields, Sig and $hiddenSig; all
 * start null.
 */
package obnorix.PKIPDF;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.PKI.TElCMSSignature;

final class $SBPAdES$$_fpc_nestedvars$100 extends FpcBaseRecordType {

    public TElPDFAdvancedPublicKeySecurityHandler $self;

    public TElCMSSignature Sig;

    public TElCMSSignature $hiddenSig;

    public $SBPAdES$$_fpc_nestedvars$100() {}

}
