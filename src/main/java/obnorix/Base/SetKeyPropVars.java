/*
 * A record holding one TElBuiltInElgamalCryptoKey owner reference, which starts null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SetKeyPropVars extends FpcBaseRecordType
{

	public TElBuiltInElgamalCryptoKey owner;


	public SetKeyPropVars()
	{

	}

}
