/*
 * Expression tree node that records the span of source text it was parsed from within its
 * evaluator's expression.
 */
package obnorix.Base;

public class TElCustomExpNode extends TSBBaseObject
{
    public Object getValue()
    {
        return null;
    }

    public int getBegPos()
    {
        return FBegPos;
    }

    public void setBegPos(int value)
    {
        FBegPos = value;
    }

    public int getEndPos()
    {
        return FEndPos;
    }

    public void setEndPos(int value)
    {
        FEndPos = value;
    }

    /**
     * Cuts the node's own text from the evaluator's expression, starting at FBegPos with length
     * FEndPos - FBegPos; a node built without an evaluator has no text to read.
     */
    final public String getExpression()
    {
        String result = "";
        result = SBStrUtils.stringSubstring(FEvaluator.FExpression, FBegPos, FEndPos - FBegPos);
        return result;
    }

    public TElCustomExpNode()
    {
        super();
    }

    public TElCustomExpNode(TElCustomExpressionEvaluator evaluator, int begpos, int endpos)
    {
        super();
        FEvaluator = evaluator;
        FBegPos = begpos;
        FEndPos = endpos;
    }

    protected TElCustomExpressionEvaluator FEvaluator;

    protected int FBegPos;

    protected int FEndPos;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
