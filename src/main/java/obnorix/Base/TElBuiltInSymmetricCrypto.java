package obnorix.Base;

import java.io.ByteArrayOutputStream;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TObject;

/**
 * Base of the built-in ciphers. A subclass supplies the raw block (encryptBlock8/16) or stream
 * (encryptStreamBlock) transform and its key schedule; this class runs the modes of operation
 * (ECB, CBC, CFB, OFB, CTR, GCM, CCM) and the paddings over it.
 *
 * Blocks reach the subclass as 32-bit words read little-endian from the bytes.
 */
public class TElBuiltInSymmetricCrypto extends TObject
{
	protected TElCustomCryptoKey FKeyMaterial;
	protected TSBBuiltInSymmetricCryptoMode FMode = TSBBuiltInSymmetricCryptoMode.cmDefault;
	protected TSBBuiltInSymmetricCipherPadding FPadding = TSBBuiltInSymmetricCipherPadding.cpNone;
	protected int FKeySize;
	protected int FBlockSize;
	protected byte[] FOID = new byte[0];
	/** The feedback register (IV, counter) of the running operation. */
	protected byte[] FVector = new byte[0];
	protected byte[] FNonce = new byte[0];
	protected boolean FCTRLittleEndian;
	protected int FTagSize = 16;
	protected boolean FAssociatedData;
	protected int FAssociatedDataSize;
	protected int FPayloadSize;

	private boolean FEncrypt;
	private boolean FStream;
	// ECB/CBC: input not yet processed; AEAD: the whole payload (and tag when decrypting)
	private byte[] FTail = new byte[0];
	private ByteArrayOutputStream FAAD, FData;
	// CFB/OFB/CTR: keystream block and how much of it is used
	private byte[] FKeystream;
	private int FKsPos;

	public TElBuiltInSymmetricCrypto()
	{
	}

	public TElBuiltInSymmetricCrypto(TSBBuiltInSymmetricCryptoMode Mode)
	{
		FMode = Mode;
	}

	public void setKeyMaterial(TElCustomCryptoKey Value)
	{
		FKeyMaterial = Value;
	}

	public TElCustomCryptoKey getKeyMaterial()
	{
		return FKeyMaterial;
	}

	public int getKeySize()
	{
		return FKeySize;
	}

	public int getBlockSize()
	{
		return FBlockSize;
	}

	public TSBBuiltInSymmetricCryptoMode getMode()
	{
		return FMode;
	}

	public TSBBuiltInSymmetricCipherPadding getPadding()
	{
		return FPadding;
	}

	public void setPadding(TSBBuiltInSymmetricCipherPadding Value)
	{
		FPadding = Value;
	}

	public boolean getCTRLittleEndian()
	{
		return FCTRLittleEndian;
	}

	public void setCTRLittleEndian(boolean Value)
	{
		FCTRLittleEndian = Value;
	}

	public byte[] getNonce()
	{
		return FNonce;
	}

	public void setNonce(byte[] Value)
	{
		FNonce = Value == null ? new byte[0] : Value;
	}

	public int getTagSize()
	{
		return FTagSize;
	}

	public void setTagSize(int Value)
	{
		FTagSize = Value;
	}

	public boolean getAssociatedData()
	{
		return FAssociatedData;
	}

	public void setAssociatedData(boolean Value)
	{
		FAssociatedData = Value;
	}

	public int getAssociatedDataSize()
	{
		return FAssociatedDataSize;
	}

	public void setAssociatedDataSize(int Value)
	{
		FAssociatedDataSize = Value;
	}

	public int getPayloadSize()
	{
		return FPayloadSize;
	}

	public void setPayloadSize(int Value)
	{
		FPayloadSize = Value;
	}

	// ---- the transforms a subclass overrides ----

	protected void expandKeyForEncryption()
	{
	}

	protected void expandKeyForDecryption()
	{
	}

	protected void encryptBlock8(int[] B0, int[] B1)
	{
		throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", getClass().getSimpleName());
	}

	protected void decryptBlock8(int[] B0, int[] B1)
	{
		throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", getClass().getSimpleName());
	}

	protected void encryptBlock16(int[] B0, int[] B1, int[] B2, int[] B3)
	{
		throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", getClass().getSimpleName());
	}

