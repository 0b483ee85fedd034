package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * MD5 running state: byte count, 64-byte block buffer, its fill level and four state words.
 */
public final class TMD5Context extends FpcBaseRecordType
{
	public long Size;
	public byte[] Buffer = new byte[64];
	public int BufSize;
	public int A, B, C, D;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMD5Context d = (TMD5Context) dst;
		d.Size = Size;
		d.Buffer = Buffer.clone();
		d.BufSize = BufSize;
		d.A = A;
		d.B = B;
		d.C = C;
		d.D = D;
	}
}
