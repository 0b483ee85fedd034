package obnorix.Base;

/** A named variable, optionally indexed (name[a, b]); its value is looked up on each read. */
class TElVariableExpNode extends TElParametrizedExpNode
{
	public TElVariableExpNode(TElCustomExpressionEvaluator evaluator, int begpos, int endpos, String name)
	{
		super(evaluator, begpos, endpos, name);
	}

	@Override
	public Object getValue()
	{
		return FEvaluator.getVariableValue(getObjectName(), getName(), getParameters());
	}

	public void setValue(Object value)
	{
		FEvaluator.setVariableValue(getObjectName(), getName(), getParameters(), value);
	}
}
