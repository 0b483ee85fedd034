/*
 * Wraps a bindable callback that stores a value into a named variable of an expression. invoke
 * packs sender, context, name, argument array and value into a five-slot array and passes it to
 * the base invokeObjectFunc, discarding any result. The Callback constructor binds an implementing
 * object, while the no-argument form starts unbound.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;

public final class TElExprSetVariableEvent extends org.freepascal.rtl.FpcBaseProcVarType
{
    public interface Callback
    {
        void tElExprSetVariableEventCallback(org.freepascal.rtl.TObject sender, String context, String name, java.lang.Object[] argument, java.lang.Object value) ;
    }

    public TElExprSetVariableEvent(java.lang.Object callback, String methodName, java.lang.Class[] parameterTypes)
    {
        super(callback, methodName, parameterTypes);
    }

    public TElExprSetVariableEvent(org.freepascal.rtl.TMethod method)
    {
        super(method);
    }

    public TElExprSetVariableEvent()
    {
    }

    public final void invoke(org.freepascal.rtl.TObject sender, String context, String name, java.lang.Object[] argument, java.lang.Object value)
    {



        java.lang.Object[] args = new java.lang.Object[5];
        args[0] = sender;
        args[1] = context;
        args[2] = name;
        args[3] = argument;
        args[4] = value;
        // The slots are passed by position and must follow the Callback parameter order, with the
        // value last. Any result of the base call is dropped because the callback returns void.
        super.invokeObjectFunc(args);



    }

    public TElExprSetVariableEvent(Callback callback) throws java.lang.ClassNotFoundException
    {

        // These parameter types mirror tElExprSetVariableEventCallback so that the lookup by name
        // and types succeeds. The Object[] type is loaded by its JVM binary name, which is the
        // source of the declared ClassNotFoundException.
        java.lang.Class[] params = new java.lang.Class[5];
        params[0] = org.freepascal.rtl.TObject.class;
        params[1] = java.lang.String.class;
        params[2] = java.lang.String.class;
        params[3] = java.lang.Class.forName("[Ljava.lang.Object;");
        params[4] = java.lang.Object.class;
        FpcBaseProcVarType tempVar = new FpcBaseProcVarType(callback, "tElExprSetVariableEventCallback", params);
        // Moves the bound method from the temporary into this instance, reading from the temporary
        // and writing into the target as the getters elsewhere do; skipping this leaves the event
        // unbound.
        tempVar.method.fpcDeepCopy(this.method);

    }

}
