/*
 * Typed callable for expression function-call events: it wraps a target method and calls it with
 * sender, namespace, function name and parameters, returning that method's Object result.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TElExprFunctionCallEvent extends FpcBaseProcVarType
{
    /**
     * Implementing this interface lets a plain object act as the handler through the last
     * constructor.
     */
    public interface Callback
    {
        Object tElExprFunctionCallEventCallback(TObject Sender, String NameSpace, String FunctionName, Object[] Params);
    }

    public TElExprFunctionCallEvent(Object callObj, String methodName, Class[] parameterTypes) {
        super(callObj, methodName, parameterTypes);
    }
    public TElExprFunctionCallEvent(TMethod method) {super(method);}
    public TElExprFunctionCallEvent() {}

    public final Object invoke(TObject AParam1, String AParam2, String AParam3, Object[] AParam4)
    {
        Object[] args = null;
        args = new Object[] { AParam1, AParam2, AParam3, AParam4 };
        // Arguments are passed in declared order as one Object array; the target's return value
        // comes back uncast.
        return invokeObjectFunc(args);
    }

    /**
     * Binds to the callback method by its name and signature; the last parameter type is resolved
     * by Class.forName to Object[].
     */
    public TElExprFunctionCallEvent(Callback callObj) throws ClassNotFoundException {super(callObj, "tElExprFunctionCallEventCallback", new Class[] {TObject.class, String.class, String.class, Class.forName("[Ljava.lang.Object;")});}
}
