/*
 * Holds a TElCPParameters reference and a TElWin32CryptoContext reference, each with an
 * outer-prefixed twin of the same type. All four are null after construction.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCryptoProvWin32NestedVars141 extends FpcBaseRecordType
{

	public TElCPParameters Pars;
	public TElWin32CryptoContext WinCtx;
	public TElCPParameters outerPars;
	public TElWin32CryptoContext outerWinCtx;


	public SBCryptoProvWin32NestedVars141()
	{

	}

}
