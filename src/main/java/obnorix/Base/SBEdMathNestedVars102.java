/*
 * A record type with no fields; its constructor is empty.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBEdMathNestedVars102 extends FpcBaseRecordType
{



	public SBEdMathNestedVars102()
	{

	}

}
