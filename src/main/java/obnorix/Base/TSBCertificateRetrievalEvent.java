/*
 * Procedural-value wrapper for a handler that retrieves a certificate and returns a
 * TElX509Certificate. The handler is given the certificate being processed, its alternative names
 * and a retriever URL string. invoke forwards the four arguments through invokeObjectFunc and
 * casts the Object result.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateRetrievalEvent extends FpcBaseProcVarType {

    public TSBCertificateRetrievalEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCertificateRetrievalEvent(TMethod method) {
        super(method);
    }
    public TSBCertificateRetrievalEvent() { }

    public final obnorix.Base.TElX509Certificate invoke(
        TObject Sender,
        obnorix.Base.TElX509Certificate Certificate,
        obnorix.Base.TSBGeneralName AlternativeNames,
        String RetrieverURL
    )
    {
        Object args[] = new Object[]{Sender, Certificate, AlternativeNames, RetrieverURL}; Object res = invokeObjectFunc(args);
        // A null result stays null through the cast. Any other non-certificate result raises
        // ClassCastException here rather than inside the handler.
        return (obnorix.Base.TElX509Certificate)res;
    }

    public static interface Callback {
        obnorix.Base.TElX509Certificate tsbCertificateRetrievalEventCallback(
            TObject Sender,
            obnorix.Base.TElX509Certificate Certificate,
            obnorix.Base.TSBGeneralName AlternativeNames,
            String RetrieverURL
        );
    }

    /**
     * Binds tsbCertificateRetrievalEventCallback with four parameter classes in the same order as
     * invoke's arguments.
     */
    public TSBCertificateRetrievalEvent(Callback callback) {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbCertificateRetrievalEventCallback", new Class[]{TObject.class, obnorix.Base.TElX509Certificate.class, obnorix.Base.TSBGeneralName.class, String.class}).method.fpcDeepCopy(method);
    }
}
