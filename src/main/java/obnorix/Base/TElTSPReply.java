/*
 * A record of two integer codes and a reply byte array, with the copy and initialisation hooks its
 * base record type calls.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TElTSPReply extends FpcBaseRecordType {
	public int ServerResult;
	public int FailureInfo;
	public byte[] ReplyCMS;

	public final void fpcDeepCopy(final FpcBaseRecordType dest) {
		final TElTSPReply target = (TElTSPReply) dest;
		target.ServerResult = ServerResult;
		target.FailureInfo = FailureInfo;
		// Copies the array reference, so both records share one array.
		target.ReplyCMS = ReplyCMS;
	}

	public final void fpcInitializeRec() {
		ReplyCMS = new byte[0];
	}

	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
