/*
 * Holds an alias index and its outer-prefixed twin, both starting at zero, plus an OnAliasNeeded
 * event object.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCustomCertStorageNestedVars192 extends FpcBaseRecordType
{

	public TElJKSAliasNeededEvent OnAliasNeeded;
	public int CurrAliasIndex;
	public int outerCurrAliasIndex;


	public SBCustomCertStorageNestedVars192()
	{
		// The event object is created here, so OnAliasNeeded is never null right after
		// construction.
		this.OnAliasNeeded = new TElJKSAliasNeededEvent();
	}

}
