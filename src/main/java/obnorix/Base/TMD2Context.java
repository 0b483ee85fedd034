package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * MD2 running state: byte count, 16-byte block buffer, checksum and state.
 */
public final class TMD2Context extends FpcBaseRecordType
{
	public long Size;
	public byte[] Buffer = new byte[16];
	public byte[] Checksum = new byte[16];
	public byte[] State = new byte[16];
	public int BufSize;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMD2Context d = (TMD2Context) dst;
		d.Size = Size;
		d.Buffer = Buffer.clone();
		d.Checksum = Checksum.clone();
		d.State = State.clone();
		d.BufSize = BufSize;
	}
}
