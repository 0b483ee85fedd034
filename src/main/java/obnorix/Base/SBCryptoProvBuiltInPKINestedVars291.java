/*
 * A record with one owner reference to a TElBuiltInGOST341094CryptoKey, which starts null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCryptoProvBuiltInPKINestedVars291 extends FpcBaseRecordType
{

	public TElBuiltInGOST341094CryptoKey owner;


	public SBCryptoProvBuiltInPKINestedVars291()
	{

	}

}
