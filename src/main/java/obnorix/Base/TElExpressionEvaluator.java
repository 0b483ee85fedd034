/*
 * Supplies function results and variable values during expression evaluation through two optional
 * event handlers, passing this object as the sender. When a handler has no code bound, the result
 * is null and no inherited lookup is made, so unresolved names and functions evaluate to null.
 * Setters copy a supplied event into the stored field, and getters return a new instance filled
 * from it.
 */
package obnorix.Base;

public class TElExpressionEvaluator extends TElCustomExpressionEvaluator
{



    protected TElExprGetVariableEvent FOnGetVariable = new TElExprGetVariableEvent();
    protected TElExprFunctionCallEvent FOnFunctionCall = new TElExprFunctionCallEvent();

    static
    {
        fpc_init_typed_consts_helper();
    }

    protected Object getFunctionResult(String context, String function, Object[] args)
    {
        Object result = null;

        // With no handler bound, the result is null; the inherited getFunctionResult is not
        // consulted here.
        if (FOnFunctionCall.method.code == null)
            result = null;
        else
            result = FOnFunctionCall.invoke(this, context, function, args);

        return result;
    }

    protected Object getVariableValue(String context, String name, Object[] args)
    {
        Object result = null;

        // Same rule for variables: an unbound handler gives null for every name and argument list.
        if (FOnGetVariable.method.code == null)
            result = null;
        else
            result = FOnGetVariable.invoke(this, context, name, args);

        return result;
    }

    public TElExprGetVariableEvent getOnGetVariable()
    {
        TElExprGetVariableEvent temp = new TElExprGetVariableEvent();
        // Builds a fresh event and fills it from the field, so callers never receive the stored
        // instance itself.
        FOnGetVariable.fpcDeepCopy(temp);
        return temp;
    }

    public void setOnGetVariable(TElExprGetVariableEvent value)
    {
        // Copies into the existing field object. Passing null throws because fpcDeepCopy is called
        // on value.
        value.fpcDeepCopy(FOnGetVariable);
    }

    public TElExprFunctionCallEvent getOnFunctionCall()
    {
        TElExprFunctionCallEvent temp = new TElExprFunctionCallEvent();
        FOnFunctionCall.fpcDeepCopy(temp);
        return temp;
    }

    public void setOnFunctionCall(TElExprFunctionCallEvent value)
    {
        value.fpcDeepCopy(FOnFunctionCall);
    }

    public TElExpressionEvaluator()
    {
    }

    /**
     * Empty; the static block calls it once at class load.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

}
