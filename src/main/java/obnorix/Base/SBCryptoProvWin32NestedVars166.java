/*
 * A record with no fields and an empty constructor.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCryptoProvWin32NestedVars166 extends FpcBaseRecordType
{



	public SBCryptoProvWin32NestedVars166()
	{

	}

}
