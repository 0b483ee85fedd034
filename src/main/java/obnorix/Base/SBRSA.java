package obnorix.Base;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * RSA primitives (RFC 8017): PKCS#1 v1.5 signatures and encryption, OAEP, PSS, key generation and
 * the key encodings. A private key blob is a DER RSAPrivateKey, a public key blob a DER
 * SubjectPublicKeyInfo or (raw) RSAPublicKey; numbers come and go as unsigned big-endian bytes.
 *
 * Outputs follow the size-query rule: when Out is too small (or Size is 0) only Size is set and
 * the call returns false.
 */
public final class SBRSA
{
	private static final SecureRandom RNG = new SecureRandom();

	// ---- DER ----

	static byte[] der(int Tag, byte[]... Parts)
	{
		ByteArrayOutputStream c = new ByteArrayOutputStream();
		for (byte[] p : Parts)
			c.write(p, 0, p.length);
		int n = c.size();
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write(Tag);
		if (n < 128)
			r.write(n);
		else
		{
			int k = n < 256 ? 1 : n < 65536 ? 2 : 3;
			r.write(0x80 | k);
			for (int i = k - 1; i >= 0; i--)
				r.write(n >>> (8 * i));
		}
		r.write(c.toByteArray(), 0, n);
		return r.toByteArray();
	}

	static byte[] derInt(byte[] Unsigned)
	{
		return der(2, new BigInteger(1, Unsigned == null ? new byte[0] : Unsigned).toByteArray());
	}

	/** Splits the content of the DER element at Off (whose tag must be Tag) into its child elements. */
	static byte[][] derItems(byte[] B, int Off, int Tag)
	{
		int[] end = new int[1];
		int p = derContent(B, Off, Tag, end);
		java.util.ArrayList<byte[]> items = new java.util.ArrayList<>();
		while (p < end[0])
		{
			int[] e = new int[1];
			derContent(B, p, B[p] & 255, e);
			items.add(SBUtils.cloneArray(B, p, e[0] - p));
			p = e[0];
		}
		return items.toArray(new byte[0][]);
	}

	/** Start of the content of the element at Off; End[0] receives the offset after it. */
	static int derContent(byte[] B, int Off, int Tag, int[] End)
	{
		if (B == null || Off + 2 > B.length || (B[Off] & 255) != Tag)
			throw new EElPublicKeyCryptoError("Invalid ASN.1 data");
		int n = B[Off + 1] & 255, p = Off + 2;
		if (n > 127)
		{
			int k = n & 127;
			n = 0;
			for (int i = 0; i < k; i++)
				n = n << 8 | (B[p++] & 255);
		}
		if (n < 0 || p + n > B.length)
			throw new EElPublicKeyCryptoError("Invalid ASN.1 data");
		End[0] = p + n;
		return p;
	}

	/** Content of a one-element encoding with the given tag. */
	static byte[] derValue(byte[] Element, int Tag)
	{
		int[] e = new int[1];
		int p = derContent(Element, 0, Tag, e);
		return SBUtils.cloneArray(Element, p, e[0] - p);
	}

	static BigInteger num(byte[] B)
	{
		return new BigInteger(1, B);
	}

	/** Unsigned big-endian bytes, left-padded to Len when Len is above 0. */
	static byte[] bytes(BigInteger V, int Len)
	{
		byte[] b = V.toByteArray();
		int s = b.length > 1 && b[0] == 0 ? 1 : 0;
		int n = Math.max(b.length - s, Len);
		byte[] r = new byte[n];
		System.arraycopy(b, s, r, n - (b.length - s), b.length - s);
		return r;
	}

	private static boolean put(byte[] V, byte[][] Out, int Off, int[] Size)
	{
		if (Out[0] == null || Out[0].length < Off + V.length || Size[0] < V.length)
		{
			Size[0] = V.length;
			return false;
		}
		System.arraycopy(V, 0, Out[0], Off, V.length);
		Size[0] = V.length;
		return true;
	}

	// ---- key encodings ----

