/*
 * A record holding a single DState reference, which is null until assigned.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class UnRLEObufToOutputSMALLVars extends FpcBaseRecordType
{

	public DState s;


	public UnRLEObufToOutputSMALLVars()
	{

	}

}