	protected void decryptBlock16(int[] B0, int[] B1, int[] B2, int[] B3)
	{
		throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", getClass().getSimpleName());
	}

	protected void encryptStreamBlock(byte[] Buffer, int Index, byte[][] OutBuffer, int OutIndex, int Len)
	{
		throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", getClass().getSimpleName());
	}

	protected void decryptStreamBlock(byte[] Buffer, int Index, byte[][] OutBuffer, int OutIndex, int Len)
	{
		throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", getClass().getSimpleName());
	}

	// ---- word/byte helpers (little-endian words) ----

	protected static int getWord(byte[] B, int Off)
	{
		return (B[Off] & 255) | (B[Off + 1] & 255) << 8 | (B[Off + 2] & 255) << 16 | (B[Off + 3] & 255) << 24;
	}

	protected static void putWord(int W, byte[] B, int Off)
	{
		B[Off] = (byte)W;
		B[Off + 1] = (byte)(W >>> 8);
		B[Off + 2] = (byte)(W >>> 16);
		B[Off + 3] = (byte)(W >>> 24);
	}

	protected static void blockToUInts8(byte[] Block, int[] B0, int[] B1)
	{
		B0[0] = getWord(Block, 0);
		B1[0] = getWord(Block, 4);
	}

	protected static void uIntsToBlock8(int B0, int B1, byte[] Block)
	{
		putWord(B0, Block, 0);
		putWord(B1, Block, 4);
	}

	protected static void blockToUints16(byte[] Block, int[] B0, int[] B1, int[] B2, int[] B3)
	{
		B0[0] = getWord(Block, 0);
		B1[0] = getWord(Block, 4);
		B2[0] = getWord(Block, 8);
		B3[0] = getWord(Block, 12);
	}

	protected static void uIntsToBlock16(int B0, int B1, int B2, int B3, byte[] Block)
	{
		putWord(B0, Block, 0);
		putWord(B1, Block, 4);
		putWord(B2, Block, 8);
		putWord(B3, Block, 12);
	}

	/** Runs one block of In at InOff through the cipher into Out at OutOff (which may be In). */
	private void cryptBlock(byte[] In, int InOff, byte[] Out, int OutOff, boolean Enc)
	{
		int[][] w = new int[FBlockSize >> 2][];
		for (int i = 0; i < w.length; i++)
			w[i] = new int[] { getWord(In, InOff + 4 * i) };
		if (FBlockSize == 8)
		{
			if (Enc)
				encryptBlock8(w[0], w[1]);
			else
				decryptBlock8(w[0], w[1]);
		}
		else if (FBlockSize == 16)
		{
			if (Enc)
				encryptBlock16(w[0], w[1], w[2], w[3]);
			else
				decryptBlock16(w[0], w[1], w[2], w[3]);
		}
		else
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", getClass().getSimpleName());
		for (int i = 0; i < w.length; i++)
			putWord(w[i][0], Out, OutOff + 4 * i);
	}

	// ---- modes ----

	private boolean isAEAD()
	{
		return !FStream && (FMode == TSBBuiltInSymmetricCryptoMode.cmGCM || FMode == TSBBuiltInSymmetricCryptoMode.cmCCM);
	}

	/** CFB, OFB and CTR turn the block cipher into a keystream; any length may pass. */
	private boolean isKeystreamMode()
	{
		return !FStream && (FMode == TSBBuiltInSymmetricCryptoMode.cmCFB8 || FMode == TSBBuiltInSymmetricCryptoMode.cmOFB || FMode == TSBBuiltInSymmetricCryptoMode.cmCTR);
	}

	private boolean isPadded()
	{
		return !FStream && !isAEAD() && !isKeystreamMode() && FPadding != TSBBuiltInSymmetricCipherPadding.cpNone;
	}

