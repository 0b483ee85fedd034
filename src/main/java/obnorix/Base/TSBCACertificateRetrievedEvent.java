/*
 * Wraps a handler that is told about a retrieved CA certificate as a procedural value. The handler
 * can be bound in three ways: by an object with a method name and parameter classes, by an
 * existing TMethod, or by a Callback implementation. invoke then forwards five arguments to it
 * through invokeObjectFunc and returns nothing.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCACertificateRetrievedEvent extends FpcBaseProcVarType {

    public TSBCACertificateRetrievedEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCACertificateRetrievedEvent(TMethod method) {
        super(method);
    }
    public TSBCACertificateRetrievedEvent() { }

    public final void invoke(
        TObject Sender,
        obnorix.Base.TElX509Certificate Certificate,
        obnorix.Base.TSBGeneralName AlternativeNames,
        String RetrieverURL,
        obnorix.Base.TElX509Certificate CACertificate
    )
    {
        // Arguments are packed in the same order as the Callback parameter list and as the Class
        // array in the callback constructor. That constructor binds by name plus that class list,
        // so keep all three in step when changing any one of them.
        Object args[] = new Object[]{Sender, Certificate, AlternativeNames, RetrieverURL, CACertificate}; invokeObjectFunc(args);
    }

    public static interface Callback {
        void tsbcaCertificateRetrievedEventCallback(
            TObject Sender,
            obnorix.Base.TElX509Certificate Certificate,
            obnorix.Base.TSBGeneralName AlternativeNames,
            String RetrieverURL,
            obnorix.Base.TElX509Certificate CACertificate
        );
    }

    public TSBCACertificateRetrievedEvent(Callback callback) {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbcaCertificateRetrievedEventCallback", new Class[]{TObject.class, obnorix.Base.TElX509Certificate.class, obnorix.Base.TSBGeneralName.class, String.class, obnorix.Base.TElX509Certificate.class}).method.fpcDeepCopy(method);
    }
}
