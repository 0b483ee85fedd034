/*
 * A record type with no fields; its constructor is empty.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBChSConvBaseNestedVars94 extends FpcBaseRecordType
{



	public SBChSConvBaseNestedVars94()
	{

	}

}
