/*
 * Computes SHA-224, SHA-256, SHA-384 and SHA-512 digests over a byte range, either step by step
 * through a context the caller holds or in a single call. Each family uses the same order of
 * calls. Initialize seeds the eight chaining words and clears the partial-block buffer. Hash runs
 * every full block through the block function and keeps any tail in the context buffer. Finalize
 * pads the tail with a 0x80 marker and the bit length, runs the last one or two blocks, and
 * byte-reverses each chaining word into the digest. SHA-224 and SHA-384 reuse the 256 and 512
 * contexts and hashing code; they differ only in their seeds and in how many digest words the
 * finalizer keeps.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBSHA2
{

	/**
	 * Per-round addends for blockSHA256, indexed by round in its 64-round loop; filled once by the
	 * static initializer.
	 */
	static int[] SHA256K = new int[64];
	/**
	 * Per-round addends for blockSHA512, one for each of its 80 rounds; filled once by the static
	 * initializer.
	 */
	static long[] SHA512K = new long[80];
	
	
	static
	{
		// Runs once at class load, so both tables are filled before any block function can index
		// them. The counts passed, 64 and 80, match the array lengths.
		system.fpc_tcon_cardinal_array_from_string(
	  	 "\u428a\u2f98\u7137\u4491\ub5c0\ufbcf\ue9b5\udba5\u3956\uc25b\u59f1\u11f1\u923f\u82a4\uab1c\u5ed5\ud807\uaa98\u1283\u5b01\u2431\u85be\u550c\u7dc3\u72be\u5d74\u80de\ub1fe\u9bdc\u06a7\uc19b\uf174\ue49b\u69c1\uefbe\u4786\u0fc1\u9dc6\u240c\ua1cc\u2de9\u2c6f\u4a74\u84aa\u5cb0\ua9dc\u76f9\u88da\u983e\u5152\ua831\uc66d\ub003\u27c8\ubf59\u7fc7\uc6e0\u0bf3\ud5a7\u9147\u06ca\u6351\u1429\u2967\u27b7\u0a85\u2e1b\u2138\u4d2c\u6dfc\u5338\u0d13\u650a\u7354\u766a\u0abb\u81c2\uc92e\u9272\u2c85\ua2bf\ue8a1\ua81a\u664b\uc24b\u8b70\uc76c\u51a3\ud192\ue819\ud699\u0624\uf40e\u3585\u106a\ua070\u19a4\uc116\u1e37\u6c08\u2748\u774c\u34b0\ubcb5\u391c\u0cb3\u4ed8\uaa4a\u5b9c\uca4f\u682e\u6ff3\u748f\u82ee\u78a5\u636f\u84c8\u7814\u8cc7\u0208\u90be\ufffa\ua450\u6ceb\ubef9\ua3f7\uc671\u78f2",
	  	 SHA256K,
	  	 0,
	  	 64);
		system.fpc_tcon_qword_array_from_string(
		 "\u428a\u2f98\ud728\uae22\u7137\u4491\u23ef\u65cd\ub5c0\ufbcf\uec4d\u3b2f\ue9b5\udba5\u8189\udbbc\u3956\uc25b\uf348\ub538\u59f1\u11f1\ub605\ud019\u923f\u82a4\uaf19\u4f9b\uab1c\u5ed5\uda6d\u8118\ud807\uaa98\ua303\u0242\u1283\u5b01\u4570\u6fbe\u2431\u85be\u4ee4\ub28c\u550c\u7dc3\ud5ff\ub4e2\u72be\u5d74\uf27b\u896f\u80de\ub1fe\u3b16\u96b1\u9bdc\u06a7\u25c7\u1235\uc19b\uf174\ucf69\u2694\ue49b\u69c1\u9ef1\u4ad2\uefbe\u4786\u384f\u25e3\u0fc1\u9dc6\u8b8c\ud5b5\u240c\ua1cc\u77ac\u9c65\u2de9\u2c6f\u592b\u0275\u4a74\u84aa\u6ea6\ue483\u5cb0\ua9dc\ubd41\ufbd4\u76f9\u88da\u8311\u53b5\u983e\u5152\uee66\udfab\ua831\uc66d\u2db4\u3210\ub003\u27c8\u98fb\u213f\ubf59\u7fc7\ubeef\u0ee4\uc6e0\u0bf3\u3da8\u8fc2\ud5a7\u9147\u930a\ua725\u06ca\u6351\ue003\u826f\u1429\u2967\u0a0e\u6e70\u27b7\u0a85\u46d2\u2ffc\u2e1b\u2138\u5c26\uc926\u4d2c\u6dfc\u5ac4\u2aed\u5338\u0d13\u9d95\ub3df\u650a\u7354\u8baf\u63de\u766a\u0abb\u3c77\ub2a8\u81c2\uc92e\u47ed\uaee6\u9272\u2c85\u1482\u353b\ua2bf\ue8a1\u4cf1\u0364\ua81a\u664b\ubc42\u3001\uc24b\u8b70\ud0f8\u9791\uc76c\u51a3\u0654\ube30\ud192\ue819\ud6ef\u5218\ud699\u0624\u5565\ua910\uf40e\u3585\u5771\u202a\u106a\ua070\u32bb\ud1b8\u19a4\uc116\ub8d2\ud0c8\u1e37\u6c08\u5141\uab53\u2748\u774c\udf8e\ueb99\u34b0\ubcb5\ue19b\u48a8\u391c\u0cb3\uc5c9\u5a63\u4ed8\uaa4a\ue341\u8acb\u5b9c\uca4f\u7763\ue373\u682e\u6ff3\ud6b2\ub8a3\u748f\u82ee\u5def\ub2fc\u78a5\u636f\u4317\u2f60\u84c8\u7814\ua1f0\uab72\u8cc7\u0208\u1a64\u39ec\u90be\ufffa\u2363\u1e28\ua450\u6ceb\ude82\ubde9\ubef9\ua3f7\ub2c6\u7915\uc671\u78f2\ue372\u532b\uca27\u3ece\uea26\u619c\ud186\ub8c7\u21c0\uc207\ueada\u7dd6\ucde0\ueb1e\uf57d\u4f7f\uee6e\ud178\u06f0\u67aa\u7217\u6fba\u0a63\u7dc5\ua2c8\u98a6\u113f\u9804\ubef9\u0dae\u1b71\u0b35\u131c\u471b\u28db\u77f5\u2304\u7d84\u32ca\uab7b\u40c7\u2493\u3c9e\ube0a\u15c9\ubebc\u431d\u67c4\u9c10\u0d4c\u4cc5\ud4be\ucb3e\u42b6\u597f\u299c\ufc65\u7e2a\u5fcb\u6fab\u3ad6\ufaec\u6c44\u198c\u4a47\u5817",
		 SHA512K,
		 0,
		 80);
		
	}
	
	
	// Converts SHA-256 digest into SHA-224 digest.
	// input: SHA-256 digest
	static final TMessageDigest224 shaDigest256To224(TMessageDigest256 digest)
	{
		TMessageDigest224 result;
		result = new TMessageDigest224();
		// Keeps the first seven of the eight words in order and drops D2. The words were already
		// byte-reversed by finalizeSHA256, so no further reordering is needed.
		result.A1 = digest.A1;
		result.B1 = digest.B1;
		result.C1 = digest.C1;
		result.D1 = digest.D1;
		result.A2 = digest.A2;
		result.B2 = digest.B2;
		result.C2 = digest.C2;
		return result;
	}
	
	/**
	 * Initializes SHA-224 context
	 * @param sha224context
	 */
	public static final void initializeSHA224(TSHA256Context sha224context)
	{
		// init
		sha224context.Size = (long)0;
		// An existing 64-byte buffer is reused and zeroed, so no bytes from an earlier message
		// remain. Any other length, including a null buffer, is replaced by a fresh 64-byte array.
		if (((sha224context.Buffer == null) ? 0 : sha224context.Buffer.length) == 64)
		{
			SBUtils.zeroMemory(sha224context.Buffer);
		}
		else
		{
			sha224context.Buffer = (byte[])system.fpc_setlength_dynarr_generic(sha224context.Buffer, new byte[64], false, true);
		}
		sha224context.BufSize = 0;
		// These seeds differ from the ones set in initializeSHA256. Apart from the truncation in
		// finalizeSHA224, they are all that separates a SHA-224 run from a SHA-256 run, because
		// hashing is delegated unchanged.
		sha224context.A = -1056596264;
		sha224context.B = 914150663;
		sha224context.C = 812702999;
		sha224context.D = -150054599;
		sha224context.E = -4191439;
		sha224context.F = 1750603025;
		sha224context.G = 1694076839;
		sha224context.H = -1090891868;
	}
	
	/**
	 * Hashes data with SHA-224
	 * @param sha224context
	 * @param buffer
	 * @param idx
	 * @param len
	 */
	public static final void hashSHA224(TSHA256Context sha224context, byte[] buffer, int idx, int len)
	{
		// work is identical to SHA-256, so delegate calls
		hashSHA256(sha224context, buffer, idx, len);
	}
	
	/**
	 * Hashes data with SHA-224
	 * @param buffer
	 * @param idx
	 * @param len
	 * @return Input hash
	 */
	public static final TMessageDigest224 hashSHA224(byte[] buffer, int idx, int len)
	{
		TMessageDigest224 result;
		result = new TMessageDigest224();
		TSHA256Context sha224context;
		sha224context = new TSHA256Context();
		// Initialize must run first, because it sets Size, BufSize, the seeds and the 64-byte
		// buffer that the hash step writes into. A fresh context per call means this overload
		// keeps no state between calls.
		initializeSHA224(sha224context);
		hashSHA224(sha224context, buffer, idx, len);
		result = finalizeSHA224(sha224context);
		return result;
	}
	
	/**
	 * Finalizes SHA-224 calculation, returns hash.
	 * @param sha224context
	 * @return Input hash
	 */
	// finalize
	// Returns the calculated SHA-224 hash value.
	// input: sha224context
	public static final TMessageDigest224 finalizeSHA224(TSHA256Context sha224context)
	{
		TMessageDigest224 result;
		result = new TMessageDigest224();
		TMessageDigest256 sha256digest;
		// finalizeSHA256 runs the padding blocks on this same context and leaves its chaining
		// words changed, so the context must be initialized again before it is reused.
		sha256digest = finalizeSHA256(sha224context);
		// convert digest
		result = shaDigest256To224(sha256digest);
		return result;
	}
	
	/**
	 * Initializes SHA-256 context
	 * @param sha256context
	 */
	// init
	// input: sha256Context
	public static final void initializeSHA256(TSHA256Context sha256context)
	{
		sha256context.Size = (long)0;
		// Same reuse rule as for SHA-224: a 64-byte buffer is zeroed in place, and anything else
		// is replaced by a new 64-byte array.
		if (((sha256context.Buffer == null) ? 0 : sha256context.Buffer.length) == 64)
		{
			SBUtils.zeroMemory(sha256context.Buffer);			
		}
		else
		{
			sha256context.Buffer = (byte[])system.fpc_setlength_dynarr_generic(sha256context.Buffer, new byte[64], false, true);
		}
		sha256context.BufSize = 0;
		// Starting chaining words. blockSHA256 adds each block's output onto these, so every
		// digest depends on the values set here.
		sha256context.A = 1779033703;
		sha256context.B = -1150833019;
		sha256context.C = 1013904242;
		sha256context.D = -1521486534;
		sha256context.E = 1359893119;
		sha256context.F = -1694144372;
		sha256context.G = 528734635;
		sha256context.H = 1541459225;
	}
	
	
 
	// main
	
	// Processes and hashes 64-byte block of data.
	// input A: block to process; input B: 256-bit hash context
	static final void blockSHA256(byte[] buffer, int idx, TSHA256Context context, int[] tempSchedule)
	{
		// The caller supplies tempSchedule as scratch with at least 64 entries. Every entry is
		// written before it is read, so a schedule shared across blocks needs no clearing. The 64
		// bytes from idx onward are read as sixteen 32-bit words through swapUInt32 at offsets
		// idx, idx+4, up to idx+60.
		int I = 0;
		int T1 = 0;
		int T2 = 0;
		int A = 0;
		int B = 0;
		int C = 0;
		int D = 0;
		int E = 0;
		int F = 0;
		int G = 0;
		int H = 0;
		
		// move block into the scheduling buffer
		for (I = 0; I <= 15; I++)	
			tempSchedule[I] = SBUtils.swapUInt32(buffer, idx + (I << 2));
		// Each later word mixes four earlier ones. From word I-2 it takes rotations right by 17
		// and 19 and a shift by 10; it adds word I-7; from word I-15 it takes rotations right by 7
		// and 18 and a shift by 3; and it adds word I-16. A pair such as (x >>> 17) | (x << 15) is
		// a 32-bit rotate right by 17, because the two counts sum to 32. Int overflow supplies the
		// wrap modulo 2^32.
		for (I = 16; I <= 63; I++)
			tempSchedule[I] = ((((tempSchedule[I - 2] >>> 17) | (tempSchedule[I - 2] << 15)) ^ ((tempSchedule[I - 2] >>> 19) | (tempSchedule[I - 2] << 13)) ^ (tempSchedule[I - 2] >>> 10)) + tempSchedule[I - 7] +
			((((tempSchedule[I - 15] >>> 7) | (tempSchedule[I - 15] << 25)) ^ ((tempSchedule[I - 15] >>> 18) | (tempSchedule[I - 15] << 14)) ^ (tempSchedule[I - 15] >>> 3)) + tempSchedule[I - 16]));
		
		
		// The rounds work on local copies, so the context keeps the block's starting values for
		// the feed-forward additions at the end.
		A = context.A;
		B = context.B;
		C = context.C;
		D = context.D;
		E = context.E;
		F = context.F;
		G = context.G;
		H = context.H;
		for (I = 0; I <= 63; I++)
		{
			// T1 adds H, rotations of E by 25, 6 and 11, and the choose function, which takes bits
			// of F where E is 1 and bits of G where E is 0. It also adds this round's table addend
			// and schedule word.
			T1 = H + (((E >>> 25) | (E << 7)) ^ ((E >>> 6) | (E << 26)) ^ ((E >>> 11) | (E << 21))) + ((E & F) ^ (~E & G)) + SHA256K[I] + tempSchedule[I];
			// T2 adds rotations of A by 22, 2 and 13 and the majority of A, B and C, where each
			// result bit is the value that at least two of the three hold.
			T2 = (((A >>> 22) | (A << 10)) ^ ((A >>> 2) | (A << 30)) ^ ((A >>> 13) | (A << 19))) + ((A & B) ^ (A & C) ^ (B & C));
			// Each word moves down one place per round, and only E and A take new values. Each
			// assignment reads a word before that word is overwritten, so the order of these lines
			// matters.
			H = G;
			G = F;
			F = E;
			E = D + T1;
			D = C;
			C = B;
			B = A;
			A = T1 + T2;
		}
		// Feed-forward: adding the round output onto the pre-block words chains each block into
		// the next. The context words hold the running digest state.
		context.A += A;
		context.B += B;
		context.C += C;
		context.D += D;
		context.E += E;
		context.F += F;
		context.G += G;
		context.H += H;
	}
	
	
	
	/**
	 * Hashes data with SHA-256
	 * @param sha256context
	 * @param buffer
	 * @param idx
	 * @param len
	 */
	// hash
	public static final void hashSHA256(TSHA256Context sha256context, byte[] buffer, int idx, int len)
	{
		// One schedule array per call, shared by every block this call processes.
		int[] tempSchedule = new int[64];
		int copyLen;
		// A zero length returns before Size or the buffer is touched.
		if (len == 0)
			return;
		// Size counts bytes across all calls. The mask adds len as an unsigned 32-bit value rather
		// than sign-extending it into the long.
		sha256context.Size += len & 0xFFFFFFFFL;
		// A partial block is pending, so the input first tops it up to 64 bytes. For example,
		// BufSize 10 and len 100 give copyLen 54: the buffer is filled and processed, then idx
		// advances by 54 and len drops to 46.
		if (sha256context.BufSize > 0)
		{
			copyLen = 64 - sha256context.BufSize;
			// lengths are compared as unsigned values
			if (Integer.compareUnsigned(len, copyLen) < 0)
			{
				// There is not enough input to complete the block, so the bytes are appended and
				// no block is run.
				SBUtils.sbMove(buffer, idx, sha256context.Buffer, sha256context.BufSize, len);
				sha256context.BufSize += len;
				return;
			}
			else
			{
				// When len equals copyLen, the block is completed and len becomes 0, so the loop
				// below is skipped and the stored tail is empty.
				SBUtils.sbMove(buffer, idx, sha256context.Buffer, sha256context.BufSize, copyLen);
				blockSHA256(sha256context.Buffer, 0, sha256context, tempSchedule);
				sha256context.BufSize = 0;
				idx += copyLen;
				len -= copyLen;
			}
		}
		// Whole 64-byte blocks are hashed straight from the caller's array without being copied
		// first.
		while (Integer.compareUnsigned(len, 64) >= 0)
		{
			blockSHA256(buffer, idx, sha256context, tempSchedule);
			idx += 64;
			len -= 64;
		}
		// The remaining 0 to 63 bytes go to the start of the context buffer. Continuing the
		// example, the 46 leftover bytes make BufSize 46.
		sha256context.BufSize = len;
		SBUtils.sbMove(buffer, idx, sha256context.Buffer, 0, len);
	}
	
	/**
	 * Hashes data with SHA-256
	 * @param buffer
	 * @param idx
	 * @param len
	 * @return Input hash
	 */
	// Hashes data with SHA-256 in "all-in-one" mode
	public static final TMessageDigest256 hashSHA256(byte[] buffer, int idx, int len)
	{
		TMessageDigest256 result;
		result = new TMessageDigest256();
		TSHA256Context sha256context;
		sha256context = new TSHA256Context();
		initializeSHA256(sha256context);
		hashSHA256(sha256context, buffer, idx, len);
		result = finalizeSHA256(sha256context);
		return result;
	}
	
	/**
	 * Finalizes SHA-256 calculation, returns hash.
	 * @param sha256context
	 * @return Input hash
	 */
	// finalize
	// input: sha256Context
	public static final TMessageDigest256 finalizeSHA256(TSHA256Context sha256context)
	{
		TMessageDigest256 result;
		result = new TMessageDigest256();
		int[] tempSchedule = new int[64];
		byte[] padBuffer = new byte[0];
		byte[] szBuffer = new byte[0];
		int padLen = 0;
		long szBits = 0;
		int idx = 0;
		// 128 bytes is room for two blocks, the most the padding can need. Zeroing supplies the
		// fill between the 0x80 marker and the length.
		padBuffer = (byte[])system.fpc_setlength_dynarr_generic(padBuffer, new byte[128], false, true);
		SBUtils.zeroMemory(padBuffer);
		szBuffer = (byte[])system.fpc_setlength_dynarr_generic(szBuffer, new byte[4], false, true);
		// Handle padding (including the length of the message)
		szBits = sha256context.Size << 3;
		// padLen places the 8-byte length field at offset 56 of the first or second block. BufSize
		// 55 gives padLen 1, with the marker at 55 and the length at 56 to 63, so one block is
		// run. BufSize 56 leaves no room for the 8 length bytes, so padLen 64 moves them to 120 to
		// 127 and a second block follows.
		if (56 - sha256context.BufSize > 0)
			padLen = 56 - sha256context.BufSize;
		else
			padLen = 120 - sha256context.BufSize;
		// The unprocessed tail is copied to offset 0, ahead of the marker and the length.
		if (sha256context.BufSize > 0)
			SBUtils.sbMove(sha256context.Buffer, 0, padBuffer, 0, sha256context.BufSize);
		// The upper 32 bits of the bit count are split into szBuffer. The loop then reads szBuffer
		// from index 3 down to 0, so these bytes land most significant first.
		szBuffer[3] = (byte)((szBits >>> 32) >>> 24 & 0xFFL);
		szBuffer[2] = (byte)(((szBits >>> 32) >>> 16 & 0xFFL) & 255);
		szBuffer[1] = (byte)(((szBits >>> 32) >>> 8 & 0xFFL) & 255);
		szBuffer[0] = (byte)(((szBits >>> 32) & 0xFFL) & 255);
		for (idx = 0; idx < 4; idx++)
			padBuffer[idx + padLen + sha256context.BufSize] = (byte)(szBuffer[3 - idx] & 255);
		// The low 32 bits are written the same way, four bytes further on. With 24 bits, the eight
		// length bytes read 00 00 00 00 00 00 00 18.
		szBuffer[3] = (byte)((szBits & 0xFFFFFFFFL) >>> 24 & 0xFFL);
		szBuffer[2] = (byte)((((szBits & 0xFFFFFFFFL) >>> 16) & 0xFFL) & 255);
		szBuffer[1] = (byte)((((szBits & 0xFFFFFFFFL) >>> 8) & 0xFFL) & 255);
		szBuffer[0] = (byte)(((szBits & 0xFFFFFFFFL) & 0xFFL) & 255);
		for (idx = 0; idx < 4; idx++)
			padBuffer[idx + padLen + sha256context.BufSize + 4] = (byte)(szBuffer[3 - idx] & 255);
		// Append 0x80 (End of message indicator)
		padBuffer[sha256context.BufSize] = (byte)0x80;
		// The marker sits just after the tail, which always lies before the length field, so
		// writing it last overwrites nothing. padLen now becomes the total padded size, 64 or 128,
		// and that total decides whether a second block is run.
		padLen = padLen + sha256context.BufSize + 8;
		blockSHA256(padBuffer, 0, sha256context, tempSchedule);
		if (padLen > 64)
			blockSHA256(padBuffer, 64, sha256context, tempSchedule);
		// convert result
		szBuffer[3] = (byte)(sha256context.A >>> 24 & 0xFFL);
		szBuffer[2] = (byte)(((sha256context.A >>> 16 & 0xFFL) & 255));
		szBuffer[1] = (byte)(((sha256context.A >>> 8 & 0xFFL) & 255));
		szBuffer[0] = (byte)(((sha256context.A & 0xFFL) & 255));
		result.A1 = ((szBuffer[1] & 255) << 16 | ((szBuffer[0] & 255) << 24 | ((szBuffer[2] & 255) << 8 | (szBuffer[3] & 255))));
		szBuffer[3] = (byte)(sha256context.B >>> 24 & 0xFFL);
		szBuffer[2] = (byte)(((sha256context.B >>> 16 & 0xFFL) & 255));
		szBuffer[1] = (byte)(((sha256context.B >>> 8 & 0xFFL) & 255));
		szBuffer[0] = (byte)(((sha256context.B & 0xFFL) & 255));
		result.B1 = ((szBuffer[1] & 255) << 16 | ((szBuffer[0] & 255) << 24 | ((szBuffer[2] & 255) << 8 | (szBuffer[3] & 255))));
		szBuffer[3] = (byte)(sha256context.C >>> 24 & 0xFFL);
		szBuffer[2] = (byte)(((sha256context.C >>> 16 & 0xFFL) & 255));
		szBuffer[1] = (byte)(((sha256context.C >>> 8 & 0xFFL) & 255));
		szBuffer[0] = (byte)(((sha256context.C & 0xFFL) & 255));
		result.C1 = ((szBuffer[1] & 255) << 16 | ((szBuffer[0] & 255) << 24 | ((szBuffer[2] & 255) << 8 | (szBuffer[3] & 255))));
		szBuffer[3] = (byte)(sha256context.D >>> 24 & 0xFFL);
		szBuffer[2] = (byte)(((sha256context.D >>> 16 & 0xFFL) & 255));
		szBuffer[1] = (byte)(((sha256context.D >>> 8 & 0xFFL) & 255));
		szBuffer[0] = (byte)(((sha256context.D & 0xFFL) & 255));
		result.D1 = ((szBuffer[1] & 255) << 16 | ((szBuffer[0] & 255) << 24 | ((szBuffer[2] & 255) << 8 | (szBuffer[3] & 255))));
		szBuffer[3] = (byte)(sha256context.E >>> 24 & 0xFFL);
		szBuffer[2] = (byte)(((sha256context.E >>> 16 & 0xFFL) & 255));
		szBuffer[1] = (byte)(((sha256context.E >>> 8 & 0xFFL) & 255));
		szBuffer[0] = (byte)(((sha256context.E & 0xFFL) & 255));
		result.A2 = ((szBuffer[1] & 255) << 16 | ((szBuffer[0] & 255) << 24 | ((szBuffer[2] & 255) << 8 | (szBuffer[3] & 255))));
		szBuffer[3] = (byte)(sha256context.F >>> 24 & 0xFFL);
		szBuffer[2] = (byte)(((sha256context.F >>> 16 & 0xFFL) & 255));
		szBuffer[1] = (byte)(((sha256context.F >>> 8 & 0xFFL) & 255));
		szBuffer[0] = (byte)(((sha256context.F & 0xFFL) & 255));
		result.B2 = ((szBuffer[1] & 255) << 16 | ((szBuffer[0] & 255) << 24 | ((szBuffer[2] & 255) << 8 | (szBuffer[3] & 255))));
		szBuffer[3] = (byte)(sha256context.G >>> 24 & 0xFFL);
		szBuffer[2] = (byte)(((sha256context.G >>> 16 & 0xFFL) & 255));
		szBuffer[1] = (byte)(((sha256context.G >>> 8 & 0xFFL) & 255));
		szBuffer[0] = (byte)(((sha256context.G & 0xFFL) & 255));
		result.C2 = ((szBuffer[1] & 255) << 16 | ((szBuffer[0] & 255) << 24 | ((szBuffer[2] & 255) << 8 | (szBuffer[3] & 255))));
		szBuffer[3] = (byte)(sha256context.H >>> 24 & 0xFFL);
		szBuffer[2] = (byte)(((sha256context.H >>> 16 & 0xFFL) & 255));
		szBuffer[1] = (byte)(((sha256context.H >>> 8 & 0xFFL) & 255));
		szBuffer[0] = (byte)(((sha256context.H & 0xFFL) & 255));
		result.D2 = ((szBuffer[1] & 255) << 16 | ((szBuffer[0] & 255) << 24 | ((szBuffer[2] & 255) << 8 | (szBuffer[3] & 255))));
		return result;
	}
	
	
 
	/**
	 * Initializes SHA-384 context
	 * @param sha384Context
	 */
	public static final void initializeSHA384(TSHA512Context sha384Context)
	{
		sha384Context.Size = (long)0;
		// A 128-byte buffer is reused and zeroed in place; any other length, including a null
		// buffer, is replaced by a new 128-byte array.
		if (((sha384Context.Buffer == null) ? 0 : sha384Context.Buffer.length) == 128)
		{
			SBUtils.zeroMemory(sha384Context.Buffer);
		}
		else
		{
			sha384Context.Buffer = (byte[])system.fpc_setlength_dynarr_generic(sha384Context.Buffer, new byte[128], false, true);
		}
		sha384Context.BufSize = 0;
		// These seeds differ from those in initializeSHA512. Together with the truncation in
		// finalizeSHA384, they are the only difference between the two, since hashing is shared.
		sha384Context.A = -3766243637369397544L;
		sha384Context.B = 7105036623409894663L;
		sha384Context.C = -7973340178411365097L;
		sha384Context.D = 1526699215303891257L;
		sha384Context.E = 7436329637833083697L;
		sha384Context.F = -8163818279084223215L;
		sha384Context.G = -2662702644619276377L;
		sha384Context.H = 5167115440072839076L;
	}
	
	
	// hash
	
	/**
	 * Hashes data with SHA-384
	 * @param sha384Context
	 * @param Buffer
	 * @param Idx
	 * @param Len
	 */
	public static final void hashSHA384(TSHA512Context sha384Context, byte[] Buffer, int Idx, int Len)
	{
		// Shares the SHA-512 hashing code as is; the context seeds decide which digest results.
		hashSHA512(sha384Context, Buffer, Idx, Len);
	}
	
	
	// all-in-one
	
	/**
	 * Hashes data with SHA-384
	 * @param Buffer
	 * @param Idx
	 * @param Len
	 * @return Input hash
	 */
	public static final TMessageDigest384 hashSHA384(byte[] Buffer, int Idx, int Len)
	{
		TMessageDigest384 result;
		result = new TMessageDigest384();
		TSHA512Context sha384context;
		sha384context = new TSHA512Context();
		initializeSHA384(sha384context);
		hashSHA384(sha384context, Buffer, Idx, Len);
		result = finalizeSHA384(sha384context);
		return result;
	}
	
	
	// finalize
	
	/**
	 * Finalizes SHA-384 calculation, returns hash.
	 * @param sha384context
	 * @return Input hash
	 */
	public static final TMessageDigest384 finalizeSHA384(TSHA512Context sha384context)
	{
		TMessageDigest384 result;
		result = new TMessageDigest384();
		TMessageDigest512 sha512digest;
		sha512digest = new TMessageDigest512();
		// This result replaces the object created just above. finalizeSHA512 also runs the padding
		// blocks on the context, so the context must be initialized again before reuse.
		sha512digest = finalizeSHA512(sha384context);
		// Keeps the first six of the eight 64-bit words, already byte-reversed by finalizeSHA512,
		// and drops C2 and D2.
		result.A = sha512digest.A1;
		result.B = sha512digest.B1;
		result.C = sha512digest.C1;
		result.D = sha512digest.D1;
		result.E = sha512digest.A2;
		result.F = sha512digest.B2;
		return result;
	}
	
	
	/**
	 * Initializes SHA-512 context
	 * @param sha512context
	 */
	public static final void initializeSHA512(TSHA512Context sha512context)
	{
		sha512context.Size =  (long)0;
		// Same buffer rule as initializeSHA384: a 128-byte buffer is zeroed in place, and anything
		// else is replaced by a new 128-byte array.
		if (((sha512context.Buffer == null) ? 0 : sha512context.Buffer.length) == 128)
		{
			SBUtils.zeroMemory(sha512context.Buffer);
		}
		else
		{
			sha512context.Buffer = (byte[])system.fpc_setlength_dynarr_generic(sha512context.Buffer, new byte[128], false, true);
		}
		sha512context.BufSize = 0;
		// Starting chaining words that blockSHA512 accumulates onto, block by block.
		sha512context.A =  7640891576956012808L;
		sha512context.B =  -4942790177534073029L;
		sha512context.C =  4354685564936845355L;
		sha512context.D =  -6534734903238641935L;
		sha512context.E =  5840696475078001361L;
		sha512context.F =  -7276294671716946913L;
		sha512context.G =  2270897969802886507L;
		sha512context.H =  6620516959819538809L;
	}//initialize
	
	
	//This does the "hash" phase of the computation. All data that you want checksummed should be entered via this function.
	
	/**
	 * Hashes data with SHA-512
	 * @param context
	 * @param Buffer
	 * @param Idx
	 * @param Len
	 */
	public static final void hashSHA512(TSHA512Context context, byte[] Buffer, int Idx, int Len)
	{
		// 80 entries, because blockSHA512 expands each block into 80 schedule words. The array is
		// shared by every block in this call.
		long[] TempSchedule = new long[80];
		int CopyLen;
		if (Len == 0)
			return;
		// Adds Len to the byte count as an unsigned 32-bit value.
		context.Size += Len & 0xFFFFFFFFL;
		// A pending partial block is topped up to 128 bytes first. For example, BufSize 100 and
		// Len 300 give CopyLen 28; after that block, Idx advances by 28 and Len is 272.
		if (context.BufSize > 0)
		{
			CopyLen = 128 - context.BufSize;
			// lengths are compared as unsigned values
			if (Integer.compareUnsigned(Len, CopyLen) < 0)
			{
				SBUtils.sbMove(Buffer, Idx, context.Buffer, context.BufSize, Len);
				context.BufSize = context.BufSize + Len;
				return;
			}
			else
			{
				SBUtils.sbMove(Buffer, Idx, context.Buffer, context.BufSize, CopyLen);
				blockSHA512(context.Buffer, 0, context, TempSchedule);
				context.BufSize = 0;
				Idx = Idx + CopyLen;
				Len = Len - CopyLen;
			}
		}
		// Continuing the example, two whole blocks, 256 bytes, are hashed straight from the
		// caller's array, which leaves Len at 16.
		while (Integer.compareUnsigned(Len, 128) >= 0)
		{
			blockSHA512(Buffer, Idx, context, TempSchedule);
			Idx = Idx + 128;
			Len = Len - 128;
		}
		// The 0 to 127 leftover bytes, 16 in the example, are kept at the start of the context
		// buffer for the next call or for finalization.
		context.BufSize = Len;
		SBUtils.sbMove(Buffer, Idx, context.Buffer, 0, Len);
	}//hash
	
	
	// This processes and hashes 128-byte block of data.
	// input A: block to process; input B: 512-bit hash context
	static final void blockSHA512(byte[] buffer, int idx, TSHA512Context context, long[] tempSchedule)
	{
		// The 128 bytes from idx onward are read as sixteen 64-bit words through swapInt64 at
		// offsets idx, idx+8, up to idx+120. Every schedule entry is rewritten before it is read.
		long A, B, C, D, E, F, G, H, T1, T2;
		int I = 0;
		for (I = 0; I <= 15; I++)
			tempSchedule[I] = SBUtils.swapInt64(buffer, idx + (I << 3));
		// From word I-2 it takes rotations right by 19 and 61 and a shift by 6; it adds word I-7;
		// from word I-15 it takes rotations right by 1 and 8 and a shift by 7; and it adds word
		// I-16. The shift pairs sum to 64, so each pair is a 64-bit rotate, and long overflow
		// wraps modulo 2^64.
		for (I = 16; I <= 79; I++)
			tempSchedule[I] = ((((tempSchedule[I - 2] >>> 19) | (tempSchedule[I - 2] << 45)) ^ ((tempSchedule[I - 2] >>> 61) | (tempSchedule[I - 2] << 3)) ^
		 (tempSchedule[I - 2] >>> 6)) + tempSchedule[I - 7] +
		 ((((tempSchedule[I - 15] >>> 1) | (tempSchedule[I - 15] << 63)) ^ ((tempSchedule[I - 15] >>> 8) | (tempSchedule[I - 15] << 56)) ^
		  (tempSchedule[I - 15] >>> 7)) + tempSchedule[I - 16]));
		// The rounds work on local copies, so the starting values stay available for the
		// feed-forward additions.
		A = context.A;
		B = context.B;
		C = context.C;
		D = context.D;
		E = context.E;
		F = context.F;
		G = context.G;
		H = context.H;
		for (I = 0; I <= 79; I++)
		{
			// T1 adds H, rotations of E by 41, 14 and 18, the choose of F and G by E, the round
			// addend and the schedule word.
			T1 = H + (((E >>> 41) | (E << 23)) ^ ((E >>> 14) | (E << 50)) ^ ((E >>> 18) | (E << 46))) + ((E & F) ^ (~E & G)) + SHA512K[I] + tempSchedule[I];
			// T2 adds rotations of A by 39, 28 and 34 and the bitwise majority of A, B and C.
			T2 = (((A >>> 39) | (A << 25)) ^ ((A >>> 28) | (A << 36)) ^ ((A >>> 34) | (A << 30))) + ((A & B) ^ (A & C) ^ (B & C));
			H = G;
			G = F;
			F = E;
			E = D + T1;
			D = C;
			C = B;
			B = A;
			A = T1 + T2;
		}
		// Feed-forward: the round output is added onto the pre-block words, which form the running
		// state for the next block.
		context.A += A;
		context.B += B;
		context.C += C;
		context.D += D;
		context.E += E;
		context.F += F;
		context.G += G;
		context.H += H;
	}
	
	
 
	// Returns the calculated SHA-512 hash value.
	// input sha512Context
	
	// finalize
	/**
	 * Finalizes SHA-512 calculation, returns hash.
	 * @param context
	 * @return Input hash
	 */
	public static final TMessageDigest512 finalizeSHA512(TSHA512Context context)
	{
		TMessageDigest512 result;
		result = new TMessageDigest512();
		long[] TempSchedule = new long[80];
		long Idx = 0;
		byte[] PadBuffer = new byte[0];
		long szBits;
		int PadLen;
		byte[] szBuffer = new byte[0];
		// 256 bytes, room for two 128-byte blocks; zeroing supplies every pad byte that is not
		// written explicitly.
		PadBuffer = (byte[]) system.fpc_setlength_dynarr_generic(PadBuffer, new byte[256], false, true);
		SBUtils.zeroMemory(PadBuffer);
		szBuffer = (byte[]) system.fpc_setlength_dynarr_generic(szBuffer, new byte[16], false, true);
		//Handle the padding (including the length of the message)
		szBits = context.Size << 3;
		// BufSize 111 gives PadLen 1, with the marker at 111 and the bit count at 120 to 127, so
		// one block is run. BufSize 112 gives PadLen 128, which moves the count to 248 to 255, and
		// two blocks are run. The 8 bytes just before the count stay zero, so the 16-byte length
		// field has a zero upper half.
		if ((112 - context.BufSize) > 0)
			PadLen =  (112 - context.BufSize);
		else
			PadLen = (240 - context.BufSize);
		if (context.BufSize> 0)
			SBUtils.sbMove(context.Buffer, 0, PadBuffer, 0, context.BufSize);
		// The bit count is split into szBuffer, with index 7 holding the top byte.
		szBuffer[7] = (byte)((szBits >>> 56) & 0xFF);
		szBuffer[6] = (byte)((((szBits >>> 48) & 0xFF) & 255));
		szBuffer[5] = (byte)((((szBits >>> 40) & 0xFF) & 255));
		szBuffer[4] = (byte)((((szBits >>> 32) & 0xFF) & 255));
		szBuffer[3] = (byte)((((szBits >>> 24) & 0xFF) & 255));
		szBuffer[2] = (byte)(((((szBits >>> 16) & 0xFF) & 255)));
		szBuffer[1] = (byte)(((((szBits >>> 8) & 0xFF) & 255)));
		szBuffer[0] = (byte)(((((szBits) & 0xFF) & 255)));
		
		// Reading szBuffer from index 7 down to 0 writes the count most significant byte first, at
		// PadLen+BufSize+8 onward.
		for (Idx = 0;Idx <= 7;Idx++)
			PadBuffer[(int)(Idx+PadLen+context.BufSize+8)] = (byte)((szBuffer[(int)(7-Idx)] & 255));
		//	Append 0x80 (End of message indicator)
		PadBuffer[context.BufSize] = (byte)0x80;
		// Total padded size, 128 or 256, which decides whether the second block is run.
		PadLen = PadLen+context.BufSize + 16;
		blockSHA512(PadBuffer, 0, context, TempSchedule);
		if (PadLen > 128)
			blockSHA512(PadBuffer, 128, context, TempSchedule);
		// Each word is rebuilt in reverse byte order: 0x0102030405060708 becomes
		// 0x0807060504030201. A through D go into A1 to D1, and E through H into A2 to D2.
		szBuffer[7] = (byte)((context.A >>> 56) & 0xFF);
		szBuffer[6] = (byte)((((context.A >>> 48) & 0xFF) & 255));
		szBuffer[5] = (byte)((((context.A >>> 40) & 0xFF) & 255));
		szBuffer[4] = (byte)((((context.A >>> 32) & 0xFF) & 255));
		szBuffer[3] = (byte)((((context.A >>> 24) & 0xFF) & 255));
		szBuffer[2] = (byte)(((((context.A >>> 16) & 0xFF) & 255)));
		szBuffer[1] = (byte)(((((context.A >>> 8) & 0xFF) & 255)));
		szBuffer[0] = (byte)(((((context.A) & 0xFF) & 255)));
		result.A1 = ((long)(szBuffer[1] & 255) << 48 | (long)(szBuffer[0] & 255) << 56 | (long)(szBuffer[2] & 255) << 40 | (long)(szBuffer[3] & 255) << 32 | (long)(szBuffer[4] & 255) << 24 | (long)(szBuffer[5] & 255) << 16| (long)(szBuffer[6] & 255) << 8 | (szBuffer[7] & 255));
		szBuffer[7] = (byte)((context.B >>> 56) & 0xFF);
		szBuffer[6] = (byte)((((context.B >>> 48) & 0xFF) & 255));
		szBuffer[5] = (byte)((((context.B >>> 40) & 0xFF) & 255));
		szBuffer[4] = (byte)((((context.B >>> 32) & 0xFF) & 255));
		szBuffer[3] = (byte)((((context.B >>> 24) & 0xFF) & 255));
		szBuffer[2] = (byte)(((((context.B >>> 16) & 0xFF) & 255)));
		szBuffer[1] = (byte)(((((context.B >>> 8) & 0xFF) & 255)));
		szBuffer[0] = (byte)(((((context.B) & 0xFF) & 255)));
		result.B1 = ((long)(szBuffer[1] & 255) << 48 | (long)(szBuffer[0] & 255) << 56 | (long)(szBuffer[2] & 255) << 40 | (long)(szBuffer[3] & 255) << 32 | (long)(szBuffer[4] & 255) << 24 | (long)(szBuffer[5] & 255) << 16| (long)(szBuffer[6] & 255) << 8 | (szBuffer[7] & 255));
		szBuffer[7] = (byte)((context.C >>> 56) & 0xFF);
		szBuffer[6] = (byte)((((context.C >>> 48) & 0xFF) & 255));
		szBuffer[5] = (byte)((((context.C >>> 40) & 0xFF) & 255));
		szBuffer[4] = (byte)((((context.C >>> 32) & 0xFF) & 255));
		szBuffer[3] = (byte)((((context.C >>> 24) & 0xFF) & 255));
		szBuffer[2] = (byte)(((((context.C >>> 16) & 0xFF) & 255)));
		szBuffer[1] = (byte)(((((context.C >>> 8) & 0xFF) & 255)));
		szBuffer[0] = (byte)(((((context.C) & 0xFF) & 255)));
		result.C1 = ((long)(szBuffer[1] & 255) << 48 | (long)(szBuffer[0] & 255) << 56 | (long)(szBuffer[2] & 255) << 40 | (long)(szBuffer[3] & 255) << 32 | (long)(szBuffer[4] & 255) << 24 | (long)(szBuffer[5] & 255) << 16| (long)(szBuffer[6] & 255) << 8 | (szBuffer[7] & 255));
		szBuffer[7] = (byte)((context.D >>> 56) & 0xFF);
		szBuffer[6] = (byte)((((context.D >>> 48) & 0xFF) & 255));
		szBuffer[5] = (byte)((((context.D >>> 40) & 0xFF) & 255));
		szBuffer[4] = (byte)((((context.D >>> 32) & 0xFF) & 255));
		szBuffer[3] = (byte)((((context.D >>> 24) & 0xFF) & 255));
		szBuffer[2] = (byte)(((((context.D >>> 16) & 0xFF) & 255)));
		szBuffer[1] = (byte)(((((context.D >>> 8) & 0xFF) & 255)));
		szBuffer[0] = (byte)(((((context.D) & 0xFF) & 255)));
		result.D1 = ((long)(szBuffer[1] & 255) << 48 | (long)(szBuffer[0] & 255) << 56 | (long)(szBuffer[2] & 255) << 40 | (long)(szBuffer[3] & 255) << 32 | (long)(szBuffer[4] & 255) << 24 | (long)(szBuffer[5] & 255) << 16| (long)(szBuffer[6] & 255) << 8 | (szBuffer[7] & 255));
		szBuffer[7] = (byte)((context.E >>> 56) & 0xFF);
		szBuffer[6] = (byte)((((context.E >>> 48) & 0xFF) & 255));
		szBuffer[5] = (byte)((((context.E >>> 40) & 0xFF) & 255));
		szBuffer[4] = (byte)((((context.E >>> 32) & 0xFF) & 255));
		szBuffer[3] = (byte)((((context.E >>> 24) & 0xFF) & 255));
		szBuffer[2] = (byte)(((((context.E >>> 16) & 0xFF) & 255)));
		szBuffer[1] = (byte)(((((context.E >>> 8) & 0xFF) & 255)));
		szBuffer[0] = (byte)(((((context.E) & 0xFF) & 255)));
		result.A2 = ((long)(szBuffer[1] & 255) << 48 | (long)(szBuffer[0] & 255) << 56 | (long)(szBuffer[2] & 255) << 40 | (long)(szBuffer[3] & 255) << 32 | (long)(szBuffer[4] & 255) << 24 | (long)(szBuffer[5] & 255) << 16| (long)(szBuffer[6] & 255) << 8 | (szBuffer[7] & 255));
		szBuffer[7] = (byte)((context.F >>> 56) & 0xFF);
		szBuffer[6] = (byte)((((context.F >>> 48) & 0xFF) & 255));
		szBuffer[5] = (byte)((((context.F >>> 40) & 0xFF) & 255));
		szBuffer[4] = (byte)((((context.F >>> 32) & 0xFF) & 255));
		szBuffer[3] = (byte)((((context.F >>> 24) & 0xFF) & 255));
		szBuffer[2] = (byte)(((((context.F >>> 16) & 0xFF) & 255)));
		szBuffer[1] = (byte)(((((context.F >>> 8) & 0xFF) & 255)));
		szBuffer[0] = (byte)(((((context.F) & 0xFF) & 255)));
		result.B2 = ((long)(szBuffer[1] & 255) << 48 | (long)(szBuffer[0] & 255) << 56 | (long)(szBuffer[2] & 255) << 40 | (long)(szBuffer[3] & 255) << 32 | (long)(szBuffer[4] & 255) << 24 | (long)(szBuffer[5] & 255) << 16| (long)(szBuffer[6] & 255) << 8 | (szBuffer[7] & 255));
		szBuffer[7] = (byte)((context.G >>> 56) & 0xFF);
		szBuffer[6] = (byte)((((context.G >>> 48) & 0xFF) & 255));
		szBuffer[5] = (byte)((((context.G >>> 40) & 0xFF) & 255));
		szBuffer[4] = (byte)((((context.G >>> 32) & 0xFF) & 255));
		szBuffer[3] = (byte)((((context.G >>> 24) & 0xFF) & 255));
		szBuffer[2] = (byte)(((((context.G >>> 16) & 0xFF) & 255)));
		szBuffer[1] = (byte)(((((context.G >>> 8) & 0xFF) & 255)));
		szBuffer[0] = (byte)(((((context.G) & 0xFF) & 255)));
		result.C2 = ((long)(szBuffer[1] & 255) << 48 | (long)(szBuffer[0] & 255) << 56 | (long)(szBuffer[2] & 255) << 40 | (long)(szBuffer[3] & 255) << 32 | (long)(szBuffer[4] & 255) << 24 | (long)(szBuffer[5] & 255) << 16| (long)(szBuffer[6] & 255) << 8 | (szBuffer[7] & 255));
		szBuffer[7] = (byte)((context.H >>> 56) & 0xFF);
		szBuffer[6] = (byte)((((context.H >>> 48) & 0xFF) & 255));
		szBuffer[5] = (byte)((((context.H >>> 40) & 0xFF) & 255));
		szBuffer[4] = (byte)((((context.H >>> 32) & 0xFF) & 255));
		szBuffer[3] = (byte)((((context.H >>> 24) & 0xFF) & 255));
		szBuffer[2] = (byte)(((((context.H >>> 16) & 0xFF) & 255)));
		szBuffer[1] = (byte)(((((context.H >>> 8) & 0xFF) & 255)));
		szBuffer[0] = (byte)(((((context.H) & 0xFF) & 255)));
		result.D2 = ((long)(szBuffer[1] & 255) << 48 | (long)(szBuffer[0] & 255) << 56 | (long)(szBuffer[2] & 255) << 40 | (long)(szBuffer[3] & 255) << 32 | (long)(szBuffer[4] & 255) << 24 | (long)(szBuffer[5] & 255) << 16| (long)(szBuffer[6] & 255) << 8 | (szBuffer[7] & 255));
		return result;
	}
	
	
	// Hashes data with SHA-512 in "all-in-one" mode
	/**
	 * Hashes data with SHA-512
	 * @param Buffer
	 * @param Idx
	 * @param Len
	 * @return Input hash
	 */
	public static final TMessageDigest512 hashSHA512(byte[] Buffer, int Idx, int Len)
	{
		TSHA512Context sha512context;
		sha512context = new TSHA512Context();
		TMessageDigest512 result;
		result = new TMessageDigest512();
		// Initialize must come first, because it sets the seeds and the 128-byte buffer that
		// hashSHA512 writes into.
		initializeSHA512(sha512context);
		hashSHA512(sha512context, Buffer, Idx, Len);
		result = finalizeSHA512(sha512context);
		return result;
	}
	
	
	/**
	 * Hashes data with SHA-512
	 * @param Buffer
	 * @return Input hash
	 */
	public static final TMessageDigest512 hashSHA512(byte[] Buffer)
	{
		TMessageDigest512 result;
		result = new TMessageDigest512();
		// A null array is treated as empty. Length 0 makes hashSHA512 return at once, so the
		// result is the digest of empty input.
		result = hashSHA512(Buffer, 0, (Buffer == null) ? 0 : Buffer.length);
		return result;
	}
	
}
