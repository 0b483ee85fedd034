package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * 256-bit digest (SHA-256): eight words, each written out little-endian.
 */
public final class TMessageDigest256 extends FpcBaseRecordType
{
	public int A1, B1, C1, D1, A2, B2, C2, D2;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMessageDigest256 d = (TMessageDigest256) dst;
		d.A1 = A1;
		d.B1 = B1;
		d.C1 = C1;
		d.D1 = D1;
		d.A2 = A2;
		d.B2 = B2;
		d.C2 = C2;
		d.D2 = D2;
	}
}
