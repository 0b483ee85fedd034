package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * 384-bit digest (SHA-384): six 64-bit words, each written out little-endian.
 */
public final class TMessageDigest384 extends FpcBaseRecordType
{
	public long A, B, C, D, E, F;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMessageDigest384 d = (TMessageDigest384) dst;
		d.A = A;
		d.B = B;
		d.C = C;
		d.D = D;
		d.E = E;
		d.F = F;
	}
}
