/*
 * A record holding one TElGOSTMD owner reference, which is null at construction.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBGOST341194NestedVars5 extends FpcBaseRecordType
{

	public TElGOSTMD owner;


	public SBGOST341194NestedVars5()
	{

	}

}
