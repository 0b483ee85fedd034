/*
 * A record type with no fields; its constructor does nothing.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBListsNestedVars33 extends FpcBaseRecordType
{



	public SBListsNestedVars33()
	{

	}

}
