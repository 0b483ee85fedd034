/*
 * Procedural-value wrapper for a handler that receives the sender and an ArrayList. invoke
 * forwards both through invokeObjectFunc and returns nothing. The Callback constructor binds
 * tsbCertIDsEventCallback with parameter classes TObject and ArrayList.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertIDsEvent extends FpcBaseProcVarType {

    public TSBCertIDsEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCertIDsEvent(TMethod method) {
        super(method);
    }
    public TSBCertIDsEvent() { }

    public final void invoke(
        TObject Sender,
        ArrayList List
    )
    {
        Object args[] = new Object[]{Sender, List}; invokeObjectFunc(args);
    }

    public static interface Callback {
        void tsbCertIDsEventCallback(
            TObject Sender,
            ArrayList List
        );
    }

    /**
     * The method name string must match the Callback method exactly, including the lower-case tsb
     * prefix, because it is the name handed to the binding constructor.
     */
    public TSBCertIDsEvent(Callback callback) {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbCertIDsEventCallback", new Class[]{TObject.class, ArrayList.class}).method.fpcDeepCopy(method);
    }
}
