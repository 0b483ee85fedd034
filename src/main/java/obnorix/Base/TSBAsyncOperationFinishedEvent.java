/*
 * Typed wrapper around an FpcBaseProcVarType method reference for a handler that takes a sender
 * and a boolean result. invoke packs both into an Object array for invokeObjectFunc. The Callback
 * constructor binds an implementation of the nested interface as the target.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBAsyncOperationFinishedEvent extends FpcBaseProcVarType
{

    public TSBAsyncOperationFinishedEvent(Object _instance, String _methodName, Class[] _methodArgs)
    {
        super(_instance, _methodName, _methodArgs);
    }
    
    public TSBAsyncOperationFinishedEvent(TMethod method)
    {
        super(method);
    }
    
    public TSBAsyncOperationFinishedEvent()
    {
    }

    public final void invoke(TObject Sender, boolean Result)
    {
        Object[] args = null;
        Object[] argsArray = new Object[2];
        args = argsArray;
        args[0] = Sender;
        // The boolean is boxed to Boolean so it fits the Object array.
        args[1] = Result;
        this.invokeObjectFunc(args);
    }
    
    public interface Callback
    {
        void tsbAsyncOperationFinishedEventCallback(TObject Sender, boolean Result);
    }
    
    public TSBAsyncOperationFinishedEvent(Callback callback)
    {
        // The types must follow the Callback method's parameters in order, because they are passed
        // with the method name to locate that method.
        Class[] argTypes = null;
        Class[] argTypesArray = new Class[2];
        argTypes = argTypesArray;
        argTypes[0] = TObject.class;
        argTypes[1] = boolean.class;
        // bind the callback's method to this event
        (new FpcBaseProcVarType(callback, "tsbAsyncOperationFinishedEventCallback", argTypes)).method.fpcDeepCopy(this.method);
    }
}
