package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * HMAC-SHA224/256 state: the inner hash context and the outer pad.
 */
public final class TMACSHA256Context extends FpcBaseRecordType
{
	public TSHA256Context Ctx = new TSHA256Context();
	public byte[] oKey;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMACSHA256Context d = (TMACSHA256Context) dst;
		Ctx.fpcDeepCopy(d.Ctx);
		d.Ctx.Buffer = SBUtils.cloneArray(Ctx.Buffer);
		d.oKey = SBUtils.cloneArray(oKey);
	}
}
