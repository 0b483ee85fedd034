/*
 * Procedural-value wrapper for a handler that, given a certificate and its CA certificate, returns
 * a CRL storage. Binding works through a Callback, a TMethod, or an object with a method name and
 * parameter classes. invoke forwards three arguments through invokeObjectFunc and casts the
 * result.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCRLNeededEvent extends FpcBaseProcVarType {

    public TSBCRLNeededEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCRLNeededEvent(TMethod method) {
        super(method);
    }
    public TSBCRLNeededEvent() { }

    public final obnorix.Base.TElCustomCRLStorage invoke(
        TObject Sender,
        obnorix.Base.TElX509Certificate Certificate,
        obnorix.Base.TElX509Certificate CACertificate
    )
    {
        Object args[] = new Object[]{Sender, Certificate, CACertificate}; Object res = invokeObjectFunc(args);
        // A null result stays null. A result of any other type than TElCustomCRLStorage raises
        // ClassCastException at this cast.
        return (obnorix.Base.TElCustomCRLStorage)res;
    }

    public static interface Callback {
        obnorix.Base.TElCustomCRLStorage tsbcrlNeededEventCallback(
            TObject Sender,
            obnorix.Base.TElX509Certificate Certificate,
            obnorix.Base.TElX509Certificate CACertificate
        );
    }

    /**
     * Certificate and CACertificate share one type, so the Class array holds TElX509Certificate
     * twice and only their order tells them apart.
     */
    public TSBCRLNeededEvent(Callback callback) {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbcrlNeededEventCallback", new Class[]{TObject.class, obnorix.Base.TElX509Certificate.class, obnorix.Base.TElX509Certificate.class}).method.fpcDeepCopy(method);
    }
}
