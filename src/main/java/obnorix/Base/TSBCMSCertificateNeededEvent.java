/*
 * Procedural-value wrapper for a handler that is given a certificate lookup and returns an X.509
 * certificate. invoke packs the sender and lookup, calls invokeObjectFunc, and casts the returned
 * Object to TElX509Certificate.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCMSCertificateNeededEvent extends FpcBaseProcVarType {

    public TSBCMSCertificateNeededEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCMSCertificateNeededEvent(TMethod method) {
        super(method);
    }
    public TSBCMSCertificateNeededEvent() { }

    public final obnorix.Base.TElX509Certificate invoke(
        TObject Sender,
        obnorix.Base.TElCertificateLookup Lookup
    )
    {
        Object args[] = new Object[]{Sender, Lookup}; Object res = invokeObjectFunc(args);
        // A null result passes the cast as null. Any other type raises ClassCastException here, so
        // handlers bound by name must return a TElX509Certificate or null.
        return (obnorix.Base.TElX509Certificate)res;
    }

    public static interface Callback {
        obnorix.Base.TElX509Certificate tsbcmsCertificateNeededEventCallback(
            TObject Sender,
            obnorix.Base.TElCertificateLookup Lookup
        );
    }

    public TSBCMSCertificateNeededEvent(Callback callback) {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbcmsCertificateNeededEventCallback", new Class[]{TObject.class, obnorix.Base.TElCertificateLookup.class}).method.fpcDeepCopy(method);
    }
}
