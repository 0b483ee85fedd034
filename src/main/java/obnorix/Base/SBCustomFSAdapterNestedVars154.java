/*
 * A record type with no fields; its constructor does nothing.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCustomFSAdapterNestedVars154 extends FpcBaseRecordType
{



	public SBCustomFSAdapterNestedVars154()
	{

	}

}
