package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * 160-bit digest (SHA-1, RIPEMD-160): five words, each written out little-endian.
 */
public final class TMessageDigest160 extends FpcBaseRecordType
{
	public int A, B, C, D, E;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMessageDigest160 d = (TMessageDigest160) dst;
		d.A = A;
		d.B = B;
		d.C = C;
		d.D = D;
		d.E = E;
	}
}
