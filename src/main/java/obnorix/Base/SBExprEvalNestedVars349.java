/*
 * A record of an owning TElOperationExpNode and two Object values, Left and Right. Left and Right
 * each have an outer-prefixed twin, and all start null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBExprEvalNestedVars349 extends FpcBaseRecordType
{

	public TElOperationExpNode owner;
	public Object Left;
	public Object Right;
	public Object outerLeft;
	public Object outerRight;


	public SBExprEvalNestedVars349()
	{

	}

}
