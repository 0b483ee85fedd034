/*
 * A record type with no fields and a no-op constructor.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCryptoProvWin32NestedVars343 extends FpcBaseRecordType
{



	public SBCryptoProvWin32NestedVars343()
	{

	}

}
