/*
 * Mutable record holding a boolean outcome, an output size and a verification result, which the
 * constructor sets to pkvrSuccess. fpcDeepCopy copies all three fields into a target that must be
 * this same record type.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TElPublicKeyAsyncVerificationResult extends FpcBaseRecordType
{
	public boolean Value;
	public TSBPublicKeyVerificationResult VerificationResult;
	public int OutSize;

	public TElPublicKeyAsyncVerificationResult()
	{
		VerificationResult = TSBPublicKeyVerificationResult.pkvrSuccess;
	}
	@Override
	public final void fpcDeepCopy(FpcBaseRecordType _to)
	{
		TElPublicKeyAsyncVerificationResult to$ = (TElPublicKeyAsyncVerificationResult) _to;
		to$.OutSize = this.OutSize;
		to$.VerificationResult = this.VerificationResult;
		to$.Value = this.Value;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
}