	private void init(boolean Encrypt)
	{
		if (FKeyMaterial == null)
			throw new EElSymmetricCryptoError(88070, "Key material is not set");
		FEncrypt = Encrypt;
		FStream = streamCipher(getClass());
		FTail = new byte[0];
		FAAD = new ByteArrayOutputStream();
		FData = new ByteArrayOutputStream();
		FAssociatedData = isAEAD();
		FVector = new byte[Math.max(FBlockSize, 0)];
		byte[] iv = FKeyMaterial.getIV();
		if (iv != null && iv.length > 0)
		{
			if (!FStream && !isAEAD() && iv.length != FBlockSize)
				throw new EElSymmetricCryptoError(88070, "Invalid key material");
			FVector = SBUtils.cloneArray(iv);
		}
		FKeystream = new byte[Math.max(FBlockSize, 0)];
		FKsPos = FKeystream.length;
		// the reverse cipher is only needed for ECB and CBC decryption
		if (Encrypt || FStream || isAEAD() || isKeystreamMode())
			expandKeyForEncryption();
		else
			expandKeyForDecryption();
	}

	public void initializeEncryption()
	{
		init(true);
	}

	public void initializeDecryption()
	{
		init(false);
	}

	/** Number of bytes an update of Len bytes gives out now. */
	private int updateSize(int Len)
	{
		if (FStream || isKeystreamMode())
			return Len;
		if (isAEAD())
			return 0;
		int total = FTail.length + Len;
		// when unpadding, the last whole block waits for finalizeDecryption
		if (!FEncrypt && isPadded() && total > 0)
			total--;
		return total - total % FBlockSize;
	}

	private boolean reserve(byte[][] Out, int[] Size, int Need)
	{
		if (Out[0] == null || Out[0].length == 0)
		{
			Size[0] = Need;
			return false;
		}
		if (Size[0] < Need)
			throw new EElSymmetricCryptoError(88080, "Output buffer too small");
		return true;
	}

	public void encryptUpdate(byte[] InBuffer, int InOffset, int InSize, byte[][] OutBuffer, int OutOffset, int[] OutSize)
	{
		update(InBuffer, InOffset, InSize, OutBuffer, OutOffset, OutSize);
	}

	public void decryptUpdate(byte[] InBuffer, int InOffset, int InSize, byte[][] OutBuffer, int OutOffset, int[] OutSize)
	{
		update(InBuffer, InOffset, InSize, OutBuffer, OutOffset, OutSize);
	}

	private void update(byte[] In, int InOff, int Len, byte[][] Out, int OutOff, int[] Size)
	{
		int need = updateSize(Len);
		if (isAEAD() && FAssociatedData)
			need = 0;
		else if (!reserve(Out, Size, need))
		{
			// as in the JCE provider an update query never answers 0: callers size their next
			// buffer from it, and an empty one would be taken for a query again
			Size[0] = Math.max(need, 1);
			return;
		}
		Size[0] = need;
		if (Len <= 0)
			return;
		if (FStream)
		{
			if (FEncrypt)
				encryptStreamBlock(In, InOff, Out, OutOff, Len);
			else
				decryptStreamBlock(In, InOff, Out, OutOff, Len);
		}
		else if (isAEAD())
			(FAssociatedData ? FAAD : FData).write(In, InOff, Len);
		else if (isKeystreamMode())
			keystream(In, InOff, Out[0], OutOff, Len);
		else
		{
			byte[] buf = new byte[FTail.length + Len];
			System.arraycopy(FTail, 0, buf, 0, FTail.length);
			System.arraycopy(In, InOff, buf, FTail.length, Len);
			blocks(buf, need, Out[0], OutOff);
			FTail = SBUtils.cloneArray(buf, need, buf.length - need);
		}
	}

	/** ECB/CBC over the first Len (whole blocks) bytes of Buf. */
	private void blocks(byte[] Buf, int Len, byte[] Out, int OutOff)
	{
		boolean cbc = FMode != TSBBuiltInSymmetricCryptoMode.cmECB;
		byte[] blk = new byte[FBlockSize];
		for (int p = 0; p < Len; p += FBlockSize)
		{
			System.arraycopy(Buf, p, blk, 0, FBlockSize);
			if (FEncrypt)
			{
				if (cbc)
					xor(blk, 0, FVector, 0, FBlockSize);
				cryptBlock(blk, 0, blk, 0, true);
				if (cbc)
					System.arraycopy(blk, 0, FVector, 0, FBlockSize);
			}
			else
			{
				cryptBlock(blk, 0, blk, 0, false);
				if (cbc)
				{
					xor(blk, 0, FVector, 0, FBlockSize);
					System.arraycopy(Buf, p, FVector, 0, FBlockSize);
				}
			}
			System.arraycopy(blk, 0, Out, OutOff + p, FBlockSize);
		}
	}

