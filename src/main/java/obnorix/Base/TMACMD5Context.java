package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * HMAC-MD5 state: the padded key forms, the inner MD5 words and the pending block.
 */
public final class TMACMD5Context extends FpcBaseRecordType
{
	public long Size;
	public byte[] iKey, oKey, NKey, Buffer;
	public int BufSize;
	public int A, B, C, D;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMACMD5Context d = (TMACMD5Context) dst;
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
	}
}
