/*
 * Record holding one public field, $self, which refers to the handler instance.
 */
package obnorix.PKIPDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBPAdES$$_fpc_nestedvars$106 extends FpcBaseRecordType {

    public TElPDFAdvancedPublicKeySecurityHandler $self;

    public $SBPAdES$$_fpc_nestedvars$106() {}

}
