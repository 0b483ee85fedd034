/*
 * Bundles four DSS byte arrays as a record that fpcInitializeRec empties and fpcDeepCopy copies.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TElDSSParams extends FpcBaseRecordType {
	public byte[] DSSP;

	public byte[] DSSQ;

	public byte[] DSSG;

	public byte[] DSSY;

	public final void fpcDeepCopy(FpcBaseRecordType __dest) {
		// Array references are assigned, so source and destination share the same four arrays.
		TElDSSParams _dest = (TElDSSParams) __dest;
		_dest.DSSP = DSSP;
		_dest.DSSQ = DSSQ;
		_dest.DSSG = DSSG;
		_dest.DSSY = DSSY;
	}

	public final void fpcInitializeRec() {
		DSSP = new byte[0];
		DSSQ = new byte[0];
		DSSG = new byte[0];
		DSSY = new byte[0];
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
