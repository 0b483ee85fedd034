package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBSRP {
	public static int TSRPPrimesGen_1024;
	public static byte TSRPPrimes_1024[] = new byte[128];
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
	static byte srpSeparator;
	static final String SInvalidSRPVerifier = "";
	static final String SSRPVerifierTooShort = "";
	static final String SSRPDatabaseTooBig = "";
	static final byte SB_MIN_SRP_SALT_LENGTH = 20;
	static final byte SB_MIN_SRP_PRIME_LENGTH = -128;
	static final int SB_MAX_SRP_DB_LENGTH = 65536;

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
		Context.Initialized = true;
	}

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

	public static final void srpServerInit(final TSRPContext Context) {
		byte _b_p[] = new byte[0];
		try {
			// strip leading zero digits of the prime
			String _buf_p_Hex = SBMath.lToStr(Context.N);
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
				system.fpc_unicodestr_concat(_concat, "", _buf_g_Hex);
				_buf_g_Hex = _concat[0];
			}
			String _concat[] = new String[1];
			_concat[0] = _buf_p_Hex;
			system.fpc_unicodestr_concat(_concat, _buf_p_Hex, _buf_g_Hex);
			String _buf = _concat[0];
			int y = (_buf == null ? 0 : _buf.length()) >>> 1;
			_b_p = (byte[]) system.fpc_setlength_dynarr_generic(_b_p, new byte[y], false, true);
			int _size[] = new int[1];
			_size[0] = y;
			SBUtils.stringToBinary(_buf, _b_p, _size);

			TElHashFunction hasher = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
			hasher.update(_b_p, 0, (_b_p == null ? 0 : _b_p.length));
			_b_p = hasher.finish();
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
			SBMath.lMod(Context.K, Context.N, LInt1);
			Context.K = LInt1[0];
			TLInt LInt2[] = new TLInt[1];
			LInt2[0] = Context.B_Small;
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
			SBMath.lMult(Context.V, Context.K, LInt3);
			_t = LInt3[0];
			TLInt LInt4[] = new TLInt[1];
			LInt4[0] = _s;
			SBMath.lmModPower(Context.G, Context.B_Small, Context.N, LInt4, (TSBMathProgressFunc) new TSBMathProgressFunc(), null,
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
				while ((_buf_B_Hex == null ? 0 : _buf_B_Hex.length()) < (_buf_A_Hex == null ? 0 : _buf_A_Hex.length())) {
					String _concat[] = new String[1];
					_concat[0] = _buf_B_Hex;
					system.fpc_unicodestr_concat(_concat, "", _buf_B_Hex);
					_buf_B_Hex = _concat[0];
				}
			}

			if (system.fpc_unicodestr_compare_equal(Variant, "") == 0)
				_buf_A_Hex = "";
			String _concat[] = new String[1];
			_concat[0] = _buf_A_Hex;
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
			if (odd(_hash == null ? 0 : _hash.length())) {
				String _concat1[] = new String[1];
				_concat1[0] = _hash;
				system.fpc_unicodestr_concat(_concat1, "", _hash);
				_hash = _concat1[0];
			}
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
				_b_U = hasher.finish();
			} finally {
				Object _b_Temp[] = new Object[1];
				_b_Temp[0] = hasher;
				SBUtils.freeAndNil(_b_Temp);
				hasher = (TElHashFunction) _b_Temp[0];
			}
			TLInt LInt[] = new TLInt[1];
			LInt[0] = U[0];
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

	public static final void srpGetA(final TSRPContext Context) {
		TSRPContext _ctx = new TSRPContext();
		Context.fpcDeepCopy(_ctx);
		TLInt LInt[] = new TLInt[1];
		LInt[0] = _ctx.A_Small;
		SBMath.lGenerate(LInt, 16);
		_ctx.A_Small = LInt[0];
		TLInt LInt1[] = new TLInt[1];
		LInt1[0] = _ctx.A;
		SBMath.lmModPower(_ctx.G, _ctx.A_Small, _ctx.N, LInt1, (TSBMathProgressFunc) new TSBMathProgressFunc(), null, false);
		_ctx.A = LInt1[0];
	}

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
			SBMath.lmModPower(_ctx.G, _ctx.B_Small, _ctx.N, LInt1, (TSBMathProgressFunc) new TSBMathProgressFunc(), null, false);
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

	public static final void srpGetK(final TSRPContext Context) {
		TSRPContext _ctx = new TSRPContext();
		Context.fpcDeepCopy(_ctx);
		byte _b_N[] = srpLIntToBytesImplicit(_ctx.N);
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

	public static final void srpPrepareClientX(String UserName, String Password, byte Salt[], TLInt[] X) {
		byte _b_UserPass[] = SBUtils.sbConcatArrays(
				SBUtils.sbConcatArrays(SBStrUtils.strToUTF8(UserName), (byte) (srpSeparator & 0xff)),
				SBStrUtils.strToUTF8(Password));
		byte _b_Data[];
		TElHashFunction hasher = new TElHashFunction(28929, (TElCustomCryptoProvider) null);
		try {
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

		_b_UserPass = SBUtils.sbConcatArrays(Salt, _b_Data);
		byte _b_Temp2[][] = new byte[1][];
		_b_Temp2[0] = _b_Data;
		SBUtils.releaseArray(_b_Temp2);
		_b_Data = _b_Temp2[0];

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
		SBUtils.pointerToLInt(LInt, _b_Data, (_b_Data == null ? 0 : _b_Data.length));
		X[0] = LInt[0];
		byte _b_Temp5[][] = new byte[1][];
		_b_Temp5[0] = _b_Data;
		SBUtils.releaseArray(_b_Temp5);
		_b_Data = _b_Temp5[0];
	}

	public static final void srpGetClientKey(final TSRPContext Context) {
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
		SBMath.lmModPower(Context.G, Context.X, Context.N, LInt1, (TSBMathProgressFunc) new TSBMathProgressFunc(), null, false);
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
		SBMath.lMult(Context.X, _u, LInt10);
		TLInt _ux = LInt10[0];
		TLInt LInt11[] = new TLInt[1];
		LInt11[0] = _u;
		SBMath.lAdd(_ux, Context.A_Small, LInt11);
		TLInt _exp = LInt11[0];
		SBMath.lToStr(_exp);
		TLInt LInt12[] = new TLInt[1];
		LInt12[0] = Context.S;
		SBMath.lmModPower(_base, _exp, Context.N, LInt12, (TSBMathProgressFunc) new TSBMathProgressFunc(), null, false);
		Context.S = LInt12[0];
	}

	public static final void srpPrepareClientKeyTLS(final TSRPContext Context) {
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
			SBMath.lmModPower(Context.G, Context.X, Context.N, LInt, (TSBMathProgressFunc) new TSBMathProgressFunc(), null, false);
			_itmp = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = _s;
			SBMath.lMult(_itmp, Context.K, LInt);
			_s = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = _itmp;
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
				SBMath.lSub(_s, _itmp, LInt);
				_t = LInt[0];
				LInt = new TLInt[1];
				LInt[0] = _itmp;
				SBMath.lModEx(_t, Context.N, LInt);
				_itmp = LInt[0];
			} else {
				LInt = new TLInt[1];
				LInt[0] = _s;
				SBMath.lSub(Context.B, _itmp, LInt);
				_s = LInt[0];
				LInt = new TLInt[1];
				LInt[0] = _itmp;
				SBMath.lModEx(_s, Context.N, LInt);
				_itmp = LInt[0];
			}
			LInt = new TLInt[1];
			LInt[0] = _t;
			SBMath.lMult(Context.U, Context.X, LInt);
			_t = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = _s;
			SBMath.lAdd(Context.A_Small, _t, LInt);
			_s = LInt[0];
			LInt = new TLInt[1];
			LInt[0] = Context.S;
			SBMath.lmModPower(_itmp, _s, Context.N, LInt, (TSBMathProgressFunc) new TSBMathProgressFunc(), null, false);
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

	public static final void srpPrepareServerPreKeyTLS(final TSRPContext Context) {
		srpPrepareServerPreKeyParamsTLS(Context, true);
		srpGetB(Context);
	}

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
			SBMath.lmModPower(Context.V, Context.U, Context.N, LInt2, (TSBMathProgressFunc) new TSBMathProgressFunc(), null, false);
			_itmp = LInt2[0];
			TLInt LInt3[] = new TLInt[1];
			LInt3[0] = _s;
			SBMath.lMult(_itmp, Context.A, LInt3);
			_s = LInt3[0];
			LInt3 = new TLInt[1];
			LInt3[0] = Context.S;
			SBMath.lmModPower(_s, Context.B_Small, Context.N, LInt3, (TSBMathProgressFunc) new TSBMathProgressFunc(), null, false);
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
		SBMath.lmModPower(Context.V, Context.U, Context.N, LInt2, (TSBMathProgressFunc) new TSBMathProgressFunc(), null, false);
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
		SBMath.lmModPower(_base, Context.B_Small, Context.N, LInt2, (TSBMathProgressFunc) new TSBMathProgressFunc(), null, false);
		Context.S = LInt2[0];
	}

	public static final void srpGetNewServerData(String Username, String UserPassword, TSSRPPrimeLen PLen,
			byte N[][], byte G[][], byte Salt[][], byte V[][]) {
	}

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

	public static final void lInitBytes(final TLInt Value, final byte Key[]) {
		TLInt LInt[] = new TLInt[1];
		LInt[0] = Value;
		SBMath.lInit(LInt, SBUtils.binaryToString(Key));
	}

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
			SBMath.lmModPower(tb, x, ta, LInt, (TSBMathProgressFunc) new TSBMathProgressFunc(), null, false);
			tx = LInt[0];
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

	static final boolean odd(final int x) {
		return (x & 1) == 1;
	}

	private static void checkPublicValue(final TLInt Value, final TLInt N) {
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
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

	static final void srpPrepareClientParamsTLS(final TSRPContext Context, boolean RegenParams) {
		TLInt LInt[] = new TLInt[1];
		SBMath.lCreate(LInt);
		TLInt zero = LInt[0];
		try {
			if (SBMath.lEqual(Context.A, zero) || RegenParams) {
				srpGetA(Context);
			}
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
		TSRPPrimesGen_1024 = 2;
		system.fpc_tcon_byte_array_from_string("",
				TSRPPrimes_1024, 0, 128);
		system.fpc_tcon_byte_array_from_string("",
				TSRPPrimes_1536, 0, 192);
		system.fpc_tcon_byte_array_from_string("",
				TSRPPrimes_2048, 0, 256);
		system.fpc_tcon_byte_array_from_string("",
				TSRPPrimes_3072, 0, 384);
		system.fpc_tcon_byte_array_from_string("",
				TSRPPrimes_4096, 0, 512);
		system.fpc_tcon_byte_array_from_string("",
				TSRPPrimes_6144, 0, 768);
		system.fpc_tcon_byte_array_from_string("",
				TSRPPrimes_8192, 0, 1024);
		srpSeparator = 58;
	}
}
