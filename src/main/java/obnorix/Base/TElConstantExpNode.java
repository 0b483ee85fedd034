package obnorix.Base;

/** A literal of the expression: number, string, true/false or null. */
class TElConstantExpNode extends TElCustomExpNode
{
	protected Object FValue;

	public TElConstantExpNode(TElCustomExpressionEvaluator evaluator, int begpos, int endpos, Object value)
	{
		super(evaluator, begpos, endpos);
		FValue = value;
	}

	@Override
	public Object getValue()
	{
		return FValue;
	}
}
