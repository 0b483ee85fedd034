package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * The 243 UStar bytes that follow the base tar header: magic and version, owner and group names,
 * device numbers and the name prefix. They are kept as read, since the header checksum covers
 * them byte for byte.
 */
public class TElUStarTarHeader extends TObject
{
	protected byte[] FData = new byte[243];

	public final void loadFromBuffer(byte[] buffer)
	{
		System.arraycopy(buffer, 0, FData, 0, FData.length);
	}

	public final byte[] saveToBuffer()
	{
		return FData.clone();
	}

	public final void assign(TElUStarTarHeader source)
	{
		FData = source.FData.clone();
	}
}
