package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCryptoProvBuiltInPKINestedVars122 extends FpcBaseRecordType
{

	/**
	 * The only field, owner, starts as null until assigned.
	 */
	public TElBuiltInElgamalCryptoKey owner;


	public SBCryptoProvBuiltInPKINestedVars122()
	{

	}

}
