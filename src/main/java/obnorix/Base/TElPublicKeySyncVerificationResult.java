/*
 * Record holding a public-key verification result together with an output size; Value starts at
 * pkvrSuccess and OutSize at 0.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TElPublicKeySyncVerificationResult extends FpcBaseRecordType
{
	public int OutSize;
	public TSBPublicKeyVerificationResult Value;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElPublicKeySyncVerificationResult() {
		Value = TSBPublicKeyVerificationResult.pkvrSuccess;
	}

	public final void fpcDeepCopy(FpcBaseRecordType adest)
	{
		// adest must be this record type, otherwise the cast throws ClassCastException.
		TElPublicKeySyncVerificationResult dest = (TElPublicKeySyncVerificationResult) adest;
		dest.OutSize = this.OutSize;
		dest.Value = this.Value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
