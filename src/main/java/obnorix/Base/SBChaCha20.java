package obnorix.Base;

/**
 * ChaCha20 (RFC 8439) and its AEAD construction with Poly1305. A 12-byte nonce uses the 32-bit
 * block counter of RFC 8439; an 8-byte nonce the original 64-bit counter layout.
 */
public final class SBChaCha20
{
	static final void qr(int[] x, int a, int b, int c, int d)
	{
		x[a] += x[b]; x[d] = Integer.rotateLeft(x[d] ^ x[a], 16);
		x[c] += x[d]; x[b] = Integer.rotateLeft(x[b] ^ x[c], 12);
		x[a] += x[b]; x[d] = Integer.rotateLeft(x[d] ^ x[a], 8);
		x[c] += x[d]; x[b] = Integer.rotateLeft(x[b] ^ x[c], 7);
	}

	static final int le32(byte[] b, int off)
	{
		return (b[off] & 255) | (b[off + 1] & 255) << 8 | (b[off + 2] & 255) << 16 | (b[off + 3] & 255) << 24;
	}

	static final byte[] block(byte[] key, byte[] nonce, long counter)
	{
		int[] s = new int[16];
		s[0] = 0x61707865; s[1] = 0x3320646e; s[2] = 0x79622d32; s[3] = 0x6b206574;
		for (int i = 0; i < 8; i++)
			s[4 + i] = le32(key, 4 * i);
		s[12] = (int) counter;
		if (nonce.length == 8)
			s[13] = (int) (counter >>> 32);
		for (int i = 0; i < nonce.length / 4; i++)
			s[16 - nonce.length / 4 + i] = le32(nonce, 4 * i);
		int[] x = s.clone();
		for (int i = 0; i < 10; i++)
		{
			qr(x, 0, 4, 8, 12); qr(x, 1, 5, 9, 13); qr(x, 2, 6, 10, 14); qr(x, 3, 7, 11, 15);
			qr(x, 0, 5, 10, 15); qr(x, 1, 6, 11, 12); qr(x, 2, 7, 8, 13); qr(x, 3, 4, 9, 14);
		}
		byte[] out = new byte[64];
		for (int i = 0; i < 16; i++)
		{
			int v = x[i] + s[i];
			for (int k = 0; k < 4; k++)
				out[4 * i + k] = (byte) (v >>> 8 * k);
		}
		return out;
	}

	static final void check(byte[] key, byte[] nonce)
	{
		if (key == null || key.length != 32 || nonce == null || (nonce.length != 12 && nonce.length != 8))
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
	}

	static final byte[] xor(byte[] key, byte[] nonce, long counter, byte[] input, int len)
	{
		check(key, nonce);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i += 64)
		{
			byte[] ks = block(key, nonce, counter + i / 64);
			for (int j = i; j < Math.min(len, i + 64); j++)
				out[j] = (byte) (input[j] ^ ks[j - i]);
		}
		return out;
	}

	public static final byte[] chaCha20Encrypt(byte[] key, byte[] nonce, int counter, byte[] input, int len)
	{
		return xor(key, nonce, counter & 0xFFFFFFFFL, input, len);
	}

	public static final byte[] chaCha20Decrypt(byte[] key, byte[] nonce, int counter, byte[] input, int len)
	{
		return xor(key, nonce, counter & 0xFFFFFFFFL, input, len);
	}

	static final byte[] tag(byte[] key, byte[] nonce, byte[] aad, byte[] ct, TSBPoly1305Mode mode)
	{
		byte[] polyKey = java.util.Arrays.copyOf(block(key, nonce, 0), 32);
		int al = aad != null ? aad.length : 0, cl = ct.length;
		java.io.ByteArrayOutputStream m = new java.io.ByteArrayOutputStream();
		m.write(aad != null ? aad : new byte[0], 0, al);
		if (mode == TSBPoly1305Mode.pmDefault)
			m.write(new byte[16], 0, (16 - al % 16) % 16);
		else if (mode == TSBPoly1305Mode.pmSSL)
			m.write(lenLE(al), 0, 8);
		m.write(ct, 0, cl);
		if (mode == TSBPoly1305Mode.pmDefault)
		{
			m.write(new byte[16], 0, (16 - cl % 16) % 16);
			m.write(lenLE(al), 0, 8);
		}
		if (mode != TSBPoly1305Mode.pmOpenSSH)
			m.write(lenLE(cl), 0, 8);
		return SBPoly1305.generatePoly1305(polyKey, m.toByteArray());
	}

	static final byte[] lenLE(long v)
	{
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++)
			b[i] = (byte) (v >>> 8 * i);
		return b;
	}

	/**
	 * Encrypts len bytes (block counter from 1) and writes the 16-byte tag into tag.
	 */
	public static final byte[] aeadEncrypt(byte[] key, byte[] nonce, byte[] input, int len, byte[] aad, TSBPoly1305Mode mode, byte[] tag)
	{
		byte[] ct = xor(key, nonce, 1, input, len);
		System.arraycopy(tag(key, nonce, aad, ct, mode), 0, tag, 0, 16);
		return ct;
	}

	/**
	 * Checks the tag first; only then is output[0] set to the plaintext.
	 */
	public static final boolean aeadDecrypt(byte[] key, byte[] nonce, byte[] input, int len, byte[] aad, byte[] tag, TSBPoly1305Mode mode, byte[][] output)
	{
		byte[] ct = java.util.Arrays.copyOf(input, len);
		check(key, nonce);
		if (tag == null || !java.security.MessageDigest.isEqual(tag(key, nonce, aad, ct, mode), tag))
			return false;
		output[0] = xor(key, nonce, 1, ct, len);
		return true;
	}
}
