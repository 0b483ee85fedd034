package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * HMAC-SHA384/512 state: the inner hash context and the outer pad.
 */
public final class TMACSHA512Context extends FpcBaseRecordType
{
	public TSHA512Context Ctx = new TSHA512Context();
	public byte[] oKey;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMACSHA512Context d = (TMACSHA512Context) dst;
		Ctx.fpcDeepCopy(d.Ctx);
		d.Ctx.Buffer = SBUtils.cloneArray(Ctx.Buffer);
		d.oKey = SBUtils.cloneArray(oKey);
	}
}
