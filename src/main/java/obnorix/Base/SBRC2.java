package obnorix.Base;

import org.freepascal.rtl.system;

/**
 * RC2 (RFC 2268) with the effective key length equal to the key length, and its CBC parameter
 * block (SEQUENCE { version INTEGER, iv OCTET STRING }).
 */
public final class SBRC2
{
	static final byte[] PITABLE = new byte[256];
	// version number for an effective key length below 256 bits (RFC 2268, section 6)
	static final String VERSION = "bd56eaf2a2f1ac2ab093d19c1b33fdd03004b6dc7ddf324bf7cb459b31bb215a419fe1d94a4d9edaa0682cc3275f80363eeefb951afecea834a913f0a63fd80c7824af2352c16717f56690e7e807b86048e61e53f392a4728c08156e860084faf47f8a4219f6dbcd148d5012ba3c064eecb33511a1888e2b9499b77174d3e4bf3ade960ebc0aed77fc376b03798962c6d7c0d27c6a8b22a35b055d0275d561e3188f5551ad1f0b5e85e5c25763ca3d6cb4c5cc70b291590d4720c84f58e001e21638c46f3b0f6546be7e2d7b82f940b51d73f8eb26c787972554b128aa989da5646d7ad4108144ef49d6ae2edd765c2fa71cc909699a83cf2939b9e94cff43ab";

	static
	{
		system.fpc_tcon_byte_array_from_string("\ud978\uf9c4\u19dd\ub5ed\u28e9\ufd79\u4aa0\ud89d\uc67e\u3783\u2b76\u538e\u624c\u6488\u448b\ufba2\u179a\u59f5\u87b3\u4f13\u6145\u6d8d\u0981\u7d32\ubd8f\u40eb\u86b7\u7b0b\uf095\u2122\u5c6b\u4e82\u54d6\u6593\uce60\ub21c\u7356\uc014\ua78c\uf1dc\u1275\uca1f\u3bbe\ue4d1\u423d\ud430\ua33c\ub626\u6fbf\u0eda\u4669\u0757\u27f2\u1d9b\ubc94\u4303\uf811\uc7f6\u90ef\u3ee7\u06c3\ud52f\uc866\u1ed7\u08e8\ueade\u8052\ueef7\u84aa\u72ac\u354d\u6a2a\u961a\ud271\u5a15\u4974\u4b9f\ud05e\u0418\ua4ec\uc2e0\u416e\u0f51\ucbcc\u2491\uaf50\ua1f4\u7039\u997c\u3a85\u23b8\ub47a\ufc02\u365b\u2555\u9731\u2d5d\ufa98\ue38a\u92ae\u05df\u2910\u676c\ubac9\ud300\ue6cf\ue19e\ua82c\u6316\u013f\u58e2\u89a9\u0d38\u341b\uab33\uffb0\ubb48\u0c5f\ub9b1\ucd2e\uc5f3\udb47\ue5a5\u9c77\u0aa6\u2068\ufe7f\uc1ad", PITABLE, 0, 256);
	}

	public static final void expandKey(byte[] key, short[] K)
	{
		int t = key.length, t8 = (8 * t + 7) / 8;
		int[] L = new int[128];
		for (int i = 0; i < t; i++)
			L[i] = key[i] & 255;
		for (int i = t; i < 128; i++)
			L[i] = PITABLE[(L[i - 1] + L[i - t]) & 255] & 255;
		L[128 - t8] = PITABLE[L[128 - t8]] & 255;
		for (int i = 127 - t8; i >= 0; i--)
			L[i] = PITABLE[L[i + 1] ^ L[i + t8]] & 255;
		for (int i = 0; i < 64; i++)
			K[i] = (short) (L[2 * i] | L[2 * i + 1] << 8);
	}

	static final int[] ROT = {1, 2, 3, 5};