	public static boolean encodePublicKey(byte[] M, byte[] E, byte[] AlgID, byte[][] Out, int[] Size, boolean Raw)
	{
		byte[] key = der(0x30, derInt(M), derInt(E));
		if (!Raw)
		{
			byte[] oid = AlgID == null || AlgID.length == 0 ? TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION) : AlgID;
			byte[] alg = SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION)) ? der(0x30, der(6, oid), new byte[] { 5, 0 }) : der(0x30, der(6, oid));
			key = der(0x30, alg, der(3, new byte[] { 0 }, key));
		}
		return put(key, Out, 0, Size);
	}

	/** Reads a SubjectPublicKeyInfo or a bare RSAPublicKey; AlgParams gets the algorithm parameters. */
	public static boolean decodePublicKey(byte[] Blob, byte[][] M, int[] MSize, byte[][] E, int[] ESize, byte[][] AlgParams, boolean AllowSPKI)
	{
		try
		{
			byte[][] it = derItems(Blob, 0, 0x30);
			byte[] params = new byte[0];
			if (it.length == 2 && (it[0][0] & 255) == 0x30)
			{
				byte[][] alg = derItems(it[0], 0, 0x30);
				if (alg.length > 1)
					params = alg[1];
				byte[] bits = derValue(it[1], 3);
				it = derItems(SBUtils.cloneArray(bits, 1, bits.length - 1), 0, 0x30);
			}
			byte[] m = bytes(num(derValue(it[0], 2)), 0), e = bytes(num(derValue(it[1], 2)), 0);
			AlgParams[0] = params;
			boolean a = put(m, M, 0, MSize), b = put(e, E, 0, ESize);
			return a && b;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}

	public static boolean encodePrivateKey(byte[] M, byte[] E, byte[] D, byte[][] Out, int[] Size)
	{
		BigInteger n = num(M), e = num(E), d = num(D);
		BigInteger[] pq = factor(n, e, d);
		if (pq == null)
			return false;
		return encode(n, e, d, pq[0], pq[1], Out, Size);
	}

	public static boolean encodePrivateKey(byte[] M, byte[] E, byte[] D, byte[] P, byte[] Q, byte[] DP, byte[] DQ, byte[] U, byte[][] Out, int[] Size)
	{
		if (P == null || P.length == 0 || Q == null || Q.length == 0)
			return encodePrivateKey(M, E, D, Out, Size);
		return put(der(0x30, new byte[] { 2, 1, 0 }, derInt(M), derInt(E), derInt(D), derInt(P), derInt(Q), derInt(DP), derInt(DQ), derInt(U)), Out, 0, Size);
	}

	private static boolean encode(BigInteger N, BigInteger E, BigInteger D, BigInteger P, BigInteger Q, byte[][] Out, int[] Size)
	{
		return put(der(0x30, new byte[] { 2, 1, 0 }, derInt(bytes(N, 0)), derInt(bytes(E, 0)), derInt(bytes(D, 0)), derInt(bytes(P, 0)), derInt(bytes(Q, 0)),
			derInt(bytes(D.mod(P.subtract(BigInteger.ONE)), 0)), derInt(bytes(D.mod(Q.subtract(BigInteger.ONE)), 0)), derInt(bytes(Q.modInverse(P), 0))), Out, 0, Size);
	}

	/** Finds the primes of N from E and D (RFC 8017 / SP 800-56B C.2); null if they do not fit. */
	private static BigInteger[] factor(BigInteger N, BigInteger E, BigInteger D)
	{
		BigInteger k = D.multiply(E).subtract(BigInteger.ONE);
		if (k.signum() <= 0 || k.testBit(0))
			return null;
		int t = k.getLowestSetBit();
		BigInteger r = k.shiftRight(t), n1 = N.subtract(BigInteger.ONE);
		for (int g = 2; g < 200; g++)
		{
			BigInteger x = BigInteger.valueOf(g).modPow(r, N);
			for (int i = 0; i < t && !x.equals(BigInteger.ONE) && !x.equals(n1); i++)
			{
				BigInteger y = x.multiply(x).mod(N);
				if (y.equals(BigInteger.ONE))
				{
					BigInteger p = x.subtract(BigInteger.ONE).gcd(N);
					return new BigInteger[] { p.max(N.divide(p)), p.min(N.divide(p)) };
				}
				x = y;
			}
		}
		return null;
	}

	public static boolean decodePrivateKey(byte[] Blob, byte[][] M, int[] MSize, byte[][] E, int[] ESize, byte[][] D, int[] DSize)
	{
		byte[][] v = privateParts(Blob);
		if (v == null)
			return false;
		boolean a = put(v[0], M, 0, MSize), b = put(v[1], E, 0, ESize), c = put(v[2], D, 0, DSize);
		return a && b && c;
	}

	public static boolean decodePrivateKey(byte[] Blob, byte[][] M, int[] MSize, byte[][] E, int[] ESize, byte[][] D, int[] DSize,
		byte[][] P, int[] PSize, byte[][] Q, int[] QSize, byte[][] DP, int[] DPSize, byte[][] DQ, int[] DQSize, byte[][] U, int[] USize)
	{
		byte[][] v = privateParts(Blob);
		if (v == null)
			return false;
		boolean ok = true;
		byte[][][] outs = { M, E, D, P, Q, DP, DQ, U };
		int[][] sizes = { MSize, ESize, DSize, PSize, QSize, DPSize, DQSize, USize };
		for (int i = 0; i < 8; i++)
			ok &= put(v[i], outs[i], 0, sizes[i]);
		return ok;
	}

	/** n, e, d, p, q, dp, dq, qinv of a RSAPrivateKey, or null. */
	static byte[][] privateParts(byte[] Blob)
	{
		try
		{
			byte[][] it = derItems(Blob, 0, 0x30);
			if (it.length < 9)
				return null;
			byte[][] r = new byte[8][];
			for (int i = 0; i < 8; i++)
				r[i] = bytes(num(derValue(it[i + 1], 2)), 0);
			return r;
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	// ---- key generation ----

	/** Makes a key of Bits bits with e = 65537; Key receives the RSAPrivateKey blob. */
	public static boolean generate(int Bits, byte[][] M, int[] MSize, byte[][] E, int[] ESize, byte[][] D, int[] DSize, byte[][] Key, int[] KeySize, TSBMathProgressFunc Progress, Object Data)
	{
		if (Bits < 256)
			return false;
		BigInteger e = BigInteger.valueOf(65537), p, q, n;
		do
		{
			p = BigInteger.probablePrime(Bits - Bits / 2, RNG);
			q = BigInteger.probablePrime(Bits / 2, RNG);
			n = p.multiply(q);
		}
		while (p.equals(q) || n.bitLength() != Bits || !p.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE) || !q.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE));
		if (p.compareTo(q) < 0)
		{
			BigInteger t = p;
			p = q;
			q = t;
		}
		BigInteger d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
		boolean a = put(bytes(n, 0), M, 0, MSize), b = put(bytes(e, 0), E, 0, ESize), c = put(bytes(d, 0), D, 0, DSize);
		return encode(n, e, d, p, q, Key, KeySize) && a && b && c;
	}

	// ---- the RSA functions ----

	/** m^d mod n with the private key blob, through CRT and with blinding. */
	static BigInteger privateOp(BigInteger C, byte[] Key)
	{
		byte[][] v = privateParts(Key);
		if (v == null)
			throw new EElPublicKeyCryptoError("Invalid private key");
		BigInteger n = num(v[0]), e = num(v[1]), p = num(v[3]), q = num(v[4]);
		if (C.compareTo(n) >= 0)
			throw new EElPublicKeyCryptoError("Input too long");
		BigInteger r;
		do
			r = new BigInteger(n.bitLength(), RNG).mod(n);
		while (r.signum() == 0 || !r.gcd(n).equals(BigInteger.ONE));
		BigInteger c = C.multiply(r.modPow(e, n)).mod(n), m;
		if (p.signum() == 0 || q.signum() == 0)
			m = c.modPow(num(v[2]), n);
		else
		{
			BigInteger m1 = c.modPow(num(v[5]), p), m2 = c.modPow(num(v[6]), q);
			m = m1.subtract(m2).multiply(num(v[7])).mod(p).multiply(q).add(m2);
		}
		return m.multiply(r.modInverse(n)).mod(n);
	}

	static int modulusSize(byte[] Key)
	{
		byte[][] v = privateParts(Key);
		if (v == null)
			throw new EElPublicKeyCryptoError("Invalid private key");
		return (num(v[0]).bitLength() + 7) / 8;
	}

	static BigInteger publicOp(byte[] In, byte[] M, byte[] E)
	{
		BigInteger n = num(M), c = num(In);
		if (c.compareTo(n) >= 0)
			throw new EElPublicKeyCryptoError("Input too long");
		return c.modPow(num(E), n);
	}

	/** EM = 00 || BT || PS || 00 || T (RFC 8017 8.2 / 7.2). */
	private static byte[] pad(byte[] T, int K, int BT)
	{
		if (T.length > K - 11)
			throw new EElPublicKeyCryptoError("Input too long");
		byte[] em = new byte[K];
		em[1] = (byte)BT;
		for (int i = 2; i < K - T.length - 1; i++)
		{
			if (BT == 1)
				em[i] = (byte)0xFF;
			else
				do
					em[i] = (byte)RNG.nextInt(256);
				while (em[i] == 0);
		}
		System.arraycopy(T, 0, em, K - T.length, T.length);
		return em;
	}

	/** T of a type BT block, or null if the block is malformed. */
	private static byte[] unpad(byte[] EM, int BT)
	{
		if (EM.length < 11 || EM[0] != 0 || EM[1] != BT)
			return null;
		int i = 2;
		while (i < EM.length && EM[i] != 0)
		{
			if (BT == 1 && EM[i] != (byte)0xFF)
				return null;
			i++;
		}
		if (i == EM.length || i < 10)
			return null;
		return SBUtils.cloneArray(EM, i + 1, EM.length - i - 1);
	}

	/** PKCS#1 v1.5 signature of Hash (normally a DigestInfo). */
	public static boolean sign(byte[] Hash, byte[] Key, byte[][] Sig, int[] SigSize, TElRSAAntiTimingParams AntiTiming)
	{
		int k = modulusSize(Key);
		if (Sig[0] == null || Sig[0].length < k || SigSize[0] < k)
		{
			SigSize[0] = k;
			return false;
		}
		return put(bytes(privateOp(num(pad(Hash, k, 1)), Key), k), Sig, 0, SigSize);
	}

	/** Checks a PKCS#1 v1.5 signature against the private key blob's public half. */
	public static boolean validateSignature(byte[] Hash, byte[] Key, byte[] Sig)
	{
		byte[][] v = privateParts(Key);
		if (v == null)
			return false;
		byte[] t = extractSignedData(v[0], v[1], Sig);
		return t.length > 0 && SBUtils.compareContent(t, Hash);
	}

	/** The data a PKCS#1 v1.5 signature carries, or an empty array if it does not open. */
	public static byte[] extractSignedData(byte[] M, byte[] E, byte[] Sig)
	{
		try
		{
			int k = (num(M).bitLength() + 7) / 8;
			byte[] t = unpad(bytes(publicOp(Sig, M, E), k), 1);
			return t == null ? new byte[0] : t;
		}
		catch (RuntimeException e)
		{
			return new byte[0];
		}
	}

	/** PKCS#1 v1.5 encryption (block type 2). */
	public static boolean encrypt(byte[] In, byte[] M, byte[] E, byte[][] Out, int[] OutSize)
	{
		int k = (num(M).bitLength() + 7) / 8;
		if (Out[0] == null || Out[0].length < k || OutSize[0] < k)
		{
			OutSize[0] = k;
			return false;
		}
		return put(bytes(publicOp(pad(In, k, 2), M, E), k), Out, 0, OutSize);
	}

	/** PKCS#1 v1.5 decryption with the private key blob. */
	public static boolean decrypt(byte[] In, byte[] Key, byte[][] Out, int[] OutSize, TElRSAAntiTimingParams AntiTiming)
	{
		int k = modulusSize(Key);
		if (Out[0] == null || Out[0].length == 0 || OutSize[0] == 0)
		{
			OutSize[0] = k;
			return false;
		}
		byte[] t = unpad(bytes(privateOp(num(In), Key), k), 2);
		return t != null && put(t, Out, 0, OutSize);
	}

	/** Opens a PKCS#1 v1.5 signature block with the public key (M, E). */
	public static boolean decrypt(byte[] In, byte[] M, byte[] E, byte[][] Out, int[] OutSize, TElRSAAntiTimingParams AntiTiming)
	{
		int k = (num(M).bitLength() + 7) / 8;
		if (Out[0] == null || Out[0].length == 0 || OutSize[0] == 0)
		{
			OutSize[0] = k;
			return false;
		}
		byte[] t = extractSignedData(M, E, In);
		return t.length > 0 && put(t, Out, 0, OutSize);
	}

	// ---- OAEP and PSS ----

	static byte[] hash(int Alg, byte[]... Parts)
	{
		TElBuiltInHashFunction h = new TElBuiltInHashFunction(Alg, TSBHardwareCryptoUsePolicy.hcupAuto, null, null);
		try
		{
			for (byte[] p : Parts)
				h.update(p, 0, p.length);
			return h.finish();
		}
		finally
		{
			h.Free();
		}
	}

	static byte[] mgf1(int Alg, byte[] Seed, int Len)
	{
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		for (int c = 0; r.size() < Len; c++)
		{
			byte[] h = hash(Alg, Seed, new byte[] { (byte)(c >>> 24), (byte)(c >>> 16), (byte)(c >>> 8), (byte)c });
			r.write(h, 0, h.length);
		}
		return SBUtils.cloneArray(r.toByteArray(), 0, Len);
	}

	public static boolean encryptOAEP(byte[] In, int InOff, int InLen, byte[] M, int MOff, int MLen, byte[] E, int EOff, int ELen,
		byte[] Label, int LOff, int LLen, int HashAlg, byte[] Out, int OutOff, int[] OutSize)
	{
		byte[] m = SBUtils.cloneArray(M, MOff, MLen), e = SBUtils.cloneArray(E, EOff, ELen);
		int k = (num(m).bitLength() + 7) / 8;
		byte[][] out = { Out };
		if (Out == null || Out.length < OutOff + k || OutSize[0] < k)
		{
			OutSize[0] = k;
			return false;
		}
		byte[] lh = hash(HashAlg, SBUtils.cloneArray(Label, LOff, LLen));
		int h = lh.length;
		if (InLen > k - 2 * h - 2)
			throw new EElPublicKeyCryptoError("Input too long");
		byte[] db = new byte[k - h - 1], seed = new byte[h];
		System.arraycopy(lh, 0, db, 0, h);
		db[db.length - InLen - 1] = 1;
		System.arraycopy(In, InOff, db, db.length - InLen, InLen);
		RNG.nextBytes(seed);
		xorInto(db, mgf1(HashAlg, seed, db.length));
		xorInto(seed, mgf1(HashAlg, db, h));
		byte[] em = new byte[k];
		System.arraycopy(seed, 0, em, 1, h);
		System.arraycopy(db, 0, em, 1 + h, db.length);
		return put(bytes(publicOp(em, m, e), k), out, OutOff, OutSize);
	}

	public static boolean decryptOAEP(byte[] In, int InOff, int InLen, byte[] Key, int KOff, int KLen, byte[] Label, int LOff, int LLen,
		int HashAlg, byte[][] Out, int OutOff, int[] OutSize, TElRSAAntiTimingParams AntiTiming)
	{
		byte[] key = SBUtils.cloneArray(Key, KOff, KLen);
		int k = modulusSize(key);
		if (Out[0] == null || Out[0].length == 0 || OutSize[0] == 0)
		{
			OutSize[0] = k;
			return false;
		}
		byte[] lh = hash(HashAlg, SBUtils.cloneArray(Label, LOff, LLen));
		int h = lh.length;
		byte[] em = bytes(privateOp(num(SBUtils.cloneArray(In, InOff, InLen)), key), k);
		if (k < 2 * h + 2)
			return false;
		byte[] seed = SBUtils.cloneArray(em, 1, h), db = SBUtils.cloneArray(em, 1 + h, k - h - 1);
		xorInto(seed, mgf1(HashAlg, db, h));
		xorInto(db, mgf1(HashAlg, seed, db.length));
		// all checks are folded together so that a bad block takes the same path
		int bad = em[0];
		for (int i = 0; i < h; i++)
			bad |= db[i] ^ lh[i];
		int i = h;
		while (i < db.length && db[i] == 0)
			i++;
		if (bad != 0 || i == db.length || db[i] != 1)
			return false;
		return put(SBUtils.cloneArray(db, i + 1, db.length - i - 1), Out, OutOff, OutSize);
	}

	private static void xorInto(byte[] A, byte[] B)
	{
		for (int i = 0; i < A.length; i++)
			A[i] ^= B[i];
	}

	/** RSASSA-PSS signature of an already computed hash, MGF1 with the same hash. */
	public static boolean signPSS(byte[] Hash, int HOff, int HLen, int HashAlg, int SaltSize, byte[] Key, int KOff, int KLen,
		byte[][] Sig, int SigOff, int[] SigSize, TElRSAAntiTimingParams AntiTiming)
	{
		byte[] key = SBUtils.cloneArray(Key, KOff, KLen);
		byte[][] v = privateParts(key);
		if (v == null)
			throw new EElPublicKeyCryptoError("Invalid private key");
		int bits = num(v[0]).bitLength() - 1, k = (bits + 8) / 8, emLen = (bits + 7) / 8;
		if (Sig[0] == null || Sig[0].length < SigOff + k || SigSize[0] < k)
		{
			SigSize[0] = k;
			return false;
		}
		byte[] mh = SBUtils.cloneArray(Hash, HOff, HLen), salt = new byte[Math.max(SaltSize, 0)];
		RNG.nextBytes(salt);
		byte[] h = hash(HashAlg, new byte[8], mh, salt);
		if (emLen < h.length + salt.length + 2)
			throw new EElPublicKeyCryptoError("Key too short");
		byte[] db = new byte[emLen - h.length - 1];
		db[db.length - salt.length - 1] = 1;
		System.arraycopy(salt, 0, db, db.length - salt.length, salt.length);
		xorInto(db, mgf1(HashAlg, h, db.length));
		db[0] &= 0xFF >>> (8 * emLen - bits);
		byte[] em = new byte[emLen];
		System.arraycopy(db, 0, em, 0, db.length);
		System.arraycopy(h, 0, em, db.length, h.length);
		em[emLen - 1] = (byte)0xBC;
		return put(bytes(privateOp(num(em), key), k), Sig, SigOff, SigSize);
	}

	/** Checks a RSASSA-PSS signature; the salt length is read from the signature itself. */
	public static boolean verifyPSS(byte[] Hash, int HOff, int HLen, int HashAlg, int SaltSize, byte[] M, int MOff, int MLen,
		byte[] E, int EOff, int ELen, byte[] Sig, int SigOff, int SigLen)
	{
		try
		{
			byte[] m = SBUtils.cloneArray(M, MOff, MLen);
			int bits = num(m).bitLength() - 1, emLen = (bits + 7) / 8;
			byte[] em = bytes(publicOp(SBUtils.cloneArray(Sig, SigOff, SigLen), m, SBUtils.cloneArray(E, EOff, ELen)), emLen);
			int h = hash(HashAlg).length;
			if (em.length != emLen || emLen < h + 2 || em[emLen - 1] != (byte)0xBC || (em[0] & 255 & ~(0xFF >>> (8 * emLen - bits))) != 0)
				return false;
			byte[] db = SBUtils.cloneArray(em, 0, emLen - h - 1), hv = SBUtils.cloneArray(em, emLen - h - 1, h);
			xorInto(db, mgf1(HashAlg, hv, db.length));
			db[0] &= 0xFF >>> (8 * emLen - bits);
			int i = 0;
			while (i < db.length && db[i] == 0)
				i++;
			if (i == db.length || db[i] != 1)
				return false;
			byte[] salt = SBUtils.cloneArray(db, i + 1, db.length - i - 1);
			return SBUtils.compareContent(hv, hash(HashAlg, new byte[8], SBUtils.cloneArray(Hash, HOff, HLen), salt));
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}
}
