/*
 * A record of a tar entry's base header, a UStar header with a flag for whether it is used, and
 * the entry's file position and size.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TElTarEntryLow extends FpcBaseRecordType {
	public TElBaseTarHeaderLow Base;
	public boolean HasUStar;
	public TElUStarTarHeaderLow UStar;
	public long FilePos;
	public long FileSize;

	/**
	 * Both nested headers are always allocated, so the copy and initialise methods can write into
	 * them without null checks.
	 */
	public TElTarEntryLow() {
		this.Base = new TElBaseTarHeaderLow();
		this.UStar = new TElUStarTarHeaderLow();
	}

	public final Object clone() {
		final TElTarEntryLow result = new TElTarEntryLow();
		final TElTarEntryLow copy;
		copy = result;
		// Deep-copies into the new record's own header instances rather than sharing them.
		Base.fpcDeepCopy(copy.Base);
		copy.HasUStar = HasUStar;
		UStar.fpcDeepCopy(copy.UStar);
		copy.FilePos = FilePos;
		copy.FileSize = FileSize;
		return result;
	}

	public final void fpcDeepCopy(final FpcBaseRecordType dest) {
		final TElTarEntryLow target = (TElTarEntryLow) dest;
		Base.fpcDeepCopy(target.Base);
		target.HasUStar = HasUStar;
		UStar.fpcDeepCopy(target.UStar);
		target.FilePos = FilePos;
		target.FileSize = FileSize;
	}

	public final void fpcInitializeRec() {
		Base.fpcInitializeRec();
		UStar.fpcInitializeRec();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
