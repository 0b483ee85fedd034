/*
 * Procedural-value wrapper for a handler notified after a CRL has been retrieved for a
 * certificate. invoke passes the sender, certificate, its CA certificate, alternative names, the
 * retriever URL string and the CRL through invokeObjectFunc, and ignores any returned value.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCRLRetrievedEvent extends FpcBaseProcVarType {

    public TSBCRLRetrievedEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCRLRetrievedEvent(TMethod method) {
        super(method);
    }
    public TSBCRLRetrievedEvent() { }

    public final void invoke(
        TObject Sender,
        obnorix.Base.TElX509Certificate Certificate,
        obnorix.Base.TElX509Certificate CACertificate,
        obnorix.Base.TSBGeneralName AlternativeNames,
        String RetrieverURL,
        obnorix.Base.TElAbstractCRL CRL
    )
    {
        // The order differs from the CA-certificate-retrieved event, because here CACertificate
        // comes second, before AlternativeNames. The Class array in the callback constructor
        // follows this same order.
        Object args[] = new Object[]{Sender, Certificate, CACertificate, AlternativeNames, RetrieverURL, CRL}; invokeObjectFunc(args);
    }

    public static interface Callback {
        void tsbcrlRetrievedEventCallback(
            TObject Sender,
            obnorix.Base.TElX509Certificate Certificate,
            obnorix.Base.TElX509Certificate CACertificate,
            obnorix.Base.TSBGeneralName AlternativeNames,
            String RetrieverURL,
            obnorix.Base.TElAbstractCRL CRL
        );
    }

    public TSBCRLRetrievedEvent(Callback callback) {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbcrlRetrievedEventCallback", new Class[]{TObject.class, obnorix.Base.TElX509Certificate.class, obnorix.Base.TElX509Certificate.class, obnorix.Base.TSBGeneralName.class, String.class, obnorix.Base.TElAbstractCRL.class}).method.fpcDeepCopy(method);
    }
}
