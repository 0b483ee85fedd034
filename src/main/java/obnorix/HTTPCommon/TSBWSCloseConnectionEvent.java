/*
 * Wraps a method reference taking (sender, isServer, code) and fires it through invoke. invoke
 * boxes both primitives into the argument array. The Callback constructor binds by method name and
 * by the primitive classes boolean and int, so they must match Callback exactly. The empty
 * constructor leaves no handler bound.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBWSCloseConnectionEvent extends FpcBaseProcVarType {

    public interface Callback {
        void tsbwsCloseConnectionEventCallback(TObject sender, boolean isServer, int code);
    }

    public TSBWSCloseConnectionEvent(Object obj, String methodName, Class[] sig) {
        super(obj, methodName, sig);
    }

    public TSBWSCloseConnectionEvent(TMethod method) {
        super(method);
    }

    public TSBWSCloseConnectionEvent() {
    }

    public final void invoke(TObject sender, boolean isServer, int code) {
        invokeObjectFunc(new Object[] {sender, isServer, code});
    }

    public TSBWSCloseConnectionEvent(final TSBWSCloseConnectionEvent.Callback callback) {
        super(callback, "tsbwsCloseConnectionEventCallback",
        new Class[] {TObject.class, boolean.class, int.class});
    }

}
