/*
 * Event object for a handler given a sender, a certificate and a TSBBoolean; it is bound through
 * its constructors and fired by invoke without a return value.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBoolean;

public final class TSBCMSCertificateTrustedEvent extends FpcBaseProcVarType {
    public interface Callback {
        /**
         * The flag is a TSBBoolean object rather than a primitive, so the constructor lists
         * TSBBoolean.class and invoke stores the reference itself at position 2.
         */
        void tsbcmsCertificateTrustedEventCallback(TObject sender, TElX509Certificate certificate, TSBBoolean trusted);
    }

    public TSBCMSCertificateTrustedEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCMSCertificateTrustedEvent(TMethod method) {
        super(method);
    }

    public TSBCMSCertificateTrustedEvent() {
        super();
    }

    public final void invoke(TObject sender, TElX509Certificate certificate, TSBBoolean trusted) {
        Object[] args = new Object[3];
        args[0] = sender;
        args[1] = certificate;
        args[2] = trusted;
        invokeObjectFunc(args);
    }

    public TSBCMSCertificateTrustedEvent(TSBCMSCertificateTrustedEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcmsCertificateTrustedEventCallback", new Class[]{TObject.class, TElX509Certificate.class, TSBBoolean.class}).method.fpcDeepCopy(this.method);
    }
}
