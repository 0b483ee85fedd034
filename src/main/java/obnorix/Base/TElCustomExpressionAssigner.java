/*
 * Parses and runs one statement, either "variable = expression;" or a bare function call ending in
 * a semicolon. internalPrepare builds FRoot and, for assignments, FVariable. execute evaluates
 * FRoot and stores the value into FVariable. When owned by a TElCustomExpressionAssigners, the
 * statement is cut from that owner's text and variable and function access is routed to the owner.
 */
package obnorix.Base;

public class TElCustomExpressionAssigner extends TElExpressionEvaluator
{
    /**
     * Clearing FRoot and FVariable makes the next execute reparse the new text.
     */
    @Override
    public void setExpression(String value)
    {
        FExpression = value;
        FRoot = null;
        FVariable = null;
    }

    @Override
    protected void prepare()
    {
        // Positions are 1-based; the character at pos is read with charAt(pos - 1).
        int[] pos = new int[] { 1 };
        internalPrepare(pos);
    }

    /**
     * Advances pos past one statement and its terminator. On failure it throws EElExprParsingError
     * naming what was expected and reporting the offending token and position. For assignments the
     * error position is the start of the right-hand side; for a bad leading token it is the
     * statement start.
     */
    final protected void internalPrepare(int[] pos)
    {
        int start = 0;
        TElCustomExpNode node = null;
        skipSpace(FExpression, pos);
        start = pos[0];
        node = extractNamedNode(FExpression, pos);
        if (node!=null) {
            if (node instanceof TElVariableExpNode) {
                FVariable = (TElVariableExpNode) node;
                skipSpace(FExpression, pos);
                // The character after the variable name must be '='; reaching the end of the text
                // also counts as missing.
                if (pos[0]-1<FExpression.length()?!(FExpression.charAt(pos[0]-1)==0x3D):true)
                    throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Assignment", extractLiteralOrOperation(FExpression, pos), pos[0]);
                pos[0]++;
                skipSpace(FExpression, pos);
                start = pos[0];
                // The right-hand side stops at a space or semicolon.
                FRoot = parse(FExpression, pos, " ;", (byte) 100);
                if (FRoot == null) {
                    int[] errPos = new int[] { start };
                    throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Expression", extractLiteralOrOperation(FExpression, errPos), errPos[0]);
                }
            }
            else
                if (node instanceof TElFunctionExpNode) {
                    // A function call stands as the whole statement; it is evaluated only for its
                    // effect, and there is nothing to assign.
                    FVariable = null;
                    FRoot = node;
                }
                else {
                    int[] errPos = new int[] { start };
                    throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Variable or function", extractLiteralOrOperation(FExpression, errPos), errPos[0]);
                }
        }
        else {
            int[] errPos = new int[] { start };
            throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Variable or function", extractLiteralOrOperation(FExpression, errPos), errPos[0]);
        }
        skipSpace(FExpression, pos);
        // Steps past the terminator so the next statement starts after it.
        if (eol(FExpression, pos[0], " ;"))
            pos[0]++;
        else
            throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Semicolon", extractLiteralOrOperation(FExpression, pos), pos[0]);
    }

    /**
     * Parses from pos inside the owner's full text, then keeps only the consumed slice as
     * FExpression. Example: for "a=1; b=2;" starting at 1, pos ends at 5 and FExpression becomes
     * the 4-character slice from 1. pos is left after the terminator for the owner's next
     * statement.
     */
    protected void setText(TElCustomExpressionAssigners parent, String text, int[] pos)
    {
        int node = 0;
        FParent = parent;
        node = pos[0];
        FExpression = text;
        internalPrepare(pos);
        FExpression = SBStrUtils.stringSubstring(text, node, pos[0] - node);
    }

    @Override
    protected Object getFunctionResult(String cont, String name, Object[] params)
    {
        Object result = null;
        if (FParent == null) {
            result = super.getFunctionResult(cont, name, params);
        }
        else {
            result = FParent.getFunctionResult(cont, name, params);
        }
        return result;
    }

    @Override
    protected Object getVariableValue(String cont, String name, Object[] params)
    {
        Object result = null;
        if (FParent == null) {
            result = super.getVariableValue(cont, name, params);
        }
        else {
            result = FParent.getVariableValue(cont, name, params);
        }
        return result;
    }

    @Override
    protected void setVariableValue(String cont, String name, Object[] params, Object value)
    {
        if (FParent == null)
            super.setVariableValue(cont, name, params, value);
        else
            FParent.setVariableValue(cont, name, params, value);
    }

    public TElCustomExpressionAssigner()
    {
        super();
    }

    /**
     * Parses on first use when no tree exists yet.
     */
    public final void execute()
    {
        Object value = null;
        if (FRoot == null) {
            prepare();
        }
        if (FRoot!=null) {
            value = FRoot.getValue();
            if (FVariable!=null)
                FVariable.setValue(value);
        }
    }

    TElCustomExpressionAssigners FParent;

    TElVariableExpNode FVariable;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
