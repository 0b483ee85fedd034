package obnorix.Base;

/**
 * CryptoPro key wrapping of GOST 28147-89 (RFC 4357, 6.3 and 6.5): the KEK is diversified with
 * the UKM, the 32-byte CEK is ECB-encrypted under it and a 4-byte GOST MAC with the UKM as IV
 * checks it. The CryptoPro-A S-box is used.
 */
public final class SBGOST2814789
{
	static final TElGOST cipher(byte[] key)
	{
		TElGOST g = new TElGOST();
		g.setKey(key);
		return g;
	}

	/** KEK diversification: eight CFB encryptions of the key under IVs built from the UKM bits. */
	static final byte[] diversify(byte[] kek, byte[] ukm)
	{
		byte[] k = kek.clone();
		for (int i = 0; i < 8; i++)
		{
			int s1 = 0, s2 = 0;
			for (int j = 0; j < 8; j++)
			{
				int w = TElGOSTBase.buf_to_UInt(TElGOSTBase.class, k, 4 * j);
				if ((ukm[i] >> j & 1) != 0)
					s1 += w;
				else
					s2 += w;
			}
			byte[][] iv = {new byte[8]};
			TElGOSTBase.uInt_To_Buf(TElGOSTBase.class, s1, iv, 0);
			TElGOSTBase.uInt_To_Buf(TElGOSTBase.class, s2, iv, 4);
			TElGOST g = cipher(k);
			g.setMode(2);
			g.setIV(iv[0]);
			byte[][] out = {new byte[32]};
			g.encryptBuf(k, out);
			k = out[0];
		}
		return k;
	}

	static final byte[] mac(byte[] key, byte[] iv, byte[] data)
	{
		TElGOST g = cipher(key);
		g.setIV(iv);
		g.reset();
		g.mac_Block(data, 0, data.length);
		byte[][] out = {null};
		g.mac_Finalize(32, out);
		return out[0];
	}

	public static final boolean keyWrapCryptoPro(byte[] ukm, byte[] cek, byte[] kek, byte[][] wrapped, int[] wrappedLen, byte[][] macOut, int[] macLen)
	{
		if (ukm == null || ukm.length != 8 || cek == null || cek.length != 32 || kek == null || kek.length != 32)
			return false;
		byte[] k = diversify(kek, ukm);
		byte[][] out = {new byte[32]};
		cipher(k).encryptBuf(cek, out);
		wrapped[0] = out[0];
		wrappedLen[0] = 32;
		macOut[0] = mac(k, ukm, cek);
		macLen[0] = 4;
		return true;
	}

	/** Decrypts the CEK and checks its MAC; false when the lengths or the MAC do not match. */
	public static final boolean keyUnwrapCryptoPro(byte[] ukm, byte[] wrapped, byte[] kek, byte[] macIn, byte[][] cek, int[] cekLen)
	{
		if (ukm == null || ukm.length != 8 || wrapped == null || wrapped.length != 32 || kek == null || kek.length != 32 || macIn == null || macIn.length < 4)
			return false;
		byte[] k = diversify(kek, ukm);
		byte[][] out = {new byte[32]};
		cipher(k).decryptBuf(wrapped, out);
		if (!java.security.MessageDigest.isEqual(mac(k, ukm, out[0]), java.util.Arrays.copyOf(macIn, 4)))
			return false;
		cek[0] = out[0];
		cekLen[0] = 32;
		return true;
	}
}
