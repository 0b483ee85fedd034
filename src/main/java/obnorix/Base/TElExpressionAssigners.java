/*
 * Routes an expression's function calls, variable reads and variable writes to optional event
 * handlers, passing this object as the sender. Each path falls back to the inherited behaviour
 * when its handler has no code bound. The three event fields start as unbound instances. The
 * setters copy a supplied event into them, and the getters return a newly created instance filled
 * from the field rather than the field itself.
 */
package obnorix.Base;

public  class TElExpressionAssigners extends TElCustomExpressionAssigners
{



    TElExprFunctionCallEvent FOnFunctionCall = new TElExprFunctionCallEvent();
    TElExprGetVariableEvent FOnGetVariable = new TElExprGetVariableEvent();
    TElExprSetVariableEvent FOnSetVariable = new TElExprSetVariableEvent();

    static
    {
        fpc_init_typed_consts_helper();
    }

    protected Object getFunctionResult(String context, String function, Object[] args)
    {
        Object result = null;

        // A null code pointer means no handler was assigned, so the base class resolves the call.
        // For example, with only OnGetVariable set, function calls still go to super.
        if (FOnFunctionCall.method.code == null)
            result = super.getFunctionResult(context, function, args);
        else
            result = FOnFunctionCall.invoke(this, context, function, args);

        return result;
    }

    protected Object getVariableValue(String context, String name, Object[] args)
    {
        Object result = null;

        if (FOnGetVariable.method.code == null)
            result = super.getVariableValue(context, name, args);
        else
            result = FOnGetVariable.invoke(this, context, name, args);

        return result;
    }

    protected void setVariableValue(String context, String name, Object[] args, Object value)
    {
        // Writes follow the same rule: with no handler bound, the inherited setter receives the
        // value unchanged.
        if (FOnSetVariable.method.code == null)
            super.setVariableValue(context, name, args, value);
        else
            FOnSetVariable.invoke(this, context, name, args, value);
    }

    public TElExprFunctionCallEvent getOnFunctionCall()
    {
        TElExprFunctionCallEvent temp = new TElExprFunctionCallEvent();
        // Fills a new event from the stored one, so a caller holding the result does not hold this
        // object's field.
        FOnFunctionCall.fpcDeepCopy(temp);
        return temp;
    }

    public void setOnFunctionCall(TElExprFunctionCallEvent value)
    {
        // Copies into the existing field instead of replacing the reference, so the field object
        // stays the same. A null value throws on the call.
        value.fpcDeepCopy(FOnFunctionCall);
    }

    public TElExprGetVariableEvent getOnGetVariable()
    {
        TElExprGetVariableEvent temp = new TElExprGetVariableEvent();
        FOnGetVariable.fpcDeepCopy(temp);
        return temp;
    }

    public void setOnGetVariable(TElExprGetVariableEvent value)
    {
        value.fpcDeepCopy(FOnGetVariable);
    }

    public TElExprSetVariableEvent getOnSetVariable()
    {
        TElExprSetVariableEvent temp = new TElExprSetVariableEvent();
        FOnSetVariable.fpcDeepCopy(temp);
        return temp;
    }

    public void setOnSetVariable(TElExprSetVariableEvent value)
    {
        value.fpcDeepCopy(FOnSetVariable);
    }


    public TElExpressionAssigners()
    {
    }

    /**
     * Empty; the static block runs it once when the class loads.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

}
