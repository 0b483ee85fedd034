/*
 * Record holding the handler reference $self, two PDF dictionary fields (Exts, $hiddenExts) and
 * two PDF object fields (Obj, $hiddenObj); all start null.
 */
package obnorix.PKIPDF;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.PDF.TElPDFDictionary;
import obnorix.PDF.TElPDFObject;

final class $SBPAdES$$_fpc_nestedvars$92 extends FpcBaseRecordType {

    public TElPDFDictionary Exts;

    public TElPDFAdvancedPublicKeySecurityHandler $self;

    public TElPDFObject Obj;

    public TElPDFDictionary $hiddenExts;

    public TElPDFObject $hiddenObj;

    public $SBPAdES$$_fpc_nestedvars$92() {}

}
