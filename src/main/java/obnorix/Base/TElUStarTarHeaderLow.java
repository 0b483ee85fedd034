package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Raw UStar fields that follow the base tar header: magic with version (8 bytes), owner and group
 * names (32 each), device major and minor numbers (8 each).
 */
public final class TElUStarTarHeaderLow extends FpcBaseRecordType
{
	public byte[] Magic;
	public byte[] UName;
	public byte[] GName;
	public byte[] DevMajor;
	public byte[] DevMinor;

	@Override
	public final void fpcInitializeRec()
	{
		Magic = new byte[0];
		UName = new byte[0];
		GName = new byte[0];
		DevMajor = new byte[0];
		DevMinor = new byte[0];
	}
}
