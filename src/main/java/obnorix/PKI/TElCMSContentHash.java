/*
 * Keeps hash values keyed by an integer algorithm id in two parallel arrays, FHashAlgorithms and
 * FHashValues, where index i of one matches index i of the other. setHash overwrites an existing
 * id or grows both arrays by one, and getHash searches linearly.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;

public class TElCMSContentHash extends TObject {
	int[] FHashAlgorithms;
	byte[][] FHashValues;

	static {
		fpc_init_typed_consts_helper();
	}

	@Override
	public void Destroy() {
		int i = 0;
		FHashAlgorithms = new int[0];
		for (i = 0; i <= (FHashValues != null ? FHashValues.length : 0) - 1; ++i)
			FHashValues[i] = new byte[0];
		TElCMSContentHash hash = this;
		byte[][] copy_1 = new byte[0][];
		system.fpc_initialize_array_dynarr(copy_1, 0);
		hash.FHashValues = copy_1;
		super.Destroy();
		return;
	}

	public TElCMSContentHash() {
		this.clear();
	}

	public final void clear() {
		FHashAlgorithms = new int[0];
		TElCMSContentHash hash = this;
		byte[][] copy_1 = new byte[0][];
		system.fpc_initialize_array_dynarr(copy_1, 0);
		hash.FHashValues = copy_1;
	}

	/**
	 * Returns the stored array itself, not a copy, for the first matching id, or an empty array
	 * when the id is absent.
	 */
	public final byte[] getHash(int AlgorithmOID) {
		byte[] _result_0 = new byte[0];
		int i = 0;
		_result_0 = SBUtils.emptyArray();
		for (i = 0; i <= (FHashAlgorithms != null ? FHashAlgorithms.length : 0) - 1; ++i) {
			if (FHashAlgorithms[i] == AlgorithmOID) {
				_result_0 = FHashValues[i];
				return _result_0;
			}
		}
		return _result_0;
	}

	/**
	 * Stores a clone of HashValue. An existing id is overwritten in place, so ids stay unique; a
	 * new id is appended. For example, with two ids stored, newIndex is 2 and both arrays grow to
	 * length 3.
	 */
	public final void setHash(int AlgorithmOID, byte[] HashValue) {
		int i = 0;
		int newIndex = 0;
		byte[] _r0 = new byte[0];

		for (i = 0; i <= (FHashAlgorithms != null ? FHashAlgorithms.length : 0) - 1; ++i)
			if (FHashAlgorithms[i] == AlgorithmOID) {
				_r0 = SBUtils.cloneArray(HashValue);
				FHashValues[i] = _r0;
				return;
			}
		newIndex = (FHashAlgorithms != null ? FHashAlgorithms.length : 0);
		FHashAlgorithms = (int[]) system.fpc_setlength_dynarr_generic(FHashAlgorithms, new int[newIndex + 1], false,
				true);
		byte[][] newValues = new byte[newIndex + 1][];
		system.fpc_initialize_array_dynarr(newValues, 0);
		FHashValues = (byte[][]) system.fpc_setlength_dynarr_generic(FHashValues, newValues, false, true);
		FHashAlgorithms[newIndex] = AlgorithmOID;
		_r0 = SBUtils.cloneArray(HashValue);
		FHashValues[newIndex] = _r0;
	}

	public static void fpc_init_typed_consts_helper() {
	}

}
