package obnorix.Base;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

public class SBLzmaDecTest
{
	// "xz --format=lzma" of SBBzip2Test.fixture(): 5 property bytes, 8 size bytes (unknown), data
	static final String XZ_MADE = "XQAAgAD//////////wA2GkofCKAmA00GnfiypaynSZnFp6afyTFo9JCv41HdYGiTaHKep517xgVhRwBl3OgMjw/c5NU8PDsrdHs9OwfK1IJBFT/10U1X5EU6dyQIJIfCBSIo+RzhEps09l9x3wYy3/RH+pMKnR6BQYz786sf4n1jYko6uNrlpwPGtDQfsjl69zFg5/HvNJIvFzeyAa2MiAfU6LtOFCpEwnUWQG/cprOD/xsJU7kKBkiF//116sA=";

	// Returns the result code; dest receives destLen[0] bytes
	static int uncompress(byte[] file, int dataLength, byte[] dest, int[] destLen)
	{
		byte[] data = Arrays.copyOfRange(file, 13, 13 + dataLength);
		destLen[0] = dest.length;
		return SBLzmaDec.lzmaUncompress(dest, destLen, data, new int[] { dataLength }, file, 5);
	}

	@Test
	public void readsWhatXzWrites()
	{
		byte[] file = Base64.getDecoder().decode(XZ_MADE);
		byte[] dest = new byte[5000];
		int[] destLen = new int[1];
		assertEquals(0, uncompress(file, file.length - 13, dest, destLen));
		assertArrayEquals(SBBzip2Test.fixture(), Arrays.copyOf(dest, destLen[0]));
	}

	@Test
	public void stopsAtAFullBufferAndReportsShortOrBadInput()
	{
		byte[] file = Base64.getDecoder().decode(XZ_MADE);
		byte[] dest = new byte[100];
		int[] destLen = new int[1];
		assertEquals(0, uncompress(file, file.length - 13, dest, destLen));
		assertArrayEquals(Arrays.copyOf(SBBzip2Test.fixture(), 100), dest);
		dest = new byte[5000];
		// input that ends early: SZ_ERROR_INPUT_EOF
		assertEquals(6, uncompress(file, 60, dest, destLen));
		// properties byte past 224: SZ_ERROR_UNSUPPORTED
		file[0] = (byte) 225;
		assertEquals(4, uncompress(file, file.length - 13, dest, destLen));
		file[0] = 0x5d;
		// a flipped bit: SZ_ERROR_DATA
		file[40] ^= 0x55;
		assertEquals(1, uncompress(file, file.length - 13, dest, destLen));
	}

	@Test
	public void decodeToBufReportsTheEndMark()
	{
		byte[] file = Base64.getDecoder().decode(XZ_MADE), dest = new byte[5000];
		TElLzmaDec p = new TElLzmaDec();
		SBLzmaDec.lzmaDec_Construct(p);
		assertEquals(0, SBLzmaDec.lzmaDec_Allocate(p, file, 5, SBLzmaCommon.g_Alloc));
		SBLzmaDec.lzmaDec_Init(p);
		TSBLong destLen = TSBLong.assign(dest.length), srcLen = TSBLong.assign(file.length - 13);
		TSBLzmaStatus[] status = { TSBLzmaStatus.LZMA_STATUS_NOT_SPECIFIED };
		assertEquals(0, SBLzmaDec.lzmaDec_DecodeToBuf(p, dest, 0, destLen, file, 13, srcLen, TSBLzmaFinishMode.LZMA_FINISH_ANY, status));
		assertArrayEquals(SBBzip2Test.fixture(), Arrays.copyOf(dest, (int) destLen.value));
		assertEquals(TSBLzmaStatus.LZMA_STATUS_FINISHED_WITH_MARK, status[0]);
	}
}
