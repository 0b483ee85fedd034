/*
 * Procedural-value wrapper for a handler given raw byte arrays for an OCSP request, response,
 * certificate and CA certificate, plus a TElCertificateOCSPCheckParams object. invoke forwards the
 * sender and these five values through invokeObjectFunc without a result.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateOCSPCheckEvent extends FpcBaseProcVarType {

    public TSBCertificateOCSPCheckEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCertificateOCSPCheckEvent(TMethod method) {
        super(method);
    }
    public TSBCertificateOCSPCheckEvent() { }

    public final void invoke(
        TObject Sender,
        byte[] Request,
        byte[] Response,
        byte[] Certificate,
        byte[] CACertificate,
        obnorix.Base.TElCertificateOCSPCheckParams Params
    )
    {
        Object args[] = new Object[]{Sender, Request, Response, Certificate, CACertificate, Params}; invokeObjectFunc(args);
    }

    public static interface Callback {
        void tsbCertificateOCSPCheckEventCallback(
            TObject Sender,
            byte[] Request,
            byte[] Response,
            byte[] Certificate,
            byte[] CACertificate,
            obnorix.Base.TElCertificateOCSPCheckParams Params
        );
    }

    /**
     * Class.forName("[B") is the JVM name of byte[] and is used for the four byte-array
     * parameters. That lookup is why this constructor, unlike the other callback constructors
     * here, declares ClassNotFoundException, so callers must catch or declare it.
     */
    public TSBCertificateOCSPCheckEvent(Callback callback) throws ClassNotFoundException {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbCertificateOCSPCheckEventCallback", new Class[]{TObject.class, Class.forName("[B"), Class.forName("[B"), Class.forName("[B"), Class.forName("[B"), obnorix.Base.TElCertificateOCSPCheckParams.class}).method.fpcDeepCopy(method);
    }
}
