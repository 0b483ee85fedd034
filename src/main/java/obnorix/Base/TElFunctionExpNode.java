/*
 * Expression-tree node for a function call: its value is whatever the owning evaluator returns for
 * this node's object name, name and parameters, computed anew on every getValue call.
 */
package obnorix.Base;

class TElFunctionExpNode extends TElParametrizedExpNode
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	@Override
	public Object getValue()
	{
		final Object result;

		result = FEvaluator.getFunctionResult(getObjectName(), getName(), getParameters());

		return result;
	}

	public TElFunctionExpNode(TElCustomExpressionEvaluator evaluator, int position, int length, String name)
	{
		super(evaluator, position, length, name);
	}

	public TElFunctionExpNode(TElCustomExpressionEvaluator evaluator, int position, int length)
	{
		super(evaluator, position, length);
	}

	public TElFunctionExpNode()
	{
		super();
	}

	public static void fpc_init_typed_consts_helper()
	{
		// No implementation
	}
}
