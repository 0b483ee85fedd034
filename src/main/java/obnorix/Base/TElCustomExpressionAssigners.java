/*
 * Holds a list of TElCustomExpressionAssigner statements parsed from one text and runs them in
 * order. setText frees the old list and splits the text into statements, each parsed by an
 * assigner that receives this object as parent. Variable and function lookups from those assigners
 * come back to the three hooks here, which by default return null or do nothing.
 */
package obnorix.Base;

public class TElCustomExpressionAssigners extends TSBBaseObject
{
    final public int getCount()
    {
        int result = 0;
        result = FAssigners.getCount();
        return result;
    }

    /**
     * Frees each assigner before clearing the list, since the list itself does not free its items.
     */
    final protected void clean()
    {
        int i = 0;
        int temp1 = 0;
        int temp = 0;
        TElCustomExpressionAssigner expr = null;
        temp1 = FAssigners.getCount() - 1;
        temp = 0;
        if (temp1>=temp)
            for (i = temp; i <= temp1; i++) {
                expr = (TElCustomExpressionAssigner) FAssigners.getItem(i);
                expr.Free();
                FAssigners.setItem(i, null);
            }
        FAssigners.clear();
    }

    /**
     * Each pass skips whitespace and stops at the end of the text. Otherwise it parses one
     * statement starting there and continues from where that statement ended. A parse error
     * propagates out of the loop with the statements parsed before it already in the list.
     */
    public void setText(String value)
    {
        int temp1 = 0;
        int start = 0;
        TElCustomExpressionAssigner expr = null;
        clean();
        FText = value;
        start = 1;
        do {
            expr = new TElCustomExpressionAssigner();
            int[] pos = new int[] { start };
            TElCustomExpressionEvaluator.skipSpace(value, pos);
            temp1 = pos[0];
            // FTreatEmptyAsFalse is copied at parse time, so later changes reach existing
            // statements only after setText runs again.
            expr.setTreatEmptyAsFalse(FTreatEmptyAsFalse);
            if (TElCustomExpressionEvaluator.eol(value, temp1, SBStrUtils.EmptyString))
                break;
            int[] textPos = new int[] { temp1 };
            expr.setText(this, value, textPos);
            start = textPos[0];
            FAssigners.add_2(expr);
        } while (true);
        // Frees the assigner made on the final pass, which found the end of the text and was never
        // added.
        expr.Free();
    }

    /**
     * Default hooks return null or do nothing; subclasses override them to supply the variables
     * and functions the statements use.
     */
    protected Object getFunctionResult(String cont, String name, Object[] params)
    {
        Object result = null;
        return result;
    }

    protected Object getVariableValue(String cont, String name, Object[] params)
    {
        Object result = null;
        return result;
    }

    protected void setVariableValue(String cont, String name, Object[] params, Object value)
    {
    }

    public TElCustomExpressionAssigners()
    {
        super();
        FAssigners = new ArrayList();
        FTreatEmptyAsFalse = true;
    }

    @Override
    public void Destroy()
    {
        clean();
        Object[] holder = new Object[] { FAssigners };
        SBUtils.freeAndNil(holder);
        FAssigners = (ArrayList) holder[0];
        super.Destroy();
    }

    /**
     * Runs statements in text order, so a later statement sees values assigned by earlier ones.
     */
    public final void execute()
    {
        int i = 0;
        int temp1 = 0;
        int temp = 0;
        TElCustomExpressionAssigner expr = null;
        temp1 = FAssigners.getCount() - 1;
        temp = 0;
        if (temp1>=temp)
            for (i = temp; i <= temp1; i++) {
                expr = (TElCustomExpressionAssigner) FAssigners.getItem(i);
                expr.execute();
            }
    }

    public String getText()
    {
        return FText;
    }

    public boolean getTreatEmptyAsFalse()
    {
        return FTreatEmptyAsFalse;
    }

    public void setTreatEmptyAsFalse(boolean value)
    {
        FTreatEmptyAsFalse = value;
    }

    protected boolean FTreatEmptyAsFalse;

    String FText;

    ArrayList FAssigners;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
