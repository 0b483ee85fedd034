/*
 * Implements the big-integer math of the SRP password key exchange on the TLInt fields of a
 * TSRPContext. srpInitContext creates every integer and srpDestroyContext releases them. Between
 * those two calls, the client fills X, A_Small and A, and the server fills B_Small and B from the
 * verifier V. Each side then derives the shared secret S from the peer's public value. There are
 * two families of helpers: hex-text helpers (srpServerInit, srpGetU, genMulty, srpGetClientKey,
 * srpGetServerKey) and byte-array TLS helpers (srpGetUTLS, srpGetK, srpPrepare*TLS) that left-pad
 * values to the byte length of N before hashing. Every digest comes from a fresh TElHashFunction
 * with algorithm id 28929, which is freed right after finish, and the static block loads the group
 * prime tables and the name/password separator byte.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBSRP {
	/**
	 * Generator for the 1024-bit group. Unlike the other generators it is a mutable int, and it
	 * gets its value in the static initializer rather than at its declaration.
	 */
	public static int TSRPPrimesGen_1024;
	/**
	 * Prime of the 1024-bit group as 128 bytes, filled by the static initializer. Each
	 * TSRPPrimes_* table holds its bit size divided by eight bytes, for example 8192 / 8 = 1024.
	 */
	public static byte TSRPPrimes_1024[] = new byte[128];
	/**
	 * Generator that goes with TSRPPrimes_1536. Each TSRPPrimesGen_* constant pairs with the table
	 * of the same bit size.
	 */
	public static final byte TSRPPrimesGen_1536 = 2;
	public static byte TSRPPrimes_1536[] = new byte[192];
	public static final byte TSRPPrimesGen_2048 = 2;
	public static byte TSRPPrimes_2048[] = new byte[256];
	public static final byte TSRPPrimesGen_3072 = 5;
	public static byte TSRPPrimes_3072[] = new byte[384];
	public static final byte TSRPPrimesGen_4096 = 5;
	public static byte TSRPPrimes_4096[] = new byte[512];
	public static final byte TSRPPrimesGen_6144 = 5;
	public static byte TSRPPrimes_6144[] = new byte[768];
	public static final byte TSRPPrimesGen_8192 = 19;
	public static byte TSRPPrimes_8192[] = new byte[1024];
	/**
	 * Byte placed between the UTF-8 user name and the UTF-8 password when srpPrepareClientX builds
	 * the inner hash input. It is assigned at the end of the static initializer.
	 */
	static byte srpSeparator;
	static final String SInvalidSRPVerifier = "";
	static final String SSRPVerifierTooShort = "";
	static final String SSRPDatabaseTooBig = "";
	static final byte SB_MIN_SRP_SALT_LENGTH = 20;
	static final byte SB_MIN_SRP_PRIME_LENGTH = -128;
	static final int SB_MAX_SRP_DB_LENGTH = 65536;

	/**
	 * Gives the context an empty salt array and a fresh TLInt for each of its eleven integer
	 * fields. SBMath.lCreate returns its result through a one-element array. Wrapping a value in
	 * such an array, calling the helper and reading element 0 back is how every by-reference
	 * argument is passed in this class.
	 */
	public static final void srpInitContext(final TSRPContext Context) {
		Context.Salt = new byte[0];
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
		Context.N = LInt[0];
		TLInt LInt1[] = new TLInt[1];
		SBMath.lCreate(LInt1);
		Context.G = LInt1[0];
		TLInt LInt2[] = new TLInt[1];
		SBMath.lCreate(LInt2);
		Context.X = LInt2[0];
		TLInt LInt3[] = new TLInt[1];
		SBMath.lCreate(LInt3);
		Context.A = LInt3[0];
		TLInt LInt4[] = new TLInt[1];
		SBMath.lCreate(LInt4);
		Context.K = LInt4[0];
		TLInt LInt5[] = new TLInt[1];
		SBMath.lCreate(LInt5);
		Context.A_Small = LInt5[0];
		TLInt LInt6[] = new TLInt[1];
		SBMath.lCreate(LInt6);
		Context.B = LInt6[0];
		TLInt LInt7[] = new TLInt[1];
		SBMath.lCreate(LInt7);
		Context.B_Small = LInt7[0];
		TLInt LInt8[] = new TLInt[1];
		SBMath.lCreate(LInt8);
		Context.V = LInt8[0];
		TLInt LInt9[] = new TLInt[1];
		SBMath.lCreate(LInt9);
		Context.U = LInt9[0];
		TLInt LInt10[] = new TLInt[1];
		SBMath.lCreate(LInt10);
		Context.S = LInt10[0];
		// Set only after all eleven integers exist.
		Context.Initialized = true;
	}

	/**
	 * Releases the salt and each integer created by srpInitContext, storing back whatever the
	 * release helpers leave in the one-element arrays. The Initialized flag is left as it is.
	 */
	public static final void srpDestroyContext(final TSRPContext Context) {
		byte _b_V_Salt[][] = new byte[1][];
		_b_V_Salt[0] = Context.Salt;
		SBUtils.releaseArray(_b_V_Salt);
		Context.Salt = _b_V_Salt[0];
		TLInt LInt[] = new TLInt[1];
		LInt[0] = Context.N;
		SBMath.lDestroy(LInt);
		Context.N = LInt[0];
		TLInt LInt1[] = new TLInt[1];
		LInt1[0] = Context.G;
		SBMath.lDestroy(LInt1);
		Context.G = LInt1[0];
		TLInt LInt2[] = new TLInt[1];
		LInt2[0] = Context.X;
		SBMath.lDestroy(LInt2);
		Context.X = LInt2[0];
		TLInt LInt3[] = new TLInt[1];
		LInt3[0] = Context.A;
		SBMath.lDestroy(LInt3);
		Context.A = LInt3[0];
		TLInt LInt4[] = new TLInt[1];
		LInt4[0] = Context.K;
		SBMath.lDestroy(LInt4);
		Context.K = LInt4[0];
		TLInt LInt5[] = new TLInt[1];
		LInt5[0] = Context.A_Small;
		SBMath.lDestroy(LInt5);
		Context.A_Small = LInt5[0];
		TLInt LInt6[] = new TLInt[1];
		LInt6[0] = Context.B;
		SBMath.lDestroy(LInt6);
		Context.B = LInt6[0];
		TLInt LInt7[] = new TLInt[1];
		LInt7[0] = Context.B_Small;
		SBMath.lDestroy(LInt7);
		Context.B_Small = LInt7[0];
		TLInt LInt8[] = new TLInt[1];
		LInt8[0] = Context.V;
		SBMath.lDestroy(LInt8);
		Context.V = LInt8[0];
		TLInt LInt9[] = new TLInt[1];
		LInt9[0] = Context.U;
		SBMath.lDestroy(LInt9);
		Context.U = LInt9[0];
		TLInt LInt10[] = new TLInt[1];
		LInt10[0] = Context.S;
		SBMath.lDestroy(LInt10);
		Context.S = LInt10[0];
	}

	/**
	 * Server setup on the hex text of N and G. It hashes the digits of N followed by those of G,
	 * with G zero-padded to the width of N, and parses the digest as K mod N. It then draws a
	 * random B_Small and sets B = (V*K + G^B_Small mod N) mod N. N, G and V must already hold
	 * their values, because all three are read here.
	 */
	public static final void srpServerInit(final TSRPContext Context) {
		byte _b_p[] = new byte[0];
		try {
			// strip leading zero digits of the prime
			String _buf_p_Hex = SBMath.lToStr(Context.N);
			// Each pass drops the first character, until the text is empty or starts with a
			// nonzero digit, so "00AB" becomes "AB".
			while ((_buf_p_Hex == null ? 0 : _buf_p_Hex.length()) > 0 && _buf_p_Hex.charAt(0) == '0')
				_buf_p_Hex = SBStrUtils.stringSubstring(_buf_p_Hex, 2, _buf_p_Hex == null ? 0 : _buf_p_Hex.length());
			if ((_buf_p_Hex == null ? 0 : _buf_p_Hex.length()) == 0)
				_buf_p_Hex = "";
			if (odd(_buf_p_Hex == null ? 0 : _buf_p_Hex.length())) {
				String _concat[] = new String[1];
				_concat[0] = _buf_p_Hex;
				system.fpc_unicodestr_concat(_concat, "", _buf_p_Hex);
				_buf_p_Hex = _concat[0];
			}
			String _buf_g_Hex = SBMath.lToStr(Context.G);
			while ((_buf_g_Hex == null ? 0 : _buf_g_Hex.length()) > 0 && _buf_g_Hex.charAt(0) == '0')
				_buf_g_Hex = SBStrUtils.stringSubstring(_buf_g_Hex, 2, _buf_g_Hex == null ? 0 : _buf_g_Hex.length());
			// pad the generator to the length of the prime
			while ((_buf_g_Hex == null ? 0 : _buf_g_Hex.length()) < (_buf_p_Hex == null ? 0 : _buf_p_Hex.length())) {
				String _concat[] = new String[1];
				_concat[0] = _buf_g_Hex;
				// Prepends one '0' per pass. For example, with 256 prime digits and G "2", G ends
				// as 255 zeros followed by "2", so both halves of the hashed buffer have equal
				// width.
				system.fpc_unicodestr_concat(_concat, "0", _buf_g_Hex);
				_buf_g_Hex = _concat[0];
			}
			String _concat[] = new String[1];
			_concat[0] = _buf_p_Hex;
			// Buffer is the prime digits followed by the padded generator digits, the same layout
			// that genMulty hashes.
			system.fpc_unicodestr_concat(_concat, _buf_p_Hex, _buf_g_Hex);
			String _buf = _concat[0];
			// Two hex digits make one byte, so the unsigned shift halves the text length; a
			// 512-digit buffer gives y = 256 bytes.
			int y = (_buf == null ? 0 : _buf.length()) >>> 1;
			_b_p = (byte[]) system.fpc_setlength_dynarr_generic(_b_p, new byte[y], false, true);
			int _size[] = new int[1];
			_size[0] = y;
			// Turns the hex text into the bytes of _b_p, with _size giving the buffer size.
			SBUtils.stringToBinary(_buf, _b_p, _size);

			TElHashFunction hasher = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
			hasher.update(_b_p, 0, (_b_p == null ? 0 : _b_p.length));
			// The digest replaces the input in _b_p, so the finally block releases the digest
			// rather than the hashed buffer.
			_b_p = hasher.finish();
			// The digest goes back to hex text because SBMath.lInit parses text.
			String _hash = SBUtils.binaryToString(_b_p);
			Object _b_Temp[] = new Object[1];
			_b_Temp[0] = hasher;
			SBUtils.freeAndNil(_b_Temp);
			hasher = (TElHashFunction) _b_Temp[0];
			TLInt LInt[] = new TLInt[1];
			LInt[0] = Context.K;
			SBMath.lInit(LInt, _hash);
			Context.K = LInt[0];
			TLInt LInt1[] = new TLInt[1];
			LInt1[0] = Context.K;
			// Reduces K modulo N, so the multiplier used for B is below the prime.
			SBMath.lMod(Context.K, Context.N, LInt1);
			Context.K = LInt1[0];
			TLInt LInt2[] = new TLInt[1];
			LInt2[0] = Context.B_Small;
			// Fresh random server secret, made by lGenerate with the size argument 16.
			SBMath.lGenerate(LInt2, 16);
			Context.B_Small = LInt2[0];
			LInt2 = new TLInt[1];
			SBMath.lCreate(LInt2);
			TLInt _t = LInt2[0];
			LInt2 = new TLInt[1];
			SBMath.lCreate(LInt2);
			TLInt _s = LInt2[0];
			TLInt LInt3[] = new TLInt[1];
			LInt3[0] = _t;
			// _t = V*K is left unreduced, and _s = G^B_Small mod N. Their sum is reduced modulo N
			// just below, which gives the same result as reducing each term first.
			SBMath.lMult(Context.V, Context.K, LInt3);
			_t = LInt3[0];
			TLInt LInt4[] = new TLInt[1];
			LInt4[0] = _s;
			SBMath.lmModPower(Context.G, Context.B_Small, Context.N, LInt4, new TSBMathProgressFunc(), null,
					false);
			_s = LInt4[0];
			TLInt LInt5[] = new TLInt[1];
			LInt5[0] = Context.B;
			SBMath.lAdd(_t, _s, LInt5);
			Context.B = LInt5[0];
			TLInt LInt6[] = new TLInt[1];
			LInt6[0] = Context.B;
			SBMath.lMod(Context.B, Context.N, LInt6);
			Context.B = LInt6[0];
		} finally {
			byte _b_Temp1[][] = new byte[1][];
			_b_Temp1[0] = _b_p;
			SBUtils.releaseArray(_b_Temp1);
			_b_p = _b_Temp1[0];
		}
	}

	/**
	 * Computes the scrambling value u from the hex text of A and B and writes it to Uint[0]. Np is
	 * read only to find the digit width that A is padded to. Variant selects four things: whether
	 * A and B are evened to whole bytes, whether they are padded, whether A takes part at all, and
	 * whether u takes the whole digest or only a leading piece of its hex text.
	 */
	public static final void srpGetU(final TLInt Np, final TLInt A, final TLInt B, String Variant, TLInt[] Uint) {
		byte _b_n[] = new byte[0];
		try {
			// strip leading zero digits of the modulus
			String _buf_N_Hex = SBMath.lToStr(Np);
			while ((_buf_N_Hex == null ? 0 : _buf_N_Hex.length()) > 0 && _buf_N_Hex.charAt(0) == '0')
				_buf_N_Hex = SBStrUtils.stringSubstring(_buf_N_Hex, 2, _buf_N_Hex == null ? 0 : _buf_N_Hex.length());
			if ((_buf_N_Hex == null ? 0 : _buf_N_Hex.length()) == 0)
				_buf_N_Hex = "";
			if (odd(_buf_N_Hex == null ? 0 : _buf_N_Hex.length())) {
				String _concat[] = new String[1];
				_concat[0] = _buf_N_Hex;
				system.fpc_unicodestr_concat(_concat, "", _buf_N_Hex);
				_buf_N_Hex = _concat[0];
			}
			// x is the digit count of N after stripping. It is the width A is padded to in the
			// Variant branch below.
			int x = (_buf_N_Hex == null ? 0 : _buf_N_Hex.length());

			String _buf_A_Hex = SBMath.lToStr(A);
			while ((_buf_A_Hex == null ? 0 : _buf_A_Hex.length()) > 0 && _buf_A_Hex.charAt(0) == '0')
				_buf_A_Hex = SBStrUtils.stringSubstring(_buf_A_Hex, 2, _buf_A_Hex == null ? 0 : _buf_A_Hex.length());
			if ((_buf_A_Hex == null ? 0 : _buf_A_Hex.length()) == 0)
				_buf_A_Hex = "";
			if (system.fpc_unicodestr_compare_equal(Variant, "") == 0
					|| system.fpc_unicodestr_compare_equal(Variant, "") == 0) {
				if (odd(_buf_A_Hex == null ? 0 : _buf_A_Hex.length())) {
					String _concat[] = new String[1];
					_concat[0] = _buf_A_Hex;
					system.fpc_unicodestr_concat(_concat, "", _buf_A_Hex);
					_buf_A_Hex = _concat[0];
				}
			}
			if (system.fpc_unicodestr_compare_equal(Variant, "") == 0
					|| system.fpc_unicodestr_compare_equal(Variant, "") == 0) {
				// Adds to the front of A's digits once per pass until A has x digits.
				while ((_buf_A_Hex == null ? 0 : _buf_A_Hex.length()) < x) {
					String _concat[] = new String[1];
					_concat[0] = _buf_A_Hex;
					system.fpc_unicodestr_concat(_concat, "", _buf_A_Hex);
					_buf_A_Hex = _concat[0];
				}
			}

			String _buf_B_Hex = SBMath.lToStr(B);
			while ((_buf_B_Hex == null ? 0 : _buf_B_Hex.length()) > 0 && _buf_B_Hex.charAt(0) == '0')
				_buf_B_Hex = SBStrUtils.stringSubstring(_buf_B_Hex, 2, _buf_B_Hex == null ? 0 : _buf_B_Hex.length());
			if ((_buf_B_Hex == null ? 0 : _buf_B_Hex.length()) == 0)
				_buf_B_Hex = "";
			if (system.fpc_unicodestr_compare_equal(Variant, "") == 0
					|| system.fpc_unicodestr_compare_equal(Variant, "") == 0) {
				if (odd(_buf_B_Hex == null ? 0 : _buf_B_Hex.length())) {
					String _concat[] = new String[1];
					_concat[0] = _buf_B_Hex;
					system.fpc_unicodestr_concat(_concat, "", _buf_B_Hex);
					_buf_B_Hex = _concat[0];
				}
			}
			if (system.fpc_unicodestr_compare_equal(Variant, "") == 0
					|| system.fpc_unicodestr_compare_equal(Variant, "") == 0) {
				// B is widened to A's current width rather than to N's. When A was padded to x,
				// both halves therefore match.
				while ((_buf_B_Hex == null ? 0 : _buf_B_Hex.length()) < (_buf_A_Hex == null ? 0 : _buf_A_Hex.length())) {
					String _concat[] = new String[1];
					_concat[0] = _buf_B_Hex;
					system.fpc_unicodestr_concat(_concat, "", _buf_B_Hex);
					_buf_B_Hex = _concat[0];
				}
			}

			// For this Variant, A's digits are cleared, so only B's digits go into the hash.
			if (system.fpc_unicodestr_compare_equal(Variant, "") == 0)
				_buf_A_Hex = "";
			String _concat[] = new String[1];
			_concat[0] = _buf_A_Hex;
			// A's digits come first and B's second. The byte count below is half of this combined
			// length.
			system.fpc_unicodestr_concat(_concat, _buf_A_Hex, _buf_B_Hex);
			String _buf = _concat[0];

			int y = (_buf == null ? 0 : _buf.length()) >>> 1;
			_b_n = (byte[]) system.fpc_setlength_dynarr_generic(_b_n, new byte[y], false, true);
			int _size[] = new int[1];
			_size[0] = y;
			SBUtils.stringToBinary(_buf, _b_n, _size);
			TElHashFunction hasher = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
			hasher.update(_b_n, 0, (_b_n == null ? 0 : _b_n.length));
			_b_n = hasher.finish();
			String _hash = SBUtils.binaryToString(_b_n);
			Object _b_Temp[] = new Object[1];
			_b_Temp[0] = hasher;
			SBUtils.freeAndNil(_b_Temp);
			hasher = (TElHashFunction) _b_Temp[0];
			// Evens the digest's hex text before lInit parses it.
			if (odd(_hash == null ? 0 : _hash.length())) {
				String _concat1[] = new String[1];
				_concat1[0] = _hash;
				system.fpc_unicodestr_concat(_concat1, "", _hash);
				_hash = _concat1[0];
			}
			// Picks the whole digest, or only what stringSubstring(_hash, 1, 4) returns, as the
			// source text for u.
			if (system.fpc_unicodestr_compare_equal(Variant, "") != 0) {
				TLInt LInt[] = new TLInt[1];
				LInt[0] = Uint[0];
				SBMath.lInit(LInt, _hash);
				Uint[0] = LInt[0];
			} else {
				TLInt LInt1[] = new TLInt[1];
				LInt1[0] = Uint[0];
				SBMath.lInit(LInt1, SBStrUtils.stringSubstring(_hash, 1, 4));
				Uint[0] = LInt1[0];
			}
		} finally {
			byte _b_Temp1[][] = new byte[1][];
			_b_Temp1[0] = _b_n;
			SBUtils.releaseArray(_b_Temp1);
			_b_n = _b_Temp1[0];
		}
	}

	/**
	 * TLS form of u. It pads A and B with leading zero bytes to the byte length of N, hashes A
	 * then B, and loads the digest into U[0] as an integer. Because it works on byte arrays, no
	 * digit stripping or evening is needed. For example, a 256-byte N and a 255-byte A give A one
	 * zero byte in front, and the hasher sees 512 bytes.
	 */
	public static final void srpGetUTLS(final TLInt A, final TLInt B, final TLInt N, TLInt U[]) {
		byte _b_U[] = SBUtils.emptyArray();
		byte Encoded_N[] = srpLIntToBytesImplicit(N);
		byte Encoded_A[] = srpLIntToBytesPAD(A, (Encoded_N == null ? 0 : Encoded_N.length));
		byte Encoded_B[] = srpLIntToBytesPAD(B, (Encoded_N == null ? 0 : Encoded_N.length));
		byte AB[] = SBUtils.sbConcatArrays(Encoded_A, Encoded_B);
		try {
			TElHashFunction hasher = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
			try {
				hasher.update(AB, 0, (AB == null ? 0 : AB.length));
				// Inner finally frees the hasher even if update or finish throws. The outer
				// finally then releases all five byte arrays, the digest included.
				_b_U = hasher.finish();
			} finally {
				Object _b_Temp[] = new Object[1];
				_b_Temp[0] = hasher;
				SBUtils.freeAndNil(_b_Temp);
				hasher = (TElHashFunction) _b_Temp[0];
			}
			TLInt LInt[] = new TLInt[1];
			LInt[0] = U[0];
			// Loads the digest bytes into U[0] as an integer.
			SBUtils.pointerToLInt(LInt, _b_U, (_b_U == null ? 0 : _b_U.length));
			U[0] = LInt[0];
		} finally {
			byte _b_Temp1[][] = new byte[1][];
			_b_Temp1[0] = Encoded_N;
			SBUtils.releaseArray(_b_Temp1);
			Encoded_N = _b_Temp1[0];

			byte _b_Temp2[][] = new byte[1][];
			_b_Temp2[0] = Encoded_A;
			SBUtils.releaseArray(_b_Temp2);
			Encoded_A = _b_Temp2[0];

			byte _b_Temp3[][] = new byte[1][];
			_b_Temp3[0] = Encoded_B;
			SBUtils.releaseArray(_b_Temp3);
			Encoded_B = _b_Temp3[0];

			byte _b_Temp4[][] = new byte[1][];
			_b_Temp4[0] = AB;
			SBUtils.releaseArray(_b_Temp4);
			AB = _b_Temp4[0];

			byte _b_Temp5[][] = new byte[1][];
			_b_Temp5[0] = _b_U;
			SBUtils.releaseArray(_b_Temp5);
			_b_U = _b_Temp5[0];
		}
	}

	/**
	 * Client public value. It draws a random A_Small with the size argument 16 and computes A =
	 * G^A_Small mod N. All reads and writes go through _ctx, which Context.fpcDeepCopy fills from
	 * Context.
	 */
	public static final void srpGetA(final TSRPContext Context) {
		TSRPContext _ctx = new TSRPContext();
		Context.fpcDeepCopy(_ctx);
		TLInt LInt[] = new TLInt[1];
		LInt[0] = _ctx.A_Small;
		SBMath.lGenerate(LInt, 16);
		_ctx.A_Small = LInt[0];
		TLInt LInt1[] = new TLInt[1];
		LInt1[0] = _ctx.A;
		SBMath.lmModPower(_ctx.G, _ctx.A_Small, _ctx.N, LInt1, new TSBMathProgressFunc(), null, false);
		_ctx.A = LInt1[0];
	}

	/**
	 * Server public value, worked through _ctx as filled by Context.fpcDeepCopy. It draws B_Small
	 * and sets B = (G^B_Small mod N + K*V) mod N. This is the same sum as in srpServerInit, but
	 * here K must already have been set, for example by srpGetK. The three scratch integers are
	 * destroyed in finally, even if a step throws.
	 */
	public static final void srpGetB(final TSRPContext Context) {
		TSRPContext _ctx = new TSRPContext();
		Context.fpcDeepCopy(_ctx);
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _itmp = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _s = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _t = LInt[0];
		try {
			LInt = new TLInt[1];
			LInt[0] = _ctx.B_Small;
			SBMath.lGenerate(LInt, 16);
			_ctx.B_Small = LInt[0];
			TLInt LInt1[] = new TLInt[1];
			LInt1[0] = _itmp;
			SBMath.lmModPower(_ctx.G, _ctx.B_Small, _ctx.N, LInt1, new TSBMathProgressFunc(), null, false);
			_itmp = LInt1[0];
			TLInt LInt2[] = new TLInt[1];
			LInt2[0] = _s;
			SBMath.lMult(_ctx.K, _ctx.V, LInt2);
			_s = LInt2[0];
			TLInt LInt3[] = new TLInt[1];
			LInt3[0] = _t;
			SBMath.lAdd(_itmp, _s, LInt3);
			_t = LInt3[0];
			TLInt LInt4[] = new TLInt[1];
			LInt4[0] = _ctx.B;
			// One reduction of the sum by N leaves B in the range 0 to N-1.
			SBMath.lModEx(_t, _ctx.N, LInt4);
			_ctx.B = LInt4[0];
		} finally {
			TLInt LInt5[] = new TLInt[1];
			LInt5[0] = _itmp;
			SBMath.lDestroy(LInt5);
			_itmp = LInt5[0];
			TLInt LInt6[] = new TLInt[1];
			LInt6[0] = _s;
			SBMath.lDestroy(LInt6);
			_s = LInt6[0];
			TLInt LInt7[] = new TLInt[1];
			LInt7[0] = _t;
			SBMath.lDestroy(LInt7);
			_t = LInt7[0];
		}
	}

	/**
	 * TLS multiplier, K = H(N | PAD(G)). N is taken in its implicit byte form, and G is
	 * left-padded with zero bytes to the same length. For example, if N encodes to 128 bytes and G
	 * to one byte, G gets 127 zero bytes in front and 256 bytes are hashed. The result goes into K
	 * through _ctx, and all four byte arrays are released in finally.
	 */
	public static final void srpGetK(final TSRPContext Context) {
		TSRPContext _ctx = new TSRPContext();
		Context.fpcDeepCopy(_ctx);
		byte _b_N[] = srpLIntToBytesImplicit(_ctx.N);
		// Padding G to N's byte length is what makes the hashed layout fixed for a given group.
		byte _b_G[] = srpLIntToBytesPAD(_ctx.G, (_b_N == null ? 0 : _b_N.length));
		byte _b_NG[] = SBUtils.sbConcatArrays(_b_N, _b_G);
		byte _b_K[] = SBUtils.emptyArray();
		try {
			TElHashFunction hasher = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
			try {
				hasher.update(_b_NG, 0, (_b_NG == null ? 0 : _b_NG.length));
				_b_K = hasher.finish();
			} finally {
				Object _b_Temp[] = new Object[1];
				_b_Temp[0] = hasher;
				SBUtils.freeAndNil(_b_Temp);
				hasher = (TElHashFunction) _b_Temp[0];
			}
			TLInt LInt[] = new TLInt[1];
			LInt[0] = _ctx.K;
			SBUtils.pointerToLInt(LInt, _b_K, 0, (_b_K == null ? 0 : _b_K.length));
			_ctx.K = LInt[0];
		} finally {
			byte _b_Temp1[][] = new byte[1][];
			_b_Temp1[0] = _b_N;
			SBUtils.releaseArray(_b_Temp1);
			_b_N = _b_Temp1[0];
			byte _b_Temp2[][] = new byte[1][];
			_b_Temp2[0] = _b_G;
			SBUtils.releaseArray(_b_Temp2);
			_b_G = _b_Temp2[0];
			byte _b_Temp3[][] = new byte[1][];
			_b_Temp3[0] = _b_NG;
			SBUtils.releaseArray(_b_Temp3);
			_b_NG = _b_Temp3[0];
			byte _b_Temp4[][] = new byte[1][];
			_b_Temp4[0] = _b_K;
			SBUtils.releaseArray(_b_Temp4);
			_b_K = _b_Temp4[0];
		}
	}

	/**
	 * Derives the private value x = H(Salt | H(UserName | separator | Password)), using UTF-8 for
	 * the name and password, and stores it in X[0]. For example, name "bob" and password "pw" give
	 * an inner input of six bytes: three name bytes, the separator byte and two password bytes.
	 */
	public static final void srpPrepareClientX(String UserName, String Password, byte Salt[], TLInt[] X) {
		byte _b_UserPass[] = SBUtils.sbConcatArrays(
				SBUtils.sbConcatArrays(SBStrUtils.strToUTF8(UserName), (byte) (srpSeparator & 0xff)),
				SBStrUtils.strToUTF8(Password));
		byte _b_Data[];
		TElHashFunction hasher = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
		try {
			// First digest, taken over the name, separator and password bytes.
			hasher.update(_b_UserPass, 0, (_b_UserPass == null ? 0 : _b_UserPass.length));
			_b_Data = hasher.finish();
		} finally {
			Object _b_Temp[] = new Object[1];
			_b_Temp[0] = hasher;
			SBUtils.freeAndNil(_b_Temp);
			hasher = (TElHashFunction) _b_Temp[0];
		}
		byte _b_Temp1[][] = new byte[1][];
		_b_Temp1[0] = _b_UserPass;
		SBUtils.releaseArray(_b_Temp1);
		_b_UserPass = _b_Temp1[0];

		// Outer input is the salt bytes followed by the first digest. The salt is not padded or
		// checked for length here.
		_b_UserPass = SBUtils.sbConcatArrays(Salt, _b_Data);
		byte _b_Temp2[][] = new byte[1][];
		_b_Temp2[0] = _b_Data;
		SBUtils.releaseArray(_b_Temp2);
		_b_Data = _b_Temp2[0];

		// A new hasher is created because the first one was freed right after its digest.
		hasher = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
		try {
			hasher.update(_b_UserPass, 0, (_b_UserPass == null ? 0 : _b_UserPass.length));
			_b_Data = hasher.finish();
		} finally {
			Object _b_Temp3[] = new Object[1];
			_b_Temp3[0] = hasher;
			SBUtils.freeAndNil(_b_Temp3);
			hasher = (TElHashFunction) _b_Temp3[0];
		}
		byte _b_Temp4[][] = new byte[1][];
		_b_Temp4[0] = _b_UserPass;
		SBUtils.releaseArray(_b_Temp4);
		_b_UserPass = _b_Temp4[0];
		TLInt LInt[] = new TLInt[1];
		LInt[0] = X[0];
		// The outer digest becomes x. Its byte array is released once it has been loaded.
		SBUtils.pointerToLInt(LInt, _b_Data, (_b_Data == null ? 0 : _b_Data.length));
		X[0] = LInt[0];
		byte _b_Temp5[][] = new byte[1][];
		_b_Temp5[0] = _b_Data;
		SBUtils.releaseArray(_b_Temp5);
		_b_Data = _b_Temp5[0];
	}

	/**
	 * Hex-text client secret. It first rejects B when it is a multiple of N. It then computes base
	 * = (B + k*N - k*g^x) mod N and S = base^(u*x + A_Small) mod N. Here k comes from genMulty,
	 * and u comes from srpGetU over the hex text of N, A and B. A must already be set, because u
	 * is hashed from A and B together.
	 */
	public static final void srpGetClientKey(final TSRPContext Context) {
		checkPublicValue(Context.B, Context.N);
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _itmp = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _s = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _t = LInt[0];

		// g^x mod N
		TLInt LInt1[] = new TLInt[1];
		LInt1[0] = _itmp;
		// _gx = g^x mod N, which is below N. That keeps k*_gx below k*N, so the sum built next
		// stays at or above zero before it is reduced.
		SBMath.lmModPower(Context.G, Context.X, Context.N, LInt1, new TSBMathProgressFunc(), null, false);
		TLInt _gx = LInt1[0];
		TLInt LInt2[] = new TLInt[1];
		LInt2[0] = _t;
		genMulty(Context.N, Context.G, "", LInt2);
		TLInt _k = LInt2[0];
		TLInt LInt3[] = new TLInt[1];
		LInt3[0] = _s;
		SBMath.lMult(_gx, _k, LInt3);
		TLInt _kgx = LInt3[0];
		TLInt LInt4[] = new TLInt[1];
		LInt4[0] = _gx;
		SBMath.lMult(Context.N, _k, LInt4);
		TLInt _kn = LInt4[0];
		TLInt LInt5[] = new TLInt[1];
		LInt5[0] = _k;
		// Adding k*N before subtracting k*g^x keeps the difference non-negative without changing
		// it mod N. For example, with N = 23, k = 3, g^x mod N = 10 and B = 5: 5 + 69 - 30 = 44,
		// and 44 mod 23 = 21, the same as (5 - 30) mod 23.
		SBMath.lAdd(Context.B, _kn, LInt5);
		TLInt _sum = LInt5[0];
		TLInt LInt6[] = new TLInt[1];
		LInt6[0] = _kn;
		SBMath.lSub(_sum, _kgx, LInt6);
		TLInt _diff = LInt6[0];
		TLInt LInt7[] = new TLInt[1];
		LInt7[0] = _kgx;
		SBMath.lMod(_diff, Context.N, LInt7);
		TLInt _mod = LInt7[0];
		TLInt LInt8[] = new TLInt[1];
		LInt8[0] = _diff;
		SBMath.lCopy(LInt8, _mod);
		TLInt _base = LInt8[0];
		TLInt LInt9[] = new TLInt[1];
		LInt9[0] = _sum;
		srpGetU(Context.N, Context.A, Context.B, "", LInt9);
		TLInt _u = LInt9[0];
		TLInt LInt10[] = new TLInt[1];
		LInt10[0] = _mod;
		// The exponent u*x + A_Small is passed to the modular power without reduction.
		SBMath.lMult(Context.X, _u, LInt10);
		TLInt _ux = LInt10[0];
		TLInt LInt11[] = new TLInt[1];
		LInt11[0] = _u;
		SBMath.lAdd(_ux, Context.A_Small, LInt11);
		TLInt _exp = LInt11[0];
		SBMath.lToStr(_exp);
		TLInt LInt12[] = new TLInt[1];
		LInt12[0] = Context.S;
		SBMath.lmModPower(_base, _exp, Context.N, LInt12, new TSBMathProgressFunc(), null, false);
		Context.S = LInt12[0];
	}

	/**
	 * TLS client secret. It rejects B when it is a multiple of N, then regenerates A, U and K
	 * through srpPrepareClientParamsTLS with RegenParams true. It then computes S = (B - K*g^X mod
	 * N)^(A_Small + U*X) mod N. Order matters here: U is hashed from the new A and the current B,
	 * so B and X must be set before this call.
	 */
	public static final void srpPrepareClientKeyTLS(final TSRPContext Context) {
		checkPublicValue(Context.B, Context.N);
		srpPrepareClientParamsTLS(Context, true);
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _itmp = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _s = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _t = LInt[0];
		try {
			LInt = new TLInt[1];
			LInt[0] = _itmp;
			SBMath.lmModPower(Context.G, Context.X, Context.N, LInt, new TSBMathProgressFunc(), null, false);
			_itmp = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = _s;
			SBMath.lMult(_itmp, Context.K, LInt);
			_s = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = _itmp;
			// Reduces K*g^X modulo N, so the comparison and subtraction below work on a value
			// below N.
			SBMath.lModEx(_s, Context.N, LInt);
			_itmp = LInt[0];
			if (!SBMath.lGreater(Context.B, _itmp)) {
				// B is not greater than k*g^x: add N before subtracting
				LInt = new TLInt[1];
				LInt[0] = _s;
				SBMath.lAdd(Context.B, Context.N, LInt);
				_s = LInt[0];
				LInt = new TLInt[1];
				LInt[0] = _t;
				// Example: with N = 23, a reduced K*g^X of 15 and B = 7, the result is 7 + 23 - 15
				// = 15, which equals (7 - 15) mod 23.
				SBMath.lSub(_s, _itmp, LInt);
				_t = LInt[0];
				LInt = new TLInt[1];
				LInt[0] = _itmp;
				SBMath.lModEx(_t, Context.N, LInt);
				_itmp = LInt[0];
			} else {
				LInt = new TLInt[1];
				LInt[0] = _s;
				// B is larger here, so B minus the reduced product is already positive and one
				// reduction is enough.
				SBMath.lSub(Context.B, _itmp, LInt);
				_s = LInt[0];
				LInt = new TLInt[1];
				LInt[0] = _itmp;
				SBMath.lModEx(_s, Context.N, LInt);
				_itmp = LInt[0];
			}
			LInt = new TLInt[1];
			LInt[0] = _t;
			// Exponent is U*X + A_Small, formed without reduction before the modular power.
			SBMath.lMult(Context.U, Context.X, LInt);
			_t = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = _s;
			SBMath.lAdd(Context.A_Small, _t, LInt);
			_s = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = Context.S;
			SBMath.lmModPower(_itmp, _s, Context.N, LInt, new TSBMathProgressFunc(), null, false);
			Context.S = LInt[0];
		} finally {
			TLInt LInt1[] = new TLInt[1];
			LInt1[0] = _itmp;
			SBMath.lDestroy(LInt1);
			_itmp = LInt1[0];
			LInt1 = new TLInt[1];
			LInt1[0] = _s;
			SBMath.lDestroy(LInt1);
			_s = LInt1[0];
			LInt1 = new TLInt[1];
			LInt1[0] = _t;
			SBMath.lDestroy(LInt1);
			_t = LInt1[0];
		}
	}

	/**
	 * First TLS server step. It recomputes K because RegenParams is true, then calls srpGetB, so B
	 * is always built from the K just derived. V must be set beforehand.
	 */
	public static final void srpPrepareServerPreKeyTLS(final TSRPContext Context) {
		srpPrepareServerPreKeyParamsTLS(Context, true);
		srpGetB(Context);
	}

	/**
	 * TLS server secret. It rejects A when it is a multiple of N, hashes the padded A and B into
	 * U, and computes S = (A * V^U mod N)^B_Small mod N. B and B_Small must come from
	 * srpPrepareServerPreKeyTLS first, because both U and S depend on them. The two scratch
	 * integers are destroyed in finally.
	 */
	public static final void srpPrepareServerKeyTLS(final TSRPContext Context) {
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _itmp = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _s = LInt[0];
		try {
			checkPublicValue(Context.A, Context.N);
			TLInt LInt1[] = new TLInt[1];
			LInt1[0] = Context.U;
			srpGetUTLS(Context.A, Context.B, Context.N, LInt1);
			Context.U = LInt1[0];
			TLInt LInt2[] = new TLInt[1];
			LInt2[0] = _itmp;
			SBMath.lmModPower(Context.V, Context.U, Context.N, LInt2, new TSBMathProgressFunc(), null, false);
			_itmp = LInt2[0];
			TLInt LInt3[] = new TLInt[1];
			LInt3[0] = _s;
			// The product of A and V^U mod N is not reduced here. Because the modular power
			// returns its result mod N, S is the same as with a reduced base.
			SBMath.lMult(_itmp, Context.A, LInt3);
			_s = LInt3[0];
			LInt3 = new TLInt[1];
			LInt3[0] = Context.S;
			SBMath.lmModPower(_s, Context.B_Small, Context.N, LInt3, new TSBMathProgressFunc(), null, false);
			Context.S = LInt3[0];
		} finally {
			TLInt LInt4[] = new TLInt[1];
			LInt4[0] = _itmp;
			SBMath.lDestroy(LInt4);
			_itmp = LInt4[0];
			LInt4 = new TLInt[1];
			LInt4[0] = _s;
			SBMath.lDestroy(LInt4);
			_s = LInt4[0];
		}
	}

	/**
	 * Hex-text server secret. It rejects A when it is a multiple of N, computes U with srpGetU,
	 * and sets S = ((A * V^U mod N) mod N)^B_Small mod N. B must be the value the client used,
	 * because srpGetU hashes it.
	 */
	public static final void srpGetServerKey(final TSRPContext Context) {
		checkPublicValue(Context.A, Context.N);
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _itmp = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt _s = LInt[0];
		TLInt LInt1[] = new TLInt[1];
		LInt1[0] = Context.U;
		srpGetU(Context.N, Context.A, Context.B, "", LInt1);
		Context.U = LInt1[0];
		TLInt LInt2[] = new TLInt[1];
		LInt2[0] = _itmp;
		SBMath.lmModPower(Context.V, Context.U, Context.N, LInt2, new TSBMathProgressFunc(), null, false);
		TLInt _vu = LInt2[0];
		LInt2 = new TLInt[1];
		LInt2[0] = _s;
		SBMath.lMult(_vu, Context.A, LInt2);
		TLInt _avu = LInt2[0];
		LInt2 = new TLInt[1];
		LInt2[0] = _vu;
		SBMath.lMod(_avu, Context.N, LInt2);
		TLInt _base = LInt2[0];
		LInt2 = new TLInt[1];
		LInt2[0] = Context.S;
		SBMath.lmModPower(_base, Context.B_Small, Context.N, LInt2, new TSBMathProgressFunc(), null, false);
		Context.S = LInt2[0];
	}

	public static final void srpGetNewServerData(String Username, String UserPassword, TSSRPPrimeLen PLen,
			byte N[][], byte G[][], byte Salt[][], byte V[][]) {
	}

	/**
	 * Byte form of Value. It allocates four bytes per unit of Value.Length, for example 128 bytes
	 * when Length is 32. lIntToPointerTrunc then writes into that buffer and reports the count it
	 * used in Size[0], and the returned array is resized to that count.
	 */
	public static final byte[] srpLIntToBytesImplicit(final TLInt Value) {
		byte Buffer[] = new byte[0];
		int lSize = Value.Length << 2;
		Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[lSize], false, true);
		byte _b_Buffer[][] = new byte[1][];
		_b_Buffer[0] = Buffer;
		int Size[] = new int[1];
		Size[0] = lSize;
		SBUtils.lIntToPointerTrunc(Value, _b_Buffer, Size);
		return (byte[]) system.fpc_setlength_dynarr_generic(_b_Buffer[0], new byte[Size[0]], false, true);
	}

	/**
	 * Left-pads the implicit encoding of Value with zero bytes up to Size bytes. For example, Size
	 * 128 with a one-byte value gives 127 zeros followed by that byte. When the encoding already
	 * has Size bytes or more, _padLength is zero or below and the encoding is returned unchanged,
	 * never truncated.
	 */
	public static final byte[] srpLIntToBytesPAD(final TLInt Value, final int Size) {
		byte _b_Pad[] = new byte[0];
		byte _b_Hash[] = srpLIntToBytesImplicit(Value);
		int _padLength = Size - (_b_Hash == null ? 0 : _b_Hash.length);
		if (_padLength > 0) {
			_b_Pad = (byte[]) system.fpc_setlength_dynarr_generic(_b_Pad, new byte[_padLength], false, true);
			SBUtils.fillChar(_b_Pad, 0, (byte) ((_b_Pad == null ? 0 : _b_Pad.length) & 0xff), 0);
			_b_Hash = SBUtils.sbConcatArrays(_b_Pad, _b_Hash);
		}
		return _b_Hash;
	}

	/**
	 * Byte form built from hex text. The array length rounds an odd digit count up; for example,
	 * "ABC" has 3 digits and (3 + 1) >>> 1 gives 2 bytes. SBMath.lToStr is called again for the
	 * conversion itself.
	 */
	public static final byte[] lIntToBytes(final TLInt Value) {
		byte _b_Result[] = new byte[0];
		String _hex = SBMath.lToStr(Value);
		int _length = ((_hex == null ? 0 : _hex.length()) + 1) >>> 1;
		_b_Result = (byte[]) system.fpc_setlength_dynarr_generic(_b_Result, new byte[_length], false, true);
		int _psize[] = new int[1];
		_psize[0] = _length;
		SBUtils.stringToBinary(SBMath.lToStr(Value), _b_Result, _psize);
		return _b_Result;
	}

	/**
	 * Parses Key's hex text into an integer through SBMath.lInit, starting from Value in the
	 * one-element array.
	 */
	public static final void lInitBytes(final TLInt Value, final byte Key[]) {
		TLInt LInt[] = new TLInt[1];
		LInt[0] = Value;
		SBMath.lInit(LInt, SBUtils.binaryToString(Key));
	}

	/**
	 * Builds the stored verifier v = G^x mod N. x comes from srpPrepareClientX over the name,
	 * password and salt, and N and G are read from their byte forms. The result is the bytes
	 * written by lIntToPointer, cut to the count it reports in _size[0]. The finally block
	 * releases the work buffer and all four integers; _b_Res, made by cloneArray before that, is
	 * what is returned.
	 */
	public static final byte[] srpGenerateVerifier(String UserName, String UserPassword, byte N[], byte G[],
			byte Salt[]) {
		byte _b_v[] = new byte[0];
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt x = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt ta = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt tb = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt tx = LInt[0];
		byte _b_Res[];
		try {
			LInt = new TLInt[1];
			LInt[0] = x;
			srpPrepareClientX(UserName, UserPassword, Salt, LInt);
			x = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = ta;
			SBUtils.pointerToLInt(LInt, N, N == null ? 0 : N.length);
			ta = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = tb;
			SBUtils.pointerToLInt(LInt, G, G == null ? 0 : G.length);
			tb = LInt[0];
			// v = g^x mod N
			LInt = new TLInt[1];
			LInt[0] = tx;
			SBMath.lmModPower(tb, x, ta, LInt, new TSBMathProgressFunc(), null, false);
			tx = LInt[0];
			// Sizes the buffer at four bytes per unit of tx.Length, the same rule
			// srpLIntToBytesImplicit uses.
			int i = tx.Length << 2;
			_b_v = (byte[]) system.fpc_setlength_dynarr_generic(_b_v, new byte[i], false, true);
			byte _b_Temp[][] = new byte[1][];
			_b_Temp[0] = _b_v;
			int _size[] = new int[1];
			_size[0] = i;
			SBUtils.lIntToPointer(tx, _b_Temp, _size);
			_b_v = _b_Temp[0];
			_b_Res = SBUtils.cloneArray(_b_v, 0, _size[0]);
		} finally {
			byte _b_Temp3[][] = new byte[1][];
			_b_Temp3[0] = _b_v;
			SBUtils.releaseArray(_b_Temp3);
			_b_v = _b_Temp3[0];
			LInt = new TLInt[1];
			LInt[0] = x;
			SBMath.lDestroy(LInt);
			x = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = ta;
			SBMath.lDestroy(LInt);
			ta = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = tb;
			SBMath.lDestroy(LInt);
			tb = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = tx;
			SBMath.lDestroy(LInt);
			tx = LInt[0];
		}
		return _b_Res;
	}

	/**
	 * Tests the low bit. Under two's complement, an odd negative such as -3 also has that bit set,
	 * so it counts as odd.
	 */
	static final boolean odd(final int x) {
		return (x & 1) == 1;
	}

	/**
	 * Throws IllegalArgumentException when Value mod N is zero, which rejects zero, N itself and
	 * any multiple of N. For example, A = N gives remainder 0 and is rejected, while A = N + 1
	 * gives 1 and passes. Both scratch integers are destroyed whether or not it throws.
	 */
	private static void checkPublicValue(final TLInt Value, final TLInt N) {
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
		SBMath.lZero(LInt);
		TLInt zero = LInt[0];
		LInt = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt rem = LInt[0];
		try {
			LInt = new TLInt[1];
			LInt[0] = rem;
			SBMath.lModEx(Value, N, LInt);
			rem = LInt[0];
			if (SBMath.lEqual(rem, zero))
				throw new IllegalArgumentException("Invalid SRP public value");
		} finally {
			LInt = new TLInt[1];
			LInt[0] = zero;
			SBMath.lDestroy(LInt);
			zero = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = rem;
			SBMath.lDestroy(LInt);
			rem = LInt[0];
		}
	}

	/**
	 * Writes a multiplier into Mlti[0], chosen by Variant. In the hashing branch it computes k =
	 * H(N digits | G digits padded to N's width) mod Np, the same layout srpServerInit uses. The
	 * other branches, including the final one for any Variant not matched earlier, load Mlti[0]
	 * directly with SBMath.lInit. The byte buffer is released in finally.
	 */
	static final void genMulty(final TLInt Np, final TLInt G, String Variant, TLInt Mlti[]) {
		byte _b_n[] = new byte[0];
		try {
			if (system.fpc_unicodestr_compare_equal(Variant, "") == 0) {
				TLInt LInt[] = new TLInt[1];
				LInt[0] = Mlti[0];
				SBMath.lInit(LInt, "");
				Mlti[0] = LInt[0];
			} else if (system.fpc_unicodestr_compare_equal(Variant, "") == 0) {
				TLInt LInt[] = new TLInt[1];
				LInt[0] = Mlti[0];
				SBMath.lInit(LInt, "");
				Mlti[0] = LInt[0];
			} else if (system.fpc_unicodestr_compare_equal(Variant, "") == 0
					|| system.fpc_unicodestr_compare_equal(Variant, "") == 0) {
				// strip leading zero digits of the modulus
				String _buf_N_Hex = SBMath.lToStr(Np);
				while ((_buf_N_Hex == null ? 0 : _buf_N_Hex.length()) > 0 && _buf_N_Hex.charAt(0) == '0')
					_buf_N_Hex = SBStrUtils.stringSubstring(_buf_N_Hex, 2, _buf_N_Hex == null ? 0 : _buf_N_Hex.length());
				if ((_buf_N_Hex == null ? 0 : _buf_N_Hex.length()) == 0)
					_buf_N_Hex = "";
				if (odd(_buf_N_Hex == null ? 0 : _buf_N_Hex.length())) {
					String _concat[] = new String[1];
					_concat[0] = _buf_N_Hex;
					system.fpc_unicodestr_concat(_concat, "", _buf_N_Hex);
					_buf_N_Hex = _concat[0];
				}
				String _buf_G_Hex = SBMath.lToStr(G);
				while ((_buf_G_Hex == null ? 0 : _buf_G_Hex.length()) > 0 && _buf_G_Hex.charAt(0) == '0')
					_buf_G_Hex = SBStrUtils.stringSubstring(_buf_G_Hex, 2, _buf_G_Hex == null ? 0 : _buf_G_Hex.length());
				// pad the generator to the length of the modulus
				while ((_buf_G_Hex == null ? 0 : _buf_G_Hex.length()) < (_buf_N_Hex == null ? 0 : _buf_N_Hex.length())) {
					String _concat[] = new String[1];
					_concat[0] = _buf_G_Hex;
					system.fpc_unicodestr_concat(_concat, "", _buf_G_Hex);
					_buf_G_Hex = _concat[0];
				}
				String _concat[] = new String[1];
				_concat[0] = _buf_N_Hex;
				system.fpc_unicodestr_concat(_concat, _buf_N_Hex, _buf_G_Hex);
				String _buf_k = _concat[0];
				int y = (_buf_k == null ? 0 : _buf_k.length()) >>> 1;
				_b_n = (byte[]) system.fpc_setlength_dynarr_generic(_b_n, new byte[y], false, true);
				int _size[] = new int[1];
				_size[0] = y;
				SBUtils.stringToBinary(_buf_k, _b_n, _size);
				TElHashFunction hasher = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
				// The hasher is freed after its digest is taken; the buffer holds the digest from
				// then on.
				hasher.update(_b_n, 0, (_b_n == null ? 0 : _b_n.length));
				_b_n = hasher.finish();
				Object _b_Temp1[] = new Object[1];
				_b_Temp1[0] = hasher;
				SBUtils.freeAndNil(_b_Temp1);
				hasher = (TElHashFunction) _b_Temp1[0];
				TLInt LInt1[] = new TLInt[1];
				LInt1[0] = Mlti[0];
				SBMath.lInit(LInt1, SBUtils.binaryToString(_b_n));
				Mlti[0] = LInt1[0];
				TLInt LInt2[] = new TLInt[1];
				LInt2[0] = Mlti[0];
				// Reduction by Np keeps the multiplier below the modulus.
				SBMath.lMod(Mlti[0], Np, LInt2);
				Mlti[0] = LInt2[0];
			} else {
				TLInt LInt[] = new TLInt[1];
				LInt[0] = Mlti[0];
				SBMath.lInit(LInt, "");
				Mlti[0] = LInt[0];
			}
		} finally {
			byte _b_Temp[][] = new byte[1][];
			_b_Temp[0] = _b_n;
			SBUtils.releaseArray(_b_Temp);
			_b_n = _b_Temp[0];
		}
	}

	/**
	 * Fills the client's TLS inputs in dependency order: A first, then U, which hashes A and B,
	 * then K. Each value is recomputed when RegenParams is true, or when it compares equal to the
	 * freshly created integer zero. With RegenParams false, values set by an earlier call are
	 * therefore kept. B must be present before U is hashed.
	 */
	static final void srpPrepareClientParamsTLS(final TSRPContext Context, boolean RegenParams) {
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt zero = LInt[0];
		try {
			if (SBMath.lEqual(Context.A, zero) || RegenParams) {
				srpGetA(Context);
			}
			// U is checked after A, so a regenerated A always feeds into the U computed here.
			if (SBMath.lEqual(Context.U, zero) || RegenParams) {
				TLInt LInt1[] = new TLInt[1];
				LInt1[0] = Context.U;
				srpGetUTLS(Context.A, Context.B, Context.N, LInt1);
				Context.U = LInt1[0];
			}
			if (SBMath.lEqual(Context.K, zero) || RegenParams) {
				srpGetK(Context);
			}
		} finally {
			TLInt LInt2[] = new TLInt[1];
			LInt2[0] = zero;
			SBMath.lDestroy(LInt2);
			zero = LInt2[0];
		}
	}

	/**
	 * Server counterpart of the TLS preparation. Only K has to exist before B is built, and it is
	 * recomputed on RegenParams or when it equals the freshly created zero integer. The scratch
	 * integer is destroyed in finally.
	 */
	static final void srpPrepareServerPreKeyParamsTLS(final TSRPContext Context, boolean RegenParams) {
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt zero = LInt[0];
		try {
			if (SBMath.lEqual(Context.K, zero) || RegenParams) {
				srpGetK(Context);
			}
		} finally {
			TLInt LInt1[] = new TLInt[1];
			LInt1[0] = zero;
			SBMath.lDestroy(LInt1);
			zero = LInt1[0];
		}
	}

	static {
		// Gives the one non-final generator its value. Each call after it fills one prime table
		// from packed string text, and its last argument is the byte count, matching that table's
		// size.
		TSRPPrimesGen_1024 = 2;
		system.fpc_tcon_byte_array_from_string("\ueeaf\u0ab9\uadb3\u8dd6\u9c33\uf80a\ufa8f\uc5e8\u6072\u6187\u75ff\u3c0b\u9ea2\u314c\u9c25\u6576\ud674\udf74\u96ea\u81d3\u383b\u4813\ud692\uc6e0\ue0d5\ud8e2\u50b9\u8be4\u8e49\u5c1d\u6089\udad1\u5dc7\ud7b4\u6154\ud6b6\uce8e\uf4ad\u69b1\u5d49\u8255\u9b29\u7bcf\u1885\uc529\uf566\u660e\u57ec\u68ed\ubc3c\u0572\u6cc0\u2fd4\ucbf4\u976e\uaa9a\ufd51\u38fe\u8376\u435b\u9fc6\u1d2f\uc0eb\u06e3",
				TSRPPrimes_1024, 0, 128);
		system.fpc_tcon_byte_array_from_string("\u9def\u3caf\ub939\u277a\ub1f1\u2a86\u17a4\u7bbb\udba5\u1df4\u99ac\u4c80\ubeee\ua961\u4b19\ucc4d\u5f4f\u5f55\u6e27\ucbde\u51c6\ua94b\ue460\u7a29\u1558\u903b\ua0d0\uf843\u80b6\u55bb\u9a22\ue8dc\udf02\u8a7c\uec67\uf0d0\u8134\ub1c8\ub979\u8914\u9b60\u9e0b\ue3ba\ub63d\u4754\u8381\udbc5\ub1fc\u764e\u3f4b\u53dd\u9da1\u158b\ufd3e\u2b9c\u8cf5\u6edf\u0195\u3934\u9627\udb2f\ud53d\u24b7\uc486\u6577\u2e43\u7d6c\u7f8c\ue442\u734a\uf7cc\ub7ae\u837c\u264a\ue3a9\ubeb8\u7f8a\u2fe9\ub8b5\u292e\u5a02\u1fff\u5e91\u479e\u8ce7\ua28c\u2442\uc6f3\u1518\u0f93\u499a\u234d\ucf76\ue3fe\ud135\uf9bb",
				TSRPPrimes_1536, 0, 192);
		system.fpc_tcon_byte_array_from_string("\uac6b\udb41\u324a\u9a9b\uf166\ude5e\u1389\u582f\uaf72\ub665\u1987\uee07\ufc31\u9294\u3db5\u6050\ua373\u29cb\ub4a0\u99ed\u8193\ue075\u7767\ua13d\ud523\u12ab\u4b03\u310d\ucd7f\u48a9\uda04\ufd50\ue808\u3969\uedb7\u67b0\ucf60\u9517\u9a16\u3ab3\u661a\u05fb\ud5fa\uaae8\u2918\ua996\u2f0b\u93b8\u55f9\u7993\uec97\u5eea\ua80d\u740a\udbf4\uff74\u7359\ud041\ud5c3\u3ea7\u1d28\u1e44\u6b14\u773b\uca97\ub43a\u23fb\u8016\u76bd\u207a\u436c\u6481\uf1d2\ub907\u8717\u461a\u5b9d\u32e6\u88f8\u7748\u5445\u23b5\u24b0\ud57d\u5ea7\u7a27\u75d2\uecfa\u032c\ufbdb\uf52f\ub378\u6160\u2790\u04e5\u7ae6\uaf87\u4e73\u03ce\u5329\u9ccc\u041c\u7bc3\u08d8\u2a56\u98f3\ua8d0\uc382\u71ae\u35f8\ue9db\ufbb6\u94b5\uc803\ud89f\u7ae4\u35de\u236d\u525f\u5475\u9b65\ue372\ufcd6\u8ef2\u0fa7\u111f\u9e4a\uff73",
				TSRPPrimes_2048, 0, 256);
		system.fpc_tcon_byte_array_from_string("\uffff\uffff\uffff\uffff\uc90f\udaa2\u2168\uc234\uc4c6\u628b\u80dc\u1cd1\u2902\u4e08\u8a67\ucc74\u020b\ubea6\u3b13\u9b22\u514a\u0879\u8e34\u04dd\uef95\u19b3\ucd3a\u431b\u302b\u0a6d\uf25f\u1437\u4fe1\u356d\u6d51\uc245\ue485\ub576\u625e\u7ec6\uf44c\u42e9\ua637\ued6b\u0bff\u5cb6\uf406\ub7ed\uee38\u6bfb\u5a89\u9fa5\uae9f\u2411\u7c4b\u1fe6\u4928\u6651\uece4\u5b3d\uc200\u7cb8\ua163\ubf05\u98da\u4836\u1c55\ud39a\u6916\u3fa8\ufd24\ucf5f\u8365\u5d23\udca3\uad96\u1c62\uf356\u2085\u52bb\u9ed5\u2907\u7096\u966d\u670c\u354e\u4abc\u9804\uf174\u6c08\uca18\u217c\u3290\u5e46\u2e36\uce3b\ue39e\u772c\u180e\u8603\u9b27\u83a2\uec07\ua28f\ub5c5\u5df0\u6f4c\u52c9\ude2b\ucbf6\u9558\u1718\u3995\u497c\uea95\u6ae5\u15d2\u2618\u98fa\u0510\u1572\u8e5a\u8aaa\uc42d\uad33\u170d\u0450\u7a33\ua855\u21ab\udf1c\uba64\uecfb\u8504\u58db\uef0a\u8aea\u7157\u5d06\u0c7d\ub397\u0f85\ua6e1\ue4c7\uabf5\uae8c\udb09\u33d7\u1e8c\u94e0\u4a25\u619d\ucee3\ud226\u1ad2\uee6b\uf12f\ufa06\ud98a\u0864\ud876\u0273\u3ec8\u6a64\u521f\u2b18\u177b\u200c\ubbe1\u1757\u7a61\u5d6c\u7709\u88c0\ubad9\u46e2\u08e2\u4fa0\u74e5\uab31\u43db\u5bfc\ue0fd\u108e\u4b82\ud120\ua93a\ud2ca\uffff\uffff\uffff\uffff",
				TSRPPrimes_3072, 0, 384);
		system.fpc_tcon_byte_array_from_string("\uffff\uffff\uffff\uffff\uc90f\udaa2\u2168\uc234\uc4c6\u628b\u80dc\u1cd1\u2902\u4e08\u8a67\ucc74\u020b\ubea6\u3b13\u9b22\u514a\u0879\u8e34\u04dd\uef95\u19b3\ucd3a\u431b\u302b\u0a6d\uf25f\u1437\u4fe1\u356d\u6d51\uc245\ue485\ub576\u625e\u7ec6\uf44c\u42e9\ua637\ued6b\u0bff\u5cb6\uf406\ub7ed\uee38\u6bfb\u5a89\u9fa5\uae9f\u2411\u7c4b\u1fe6\u4928\u6651\uece4\u5b3d\uc200\u7cb8\ua163\ubf05\u98da\u4836\u1c55\ud39a\u6916\u3fa8\ufd24\ucf5f\u8365\u5d23\udca3\uad96\u1c62\uf356\u2085\u52bb\u9ed5\u2907\u7096\u966d\u670c\u354e\u4abc\u9804\uf174\u6c08\uca18\u217c\u3290\u5e46\u2e36\uce3b\ue39e\u772c\u180e\u8603\u9b27\u83a2\uec07\ua28f\ub5c5\u5df0\u6f4c\u52c9\ude2b\ucbf6\u9558\u1718\u3995\u497c\uea95\u6ae5\u15d2\u2618\u98fa\u0510\u1572\u8e5a\u8aaa\uc42d\uad33\u170d\u0450\u7a33\ua855\u21ab\udf1c\uba64\uecfb\u8504\u58db\uef0a\u8aea\u7157\u5d06\u0c7d\ub397\u0f85\ua6e1\ue4c7\uabf5\uae8c\udb09\u33d7\u1e8c\u94e0\u4a25\u619d\ucee3\ud226\u1ad2\uee6b\uf12f\ufa06\ud98a\u0864\ud876\u0273\u3ec8\u6a64\u521f\u2b18\u177b\u200c\ubbe1\u1757\u7a61\u5d6c\u7709\u88c0\ubad9\u46e2\u08e2\u4fa0\u74e5\uab31\u43db\u5bfc\ue0fd\u108e\u4b82\ud120\ua921\u0801\u1a72\u3c12\ua787\ue6d7\u8871\u9a10\ubdba\u5b26\u99c3\u2718\u6af4\ue23c\u1a94\u6834\ub615\u0bda\u2583\ue9ca\u2ad4\u4ce8\udbbb\uc2db\u04de\u8ef9\u2e8e\ufc14\u1fbe\ucaa6\u287c\u5947\u4e6b\uc05d\u99b2\u964f\ua090\uc3a2\u233b\ua186\u515b\ue7ed\u1f61\u2970\ucee2\ud7af\ub81b\udd76\u2170\u481c\ud006\u9127\ud5b0\u5aa9\u93b4\uea98\u8d8f\uddc1\u86ff\ub7dc\u90a6\uc08f\u4df4\u35c9\u3406\u3199\uffff\uffff\uffff\uffff",
				TSRPPrimes_4096, 0, 512);
		system.fpc_tcon_byte_array_from_string("\uffff\uffff\uffff\uffff\uc90f\udaa2\u2168\uc234\uc4c6\u628b\u80dc\u1cd1\u2902\u4e08\u8a67\ucc74\u020b\ubea6\u3b13\u9b22\u514a\u0879\u8e34\u04dd\uef95\u19b3\ucd3a\u431b\u302b\u0a6d\uf25f\u1437\u4fe1\u356d\u6d51\uc245\ue485\ub576\u625e\u7ec6\uf44c\u42e9\ua637\ued6b\u0bff\u5cb6\uf406\ub7ed\uee38\u6bfb\u5a89\u9fa5\uae9f\u2411\u7c4b\u1fe6\u4928\u6651\uece4\u5b3d\uc200\u7cb8\ua163\ubf05\u98da\u4836\u1c55\ud39a\u6916\u3fa8\ufd24\ucf5f\u8365\u5d23\udca3\uad96\u1c62\uf356\u2085\u52bb\u9ed5\u2907\u7096\u966d\u670c\u354e\u4abc\u9804\uf174\u6c08\uca18\u217c\u3290\u5e46\u2e36\uce3b\ue39e\u772c\u180e\u8603\u9b27\u83a2\uec07\ua28f\ub5c5\u5df0\u6f4c\u52c9\ude2b\ucbf6\u9558\u1718\u3995\u497c\uea95\u6ae5\u15d2\u2618\u98fa\u0510\u1572\u8e5a\u8aaa\uc42d\uad33\u170d\u0450\u7a33\ua855\u21ab\udf1c\uba64\uecfb\u8504\u58db\uef0a\u8aea\u7157\u5d06\u0c7d\ub397\u0f85\ua6e1\ue4c7\uabf5\uae8c\udb09\u33d7\u1e8c\u94e0\u4a25\u619d\ucee3\ud226\u1ad2\uee6b\uf12f\ufa06\ud98a\u0864\ud876\u0273\u3ec8\u6a64\u521f\u2b18\u177b\u200c\ubbe1\u1757\u7a61\u5d6c\u7709\u88c0\ubad9\u46e2\u08e2\u4fa0\u74e5\uab31\u43db\u5bfc\ue0fd\u108e\u4b82\ud120\ua921\u0801\u1a72\u3c12\ua787\ue6d7\u8871\u9a10\ubdba\u5b26\u99c3\u2718\u6af4\ue23c\u1a94\u6834\ub615\u0bda\u2583\ue9ca\u2ad4\u4ce8\udbbb\uc2db\u04de\u8ef9\u2e8e\ufc14\u1fbe\ucaa6\u287c\u5947\u4e6b\uc05d\u99b2\u964f\ua090\uc3a2\u233b\ua186\u515b\ue7ed\u1f61\u2970\ucee2\ud7af\ub81b\udd76\u2170\u481c\ud006\u9127\ud5b0\u5aa9\u93b4\uea98\u8d8f\uddc1\u86ff\ub7dc\u90a6\uc08f\u4df4\u35c9\u3402\u8492\u36c3\ufab4\ud27c\u7026\uc1d4\udcb2\u6026\u46de\uc975\u1e76\u3dba\u37bd\uf8ff\u9406\uad9e\u530e\ue5db\u382f\u4130\u01ae\ub06a\u53ed\u9027\ud831\u1797\u27b0\u865a\u8918\uda3e\udbeb\ucf9b\u14ed\u44ce\u6cba\uced4\ubb1b\udb7f\u1447\ue6cc\u254b\u3320\u5151\u2bd7\uaf42\u6fb8\uf401\u378c\ud2bf\u5983\uca01\uc64b\u92ec\uf032\uea15\ud172\u1d03\uf482\ud7ce\u6e74\ufef6\ud55e\u702f\u4698\u0c82\ub5a8\u4031\u900b\u1c9e\u59e7\uc97f\ubec7\ue8f3\u23a9\u7a7e\u36cc\u88be\u0f1d\u45b7\uff58\u5ac5\u4bd4\u07b2\u2b41\u54aa\ucc8f\u6d7e\ubf48\ue1d8\u14cc\u5ed2\u0f80\u37e0\ua797\u15ee\uf29b\ue328\u06a1\ud58b\ub7c5\uda76\uf550\uaa3d\u8a1f\ubff0\ueb19\uccb1\ua313\ud55c\uda56\uc9ec\u2ef2\u9632\u387f\ue8d7\u6e3c\u0468\u043e\u8f66\u3f48\u60ee\u12bf\u2d5b\u0b74\u74d6\ue694\uf91e\u6dcc\u4024\uffff\uffff\uffff\uffff",
				TSRPPrimes_6144, 0, 768);
		system.fpc_tcon_byte_array_from_string("\uffff\uffff\uffff\uffff\uc90f\udaa2\u2168\uc234\uc4c6\u628b\u80dc\u1cd1\u2902\u4e08\u8a67\ucc74\u020b\ubea6\u3b13\u9b22\u514a\u0879\u8e34\u04dd\uef95\u19b3\ucd3a\u431b\u302b\u0a6d\uf25f\u1437\u4fe1\u356d\u6d51\uc245\ue485\ub576\u625e\u7ec6\uf44c\u42e9\ua637\ued6b\u0bff\u5cb6\uf406\ub7ed\uee38\u6bfb\u5a89\u9fa5\uae9f\u2411\u7c4b\u1fe6\u4928\u6651\uece4\u5b3d\uc200\u7cb8\ua163\ubf05\u98da\u4836\u1c55\ud39a\u6916\u3fa8\ufd24\ucf5f\u8365\u5d23\udca3\uad96\u1c62\uf356\u2085\u52bb\u9ed5\u2907\u7096\u966d\u670c\u354e\u4abc\u9804\uf174\u6c08\uca18\u217c\u3290\u5e46\u2e36\uce3b\ue39e\u772c\u180e\u8603\u9b27\u83a2\uec07\ua28f\ub5c5\u5df0\u6f4c\u52c9\ude2b\ucbf6\u9558\u1718\u3995\u497c\uea95\u6ae5\u15d2\u2618\u98fa\u0510\u1572\u8e5a\u8aaa\uc42d\uad33\u170d\u0450\u7a33\ua855\u21ab\udf1c\uba64\uecfb\u8504\u58db\uef0a\u8aea\u7157\u5d06\u0c7d\ub397\u0f85\ua6e1\ue4c7\uabf5\uae8c\udb09\u33d7\u1e8c\u94e0\u4a25\u619d\ucee3\ud226\u1ad2\uee6b\uf12f\ufa06\ud98a\u0864\ud876\u0273\u3ec8\u6a64\u521f\u2b18\u177b\u200c\ubbe1\u1757\u7a61\u5d6c\u7709\u88c0\ubad9\u46e2\u08e2\u4fa0\u74e5\uab31\u43db\u5bfc\ue0fd\u108e\u4b82\ud120\ua921\u0801\u1a72\u3c12\ua787\ue6d7\u8871\u9a10\ubdba\u5b26\u99c3\u2718\u6af4\ue23c\u1a94\u6834\ub615\u0bda\u2583\ue9ca\u2ad4\u4ce8\udbbb\uc2db\u04de\u8ef9\u2e8e\ufc14\u1fbe\ucaa6\u287c\u5947\u4e6b\uc05d\u99b2\u964f\ua090\uc3a2\u233b\ua186\u515b\ue7ed\u1f61\u2970\ucee2\ud7af\ub81b\udd76\u2170\u481c\ud006\u9127\ud5b0\u5aa9\u93b4\uea98\u8d8f\uddc1\u86ff\ub7dc\u90a6\uc08f\u4df4\u35c9\u3402\u8492\u36c3\ufab4\ud27c\u7026\uc1d4\udcb2\u6026\u46de\uc975\u1e76\u3dba\u37bd\uf8ff\u9406\uad9e\u530e\ue5db\u382f\u4130\u01ae\ub06a\u53ed\u9027\ud831\u1797\u27b0\u865a\u8918\uda3e\udbeb\ucf9b\u14ed\u44ce\u6cba\uced4\ubb1b\udb7f\u1447\ue6cc\u254b\u3320\u5151\u2bd7\uaf42\u6fb8\uf401\u378c\ud2bf\u5983\uca01\uc64b\u92ec\uf032\uea15\ud172\u1d03\uf482\ud7ce\u6e74\ufef6\ud55e\u702f\u4698\u0c82\ub5a8\u4031\u900b\u1c9e\u59e7\uc97f\ubec7\ue8f3\u23a9\u7a7e\u36cc\u88be\u0f1d\u45b7\uff58\u5ac5\u4bd4\u07b2\u2b41\u54aa\ucc8f\u6d7e\ubf48\ue1d8\u14cc\u5ed2\u0f80\u37e0\ua797\u15ee\uf29b\ue328\u06a1\ud58b\ub7c5\uda76\uf550\uaa3d\u8a1f\ubff0\ueb19\uccb1\ua313\ud55c\uda56\uc9ec\u2ef2\u9632\u387f\ue8d7\u6e3c\u0468\u043e\u8f66\u3f48\u60ee\u12bf\u2d5b\u0b74\u74d6\ue694\uf91e\u6dbe\u1159\u74a3\u926f\u12fe\ue5e4\u3877\u7cb6\ua932\udf8c\ud8be\uc4d0\u73b9\u31ba\u3bc8\u32b6\u8d9d\ud300\u741f\ua7bf\u8afc\u47ed\u2576\uf693\u6ba4\u2466\u3aab\u639c\u5ae4\uf568\u3423\ub474\u2bf1\uc978\u238f\u16cb\ue39d\u652d\ue3fd\ub8be\ufc84\u8ad9\u2222\u2e04\ua403\u7c07\u13eb\u57a8\u1a23\uf0c7\u3473\ufc64\u6cea\u306b\u4bcb\uc886\u2f83\u85dd\ufa9d\u4b7f\ua2c0\u87e8\u7968\u3303\ued5b\udd3a\u062b\u3cf5\ub3a2\u78a6\u6d2a\u13f8\u3f44\uf82d\udf31\u0ee0\u74ab\u6a36\u4597\ue899\ua025\u5dc1\u64f3\u1cc5\u0846\u851d\uf9ab\u4819\u5ded\u7ea1\ub1d5\u10bd\u7ee7\u4d73\ufaf3\u6bc3\u1ecf\ua268\u3590\u46f4\ueb87\u9f92\u4009\u438b\u481c\u6cd7\u889a\u002e\ud5ee\u382b\uc919\u0da6\ufc02\u6e47\u9558\ue447\u5677\ue9aa\u9e30\u50e2\u7656\u94df\uc81f\u56e8\u80b9\u6e71\u60c9\u80dd\u98ed\ud3df\uffff\uffff\uffff\uffff",
				TSRPPrimes_8192, 0, 1024);
		// Separator byte that srpPrepareClientX places between the user name and the password
		// bytes.
		srpSeparator = 58;
	}
}
