/*
 * A record with one owner reference to a TElBuiltInCryptoKeyContainerFile, which starts null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCryptoProvBuiltInNestedVars465 extends FpcBaseRecordType
{

	public TElBuiltInCryptoKeyContainerFile owner;


	public SBCryptoProvBuiltInNestedVars465()
	{

	}

}
