/*
 * Procedural-value wrapper for a handler called when a certificate is found in a cache. The
 * handler receives the certificate, its validity, an int code and a TSBBoolean. invoke boxes the
 * code and forwards five arguments through invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateFoundInCacheEvent extends FpcBaseProcVarType {

    public TSBCertificateFoundInCacheEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCertificateFoundInCacheEvent(TMethod method) {
        super(method);
    }
    public TSBCertificateFoundInCacheEvent() { }

    public final void invoke(
        TObject Sender,
        obnorix.Base.TElX509Certificate Certificate,
        obnorix.Base.TSBCertificateValidity Validity,
        int Code,
        obnorix.Base.TSBBoolean Accept
    )
    {
        // Code is boxed with Integer.valueOf because the argument array holds Objects. For
        // example, a Code of 3 travels as Integer 3.
        Object args[] = new Object[]{Sender, Certificate, Validity, Integer.valueOf(Code), Accept}; invokeObjectFunc(args);
    }

    public static interface Callback {
        void tsbCertificateFoundInCacheEventCallback(
            TObject Sender,
            obnorix.Base.TElX509Certificate Certificate,
            obnorix.Base.TSBCertificateValidity Validity,
            int Code,
            obnorix.Base.TSBBoolean Accept
        );
    }

    /**
     * The Class array uses int.class, not Integer.class, for Code, matching the primitive
     * parameter of the Callback method.
     */
    public TSBCertificateFoundInCacheEvent(Callback callback) {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbCertificateFoundInCacheEventCallback", new Class[]{TObject.class, obnorix.Base.TElX509Certificate.class, obnorix.Base.TSBCertificateValidity.class, int.class, obnorix.Base.TSBBoolean.class}).method.fpcDeepCopy(method);
    }
}
