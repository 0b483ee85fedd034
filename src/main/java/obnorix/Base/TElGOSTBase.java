package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * GOST 28147-89 core shared by the cipher (TElGOST) and the GOST R 34.11-94 digest (TElGOSTMD):
 * key words, the S-box tables and a tail buffer for data that does not fill an 8-byte block.
 * Words are little-endian.
 */
public class TElGOSTBase extends TObject
{
	protected int[] fKey = new int[8];
	// S-boxes K1..K8 folded into four byte tables, already rotated left by 11
	protected int[][] fTable = new int[4][256];
	protected byte[] fTail = new byte[8];
	protected int fTailLen;

	public TElGOSTBase()
	{
		init(makeSubstBlock(TElGOSTBase.class, SBGOSTCommon.SB_GOST28147_89_CryptoPro_A_ParamSet));
	}

	public TElGOSTBase(byte[][] substBlock)
	{
		init(substBlock);
	}

	/** Turns a parameter set (128 entries, rows K1..K8) into eight 16-entry rows. */
	public static byte[][] makeSubstBlock(Class cls, String paramSet)
	{
		if (paramSet == null || paramSet.length() != 128)
			throw new EObnoRixError("Invalid GOST parameter set");
		byte[][] result = new byte[8][16];
		for (int i = 0; i < 128; i++)
			result[i >> 4][i & 15] = (byte) (paramSet.charAt(i) & 15);
		return result;
	}

	public void init(byte[][] substBlock)
	{
		for (int p = 0; p < 4; p++)
			for (int x = 0; x < 256; x++)
				fTable[p][x] = Integer.rotateLeft((substBlock[2 * p + 1][x >> 4] << 4 | substBlock[2 * p][x & 15]) << 8 * p, 11);
	}

	public int f(int x)
	{
		return fTable[0][x & 255] ^ fTable[1][x >>> 8 & 255] ^ fTable[2][x >>> 16 & 255] ^ fTable[3][x >>> 24];
	}

	public void setKey(byte[] value)
	{
		byte[] k = java.util.Arrays.copyOf(value != null ? value : new byte[0], 32);
		for (int i = 0; i < 8; i++)
			fKey[i] = buf_to_UInt(TElGOSTBase.class, k, 4 * i);
	}

	public byte[] getKey()
	{
		byte[][] r = {new byte[32]};
		for (int i = 0; i < 8; i++)
			uInt_To_Buf(TElGOSTBase.class, fKey[i], r, 4 * i);
		return r[0];
	}

	/** 32 rounds: key words 0..7 three times, then 7..0. */
	public void encryptBlock(int[] n1, int[] n2)
	{
		int a = n1[0], b = n2[0];
		for (int i = 0; i < 32; i++)
		{
			int t = b ^ f(a + fKey[i < 24 ? i & 7 : 7 - (i & 7)]);
			b = a;
			a = t;
		}
		n1[0] = b;
		n2[0] = a;
	}

	/** 32 rounds: key words 0..7 once, then 7..0 three times. */
	public void decryptBlock(int[] n1, int[] n2)
	{
		int a = n1[0], b = n2[0];
		for (int i = 0; i < 32; i++)
		{
			int t = b ^ f(a + fKey[i < 8 ? i : 7 - (i & 7)]);
			b = a;
			a = t;
		}
		n1[0] = b;
		n2[0] = a;
	}

	final void crypt(byte[] source, int offset, byte[][] destination, int at, boolean encrypt)
	{
		int[] n1 = {buf_to_UInt(getClass(), source, offset)}, n2 = {buf_to_UInt(getClass(), source, offset + 4)};
		if (encrypt)
			encryptBlock(n1, n2);
		else
			decryptBlock(n1, n2);
		uInt_To_Buf(getClass(), n1[0], destination, at);
		uInt_To_Buf(getClass(), n2[0], destination, at + 4);
	}

	protected void int_Encrypt(byte[] source, int offset, byte[][] destination, int at)
	{
		crypt(source, offset, destination, at, true);
	}

	protected void int_Decrypt(byte[] source, int offset, byte[][] destination, int at)
	{
		crypt(source, offset, destination, at, false);
	}

	/**
	 * Feeds data through the tail buffer and hands each full 8-byte block (array, offset) to
	 * block; the rest stays in the tail.
	 */
	final void feed(byte[] data, int offset, int length, java.util.function.ObjIntConsumer<byte[]> block)
	{
		while (length > 0)
		{
			if (fTailLen == 0 && length >= 8)
			{
				block.accept(data, offset);
				offset += 8;
				length -= 8;
				continue;
			}
			int n = Math.min(8 - fTailLen, length);
			System.arraycopy(data, offset, fTail, fTailLen, n);
			fTailLen += n;
			offset += n;
			length -= n;
			if (fTailLen == 8)
			{
				fTailLen = 0;
				block.accept(fTail, 0);
			}
		}
	}

	protected void process_Data(byte[] data, int offset, int length, TElBlockProcess_proc proc)
	{
		feed(data, offset, length, (b, i) -> proc.invoke(b, i));
	}

	/**
	 * Converts each full block into destination[0] from at on; outLen gets the number of bytes
	 * written. The destination grows when it is too short.
	 */
	protected void convert_Data(byte[] source, int offset, int length, byte[][] destination, int[] outLen, int at, boolean encryption, TElBlockConvert_proc convertor)
	{
		int blocks = (fTailLen + length) / 8;
		if (destination[0] == null || destination[0].length < at + 8 * blocks)
			destination[0] = java.util.Arrays.copyOf(destination[0] != null ? destination[0] : new byte[0], at + 8 * blocks);
		int[] written = {0};
		feed(source, offset, length, (b, i) ->
		{
			convertor.invoke(b, i, destination, at + written[0], encryption);
			written[0] += 8;
		});
		outLen[0] = written[0];
	}

	public void reset()
	{
		fTailLen = 0;
	}

	public void clone(TElGOSTBase source)
	{
		System.arraycopy(source.fKey, 0, fKey, 0, 8);
		for (int p = 0; p < 4; p++)
			System.arraycopy(source.fTable[p], 0, fTable[p], 0, 256);
		System.arraycopy(source.fTail, 0, fTail, 0, 8);
		fTailLen = source.fTailLen;
	}

	@Override
	public void Destroy()
	{
		java.util.Arrays.fill(fKey, 0);
		super.Destroy();
	}

	// typed on TElGOST so that TElGOST's own class method of the same name hides this one
	protected static int getBlockSize(Class self)
	{
		return 8;
	}

	public static void uInt_To_Buf(Class cls, int value, byte[][] buf, int at)
	{
		for (int i = 0; i < 4; i++)
			buf[0][at + i] = (byte) (value >>> 8 * i);
	}

	public static int buf_to_UInt(Class cls, byte[] buf, int at)
	{
		return (buf[at] & 255) | (buf[at + 1] & 255) << 8 | (buf[at + 2] & 255) << 16 | (buf[at + 3] & 255) << 24;
	}

	public static void setLength_BA(Class cls, byte[][] buf, int length)
	{
		buf[0] = java.util.Arrays.copyOf(buf[0] != null ? buf[0] : new byte[0], length);
	}

	/** dst[0] becomes length bytes: the start of src, zero-filled when src is shorter. */
	public static void copy_BA(Class cls, byte[] src, byte[][] dst, int length)
	{
		dst[0] = java.util.Arrays.copyOf(src != null ? src : new byte[0], length);
	}
}
