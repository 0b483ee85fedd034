/*
 * Carries a single TElWin32ProviderInfo owner reference, which is null at construction.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCryptoProvWin32NestedVars316 extends FpcBaseRecordType
{

	public TElWin32ProviderInfo owner;


	public SBCryptoProvWin32NestedVars316()
	{

	}

}
