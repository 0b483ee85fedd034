package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/** The frame TElRDNConverter.setupKnownOIDs shares with addKnownPair. */
final class RdnSetupVars extends FpcBaseRecordType
{
	public TElRDNConverter owner;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		((RdnSetupVars) dst).owner = owner;
	}
}
