/*
 * A record type with no fields and a constructor that does nothing.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SaveToStringVars extends FpcBaseRecordType
{



	public SaveToStringVars()
	{

	}

}
