package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * 128-bit digest (MD2, MD5): four words, each written out little-endian.
 */
public final class TMessageDigest128 extends FpcBaseRecordType
{
	public int A, B, C, D;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMessageDigest128 d = (TMessageDigest128) dst;
		d.A = A;
		d.B = B;
		d.C = C;
		d.D = D;
	}
}
