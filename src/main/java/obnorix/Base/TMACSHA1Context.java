package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * HMAC-SHA1 state: the padded key forms, the inner SHA-1 words and the pending block.
 */
public final class TMACSHA1Context extends FpcBaseRecordType
{
	public long Size;
	public byte[] iKey, oKey, NKey, Buffer;
	public int BufSize;
	public int A, B, C, D, E;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMACSHA1Context d = (TMACSHA1Context) dst;
		d.Size = Size;
		d.iKey = SBUtils.cloneArray(iKey);
		d.oKey = SBUtils.cloneArray(oKey);
		d.NKey = SBUtils.cloneArray(NKey);
		d.Buffer = SBUtils.cloneArray(Buffer);
		d.BufSize = BufSize;
		d.A = A;
		d.B = B;
		d.C = C;
		d.D = D;
		d.E = E;
	}
}
