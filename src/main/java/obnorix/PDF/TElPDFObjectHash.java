/*
 * Holds a single byte-array hash that starts empty. setHash stores the result of cloneArray on the
 * value. Destroy releases the array through a one-element holder before the base teardown.
 */
package obnorix.PDF;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBaseObject;

class TElPDFObjectHash extends TSBBaseObject {
	byte[] FHash;

	static {
		fpc_init_typed_consts_helper();
	}

	final void setHash(byte[] value) {
		FHash = SBUtils.cloneArray(value);
	}

	public TElPDFObjectHash() {
		FHash = new byte[0];
	}

	public void Destroy() {
		byte[][] tmpSBVar0 = new byte[1][];
		system.fpc_initialize_array_dynarr(tmpSBVar0, 0);
		tmpSBVar0[0] = this.FHash;
		SBUtils.releaseArray(tmpSBVar0);
		this.FHash = tmpSBVar0[0];
		super.Destroy();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
