package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/** State shared by the helpers of one TElOperationExpNode.getValue call: the node and its operand values. */
final class EvalContext extends FpcBaseRecordType
{
	public TElOperationExpNode owner;
	public Object Left;
	public Object Right;
	public Object hiddenLeft;
	public Object hiddenRight;
}
