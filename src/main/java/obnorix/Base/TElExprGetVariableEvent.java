/*
 * Wraps a bindable callback that resolves a named variable for an expression. invoke packs sender,
 * context, name and argument array into a four-slot array and passes it to the base
 * invokeObjectFunc, returning whatever the bound method returns. The Callback constructor binds an
 * implementing object, while the no-argument form starts unbound.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;

public final class TElExprGetVariableEvent extends org.freepascal.rtl.FpcBaseProcVarType
{
    public interface Callback
    {
        Object tElExprGetVariableEventCallback(org.freepascal.rtl.TObject sender, String context, String name, Object[] argument) ;
    }

    public TElExprGetVariableEvent(java.lang.Object callback, String methodName, java.lang.Class[] parameterTypes)
    {
        super(callback, methodName, parameterTypes);
    }

    public TElExprGetVariableEvent(org.freepascal.rtl.TMethod method)
    {
        super(method);
    }

    public TElExprGetVariableEvent()
    {
    }

    public final java.lang.Object invoke(org.freepascal.rtl.TObject sender, String context, String name, java.lang.Object[] argument)
    {
        java.lang.Object result = null;

        java.lang.Object[] args = new java.lang.Object[4];
        args[0] = sender;
        args[1] = context;
        args[2] = name;
        args[3] = argument;
        // The four values are handed over by position, so the slot order must match the parameter
        // order of tElExprGetVariableEventCallback.
        return super.invokeObjectFunc(args);



    }

    public TElExprGetVariableEvent(Callback callback) throws java.lang.ClassNotFoundException
    {

        // These parameter types mirror the Callback method exactly so that the lookup by name and
        // types finds it. The fourth, Object[], is loaded by its JVM binary name, which is why
        // this constructor declares ClassNotFoundException.
        java.lang.Class[] params = new java.lang.Class[4];
        params[0] = org.freepascal.rtl.TObject.class;
        params[1] = java.lang.String.class;
        params[2] = java.lang.String.class;
        params[3] = java.lang.Class.forName("[Ljava.lang.Object;");
        FpcBaseProcVarType tempVar = new FpcBaseProcVarType(callback, "tElExprGetVariableEventCallback", params);
        // Copies the bound method from the temporary into this instance's method, the same
        // source-then-target direction the getters in the expression classes use; without this
        // step the event stays unbound.
        tempVar.method.fpcDeepCopy(this.method);

    }

}