	private static void xor(byte[] Dst, int DstOff, byte[] Src, int SrcOff, int Len)
	{
		for (int i = 0; i < Len; i++)
			Dst[DstOff + i] ^= Src[SrcOff + i];
	}

	/** CFB (whole-block feedback), OFB and CTR, byte by byte so that updates may split anywhere. */
	private void keystream(byte[] In, int InOff, byte[] Out, int OutOff, int Len)
	{
		for (int i = 0; i < Len; i++)
		{
			if (FKsPos == FBlockSize)
			{
				cryptBlock(FVector, 0, FKeystream, 0, true);
				if (FMode == TSBBuiltInSymmetricCryptoMode.cmOFB)
					System.arraycopy(FKeystream, 0, FVector, 0, FBlockSize);
				else if (FMode == TSBBuiltInSymmetricCryptoMode.cmCTR)
					increment(FVector, FCTRLittleEndian);
				FKsPos = 0;
			}
			byte c = In[InOff + i];
			byte r = (byte)(c ^ FKeystream[FKsPos]);
			// CFB feeds back the ciphertext byte, the input when decrypting
			if (FMode == TSBBuiltInSymmetricCryptoMode.cmCFB8)
				FVector[FKsPos] = FEncrypt ? r : c;
			FKsPos++;
			Out[OutOff + i] = r;
		}
	}

	private static void increment(byte[] Ctr, boolean LittleEndian)
	{
		for (int i = 0; i < Ctr.length; i++)
			if (++Ctr[LittleEndian ? i : Ctr.length - 1 - i] != 0)
				break;
	}

	public void finalizeEncryption(byte[][] OutBuffer, int OutOffset, int[] OutSize)
	{
		finish(OutBuffer, OutOffset, OutSize);
	}

	public void finalizeDecryption(byte[][] OutBuffer, int OutOffset, int[] OutSize)
	{
		finish(OutBuffer, OutOffset, OutSize);
	}

	private void finish(byte[][] Out, int OutOff, int[] Size)
	{
		byte[] res;
		if (FStream || isKeystreamMode())
			res = new byte[0];
		else if (isAEAD())
		{
			int n = FData.size();
			if (!reserve(Out, Size, FEncrypt ? n + FTagSize : Math.max(n - FTagSize, 0)))
				return;
			res = FMode == TSBBuiltInSymmetricCryptoMode.cmGCM ? gcm() : ccm();
		}
		else if (FEncrypt)
		{
			int pad = FBlockSize - FTail.length % FBlockSize;
			if (!isPadded())
				pad = 0;
			else if (!reserve(Out, Size, FTail.length + pad))
				return;
			if (FTail.length % FBlockSize != 0 && !isPadded())
				throw new EElSymmetricCryptoError(88077, "Invalid input data size (not a multiple of the block size)");
			byte[] buf = new byte[FTail.length + pad];
			System.arraycopy(FTail, 0, buf, 0, FTail.length);
			for (int i = FTail.length; i < buf.length; i++)
				buf[i] = (byte)(FPadding == TSBBuiltInSymmetricCipherPadding.cpPKCS5 || i == buf.length - 1 ? pad : 0);
			res = new byte[buf.length];
			blocks(buf, buf.length, res, 0);
		}
		else
		{
			if (isPadded() && !reserve(Out, Size, FTail.length))
				return;
			if (FTail.length % FBlockSize != 0 || (isPadded() && FTail.length == 0))
				throw new EElSymmetricCryptoError(88077, "Invalid input data size (not a multiple of the block size)");
			res = new byte[FTail.length];
			blocks(FTail, FTail.length, res, 0);
			if (isPadded())
				res = unpad(res);
		}
		if (!reserve(Out, Size, res.length))
			return;
		System.arraycopy(res, 0, Out[0], OutOff, res.length);
		Size[0] = res.length;
		FTail = new byte[0];
	}

