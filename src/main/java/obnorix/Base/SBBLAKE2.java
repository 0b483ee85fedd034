package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBBLAKE2 {
static int[] IVS;
static long[] IVB;
static byte[][] Sigma;
static final String SIllegalParameters = "";

public static final void initializeBlake2S(TBlake2SContext Context, int HashLength, byte[] Key)
{
	int KeyLen = 0;
	int ri = 0;
	KeyLen = (Key != null) ? Key.length : 0 - 1 + 1;
	if ((HashLength > 32) || (KeyLen > 32)) 
		throw new EObnoRixError(SIllegalParameters);
	// params
	if ((Context.H != null ? Context.H.length : 0 - 1 + 1) != 8) 
		Context.H = (int[])system.fpc_setlength_dynarr_generic(Context.H, new int[8], false, true);
	if ((Context.T != null ? Context.T.length : 0 - 1 + 1) != 2) 
		Context.T = (int[])system.fpc_setlength_dynarr_generic(Context.T, new int[2], false, true);
	
	ri = 0 - 1;
	do {
		ri++;
		Context.H[ri] = IVS[ri];
	} while (!(ri >= 7));
	Context.H[0] = (Context.H[0] ^ 0x1010000 ^ KeyLen << 8) ^ HashLength;
	
	// buffer
	Context.BlockLen = 64;
	Context.Buffer = (byte[])system.fpc_setlength_dynarr_generic(Context.Buffer, new byte[Context.BlockLen], false, true);
	Context.T[0] = 0;
	Context.T[1] = 0;
	Context.BufSize = 0;
	// other
	Context.HashLength = HashLength;
	if (Context.BlockLen - 1 >= KeyLen) 
	{
		ri = KeyLen - 1;
		do {
			ri++;
			Context.Buffer[ri] = 0;
		} while (!(ri >= Context.BlockLen - 1));
	}
	if (KeyLen > 0) 
	{
		hashBlake2S(Context, Key, 0, KeyLen);
		Context.BufSize = Context.BlockLen;
	}
}

public static final void hashBlake2S(TBlake2SContext Context, byte[] Data, int Offset, int Len)
{
	int Counter = 0;
	if (Len == 0) 
		return;
	while ((Len & 0xffffffffL) > 0) 
	{
		Counter = (int)SBUtils.min(Context.BlockLen - Context.BufSize, Len & 0xffffffffL);
		SBUtils.sbMove(Data, Offset, Context.Buffer, Context.BufSize, Counter);
		Context.BufSize += Counter;
		Len -= Counter;
		// a full last block is kept for finalization
		if ((Context.BlockLen != Context.BufSize) || ((Len & 0xffffffffL) <= 0)) 
			continue;
		Context.T[0] = Context.T[0] + Context.BufSize;
		// carry into the high counter word
		if ((Context.BufSize & 0xffffffffL) > (Context.T[0] & 0xffffffffL)) 
			Context.T[1] = Context.T[1] + 1;
		// compression
		blockBlake2S(Context, false);
		Context.BufSize = 0;
		Offset += Counter;
	}
}

public static final byte[] hashBlake2S(byte[] Data, int Offset, int Len, int HashLength, byte[] Key)
{
	TBlake2SContext C = new TBlake2SContext();
	byte[] R = new byte[0];
	initializeBlake2S( C, HashLength, Key);
	hashBlake2S(C, Data, Offset, Len);
	R = finalizeBlake2S(C);
	return R;
}

public static final byte[] finalizeBlake2S(TBlake2SContext Context)
{
	byte[] Res = new byte[0];
	int I = 0;
	Context.T[0] = Context.T[0] + Context.BufSize;
	if ((Context.BufSize & 0xffffffffL) > (Context.T[0] & 0xffffffffL)) 
		Context.T[1] = Context.T[1] + 1;
	// calculate padding
	while (Context.BlockLen > Context.BufSize) 
	{
		Context.Buffer[Context.BufSize] = 0;
		Context.BufSize++;
	}
	// compress
	blockBlake2S(Context, true);
	// hash result
	Res = (byte[])system.fpc_setlength_dynarr_generic(Res, new byte[Context.HashLength], false, true);
	if ((Context.HashLength - 1) >= 0) 
	{
		I = 0 - 1;
		do {
			I++;
			Res[I] = (byte)(((Context.H[I >>> 2] >>> ((I & 3) << 3))) & 0xff & 0xff);
		} while (!(I >= (Context.HashLength - 1)));
	}
	return Res;
}

public static final void initializeBlake2B(TBlake2BContext Context, int HashLength, byte[] Key)
{
	int KeyLen = 0;
	int ri = 0;
	KeyLen = (Key != null) ? Key.length : 0 - 1 + 1;
	if ((HashLength > 64) || (KeyLen > 64)) 
		throw new EObnoRixError(SIllegalParameters);
	// params
	if ((Context.H != null ? Context.H.length : 0 - 1 + 1) != 8) 
		Context.H = (long[])system.fpc_setlength_dynarr_generic(Context.H, new long[8], false, true);
	if ((Context.T != null ? Context.T.length : 0 - 1 + 1) != 2) 
		Context.T = (long[])system.fpc_setlength_dynarr_generic(Context.T, new long[2], false, true);
	
	ri = 0 - 1;
	do {
		ri++;
		Context.H[ri] = IVB[ri];
	} while (!(ri >= 7));
	Context.H[0] = (Context.H[0] ^ 0x1010000L ^ KeyLen << 8) ^ HashLength;
	
	// buffer
	Context.BlockLen = 128;
	Context.Buffer = (byte[])system.fpc_setlength_dynarr_generic(Context.Buffer, new byte[Context.BlockLen], false, true);
	Context.T[0] = 0;
	Context.T[1] = 0;
	Context.BufSize = 0;
	// other
	Context.HashLength = HashLength;
	if (Context.BlockLen - 1 >= KeyLen) 
	{
		ri = KeyLen - 1;
		do {
			ri++;
			Context.Buffer[ri] = 0;
		} while (!(ri >= Context.BlockLen - 1));
	}
	if (KeyLen > 0) 
	{
		hashBlake2B(Context, Key, 0, KeyLen);
		Context.BufSize = Context.BlockLen;
	}
}

public static final void hashBlake2B(TBlake2BContext Context, byte[] Data, int Offset, long Len)
{
	long Counter = 0;
	if (Len == 0) 
		return;
	while ((Len ^ 0x8000000000000000L) > 0x8000000000000000L) 
	{
		Counter = SBUtils.min(Context.BlockLen - Context.BufSize, Len);
		SBUtils.sbMove(Data, Offset, Context.Buffer, Context.BufSize, (int)Counter);
		Context.BufSize += (int)Counter;
		Len -= Counter;
		// a full last block is kept for finalization
		if ((Context.BlockLen != Context.BufSize) || ((Len ^ 0x8000000000000000L) <= 0x8000000000000000L)) 
			continue;
		Context.T[0] = Context.T[0] + Context.BufSize;
		// carry into the high counter word
		if ((Context.BufSize ^ 0x8000000000000000L) > (Context.T[0] ^ 0x8000000000000000L)) 
			Context.T[1] = Context.T[1] + 1;
		// compression
		blockBlake2B(Context, false);
		Context.BufSize = 0;
		Offset += (int)Counter;
	}
}

public static final byte[] hashBlake2B(byte[] Data, int Offset, long Len, int HashLength, byte[] Key)
{
	TBlake2BContext C = new TBlake2BContext();
	byte[] R = new byte[0];
	initializeBlake2B( C, HashLength, Key);
	hashBlake2B(C, Data, Offset, Len);
	R = finalizeBlake2B(C);
	return R;
}

public static final byte[] finalizeBlake2B(TBlake2BContext Context)
{
	byte[] Res = new byte[0];
	int I = 0;
	Context.T[0] = Context.T[0] + Context.BufSize;
	if ((Context.BufSize ^ 0x8000000000000000L) > (Context.T[0] ^ 0x8000000000000000L)) 
		Context.T[1] = Context.T[1] + 1;
	// calculate padding
	while (Context.BlockLen > Context.BufSize) 
	{
		Context.Buffer[Context.BufSize] = 0;
		Context.BufSize++;
	}
	// compress
	blockBlake2B(Context, true);
	// hash result
	Res = (byte[])system.fpc_setlength_dynarr_generic(Res, new byte[Context.HashLength], false, true);
	if ((Context.HashLength - 1) >= 0) 
	{
		I = 0 - 1;
		do {
			I++;
			Res[I] = (byte)(((int)((Context.H[I >>> 3]) >>> ((I & 7) << 3))) & 0xff & 0xff);
		} while (!(I >= (Context.HashLength - 1)));
	}
	return Res;
}

static final int rotr32(int X, int N)
{
	return (X >>> (N)) ^ (X << (32 - N));
}

static final long rotr64(long X, long N)
{
	return (X >>> (int)(N)) ^ (X << (int)(64 - N));
}

// reads a little-endian 32-bit word
static final int get32(byte[] B, int P)
{
	if ((P < 0) || ((B != null ? B.length : 0) < P + 3)) 
		throw new EObnoRixError(SIllegalParameters);
	return (int)((((((long)((B[P + 1]) & 0xff)) << 8) ^ (B[P]) & 0xff) ^ ((long)((B[P + 2]) & 0xff)) << 16) ^ ((long)((B[P + 3]) & 0xff)) << 24);
}

// reads a little-endian 64-bit word
static final long get64(byte[] B, int P)
{
	long A = 0;
	long B0 = 0;
	long B1 = 0;
	if ((P < 0) || ((B != null ? B.length : 0) < P + 8)) 
		throw new EObnoRixError(SIllegalParameters);
	B0 = ((((((long)((B[P + 1]) & 0xff)) << 8) ^ (B[P]) & 0xff) ^ ((long)((B[P + 2]) & 0xff)) << 16) ^ ((long)((B[P + 3]) & 0xff)) << 24) & 0xffffffffL;
	B1 = ((((((long)((B[P + 5]) & 0xff)) << 8) ^ (B[P + 4]) & 0xff) ^ ((long)((B[P + 6]) & 0xff)) << 16) ^ ((long)((B[P + 7]) & 0xff)) << 24) & 0xffffffffL;
	A = (B0 ^ ((B1) << 32));
	return A;
}

static final void gs(int a, int b, int c, int d, int x, int y, int[][] V)
{
	V[0][a] = V[0][a] + V[0][b] + x;
	V[0][d] = rotr32(V[0][d] ^ V[0][a], 16);
	V[0][c] = V[0][c] + V[0][d];
	V[0][b] = rotr32(V[0][b] ^ V[0][c], 12);
	V[0][a] = V[0][a] + V[0][b] + y;
	V[0][d] = rotr32(V[0][d] ^ V[0][a], 8);
	V[0][c] = V[0][c] + V[0][d];
	V[0][b] = rotr32(V[0][b] ^ V[0][c], 7);
}

static final void gb(int a, int b, int c, int d, long x, long y, long[][] V)
{
	V[0][a] = V[0][a] + V[0][b] + x;
	V[0][d] = rotr64(V[0][d] ^ V[0][a], 32);
	V[0][c] = V[0][c] + V[0][d];
	V[0][b] = rotr64(V[0][b] ^ V[0][c], 24);
	V[0][a] = V[0][a] + V[0][b] + y;
	V[0][d] = rotr64(V[0][d] ^ V[0][a], 16);
	V[0][c] = V[0][c] + V[0][d];
	V[0][b] = rotr64(V[0][b] ^ V[0][c], 63);
}

static final void blockBlake2S(TBlake2SContext Context, boolean IsLast)
{
	int[] M = new int[0];
	int[] V = new int[0];
	int ri = 0;
	int rj = 0;
	V = (int[])system.fpc_setlength_dynarr_generic(V, new int[16], false, true);
	M = (int[])system.fpc_setlength_dynarr_generic(M, new int[16], false, true);
	// load block and state
	ri = 0 - 1;
	do {
		ri++;
		V[ri] = Context.H[ri];
		V[ri + 8] = IVS[ri];
	} while (!(ri >= 7));
	V[12] = V[12] ^ Context.T[0];
	V[13] = V[13] ^ Context.T[1];
	if (IsLast) 
		V[14] = (int)(V[14] ^ 0xffffffffL);
	rj = 0 - 1;
	do {
		rj++;
		M[rj] = get32(Context.Buffer, rj << 2);
	} while (!(rj >= 15));
	ri = 0 - 1;
	do {
		ri++;
		int[][] temp_array = new int[1][];
		system.fpc_initialize_array_dynarr(temp_array, 0);
		int[][] temp_param = temp_array;
		temp_param[0] = V;
		gs(0, 4, 8, 12, M[((Sigma[ri][0]) & 0xff)], M[((Sigma[ri][1]) & 0xff)], temp_param);
		V = temp_param[0];
		int[][] temp_array1 = new int[1][];
		system.fpc_initialize_array_dynarr(temp_array1, 0);
		int[][] temp_param1 = temp_array1;
		temp_param1[0] = V;
		gs(1, 5, 9, 13, M[((Sigma[ri][2]) & 0xff)], M[((Sigma[ri][3]) & 0xff)], temp_param1);
		V = temp_param1[0];
		int[][] temp_array2 = new int[1][];
		system.fpc_initialize_array_dynarr(temp_array2, 0);
		int[][] temp_param2 = temp_array2;
		temp_param2[0] = V;
		gs(2, 6, 10, 14, M[((Sigma[ri][4]) & 0xff)], M[((Sigma[ri][5]) & 0xff)], temp_param2);
		V = temp_param2[0];
		int[][] temp_array3 = new int[1][];
		system.fpc_initialize_array_dynarr(temp_array3, 0);
		int[][] temp_param3 = temp_array3;
		temp_param3[0] = V;
		gs(3, 7, 11, 15, M[((Sigma[ri][6]) & 0xff)], M[((Sigma[ri][7]) & 0xff)], temp_param3);
		V = temp_param3[0];
		int[][] temp_array4 = new int[1][];
		system.fpc_initialize_array_dynarr(temp_array4, 0);
		int[][] temp_param4 = temp_array4;
		temp_param4[0] = V;
		gs(0, 5, 10, 15, M[((Sigma[ri][8]) & 0xff)], M[((Sigma[ri][9]) & 0xff)], temp_param4);
		V = temp_param4[0];
		int[][] temp_array5 = new int[1][];
		system.fpc_initialize_array_dynarr(temp_array5, 0);
		int[][] temp_param5 = temp_array5;
		temp_param5[0] = V;
		gs(1, 6, 11, 12, M[((Sigma[ri][10]) & 0xff)], M[((Sigma[ri][11]) & 0xff)], temp_param5);
		V = temp_param5[0];
		int[][] temp_array6 = new int[1][];
		system.fpc_initialize_array_dynarr(temp_array6, 0);
		int[][] temp_param6 = temp_array6;
		temp_param6[0] = V;
		gs(2, 7, 8, 13, M[((Sigma[ri][12]) & 0xff)], M[((Sigma[ri][13]) & 0xff)], temp_param6);
		V = temp_param6[0];
		int[][] temp_array7 = new int[1][];
		system.fpc_initialize_array_dynarr(temp_array7, 0);
		int[][] temp_param7 = temp_array7;
		temp_param7[0] = V;
		gs(3, 4, 9, 14, M[((Sigma[ri][14]) & 0xff)], M[((Sigma[ri][15]) & 0xff)], temp_param7);
		V = temp_param7[0];
		
	} while (!(ri >= 9));
	// update state
	ri = 0 - 1;
	do {
		ri++;
		Context.H[ri] = (Context.H[ri] ^ V[ri]) ^ V[ri + 8];
	} while (!(ri >= 7));
}

static final void blockBlake2B(TBlake2BContext Context, boolean IsLast)
{
	long[] M = new long[0];
	long[] V = new long[0];
	int ri = 0;
	int rj = 0;
	V = (long[])system.fpc_setlength_dynarr_generic(V, new long[16], false, true);
	M = (long[])system.fpc_setlength_dynarr_generic(M, new long[16], false, true);
	// load block and state
	ri = 0 - 1;
	do {
		ri++;
		V[ri] = Context.H[ri];
		V[ri + 8] = IVB[ri];
	} while (!(ri >= 7));
	V[12] = V[12] ^ Context.T[0];
	V[13] = V[13] ^ Context.T[1];
	if (IsLast) 
		V[14] = V[14] ^ 0xffffffffffffffffL;
	rj = 0 - 1;
	do {
		rj++;
		M[rj] = get64(Context.Buffer, rj << 3);
	} while (!(rj >= 15));
	ri = 0 - 1;
	do {
		ri++;
		long[][] temp_array = new long[1][];
		system.fpc_initialize_array_dynarr(temp_array, 0);
		long[][] temp_param = temp_array;
		temp_param[0] = V;
		gb(0, 4, 8, 12, M[((Sigma[ri][0]) & 0xff)], M[((Sigma[ri][1]) & 0xff)], temp_param);
		V = temp_param[0];
		long[][] temp_array1 = new long[1][];
		system.fpc_initialize_array_dynarr(temp_array1, 0);
		long[][] temp_param1 = temp_array1;
		temp_param1[0] = V;
		gb(1, 5, 9, 13, M[((Sigma[ri][2]) & 0xff)], M[((Sigma[ri][3]) & 0xff)], temp_param1);
		V = temp_param1[0];
		long[][] temp_array2 = new long[1][];
		system.fpc_initialize_array_dynarr(temp_array2, 0);
		long[][] temp_param2 = temp_array2;
		temp_param2[0] = V;
		gb(2, 6, 10, 14, M[((Sigma[ri][4]) & 0xff)], M[((Sigma[ri][5]) & 0xff)], temp_param2);
		V = temp_param2[0];
		long[][] temp_array3 = new long[1][];
		system.fpc_initialize_array_dynarr(temp_array3, 0);
		long[][] temp_param3 = temp_array3;
		temp_param3[0] = V;
		gb(3, 7, 11, 15, M[((Sigma[ri][6]) & 0xff)], M[((Sigma[ri][7]) & 0xff)], temp_param3);
		V = temp_param3[0];
		long[][] temp_array4 = new long[1][];
		system.fpc_initialize_array_dynarr(temp_array4, 0);
		long[][] temp_param4 = temp_array4;
		temp_param4[0] = V;
		gb(0, 5, 10, 15, M[((Sigma[ri][8]) & 0xff)], M[((Sigma[ri][9]) & 0xff)], temp_param4);
		V = temp_param4[0];
		long[][] temp_array5 = new long[1][];
		system.fpc_initialize_array_dynarr(temp_array5, 0);
		long[][] temp_param5 = temp_array5;
		temp_param5[0] = V;
		gb(1, 6, 11, 12, M[((Sigma[ri][10]) & 0xff)], M[((Sigma[ri][11]) & 0xff)], temp_param5);
		V = temp_param5[0];
		long[][] temp_array6 = new long[1][];
		system.fpc_initialize_array_dynarr(temp_array6, 0);
		long[][] temp_param6 = temp_array6;
		temp_param6[0] = V;
		gb(2, 7, 8, 13, M[((Sigma[ri][12]) & 0xff)], M[((Sigma[ri][13]) & 0xff)], temp_param6);
		V = temp_param6[0];
		long[][] temp_array7 = new long[1][];
		system.fpc_initialize_array_dynarr(temp_array7, 0);
		long[][] temp_param7 = temp_array7;
		temp_param7[0] = V;
		gb(3, 4, 9, 14, M[((Sigma[ri][14]) & 0xff)], M[((Sigma[ri][15]) & 0xff)], temp_param7);
		V = temp_param7[0];
		
	} while (!(ri >= 11));
	// update state
	ri = 0 - 1;
	do {
		ri++;
		Context.H[ri] = (Context.H[ri] ^ V[ri]) ^ V[ri + 8];
	} while (!(ri >= 7));
}

static {
	IVS = new int[8];
	IVB = new long[8];
	Sigma = new byte[12][16];
	system.fpc_tcon_cardinal_array_from_string("\u6a09\ue667\ubb67\uae85\u3c6e\uf372\ua54f\uf53a\u510e\u527f\u9b05\u688c\u1f83\ud9ab\u5be0\ucd19",IVS, 0, 8);
	system.fpc_tcon_qword_array_from_string("\u6a09\ue667\uf3bc\uc908\ubb67\uae85\u84ca\ua73b\u3c6e\uf372\ufe94\uf82b\ua54f\uf53a\u5f1d\u36f1\u510e\u527f\uade6\u82d1\u9b05\u688c\u2b3e\u6c1f\u1f83\ud9ab\ufb41\ubd6b\u5be0\ucd19\u137e\u2179",IVB, 0, 8);
	system.fpc_tcon_byte_array_from_string("\u0001\u0203\u0405\u0607\u0809\u0a0b\u0c0d\u0e0f",Sigma[0], 0, 16);
	system.fpc_tcon_byte_array_from_string("\u0e0a\u0408\u090f\u0d06\u010c\u0002\u0b07\u0503",Sigma[1], 0, 16);
	system.fpc_tcon_byte_array_from_string("\u0b08\u0c00\u0502\u0f0d\u0a0e\u0306\u0701\u0904",Sigma[2], 0, 16);
	system.fpc_tcon_byte_array_from_string("\u0709\u0301\u0d0c\u0b0e\u0206\u050a\u0400\u0f08",Sigma[3], 0, 16);
	system.fpc_tcon_byte_array_from_string("\u0900\u0507\u0204\u0a0f\u0e01\u0b0c\u0608\u030d",Sigma[4], 0, 16);
	system.fpc_tcon_byte_array_from_string("\u020c\u060a\u000b\u0803\u040d\u0705\u0f0e\u0109",Sigma[5], 0, 16);
	system.fpc_tcon_byte_array_from_string("\u0c05\u010f\u0e0d\u040a\u0007\u0603\u0902\u080b",Sigma[6], 0, 16);
	system.fpc_tcon_byte_array_from_string("\u0d0b\u070e\u0c01\u0309\u0500\u0f04\u0806\u020a",Sigma[7], 0, 16);
	system.fpc_tcon_byte_array_from_string("\u060f\u0e09\u0b03\u0008\u0c02\u0d07\u0104\u0a05",Sigma[8], 0, 16);
	system.fpc_tcon_byte_array_from_string("\u0a02\u0804\u0706\u0105\u0f0b\u090e\u030c\u0d00",Sigma[9], 0, 16);
	system.fpc_tcon_byte_array_from_string("\u0001\u0203\u0405\u0607\u0809\u0a0b\u0c0d\u0e0f",Sigma[10], 0, 16);
	system.fpc_tcon_byte_array_from_string("\u0e0a\u0408\u090f\u0d06\u010c\u0002\u0b07\u0503",Sigma[11], 0, 16);
}

}
