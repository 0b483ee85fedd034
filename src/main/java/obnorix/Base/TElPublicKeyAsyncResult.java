/*
 * Mutable record holding a boolean outcome and an output size, and fpcDeepCopy copies both fields
 * into a target record.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TElPublicKeyAsyncResult extends FpcBaseRecordType
{
	public boolean Value;
	public int OutSize;
	
	public TElPublicKeyAsyncResult()
	{
	}
	@Override
	public final void fpcDeepCopy(FpcBaseRecordType _to)
	{
		// The target must be this same record type, or the cast throws ClassCastException.
		TElPublicKeyAsyncResult to$ = (TElPublicKeyAsyncResult) _to;
		to$.OutSize = this.OutSize;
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
