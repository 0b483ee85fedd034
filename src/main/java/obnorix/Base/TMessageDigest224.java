package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * 224-bit digest (SHA-224): seven words, each written out little-endian.
 */
public final class TMessageDigest224 extends FpcBaseRecordType
{
	public int A1, B1, C1, D1, A2, B2, C2;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMessageDigest224 d = (TMessageDigest224) dst;
		d.A1 = A1;
		d.B1 = B1;
		d.C1 = C1;
		d.D1 = D1;
		d.A2 = A2;
		d.B2 = B2;
		d.C2 = C2;
	}
}
