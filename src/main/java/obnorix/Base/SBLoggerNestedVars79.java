/*
 * A record with no fields and an empty constructor.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLoggerNestedVars79 extends FpcBaseRecordType
{



	public SBLoggerNestedVars79()
	{

	}

}