	private byte[] unpad(byte[] Buf)
	{
		int n = Buf[Buf.length - 1] & 255;
		boolean ok = n >= 1 && n <= FBlockSize;
		for (int i = 2; ok && i <= n; i++)
			ok = Buf[Buf.length - i] == (FPadding == TSBBuiltInSymmetricCipherPadding.cpPKCS5 ? (byte)n : 0);
		if (!ok)
			throw new EElSymmetricCryptoError(88078, "Invalid padding");
		return SBUtils.cloneArray(Buf, 0, Buf.length - n);
	}

	/** Splits the collected AEAD payload into the data and, when decrypting, the received tag. */
	private byte[][] aeadInput()
	{
		byte[] d = FData.toByteArray();
		if (FTagSize < 4 || FTagSize > 16)
			throw new EElSymmetricCryptoError(88070, "Invalid tag size");
		if (FEncrypt)
			return new byte[][] { d, null };
		if (d.length < FTagSize)
			throw new EElSymmetricCryptoError(88074, "Decryption failed");
		return new byte[][] { SBUtils.cloneArray(d, 0, d.length - FTagSize), SBUtils.cloneArray(d, d.length - FTagSize, FTagSize) };
	}

	/** Appends the tag when encrypting; checks it (in constant time) when decrypting. */
	private byte[] aeadOutput(byte[] Text, byte[] Tag, byte[] Received)
	{
		if (FEncrypt)
		{
			byte[] r = new byte[Text.length + FTagSize];
			System.arraycopy(Text, 0, r, 0, Text.length);
			System.arraycopy(Tag, 0, r, Text.length, FTagSize);
			return r;
		}
		int diff = 0;
		for (int i = 0; i < FTagSize; i++)
			diff |= Tag[i] ^ Received[i];
		if (diff != 0)
			throw new EElSymmetricCryptoError(88074, "Decryption failed: the authentication tag does not match");
		return Text;
	}

	private byte[] nonce()
	{
		// without a nonce the key's IV serves
		byte[] iv = FKeyMaterial.getIV();
		return FNonce.length > 0 || iv == null ? FNonce : iv;
	}

	/** GCM (NIST SP 800-38D) with a 128-bit block cipher. */
	private byte[] gcm()
	{
		if (FBlockSize != 16)
			throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
		byte[][] in = aeadInput();
		byte[] a = FAAD.toByteArray(), text = in[0], n = nonce();
		byte[] h = new byte[16];
		cryptBlock(h, 0, h, 0, true);
		byte[] j0 = new byte[16];
		if (n.length == 12)
		{
			System.arraycopy(n, 0, j0, 0, 12);
			j0[15] = 1;
		}
		else if (n.length == 0)
			throw new EElSymmetricCryptoError(88070, "Invalid nonce");
		else
			j0 = ghash(h, new byte[0], n);
		byte[] ctr = SBUtils.cloneArray(j0);
		byte[] out = new byte[text.length], ks = new byte[16];
		for (int p = 0; p < text.length; p += 16)
		{
			// only the low 32 bits of the counter block count
			for (int i = 15; i >= 12 && ++ctr[i] == 0; i--)
				;
			cryptBlock(ctr, 0, ks, 0, true);
			for (int i = 0; i < 16 && p + i < text.length; i++)
				out[p + i] = (byte)(text[p + i] ^ ks[i]);
		}
		byte[] s = ghash(h, a, FEncrypt ? out : text);
		cryptBlock(j0, 0, ks, 0, true);
		xor(s, 0, ks, 0, 16);
		return aeadOutput(out, s, in[1]);
	}

	/** GHASH of A and C with their bit lengths, as GCM defines it. */
	private static byte[] ghash(byte[] H, byte[] A, byte[] C)
	{
		long h0 = toLong(H, 0), h1 = toLong(H, 8);
		long[] y = new long[2];
		byte[] len = new byte[16];
		for (int i = 0; i < 8; i++)
		{
			len[7 - i] = (byte)(((long)A.length * 8) >>> (8 * i));
			len[15 - i] = (byte)(((long)C.length * 8) >>> (8 * i));
		}
		for (byte[] d : new byte[][] { A, C, len })
			for (int p = 0; p < d.length; p += 16)
			{
				byte[] b = new byte[16];
				System.arraycopy(d, p, b, 0, Math.min(16, d.length - p));
				y[0] ^= toLong(b, 0);
				y[1] ^= toLong(b, 8);
				gmul(y, h0, h1);
			}
		byte[] r = new byte[16];
		for (int i = 0; i < 8; i++)
		{
			r[i] = (byte)(y[0] >>> (56 - 8 * i));
			r[8 + i] = (byte)(y[1] >>> (56 - 8 * i));
		}
		return r;
	}

