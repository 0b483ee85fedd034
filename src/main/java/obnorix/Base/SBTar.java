package obnorix.Base;

import java.util.Arrays;

/**
 * Field layout and number parsing of tar headers for TElTarReaderLow.
 */
public final class SBTar
{
	/**
	 * Reads the octal digits at the start of a tar number field; the first other character ends
	 * the number, and a field without digits gives 0.
	 */
	public static final long oct2Dec(String value)
	{
		long result = 0;
		for (int i = 0; i < value.length() && value.charAt(i) >= '0' && value.charAt(i) <= '7'; i++)
		{
			result = result << 3 | value.charAt(i) - '0';
		}
		return result;
	}

	/**
	 * The bytes before the first zero, as a NUL-terminated header field holds its text.
	 */
	public static final byte[] truncArray(byte[] field)
	{
		int n = 0;
		while (n < field.length && field[n] != 0)
		{
			n++;
		}
		return Arrays.copyOf(field, n);
	}

	public static final void fillItem(TElTarEntryLow item)
	{
		item.fpcInitializeRec();
		item.HasUStar = false;
		item.FilePos = 0;
		item.FileSize = 0;
	}

	// Splits the first 257 bytes of a header block into the base fields.
	public static final void byteToBaseHeader(byte[] buf, TElBaseTarHeaderLow header)
	{
		header.Name = Arrays.copyOfRange(buf, 0, 100);
		header.Mode = Arrays.copyOfRange(buf, 100, 108);
		header.UID = Arrays.copyOfRange(buf, 108, 116);
		header.GID = Arrays.copyOfRange(buf, 116, 124);
		header.Size = Arrays.copyOfRange(buf, 124, 136);
		header.MTime = Arrays.copyOfRange(buf, 136, 148);
		header.CheckSum = Arrays.copyOfRange(buf, 148, 156);
		header.Link = Arrays.copyOfRange(buf, 156, 157);
		header.LinkName = Arrays.copyOfRange(buf, 157, 257);
	}

	// Splits the 88 UStar bytes that follow the base fields.
	public static final void byteToUStarHeader(byte[] buf, TElUStarTarHeaderLow header)
	{
		header.Magic = Arrays.copyOfRange(buf, 0, 8);
		header.UName = Arrays.copyOfRange(buf, 8, 40);
		header.GName = Arrays.copyOfRange(buf, 40, 72);
		header.DevMajor = Arrays.copyOfRange(buf, 72, 80);
		header.DevMinor = Arrays.copyOfRange(buf, 80, 88);
	}
}