	/** The two block words hold the four 16-bit words R0..R3, little-endian. */
	public static final void encrypt(int[] b0, int[] b1, short[] K)
	{
		int[] R = {b0[0] & 0xFFFF, b0[0] >>> 16, b1[0] & 0xFFFF, b1[0] >>> 16};
		int j = 0;
		for (int round = 0; round < 16; round++)
		{
			for (int i = 0; i < 4; i++)
			{
				int x = (R[i] + (K[j++] & 0xFFFF) + (R[(i + 3) & 3] & R[(i + 2) & 3]) + (~R[(i + 3) & 3] & R[(i + 1) & 3])) & 0xFFFF;
				R[i] = (x << ROT[i] | x >>> (16 - ROT[i])) & 0xFFFF;
			}
			if (round == 4 || round == 10)
				for (int i = 0; i < 4; i++)
					R[i] = (R[i] + K[R[(i + 3) & 3] & 63]) & 0xFFFF;
		}
		b0[0] = R[0] | R[1] << 16;
		b1[0] = R[2] | R[3] << 16;
	}

	public static final void decrypt(int[] b0, int[] b1, short[] K)
	{
		int[] R = {b0[0] & 0xFFFF, b0[0] >>> 16, b1[0] & 0xFFFF, b1[0] >>> 16};
		int j = 63;
		for (int round = 0; round < 16; round++)
		{
			for (int i = 3; i >= 0; i--)
			{
				int x = (R[i] >>> ROT[i] | R[i] << (16 - ROT[i])) & 0xFFFF;
				R[i] = (x - (K[j--] & 0xFFFF) - (R[(i + 3) & 3] & R[(i + 2) & 3]) - (~R[(i + 3) & 3] & R[(i + 1) & 3])) & 0xFFFF;
			}
			if (round == 4 || round == 10)
				for (int i = 3; i >= 0; i--)
					R[i] = (R[i] - K[R[(i + 3) & 3] & 63]) & 0xFFFF;
		}
		b0[0] = R[0] | R[1] << 16;
		b1[0] = R[2] | R[3] << 16;
	}

	public static final void writeASN1Params(byte[] iv, int keyBits, byte[][] out)
	{
		int version = keyBits < 256 ? Integer.parseInt(VERSION.substring(2 * keyBits, 2 * keyBits + 2), 16) : keyBits;
		byte[] ver = java.math.BigInteger.valueOf(version).toByteArray();
		int ivLen = iv != null ? iv.length : 0;
		byte[] r = new byte[6 + ver.length + ivLen];
		r[0] = 0x30;
		r[1] = (byte) (4 + ver.length + ivLen);
		r[2] = 0x02;
		r[3] = (byte) ver.length;
		System.arraycopy(ver, 0, r, 4, ver.length);
		r[4 + ver.length] = 0x04;
		r[5 + ver.length] = (byte) ivLen;
		if (ivLen > 0)
			System.arraycopy(iv, 0, r, 6 + ver.length, ivLen);
		out[0] = r;
	}

	/** Reads the parameter block; false when it is not one. A missing version means 32 bits. */
	public static final boolean parseASN1Params(byte[] params, byte[][] iv, int[] keyBits)
	{
		if (params == null || params.length < 4 || params[0] != 0x30 || (params[1] & 255) != params.length - 2)
			return false;
		int p = 2, version = -1;
		if (params[p] == 0x02)
		{
			int n = params[p + 1];
			if (n < 1 || n > 3 || p + 2 + n > params.length)
				return false;
			version = new java.math.BigInteger(1, java.util.Arrays.copyOfRange(params, p + 2, p + 2 + n)).intValue();
			p += 2 + n;
		}
		if (p + 2 > params.length || params[p] != 0x04 || params[p + 1] != params.length - p - 2)
			return false;
		iv[0] = java.util.Arrays.copyOfRange(params, p + 2, params.length);
		if (version < 0)
			keyBits[0] = 32;
		else if (version >= 256)
			keyBits[0] = version;
		else
			for (int i = 0; i < 256; i++)
				if (Integer.parseInt(VERSION.substring(2 * i, 2 * i + 2), 16) == version)
					keyBits[0] = i;
		return true;
	}
}