	private static long toLong(byte[] B, int Off)
	{
		long r = 0;
		for (int i = 0; i < 8; i++)
			r = r << 8 | (B[Off + i] & 255);
		return r;
	}

	/** Y = Y * H in GF(2^128) with the bit-reflected GCM polynomial. */
	private static void gmul(long[] Y, long H0, long H1)
	{
		long z0 = 0, z1 = 0, v0 = H0, v1 = H1;
		for (int i = 0; i < 128; i++)
		{
			long bit = (i < 64 ? Y[0] >>> (63 - i) : Y[1] >>> (127 - i)) & 1;
			z0 ^= v0 & -bit;
			z1 ^= v1 & -bit;
			long lsb = v1 & 1;
			v1 = v1 >>> 1 | v0 << 63;
			v0 = v0 >>> 1 ^ (0xE100000000000000L & -lsb);
		}
		Y[0] = z0;
		Y[1] = z1;
	}

	/** CCM (NIST SP 800-38C, RFC 3610) with a 128-bit block cipher. */
	private byte[] ccm()
	{
		byte[][] in = aeadInput();
		byte[] a = FAAD.toByteArray(), text = in[0], n = nonce();
		int q = 15 - n.length;
		if (FBlockSize != 16 || n.length < 7 || n.length > 13 || (FTagSize & 1) != 0)
			throw new EElSymmetricCryptoError(88070, "Invalid nonce or tag size");
		byte[] out = new byte[text.length], ctr = new byte[16], ks = new byte[16];
		ctr[0] = (byte)(q - 1);
		System.arraycopy(n, 0, ctr, 1, n.length);
		for (int p = 0, c = 1; p < text.length; p += 16, c++)
		{
			for (int i = 0; i < q; i++)
				ctr[15 - i] = (byte)(i < 4 ? c >>> (8 * i) : 0);
			cryptBlock(ctr, 0, ks, 0, true);
			for (int i = 0; i < 16 && p + i < text.length; i++)
				out[p + i] = (byte)(text[p + i] ^ ks[i]);
		}
		byte[] plain = FEncrypt ? text : out;
		// CBC-MAC over B0, the length-prefixed associated data and the plaintext
		ByteArrayOutputStream m = new ByteArrayOutputStream();
		byte[] b0 = new byte[16];
		b0[0] = (byte)((a.length > 0 ? 64 : 0) | ((FTagSize - 2) / 2) << 3 | (q - 1));
		System.arraycopy(n, 0, b0, 1, n.length);
		for (int i = 0; i < q && i < 4; i++)
			b0[15 - i] = (byte)(plain.length >>> (8 * i));
		m.write(b0, 0, 16);
		if (a.length > 0)
		{
			if (a.length < 0xFF00)
				m.write(new byte[] { (byte)(a.length >>> 8), (byte)a.length }, 0, 2);
			else
				m.write(new byte[] { (byte)0xFF, (byte)0xFE, (byte)(a.length >>> 24), (byte)(a.length >>> 16), (byte)(a.length >>> 8), (byte)a.length }, 0, 6);
			m.write(a, 0, a.length);
			int fill = (16 - m.size() % 16) % 16;
			m.write(new byte[fill], 0, fill);
		}
		m.write(plain, 0, plain.length);
		byte[] mac = new byte[16], d = m.toByteArray();
		for (int p = 0; p < d.length; p += 16)
		{
			xor(mac, 0, d, p, Math.min(16, d.length - p));
			cryptBlock(mac, 0, mac, 0, true);
		}
		for (int i = 0; i < q; i++)
			ctr[15 - i] = 0;
		cryptBlock(ctr, 0, ks, 0, true);
		xor(mac, 0, ks, 0, 16);
		return aeadOutput(out, mac, in[1]);
	}

	// ---- one-shot operations: an empty output buffer only asks for the size ----

	private int oneShotSize(int Len, boolean Encrypt)
	{
		FStream = streamCipher(getClass());
		if (isAEAD())
			return Encrypt ? Len + FTagSize : Math.max(Len - FTagSize, 0);
		if (Encrypt && isPadded())
			return (Len / FBlockSize + 1) * FBlockSize;
		return Len;
	}

	public void encrypt(byte[] InBuffer, int InOffset, int InSize, byte[][] OutBuffer, int OutOffset, int[] OutSize)
	{
		oneShot(true, InBuffer, InOffset, InSize, OutBuffer, OutOffset, OutSize);
	}

	public void decrypt(byte[] InBuffer, int InOffset, int InSize, byte[][] OutBuffer, int OutOffset, int[] OutSize)
	{
		oneShot(false, InBuffer, InOffset, InSize, OutBuffer, OutOffset, OutSize);
	}

	private void oneShot(boolean Encrypt, byte[] In, int InOff, int Len, byte[][] Out, int OutOff, int[] Size)
	{
		if (isEmpty(Out) || Size[0] == 0)
		{
			Size[0] = oneShotSize(Len, Encrypt);
			return;
		}
		init(Encrypt);
		FAssociatedData = false;
		int room = Size[0];
		int[] s = { room };
		update(In, InOff, Len, Out, OutOff, s);
		int n = s[0];
		s[0] = room - n;
		finish(Out, OutOff + n, s);
		Size[0] = n + s[0];
	}

	private static boolean isEmpty(byte[][] Out)
	{
		return Out[0] == null || Out[0].length == 0;
	}

	// ---- class methods, dispatched to the class given (Pascal's virtual class methods) ----

	private static Object classCall(Object Cls, String Name, Class<?>[] Types, Object[] Args)
	{
		return new FpcBaseProcVarType(Cls, Name, Types).invokeObjectFunc(Args);
	}

	public static boolean isAlgorithmSupported(Object Cls, int AlgID)
	{
		return (Boolean)classCall(Cls, "isAlgorithmSupported__fpcvirtualclassmethod__", new Class<?>[] { Class.class, int.class }, new Object[] { AlgID });
	}

	public static boolean isAlgorithmSupported(Object Cls, int AlgID, int Mode)
	{
		return (Boolean)classCall(Cls, "isAlgorithmSupported__fpcvirtualclassmethod__", new Class<?>[] { Class.class, int.class, int.class }, new Object[] { AlgID, Mode });
	}

	public static boolean isAlgorithmSupported(Object Cls, byte[] OID)
	{
		return (Boolean)classCall(Cls, "isAlgorithmSupported__fpcvirtualclassmethod__", new Class<?>[] { Class.class, byte[].class }, new Object[] { OID });
	}

	public static void getDefaultKeyAndBlockLengths(Object Cls, int AlgID, int[] KeyLen, int[] BlockLen)
	{
		classCall(Cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__", new Class<?>[] { Class.class, int.class, int[].class, int[].class }, new Object[] { AlgID, KeyLen, BlockLen });
	}

	public static void getDefaultKeyAndBlockLengths(Object Cls, byte[] OID, int[] KeyLen, int[] BlockLen)
	{
		classCall(Cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__", new Class<?>[] { Class.class, byte[].class, int[].class, int[].class }, new Object[] { OID, KeyLen, BlockLen });
	}

	public static boolean streamCipher(Object Cls)
	{
		return (Boolean)classCall(Cls, "streamCipher__fpcvirtualclassmethod__", new Class<?>[] { Class.class }, new Object[0]);
	}

	/** Block ciphers are the rule; stream ciphers override this. */
	protected static boolean streamCipher__fpcvirtualclassmethod__(Object Cls)
	{
		return false;
	}

	public static TElBuiltInSymmetricCrypto create(Object Cls, int AlgID, TSBBuiltInSymmetricCryptoMode Mode)
	{
		return (TElBuiltInSymmetricCrypto)classCall(Cls, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class }, new Object[] { AlgID, Mode });
	}

	public static TElBuiltInSymmetricCrypto create(Object Cls, byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
	{
		return (TElBuiltInSymmetricCrypto)classCall(Cls, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class, byte[].class, TSBBuiltInSymmetricCryptoMode.class }, new Object[] { OID, Mode });
	}
}
