/*
 * Computes Argon2 password hashes in the d, i and id variants, as raw bytes or as a
 * "$type$v=..$m=..,t=..,p=..$salt$hash" string, and checks a password against either form. Each
 * public entry point fills a TSBArgon2Context and calls argon2Ctx, which validates the parameters
 * and builds a TSBArgon2Instance. It then runs three phases in order: initializeArgon2 derives a
 * BLAKE2b pre-hash and the first two blocks of every lane, fillMemoryBlocks fills the rest pass by
 * pass and slice by slice (optionally one thread per lane), and finalizeArgon2 XORs the last block
 * of each lane and stretches the result to the output length. All blocks live in one flat long
 * array, with block k at words k*128 through k*128+127.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBArgon2 {
	/**
	 * Version 0x10 makes every pass overwrite a block, while any other value makes passes after
	 * the first XOR the new block into the old one (see fillSegment); argon2DecodeString falls
	 * back to 0x10 when the string has no "v=" field.
	 */
	public static final byte SB_ARGON2_VERSION_10 = (byte) 0x10;
	public static final byte SB_ARGON2_VERSION_13 = (byte) 0x13;
	/**
	 * These type codes are checked by argon2Ctx, mixed into the pre-hash and the address input
	 * block, and mapped to "argon2d"/"argon2i"/"argon2id" by argon2TypeToString.
	 */
	public static final int Argon2_d = 0;
	public static final int Argon2_i = 1;
	public static final int Argon2_id = 2;
	/**
	 * Each error code is the facility value plus a small offset, from 1 for the internal error up
	 * to 12 for memory too small.
	 */
	public static final int ERROR_FACILITY_ARGON2 = 237568;
	public static final int ERROR_ARGON2_INTERNAL_ERROR = 237569;
	public static final int ERROR_ARGON2_INCORRECT_PARAMETER = 237570;
	public static final int ERROR_ARGON2_DECODE_FAILED = 237571;
	public static final int ERROR_ARGON2_SALT_TOO_SHORT = 237572;
	public static final int ERROR_ARGON2_HASH_TOO_SHORT = 237573;
	public static final int ERROR_ARGON2_INCORRECT_TYPE = 237574;
	public static final int ERROR_ARGON2_LANES_TOO_FEW = 237575;
	public static final int ERROR_ARGON2_LANES_TOO_MANY = 237576;
	public static final int ERROR_ARGON2_THREADS_TOO_FEW = 237577;
	public static final int ERROR_ARGON2_THREADS_TOO_MANY = 237578;
	public static final int ERROR_ARGON2_TIME_TOO_SMALL = 237579;
	public static final int ERROR_ARGON2_MEMORY_TOO_SMALL = 237580;
	/**
	 * One block is 1024 bytes, held as 128 64-bit words; loadBlock and storeBlock convert between
	 * the two forms little-endian.
	 */
	static final short SB_ARGON2_BLOCK_SIZE = (short) 1024;
	static final byte SB_ARGON2_QWORDS_IN_BLOCK = (byte) 128;
	static final byte SB_ARGON2_ADDRESSES_IN_BLOCK = (byte) 128;
	static final byte SB_ARGON2_PREHASH_DIGEST_LENGTH = (byte) 64;
	/**
	 * The seed is the 64-byte pre-hash followed by two 4-byte little-endian words, a block index
	 * (0 or 1) and a lane number, written by fillFirstBlocks.
	 */
	static final byte SB_ARGON2_PREHASH_SEED_LENGTH = (byte) 72;
	/**
	 * Each lane is split into this many slices; in multithreaded mode all lanes must finish one
	 * slice before any lane starts the next.
	 */
	static final int SB_ARGON2_SYNC_POINTS = 4;
	static final String SArgon2IncorrectType = "Incorrect Argon2 type";
	static final String SArgon2HashTooShort = "Hash/output length is too short";
	static final String SArgon2SaltTooShort = "Salt length is too short";
	static final String SArgon2TimeTooSmall = "Time cost is too small";
	static final String SArgon2TooFewLanes = "Too few lanes";
	static final String SArgon2TooManyLanes = "Too many lanes";
	static final String SArgon2TooFewThreads = "Too few threads";
	static final String SArgon2TooManyThreads = "Too many threads";
	static final String SArgon2MemoryTooSmall = "Memory cost is too small";
	static final String SArgon2DecodeFailed = "Failed to decode Argon2 encoded hash";
	
	/**
	 * The output is a new array of outputLength bytes copied out of ctx.OutputBuffer. No secret or
	 * associated data is used, and Threads is set equal to lanes, so any lanes value other than 1
	 * takes the multithreaded path. Validation failures from argon2Ctx propagate as EObnoRixError
	 * after the finally block has run.
	 */
	public static final byte[] argon2Hash(int timeCost, int memoryCost, int lanes, byte[] password, byte[] salt,
			int outputLength, int type, int version) {
		byte[] result = null;
		TSBArgon2Context ctx = new TSBArgon2Context();
		result = new byte[0];
		try {
			ctx.OutputBuffer = SBUtils.emptyArray();
			ctx.OutputLength = outputLength;
			ctx.PasswordBuffer = SBUtils.cloneArray(password);
			ctx.SaltBuffer = SBUtils.cloneArray(salt);
			ctx.SecretBuffer = SBUtils.emptyArray();
			ctx.AssocData = SBUtils.emptyArray();
			ctx.TimeCost = timeCost;
			ctx.MemoryCost = memoryCost;
			ctx.Lanes = lanes;
			ctx.Threads = lanes;
			ctx.Version = version;
			argon2Ctx(ctx, type);
			// The result is sized only after argon2Ctx returns, so by then outputLength is known
			// to be at least 4 and OutputBuffer holds exactly that many bytes.
			result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[outputLength], false, true);
			SBUtils.sbMove(ctx.OutputBuffer, 0, result, 0, outputLength);
		} finally {
    	// Each buffer goes into a one-slot holder so the release call can replace the reference,
    	// and the new value is written back into ctx. This runs on the exception path too, so
    	// buffers built from the password and salt are released even when validation throws.
    	byte[][] passwordHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(passwordHolder, 0);
    	byte[][] passwordRef = passwordHolder;
    	passwordRef[0] = ctx.PasswordBuffer;
    	byte[][] saltHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(saltHolder, 0);
    	byte[][] saltRef = saltHolder;
    	saltRef[0] = ctx.SaltBuffer;
			SBUtils.releaseArrays(passwordRef, saltRef, true);
			ctx.PasswordBuffer = passwordRef[0];
			ctx.SaltBuffer = saltRef[0];
    byte[][] outputHolder = new byte[1][];
    system.fpc_initialize_array_dynarr(outputHolder, 0);
    byte[][] outputRef = outputHolder;
    outputRef[0] = ctx.OutputBuffer;
		SBUtils.releaseArray(outputRef);
		ctx.OutputBuffer = outputRef[0];
		}
		return result;
	}
	
	/**
	 * Same flow as the shorter overload, except the secret and associated data also go into the
	 * context, where initialHash feeds them into the pre-hash with length prefixes. A hash made
	 * with them only verifies when the same two values are supplied again.
	 */
	public static final byte[] argon2Hash(int timeCost, int memoryCost, int lanes, byte[] password, byte[] salt,
			byte[] secret, byte[] assocData, int outputLength, int type, int version) {
		byte[] result = null;
		TSBArgon2Context ctx = new TSBArgon2Context();
		result = new byte[0];
		try {
			ctx.OutputBuffer = SBUtils.emptyArray();
			ctx.OutputLength = outputLength;
			ctx.PasswordBuffer = SBUtils.cloneArray(password);
			ctx.SaltBuffer = SBUtils.cloneArray(salt);
			ctx.SecretBuffer = SBUtils.cloneArray(secret);
			ctx.AssocData = SBUtils.cloneArray(assocData);
			ctx.TimeCost = timeCost;
			ctx.MemoryCost = memoryCost;
			ctx.Lanes = lanes;
			ctx.Threads = lanes;
			ctx.Version = version;
			argon2Ctx(ctx, type);
			result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[outputLength], false, true);
			SBUtils.sbMove(ctx.OutputBuffer, 0, result, 0, outputLength);
		} finally {
    	byte[][] passwordHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(passwordHolder, 0);
    	byte[][] passwordRef = passwordHolder;
    	passwordRef[0] = ctx.PasswordBuffer;
    	byte[][] saltHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(saltHolder, 0);
    	byte[][] saltRef = saltHolder;
    	saltRef[0] = ctx.SaltBuffer;
    	byte[][] secretHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(secretHolder, 0);
    	byte[][] secretRef = secretHolder;
    	secretRef[0] = ctx.SecretBuffer;
    	byte[][] assocHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(assocHolder, 0);
    	byte[][] assocRef = assocHolder;
    	assocRef[0] = ctx.AssocData;
			// All four input buffers are released in one call, with the same trailing flag that is
			// used for the password and salt elsewhere.
			SBUtils.releaseArrays(passwordRef, saltRef, secretRef, assocRef, true);
			ctx.PasswordBuffer = passwordRef[0];
			ctx.SaltBuffer = saltRef[0];
			ctx.SecretBuffer = secretRef[0];
			ctx.AssocData = assocRef[0];
    byte[][] outputHolder = new byte[1][];
    system.fpc_initialize_array_dynarr(outputHolder, 0);
    byte[][] outputRef = outputHolder;
    outputRef[0] = ctx.OutputBuffer;
		SBUtils.releaseArray(outputRef);
		ctx.OutputBuffer = outputRef[0];
		}
		return result;
	}
	
	/**
	 * The parameters, salt and output are turned into the encoded string while ctx still holds
	 * them, so argon2EncodeString must run before the finally block releases the salt and output
	 * buffers.
	 */
	public static final String argon2HashEncoded(int timeCost, int memoryCost, int lanes, byte[] password, byte[] salt,
			int outputLength, int type, int version) {
		String result = null;
		TSBArgon2Context ctx = new TSBArgon2Context();
		result = "";
		try {
			ctx.OutputBuffer = SBUtils.emptyArray();
			ctx.OutputLength = outputLength;
			ctx.PasswordBuffer = SBUtils.cloneArray(password);
			ctx.SaltBuffer = SBUtils.cloneArray(salt);
			ctx.SecretBuffer = SBUtils.emptyArray();
			ctx.AssocData = SBUtils.emptyArray();
			ctx.TimeCost = timeCost;
			ctx.MemoryCost = memoryCost;
			ctx.Lanes = lanes;
			ctx.Threads = lanes;
			ctx.Version = version;
			argon2Ctx(ctx, type);
			result = argon2EncodeString(ctx, type);
		} finally {
    	byte[][] passwordHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(passwordHolder, 0);
    	byte[][] passwordRef = passwordHolder;
    	passwordRef[0] = ctx.PasswordBuffer;
    	byte[][] saltHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(saltHolder, 0);
    	byte[][] saltRef = saltHolder;
    	saltRef[0] = ctx.SaltBuffer;
			SBUtils.releaseArrays(passwordRef, saltRef, true);
			ctx.PasswordBuffer = passwordRef[0];
			ctx.SaltBuffer = saltRef[0];
    byte[][] outputHolder = new byte[1][];
    system.fpc_initialize_array_dynarr(outputHolder, 0);
    byte[][] outputRef = outputHolder;
    outputRef[0] = ctx.OutputBuffer;
		SBUtils.releaseArray(outputRef);
		ctx.OutputBuffer = outputRef[0];
		}
		return result;
	}
	
	/**
	 * The output length is taken from expectedHash. A null hash, or one shorter than 4 bytes,
	 * makes argon2Ctx throw ERROR_ARGON2_HASH_TOO_SHORT instead of returning false. A match is
	 * decided by compareContent on the recomputed bytes.
	 */
	public static final boolean argon2Verify(int timeCost, int memoryCost, int lanes, byte[] password, byte[] salt,
			byte[] expectedHash, int type, int version) {
		boolean result = false;
		TSBArgon2Context ctx = new TSBArgon2Context();
		result = false;
		try {
			ctx.OutputBuffer = SBUtils.emptyArray();
			ctx.OutputLength = (expectedHash != null) ? expectedHash.length : 0;
			ctx.PasswordBuffer = SBUtils.cloneArray(password);
			ctx.SaltBuffer = SBUtils.cloneArray(salt);
			ctx.SecretBuffer = SBUtils.emptyArray();
			ctx.AssocData = SBUtils.emptyArray();
			ctx.TimeCost = timeCost;
			ctx.MemoryCost = memoryCost;
			ctx.Lanes = lanes;
			ctx.Threads = lanes;
			ctx.Version = version;
			argon2Ctx(ctx, type);
			result = SBUtils.compareContent(expectedHash, ctx.OutputBuffer);
		} finally {
    	byte[][] passwordHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(passwordHolder, 0);
    	byte[][] passwordRef = passwordHolder;
    	passwordRef[0] = ctx.PasswordBuffer;
    	byte[][] saltHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(saltHolder, 0);
    	byte[][] saltRef = saltHolder;
    	saltRef[0] = ctx.SaltBuffer;
			SBUtils.releaseArrays(passwordRef, saltRef, true);
			ctx.PasswordBuffer = passwordRef[0];
			ctx.SaltBuffer = saltRef[0];
    byte[][] outputHolder = new byte[1][];
    system.fpc_initialize_array_dynarr(outputHolder, 0);
    byte[][] outputRef = outputHolder;
    outputRef[0] = ctx.OutputBuffer;
		SBUtils.releaseArray(outputRef);
		ctx.OutputBuffer = outputRef[0];
		}
		return result;
	}
	
	/**
	 * Verifies a raw hash that was made with a secret and associated data; a different value of
	 * either changes the pre-hash and gives a mismatch.
	 */
	public static final boolean argon2Verify(int timeCost, int memoryCost, int lanes, byte[] password, byte[] salt,
			byte[] secret, byte[] assocData, byte[] expectedHash, int type, int version) {
		boolean result = false;
		TSBArgon2Context ctx = new TSBArgon2Context();
		result = false;
		try {
			ctx.OutputBuffer = SBUtils.emptyArray();
			ctx.OutputLength = (expectedHash != null) ? expectedHash.length : 0;
			ctx.PasswordBuffer = SBUtils.cloneArray(password);
			ctx.SaltBuffer = SBUtils.cloneArray(salt);
			ctx.SecretBuffer = SBUtils.cloneArray(secret);
			ctx.AssocData = SBUtils.cloneArray(assocData);
			ctx.TimeCost = timeCost;
			ctx.MemoryCost = memoryCost;
			ctx.Lanes = lanes;
			ctx.Threads = lanes;
			ctx.Version = version;
			argon2Ctx(ctx, type);
			result = SBUtils.compareContent(expectedHash, ctx.OutputBuffer);
		} finally {
    	byte[][] passwordHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(passwordHolder, 0);
    	byte[][] passwordRef = passwordHolder;
    	passwordRef[0] = ctx.PasswordBuffer;
    	byte[][] saltHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(saltHolder, 0);
    	byte[][] saltRef = saltHolder;
    	saltRef[0] = ctx.SaltBuffer;
    	byte[][] secretHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(secretHolder, 0);
    	byte[][] secretRef = secretHolder;
    	secretRef[0] = ctx.SecretBuffer;
    	byte[][] assocHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(assocHolder, 0);
    	byte[][] assocRef = assocHolder;
    	assocRef[0] = ctx.AssocData;
			SBUtils.releaseArrays(passwordRef, saltRef, secretRef, assocRef, true);
			ctx.PasswordBuffer = passwordRef[0];
			ctx.SaltBuffer = saltRef[0];
			ctx.SecretBuffer = secretRef[0];
			ctx.AssocData = assocRef[0];
    byte[][] outputHolder = new byte[1][];
    system.fpc_initialize_array_dynarr(outputHolder, 0);
    byte[][] outputRef = outputHolder;
    outputRef[0] = ctx.OutputBuffer;
		SBUtils.releaseArray(outputRef);
		ctx.OutputBuffer = outputRef[0];
		}
		return result;
	}
	
	/**
	 * Reads version, memory, time, lanes, salt and the stored hash from the string, then
	 * recomputes with the given password under those parameters. A string that fails to parse
	 * throws ERROR_ARGON2_DECODE_FAILED rather than returning false.
	 */
	public static final boolean argon2Verify(String encoded, byte[] password, int type) {
		boolean result = false;
		TSBArgon2Context ctx = new TSBArgon2Context();
		byte[] expectedHash = new byte[0];
		result = false;
		try {
			if (!argon2DecodeString(encoded, ctx, type)) {
				throw new EObnoRixError(ERROR_ARGON2_DECODE_FAILED, SArgon2DecodeFailed);
			}
			// The decoded hash moves into expectedHash and OutputBuffer is emptied, so argon2Ctx
			// writes a fresh output that can then be compared against it. Its length also sets
			// OutputLength, so a decoded hash shorter than 4 bytes is rejected by argon2Ctx.
			expectedHash = ctx.OutputBuffer;
			ctx.OutputBuffer = SBUtils.emptyArray();
			ctx.OutputLength = (expectedHash != null) ? expectedHash.length : 0;
			ctx.PasswordBuffer = SBUtils.cloneArray(password);
			// Threads is not part of the encoded string, so it is set from the decoded lane count,
			// matching what the other entry points do.
			ctx.Threads = ctx.Lanes;
			argon2Ctx(ctx, type);
			result = SBUtils.compareContent(expectedHash, ctx.OutputBuffer);
		} finally {
    	byte[][] passwordHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(passwordHolder, 0);
    	byte[][] passwordRef = passwordHolder;
    	passwordRef[0] = ctx.PasswordBuffer;
    	byte[][] saltHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(saltHolder, 0);
    	byte[][] saltRef = saltHolder;
    	saltRef[0] = ctx.SaltBuffer;
			SBUtils.releaseArrays(passwordRef, saltRef, true);
			ctx.PasswordBuffer = passwordRef[0];
			ctx.SaltBuffer = saltRef[0];
    byte[][] outputHolder = new byte[1][];
    system.fpc_initialize_array_dynarr(outputHolder, 0);
    byte[][] outputRef = outputHolder;
    outputRef[0] = ctx.OutputBuffer;
    byte[][] expectedHolder = new byte[1][];
    system.fpc_initialize_array_dynarr(expectedHolder, 0);
    byte[][] expectedRef = expectedHolder;
    expectedRef[0] = expectedHash;
		// The recomputed and the expected hash are released together, without the trailing flag
		// used for the password and salt.
		SBUtils.releaseArrays(outputRef, expectedRef);
		ctx.OutputBuffer = outputRef[0];
		expectedHash = expectedRef[0];
		}
		return result;
	}
	
	/**
	 * Checks every parameter before any memory is allocated, then sizes the memory and runs the
	 * initialize, fill and finalize phases on a fresh instance. The output lands in
	 * ctx.OutputBuffer. It returns true on success; every failure throws, so false is never
	 * returned.
	 */
	public static final boolean argon2Ctx(TSBArgon2Context ctx, int type) {
		boolean result = false;
		int i = 0;
		Object inst = null;
		int segmentLength = 0;
		int memoryBlocks = 0;
		
		result = false;
		i = type;
		if (!((i == Argon2_d) || (i == Argon2_i) || (i == Argon2_id))) {
			throw new EObnoRixError(ERROR_ARGON2_INCORRECT_TYPE, SArgon2IncorrectType);
		}
		// Masking with 0xffffffffL compares the fields as unsigned 32-bit values, so a negative
		// int counts as a huge number: a negative TimeCost passes the minimum check, and a
		// negative Lanes fails the maximum.
		if ((ctx.OutputLength & 0xffffffffL) < 4) {
			throw new EObnoRixError(ERROR_ARGON2_HASH_TOO_SHORT, SArgon2HashTooShort);
		}
		if ((ctx.SaltBuffer != null ? ctx.SaltBuffer.length : 0) < 8) {
			throw new EObnoRixError(ERROR_ARGON2_SALT_TOO_SHORT, SArgon2SaltTooShort);
		}
		if ((ctx.TimeCost & 0xffffffffL) < 1) {
			throw new EObnoRixError(ERROR_ARGON2_TIME_TOO_SMALL, SArgon2TimeTooSmall);
		}
		if ((ctx.Lanes & 0xffffffffL) < 1) {
			throw new EObnoRixError(ERROR_ARGON2_LANES_TOO_FEW, SArgon2TooFewLanes);
		}
		// Capping lanes at 0xFFFFFF keeps 8*Lanes and 4*Lanes within int range for the memory
		// check and the segment arithmetic that follow.
		if ((ctx.Lanes & 0xffffffffL) > 0xffffffL) {
			throw new EObnoRixError(ERROR_ARGON2_LANES_TOO_MANY, SArgon2TooManyLanes);
		}
		if ((ctx.Threads & 0xffffffffL) < 1) {
			throw new EObnoRixError(ERROR_ARGON2_THREADS_TOO_FEW, SArgon2TooFewThreads);
		}
		if ((ctx.Threads & 0xffffffffL) > 0xffffffL) {
			throw new EObnoRixError(ERROR_ARGON2_THREADS_TOO_MANY, SArgon2TooManyThreads);
		}
		// At least 8 blocks per lane are required, which gives each of the 4 slices at least 2
		// blocks. This matters because the first segment starts writing at index 2.
		if ((ctx.MemoryCost & 0xffffffffL) < ((8 * ctx.Lanes) & 0xffffffffL)) {
			throw new EObnoRixError(ERROR_ARGON2_MEMORY_TOO_SMALL, SArgon2MemoryTooSmall);
		}
		// After the check above, the conditional always picks MemoryCost, so this is MemoryCost /
		// (4*Lanes) rounded down. For example, memoryCost=100 and lanes=3 give 100/12 = 8 blocks
		// per segment.
		segmentLength = (int) (((((ctx.MemoryCost & 0xffffffffL) < ((8 * ctx.Lanes) & 0xffffffffL)) ? (8 * ctx.Lanes) : ctx.MemoryCost) & 0xffffffffL) / ((4 * ctx.Lanes) & 0xffffffffL));
		// The requested memory is rounded down to a multiple of 4*Lanes: the 100/3 example uses
		// 8*12 = 96 blocks, with a lane length of 32.
		memoryBlocks = segmentLength * (4 * ctx.Lanes);
		inst = new TSBArgon2Instance();
		try {
			((TSBArgon2Instance) inst).Version = ctx.Version;
			((TSBArgon2Instance) inst).Memory = new long[0];
			((TSBArgon2Instance) inst).Passes = ctx.TimeCost;
			((TSBArgon2Instance) inst).MemoryBlocks = memoryBlocks;
			((TSBArgon2Instance) inst).SegmentLength = segmentLength;
			((TSBArgon2Instance) inst).LaneLength = segmentLength * SB_ARGON2_SYNC_POINTS;
			((TSBArgon2Instance) inst).Lanes = ctx.Lanes;
			((TSBArgon2Instance) inst).Threads = ctx.Threads;
			((TSBArgon2Instance) inst).Argon2Type = type;
			// Threads never exceeds Lanes, because fillMemoryBlockMT uses one thread slot per lane
			// at most.
			if (((TSBArgon2Instance) inst).Lanes < ((TSBArgon2Instance) inst).Threads) {
				((TSBArgon2Instance) inst).Threads = ((TSBArgon2Instance) inst).Lanes;
			}
			// The order is required: fillMemoryBlocks reads the first two blocks of each lane that
			// initializeArgon2 writes, and finalizeArgon2 reads the last block of each lane.
			initializeArgon2((TSBArgon2Instance) inst, ctx);
			fillMemoryBlocks((TSBArgon2Instance) inst);
			finalizeArgon2(ctx, (TSBArgon2Instance) inst);
			result = true;
		} finally {
    	// The instance, and with it the large Memory array, is freed in the finally block even
    	// when a phase throws.
    	Object[] instRef = new Object[1];
    	instRef[0] = inst;
			SBUtils.freeAndNil(instRef);
			inst = (TSBArgon2Instance) instRef[0];
		}
		return result;
	}
	
	/**
	 * Parses the encoded form into ctx and returns false on any layout mismatch. It sets Version,
	 * MemoryCost, TimeCost, Lanes, SaltBuffer and OutputBuffer (the stored hash), and touches no
	 * other fields. Positions are 1-based; p always points at the next unread character.
	 */
	public static final boolean argon2DecodeString(String encoded, TSBArgon2Context ctx, int type) {
		boolean result = false;
		Argon2DecodeStringVars ds = new Argon2DecodeStringVars();
		int token = 0;
		String alg = "";
		String additionalData = "";
		String version = "";
		String encodedPart = "";
		int p = 0;
		int[] pos = new int[1];
		
		result = false;
		ds.Str = encoded;
		try {
			// The string must start with '$'; an empty or null string returns false here.
			p = 1;
			if ((ds.Str != null ? ds.Str.length() : 0) < p) {
				return result;
			}
			if (ds.Str.charAt(p - 1) != '$') {
				return result;
			}
			p++;
			token = 0;
			// Finds the '$' that ends the algorithm name; a result below 1 means there is none.
			// With "$argon2id$...", p=2 and the name spans the 8 characters before that '$'.
			token = SBStrUtils.stringIndexOf(ds.Str, '$', p);
			if (token < 1) {
				return result;
			}
			alg = SBStrUtils.stringSubstring(ds.Str, p, token - p);
			token++;
			p = token;
			// The name must equal the one for the requested type, so an argon2i string is rejected
			// when type is Argon2_id. An unknown type maps to "" and never matches.
			if (!SBStrUtils.stringEquals(alg, argon2TypeToString(type), true)) {
				return result;
			}
			// Version is optional. When the next two characters are not "v=", they are kept in
			// version and must turn out to be "m=", and the version defaults to 0x10.
			version = SBStrUtils.stringSubstring(ds.Str, p, 2);
			if (!SBStrUtils.stringEquals(version, "v=", true)) {
				ctx.Version = SB_ARGON2_VERSION_10;
			} else {
				p = p + 2;
				pos[0] = p;
				ctx.Version = $argon2DecodeString$159$readUInt32(ds, pos);
				p = pos[0];
				if ((ds.Str != null ? ds.Str.length() : 0) < p) {
					return result;
				}
				if (ds.Str.charAt(p - 1) != '$') {
					return result;
				}
				p++;
				version = SBStrUtils.stringSubstring(ds.Str, p, 2);
			}
			// Whichever branch ran, version now holds the two characters in front of the memory
			// cost; only "m=" continues.
			if (!SBStrUtils.stringEquals(version, "m=", true)) return result;
			p = p + 2;
			pos[0] = p;
			ctx.MemoryCost = $argon2DecodeString$159$readUInt32(ds, pos);
			p = pos[0];
			// The next fields must appear exactly in the order ",t=" and then ",p="; any other
			// order or extra field fails the literal check.
			additionalData = SBStrUtils.stringSubstring(ds.Str, p, 3);
			if (!SBStrUtils.stringEquals(additionalData, ",t=", true)) return result;
			p = p + 3;
			pos[0] = p;
			ctx.TimeCost = $argon2DecodeString$159$readUInt32(ds, pos);
			p = pos[0];
			additionalData = SBStrUtils.stringSubstring(ds.Str, p, 3);
			if (!SBStrUtils.stringEquals(additionalData, ",p=", true)) return result;
			p = p + 3;
			pos[0] = p;
			ctx.Lanes = $argon2DecodeString$159$readUInt32(ds, pos);
			p = pos[0];
			// A '$' must follow the lane count directly; this check also fails when the string
			// ends right after the number.
			if ((ds.Str != null ? ds.Str.length() : 0) < p) {
				return result;
			}
			if (ds.Str.charAt(p - 1) != '$') {
				return result;
			}
			p++;
			token = 0;
			token = SBStrUtils.stringIndexOf(ds.Str, '$', p);
			if (token < 1) {
				return result;
			}
			// The salt lies between this '$' and the next one.
			encodedPart = SBStrUtils.stringSubstring(ds.Str, p, token - p);
			// Restore the base64 padding stripped by the encoder
			if (((encodedPart != null ? encodedPart.length() : 0) % 4) >= 1) {
				// A remainder of 1 can never come from base64, so it fails at once. A remainder of
				// 2 gets "==" and a remainder of 3 gets "=". For example, a 16-byte salt encodes
				// to 24 characters, 22 once the padding is stripped, and 22 % 4 = 2 restores "==".
				if (((encodedPart != null ? encodedPart.length() : 0) % 4) == 1) return result;
				if ((((encodedPart != null ? encodedPart.length() : 0) % 4) - 1) == 1) {
					encodedPart += "==";
				} else if ((((encodedPart != null ? encodedPart.length() : 0) % 4) - 1 - 1) == 1) {
					encodedPart += "=";
				}
			}
			ctx.SaltBuffer = SBEncoding.base64DecodeArray(encodedPart);
			token++;
			p = token;
			// The hash is everything after the salt's closing '$', padded back the same way the
			// salt was.
			encodedPart = SBStrUtils.stringSubstring(ds.Str, p);
			if (((encodedPart != null ? encodedPart.length() : 0) % 4) >= 1) {
				if (((encodedPart != null ? encodedPart.length() : 0) % 4) == 1) return result;
				if ((((encodedPart != null ? encodedPart.length() : 0) % 4) - 1) == 1) {
					encodedPart += "==";
				} else if ((((encodedPart != null ? encodedPart.length() : 0) % 4) - 1 - 1) == 1) {
					encodedPart += "=";
				}
			}
			ctx.OutputBuffer = SBEncoding.base64DecodeArray(encodedPart);
			result = true;
		} catch (Exception e) {
			// Exceptions from substring or base64 decoding are passed to defaultExceptionHandler;
			// when it returns false, the method returns false instead of throwing.
			if (SBBaseClasses.defaultExceptionHandler(e)) {
				throw e;
			}
		}
		return result;
	}
	
	// Reads decimal digits starting at the 1-based position savedPos[0] and advances it past them
	public static final int $argon2DecodeString$159$readUInt32(Argon2DecodeStringVars ds, int[] savedPos) {
		int result = 0;
		char c = 0;
		
		result = 0;
		
		// Stops at the end of the string or at the first non-digit. For "65536,t=3", starting on
		// the '6', it returns 65536 and leaves the position on the ','. When there is no digit it
		// returns 0 and leaves the position unchanged, so the following literal check then fails.
		while ((ds.Str != null ? ds.Str.length() : 0) >= savedPos[0]) {
			c = ds.Str.charAt(savedPos[0] - 1);
			if ((c < '0') || (c > '9')) break;
			result = (result * 10) + (c - '0');
			savedPos[0]++;
		}
		
		return result;
	}
	
	/**
	 * Builds the string that argon2DecodeString reads: type name, decimal version (19 for 0x13),
	 * memory, time, lanes, then salt and hash in base64. The version is always written, even for
	 * 0x10.
	 */
	public static final String argon2EncodeString(TSBArgon2Context ctx, int type) {
		String result = null;
		
		result = "";
		
    	Object[] formatArgs = new Object[7];
    	formatArgs[0] = argon2TypeToString(type);
    	formatArgs[1] = ctx.Version;
    	formatArgs[2] = ctx.MemoryCost;
    	formatArgs[3] = ctx.TimeCost;
    	formatArgs[4] = ctx.Lanes;
    	// The '=' padding is removed from both base64 parts; the decoder puts it back based on
    	// length modulo 4.
    	formatArgs[5] = SBStrUtils.stringReplace(SBEncoding.base64EncodeArray(ctx.SaltBuffer, false), "=", "");
    	formatArgs[6] = SBStrUtils.stringReplace(SBEncoding.base64EncodeArray(ctx.OutputBuffer, false), "=", "");
		result = SBStrUtils.format("$%s$v=%d$m=%d,t=%d,p=%d$%s$%s", formatArgs);
		
		return result;
	}
	
	/**
	 * Sets all 128 words of block[0] to the pattern value, with the byte read as unsigned (0..255)
	 * and not repeated across the word. It is passed a one-slot holder, and the array must have at
	 * least 128 words or it throws an internal error.
	 */
	static final void initBlockValue(long[][] block, byte pattern) {
    	long[][] blockRef = block;
		int value = pattern & 0xff;
		int i = 0;
		if ((blockRef[0] != null ? blockRef[0].length : 0) < 128) {
			throw new EObnoRixError(ERROR_ARGON2_INTERNAL_ERROR, "Internal error");
		}
		// Starting at -1 and incrementing before each store makes the do-while cover indexes 0
		// through 127.
		i--;
		do {
			i++;
			blockRef[0][i] = value;
		} while (!(i >= 127));
	}
	
	/**
	 * Copies block number srcOffset out of the flat memory, starting at word srcOffset*128. Only
	 * the target length is checked; the range in source is bounds-checked by System.arraycopy.
	 */
	static final void copyBlock(long[] target, long[] source, int srcOffset) {
		if ((target != null ? target.length : 0) < 128) {
			throw new EObnoRixError(ERROR_ARGON2_INTERNAL_ERROR, "Internal error");
		}
		System.arraycopy(source, (srcOffset * 128), target, 0, 128);
	}
	
	/**
	 * XORs block srcOffset of the flat source into the 128-word target in place; finalizeArgon2
	 * uses this to combine the last blocks of the lanes.
	 */
	static final void xorBlock(long[] target, long[] source, int srcOffset) {
		int srcBaseIndex = 0;
		int i = 0;
		
		if ((target != null ? target.length : 0) < 128) {
			throw new EObnoRixError(ERROR_ARGON2_INTERNAL_ERROR, "Internal error");
		}
		
		srcBaseIndex = (srcOffset * 128);
		i = 0;
		do {
			target[i] ^= source[srcBaseIndex + i];
			i++;
		} while (!(i >= 128));
	}
	
	/**
	 * Decodes 1024 little-endian bytes into block destOffset of the flat array. It throws when the
	 * array is too short to hold that block, and reads rawBlock from byte 0.
	 */
	static final void loadBlock(long[] target, int destOffset, byte[] rawBlock) {
		int i = 0;
		int byteOffset = 0;
		
		byteOffset = 0;
		i = 0;
		if ((target != null ? target.length : 0) < ((destOffset + 1) * 128)) {
			throw new EObnoRixError(ERROR_ARGON2_INTERNAL_ERROR, "Internal error");
		}
		
		i = 0;
		do {
			target[destOffset * 128 + i] = SBUtils.getInt64LEFromByteArray(rawBlock, byteOffset);
			byteOffset += 8;
			i++;
		} while (!(i >= 128));
	}
	
	/**
	 * Encodes the 128 words as 1024 little-endian bytes from offset 0; targetRaw must already hold
	 * at least 1024 bytes.
	 */
	static final void storeBlock(byte[] targetRaw, long[] source) {
		int i = 0;
		int destOffset = 0;
		
		i = 0;
		destOffset = 0;
		
		do {
			SBUtils.getByteArrayFromInt64LE(source[i], targetRaw, destOffset);
			destOffset += 8;
			i++;
		} while (!(i >= 128));
	}
	
	/**
	 * Produces the 64-byte pre-hash. It hashes six 32-bit little-endian values (lanes, output
	 * length, memory, time, version, type), then password, salt, secret and associated data, each
	 * preceded by its 4-byte length. An empty or null buffer contributes only a zero length, so a
	 * null secret and an empty one give the same pre-hash.
	 */
	static final byte[] initialHash(TSBArgon2Context ctx, int type) {
		byte[] result = null;
		TBlake2BContext blake2BInitialHashCtx = new TBlake2BContext();
		byte[] blake2BInput = new byte[0];
		int inputLen = 0;
		
		blake2BInput = new byte[0];
		
		blake2BInput = SBUtils.emptyArray();
		inputLen = 0;
		inputLen = inputLen + 4;
		// One 4-byte scratch buffer is reused for each integer: every value overwrites it and is
		// hashed before the next one is written.
		blake2BInput = (byte[]) system.fpc_setlength_dynarr_generic(blake2BInput, new byte[inputLen], false, true);
		SBBLAKE2.initializeBlake2B(blake2BInitialHashCtx, SB_ARGON2_PREHASH_DIGEST_LENGTH, SBUtils.emptyArray());
		SBUtils.getByteArrayFromDWordLE(ctx.Lanes, blake2BInput, 0);
		SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, blake2BInput, 0, (blake2BInput != null ? blake2BInput.length : 0));
		SBUtils.getByteArrayFromDWordLE(ctx.OutputLength, blake2BInput, 0);
		SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, blake2BInput, 0, (blake2BInput != null ? blake2BInput.length : 0));
		SBUtils.getByteArrayFromDWordLE(ctx.MemoryCost, blake2BInput, 0);
		SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, blake2BInput, 0, (blake2BInput != null ? blake2BInput.length : 0));
		SBUtils.getByteArrayFromDWordLE(ctx.TimeCost, blake2BInput, 0);
		SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, blake2BInput, 0, (blake2BInput != null ? blake2BInput.length : 0));
		SBUtils.getByteArrayFromDWordLE(ctx.Version, blake2BInput, 0);
		SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, blake2BInput, 0, (blake2BInput != null ? blake2BInput.length : 0));
		SBUtils.getByteArrayFromDWordLE(type, blake2BInput, 0);
		SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, blake2BInput, 0, (blake2BInput != null ? blake2BInput.length : 0));
		// The length prefix is always hashed, but the content only when it is non-empty.
		SBUtils.getByteArrayFromDWordLE((ctx.PasswordBuffer != null) ? ctx.PasswordBuffer.length : 0, blake2BInput, 0);
		SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, blake2BInput, 0, (blake2BInput != null ? blake2BInput.length : 0));
		if (((ctx.PasswordBuffer != null) ? ctx.PasswordBuffer.length : 0) != 0) {
			SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, ctx.PasswordBuffer, 0, ((ctx.PasswordBuffer != null) ? ctx.PasswordBuffer.length : 0));
		}
		SBUtils.getByteArrayFromDWordLE((ctx.SaltBuffer != null) ? ctx.SaltBuffer.length : 0, blake2BInput, 0);
		SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, blake2BInput, 0, (blake2BInput != null ? blake2BInput.length : 0));
		if (((ctx.SaltBuffer != null) ? ctx.SaltBuffer.length : 0) != 0) {
			SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, ctx.SaltBuffer, 0, ((ctx.SaltBuffer != null) ? ctx.SaltBuffer.length : 0));
		}
		SBUtils.getByteArrayFromDWordLE((ctx.SecretBuffer != null) ? ctx.SecretBuffer.length : 0, blake2BInput, 0);
		SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, blake2BInput, 0, (blake2BInput != null ? blake2BInput.length : 0));
		if (((ctx.SecretBuffer != null) ? ctx.SecretBuffer.length : 0) != 0) {
			SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, ctx.SecretBuffer, 0, ((ctx.SecretBuffer != null) ? ctx.SecretBuffer.length : 0));
		}
		SBUtils.getByteArrayFromDWordLE((ctx.AssocData != null) ? ctx.AssocData.length : 0, blake2BInput, 0);
		SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, blake2BInput, 0, (blake2BInput != null ? blake2BInput.length : 0));
		if (((ctx.AssocData != null) ? ctx.AssocData.length : 0) != 0) {
			SBBLAKE2.hashBlake2B(blake2BInitialHashCtx, ctx.AssocData, 0, ((ctx.AssocData != null) ? ctx.AssocData.length : 0));
		}
		result = SBBLAKE2.finalizeBlake2B(blake2BInitialHashCtx);
		return result;
	}
	
	// Variable-length hash: chains 64-byte BLAKE2b digests, taking 32 bytes from each
	static final byte[] blake2BLong(byte[] input, int laneOutputLen) {
		byte[] result = new byte[0];
		TBlake2BContext blake2BLongCtx = new TBlake2BContext();
		byte[] outBuffer = new byte[0];
		byte[] buffer = new byte[0];
		int toProduce = 0;
		int outOffset = 0;
		int bufferSize = 0;
		
		outBuffer = new byte[0];
		buffer = new byte[0];
				bufferSize = 0;
				bufferSize = bufferSize + 4;
				buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[bufferSize], false, true);
				SBUtils.getByteArrayFromDWordLE(laneOutputLen, buffer, 0);
				// When 64 bytes or fewer are requested, one BLAKE2b digest of that size over the
				// 4-byte length prefix plus the input is the whole result, for example the 4-byte
				// minimum output.
				if ((laneOutputLen & 0xffffffffL) <= 64) {
					SBBLAKE2.initializeBlake2B(blake2BLongCtx, laneOutputLen, SBUtils.emptyArray());
					SBBLAKE2.hashBlake2B(blake2BLongCtx, buffer, 0, (buffer != null ? buffer.length : 0));
					SBBLAKE2.hashBlake2B(blake2BLongCtx, input, 0, (input != null ? input.length : 0));
					result = SBBLAKE2.finalizeBlake2B(blake2BLongCtx);
				} else {
					// Longer outputs chain 64-byte digests. For 1024 bytes: the first digest gives
					// 32 bytes and leaves 992, and 29 loop rounds of 32 bytes each bring the
					// remainder down to 64.
					SBBLAKE2.initializeBlake2B(blake2BLongCtx, 64, SBUtils.emptyArray());
					SBBLAKE2.hashBlake2B(blake2BLongCtx, buffer, 0, (buffer != null ? buffer.length : 0));
					SBBLAKE2.hashBlake2B(blake2BLongCtx, input, 0, (input != null ? input.length : 0));
					outBuffer = SBBLAKE2.finalizeBlake2B(blake2BLongCtx);
					result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[laneOutputLen], false, true);
					SBUtils.sbMove(outBuffer, 0, result, 0, 32);
					outOffset = 32;
					toProduce = laneOutputLen - 32;
					// Each round hashes only the previous full 64-byte digest and keeps its first
					// 32 bytes, until 64 or fewer bytes remain.
					while ((toProduce & 0xffffffffL) > 64) {
						SBBLAKE2.initializeBlake2B(blake2BLongCtx, 64, SBUtils.emptyArray());
						SBBLAKE2.hashBlake2B(blake2BLongCtx, outBuffer, 0, (outBuffer != null ? outBuffer.length : 0));
						outBuffer = SBBLAKE2.finalizeBlake2B(blake2BLongCtx);
						SBUtils.sbMove(outBuffer, 0, result, outOffset, 32);
						outOffset += 32;
						toProduce -= 32;
					}
					// The last digest is sized to exactly the remainder and copied whole: in the
					// 1024 example that is 64 bytes, for 32 + 29*32 + 64 = 1024.
					SBBLAKE2.initializeBlake2B(blake2BLongCtx, toProduce, SBUtils.emptyArray());
					SBBLAKE2.hashBlake2B(blake2BLongCtx, outBuffer, 0, (outBuffer != null ? outBuffer.length : 0));
					outBuffer = SBBLAKE2.finalizeBlake2B(blake2BLongCtx);
					SBUtils.sbMove(outBuffer, 0, result, outOffset, toProduce);
				}
			
		return result;
	}
	
	/**
	 * Writes blocks 0 and 1 of every lane from the 72-byte seed, changing only the index word at
	 * offset 64 and the lane word at offset 68 between hashes. The do-while runs at least once,
	 * which is safe because argon2Ctx requires at least one lane.
	 */
	static final void fillFirstBlocks(byte[] blockhashBuffer, TSBArgon2Instance instance) {
		byte[] blockhashBytes = new byte[0];
		int l = 0;
		int expr = 0;
		
		blockhashBytes = new byte[0];
		
		expr = 0;
		l = expr - 1;
		do {
			l++;
			SBUtils.getByteArrayFromDWordLE(0, blockhashBuffer, SB_ARGON2_PREHASH_DIGEST_LENGTH);
			SBUtils.getByteArrayFromDWordLE(l, blockhashBuffer, SB_ARGON2_PREHASH_DIGEST_LENGTH + 4);
			
			blockhashBytes = blake2BLong(blockhashBuffer, SB_ARGON2_BLOCK_SIZE);
			// Lane l starts at block l*LaneLength, so its first two blocks are that block and the
			// one after it.
			loadBlock(instance.Memory, l * instance.LaneLength, blockhashBytes);
			SBUtils.getByteArrayFromDWordLE(1, blockhashBuffer, SB_ARGON2_PREHASH_DIGEST_LENGTH);
			blockhashBytes = blake2BLong(blockhashBuffer, SB_ARGON2_BLOCK_SIZE);
			loadBlock(instance.Memory, l * instance.LaneLength + 1, blockhashBytes);
		} while (!(l >= (instance.Lanes - 1)));
    	byte[][] blockhashHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(blockhashHolder, 0);
    	byte[][] blockhashRef = blockhashHolder;
    	blockhashRef[0] = blockhashBytes;
		SBUtils.releaseArray(blockhashRef, true);
		blockhashBytes = blockhashRef[0];
	}
	
	/**
	 * Allocates MemoryBlocks*128 words in one array, then fills the first two blocks of each lane
	 * from the pre-hash. It must run before fillMemoryBlocks, which reads those blocks as its
	 * first predecessors and references.
	 */
	static final void initializeArgon2(TSBArgon2Instance instance, TSBArgon2Context ctx) {
		byte[] blockhashBuffer = new byte[0];
		int blockhashSize = 0;
		
		blockhashBuffer = new byte[0];
		if (instance == null) {
			throw new EObnoRixError(ERROR_ARGON2_INTERNAL_ERROR, "Internal error");
		}
		instance.Memory = (long[]) system.fpc_setlength_dynarr_generic(instance.Memory, new long[instance.MemoryBlocks * 128], false, true);
		blockhashSize = SB_ARGON2_PREHASH_SEED_LENGTH;
		// The 64-byte pre-hash is resized to the 72-byte seed length, which leaves room for the
		// two 4-byte words fillFirstBlocks writes after the digest.
		blockhashBuffer = (byte[]) system.fpc_setlength_dynarr_generic(initialHash(ctx, instance.Argon2Type), new byte[blockhashSize], false, true);
		fillFirstBlocks(blockhashBuffer, instance);
    	byte[][] blockhashHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(blockhashHolder, 0);
    	byte[][] blockhashRef = blockhashHolder;
    	blockhashRef[0] = blockhashBuffer;
		SBUtils.releaseArray(blockhashRef, true);
		blockhashBuffer = blockhashRef[0];
	}
	
	/**
	 * XORs the last block of every lane together, turns the result into 1024 bytes, and stretches
	 * those with blake2BLong to OutputLength, storing the result in ctx.OutputBuffer. A null
	 * instance returns without setting any output.
	 */
	static final void finalizeArgon2(TSBArgon2Context ctx, TSBArgon2Instance instance) {
		long[] blockhash = new long[0];
		byte[] blockhashBytes = new byte[0];
		int l = 0;
		int expr = 0;
		
		blockhash = new long[0];
		blockhashBytes = new byte[0];
		
		if (instance == null) {
			return;
		}
		blockhash = (long[]) system.fpc_setlength_dynarr_generic(blockhash, new long[128], false, true);
		// The running value starts as the last block of lane 0, at block LaneLength-1.
		copyBlock(blockhash, instance.Memory, instance.LaneLength - 1);
		expr = 1;
		l = expr - 1;
		// The loop runs only when there are at least two lanes, and XORs in block l*LaneLength +
		// LaneLength-1 for lanes 1 through Lanes-1.
		if (expr <= instance.Lanes - 1) {
			do {
				l++;
				xorBlock(blockhash, instance.Memory, l * instance.LaneLength + (instance.LaneLength - 1));
			} while (!(l >= instance.Lanes - 1));
		}
		blockhashBytes = (byte[]) system.fpc_setlength_dynarr_generic(blockhashBytes, new byte[SB_ARGON2_BLOCK_SIZE], false, true);
		storeBlock(blockhashBytes, blockhash);
		ctx.OutputBuffer = blake2BLong(blockhashBytes, ctx.OutputLength);
    	byte[][] blockhashHolder = new byte[1][];
    	system.fpc_initialize_array_dynarr(blockhashHolder, 0);
    	byte[][] blockhashRef = blockhashHolder;
    	blockhashRef[0] = blockhashBytes;
		SBUtils.releaseArray(blockhashRef, true);
		blockhashBytes = blockhashRef[0];
		blockhash = new long[0];
	}
	
	/**
	 * Picks the block within the reference lane. The candidate area depends on pass, slice, index
	 * and whether the reference is in the current lane. The low 32 bits of pseudoRand are mapped
	 * onto that area, biased toward recent blocks, and offset from the start of the window.
	 */
	static final int indexAlpha(TSBArgon2Instance instance, TSBArgon2Position position, int pseudoRand, boolean sameLane) {
		int result = 0;
		long refArea = 0;
		int timeHead = 0;
		long pseudoRandL = 0;
		long refAreaL = 0;
		long timeHeadL = 0;
		
		// In pass 0, only finished slices count. Another lane offers slice*SegmentLength blocks,
		// and the current lane adds the blocks already made in this segment minus the immediate
		// predecessor. In later passes the window is the lane minus one segment. When Index is 0
		// and the lane is a different one, one block is left out.
		if (position.Pass != 0) {
			if (!sameLane) {
				refArea = instance.LaneLength - instance.SegmentLength;
				if (position.Index == 0) {
					refArea--;
				}
			} else {
				refArea = position.Index + instance.LaneLength - instance.SegmentLength - 1;
			}
		} else {
			if ((position.Slice & 0xff) != 0) {
				if (!sameLane) {
					refArea = (position.Slice & 0xff) * instance.SegmentLength;
					if (position.Index == 0) {
						refArea--;
					}
				} else {
					refArea = position.Index + (position.Slice & 0xff) * instance.SegmentLength - 1;
				}
			} else {
				refArea = position.Index - 1;
			}
		}
		// With x = J*J >> 32, the offset is area-1-((area*x) >> 32), always in [0, area-1]. For
		// example, area=4 and J=0 give offset 3, the newest candidate.
		pseudoRandL = pseudoRand & 0xffffffffL;
		pseudoRandL = (pseudoRandL * pseudoRandL) >>> 32;
		refAreaL = (refArea & 0xffffffffL) - 1 - (((refArea & 0xffffffffL) * (pseudoRandL)) >>> 32);
		// In later passes the window starts at the slice after the current one, or at 0 when the
		// current slice is the last; in pass 0 it starts at 0.
		if (position.Pass != 0) {
			if ((position.Slice & 0xff) != (SB_ARGON2_SYNC_POINTS - 1)) {
				timeHead = ((position.Slice & 0xff) + 1) * instance.SegmentLength;
			} else {
				timeHead = 0;
			}
		}
		timeHeadL = timeHead & 0xffffffffL;
		// The start plus offset is reduced modulo LaneLength, so a window that runs past the end
		// of the lane wraps back to its beginning.
		result = (int) (system.fpc_mod_qword((((instance.LaneLength & 0xffffffffL))), ((refAreaL + timeHeadL))));
		return result;
	}
	
	/**
	 * Returns x + y + 2*lo32(x)*lo32(y), with the sum wrapping modulo 2^64; this multiply-add
	 * replaces plain addition in the mixing steps.
	 */
	static final long fBlaMka(long x, long y) {
		long result = 0;
		result = 0;
		result = (((x & 0xffffffffL) * (y & 0xffffffffL)) << 1);
		result = result + (x + y);
		return result;
	}
	
	/**
	 * Rotates right by c bits; the callers pass only 16, 24, 32 and 63, so the left shift of 64-c
	 * is never a shift by 64.
	 */
	static final long rotr64(long w, long c) {
		long result = 0;
		result = 0;
		result = (w >>> (int) (c)) ^ (w << (int) (64 - c));
		return result;
	}
	
	/**
	 * Mixes four words held in single-element arrays, in the order add-multiply, XOR, rotate by
	 * 32, 24, 16 and 63. fillBlock writes out the same steps inline on array slots.
	 */
	static final void g(long[] a, long[] b, long[] c, long[] d) {
    	a[0] = fBlaMka(a[0], b[0]);
    	d[0] = rotr64(d[0] ^ a[0], 32);
    	c[0] = fBlaMka(c[0], d[0]);
    	b[0] = rotr64(b[0] ^ c[0], 24);
    	a[0] = fBlaMka(a[0], b[0]);
    	d[0] = rotr64(d[0] ^ a[0], 16);
    	c[0] = fBlaMka(c[0], d[0]);
    	b[0] = rotr64(b[0] ^ c[0], 63);
	}
	
	/**
	 * Applies g to the four columns (0,4,8,12) through (3,7,11,15) and then to the four diagonals
	 * (0,5,10,15), (1,6,11,12), (2,7,8,13), (3,4,9,14). Each word is copied into a temporary
	 * single-element array and written back after every call.
	 */
	static final void blake2_ROUND(long[] v0, long[] v1, long[] v2, long[] v3, long[] v4, long[] v5, long[] v6, long[] v7, long[] v8, long[] v9, long[] v10, long[] v11, long[] v12, long[] v13, long[] v14, long[] v15) {
    	long[] v0tmp = new long[1];
    	v0tmp[0] = v0[0];
    	long[] v4tmp = new long[1];
    	v4tmp[0] = v4[0];
    	long[] v8tmp = new long[1];
    	v8tmp[0] = v8[0];
    	long[] v12tmp = new long[1];
    	v12tmp[0] = v12[0];
		g(v0tmp, v4tmp, v8tmp, v12tmp);
		v0[0] = v0tmp[0];
		v4[0] = v4tmp[0];
		v8[0] = v8tmp[0];
		v12[0] = v12tmp[0];
    	long[] v1tmp = new long[1];
    	v1tmp[0] = v1[0];
    	long[] v5tmp = new long[1];
    	v5tmp[0] = v5[0];
    	long[] v9tmp = new long[1];
    	v9tmp[0] = v9[0];
    	long[] v13tmp = new long[1];
    	v13tmp[0] = v13[0];
		g(v1tmp, v5tmp, v9tmp, v13tmp);
		v1[0] = v1tmp[0];
		v5[0] = v5tmp[0];
		v9[0] = v9tmp[0];
		v13[0] = v13tmp[0];
    	long[] v2tmp = new long[1];
    	v2tmp[0] = v2[0];
    	long[] v6tmp = new long[1];
    	v6tmp[0] = v6[0];
    	long[] v10tmp = new long[1];
    	v10tmp[0] = v10[0];
    	long[] v14tmp = new long[1];
    	v14tmp[0] = v14[0];
		g(v2tmp, v6tmp, v10tmp, v14tmp);
		v2[0] = v2tmp[0];
		v6[0] = v6tmp[0];
		v10[0] = v10tmp[0];
		v14[0] = v14tmp[0];
    	long[] v3tmp = new long[1];
    	v3tmp[0] = v3[0];
    	long[] v7tmp = new long[1];
    	v7tmp[0] = v7[0];
    	long[] v11tmp = new long[1];
    	v11tmp[0] = v11[0];
    	long[] v15tmp = new long[1];
    	v15tmp[0] = v15[0];
		g(v3tmp, v7tmp, v11tmp, v15tmp);
		v3[0] = v3tmp[0];
		v7[0] = v7tmp[0];
		v11[0] = v11tmp[0];
		v15[0] = v15tmp[0];
    	long[] v0tmp2 = new long[1];
    	v0tmp2[0] = v0[0];
    	long[] v5tmp2 = new long[1];
    	v5tmp2[0] = v5[0];
    	long[] v10tmp2 = new long[1];
    	v10tmp2[0] = v10[0];
    	long[] v15tmp2 = new long[1];
    	v15tmp2[0] = v15[0];
		g(v0tmp2, v5tmp2, v10tmp2, v15tmp2);
		v0[0] = v0tmp2[0];
		v5[0] = v5tmp2[0];
		v10[0] = v10tmp2[0];
		v15[0] = v15tmp2[0];
    	long[] v1tmp2 = new long[1];
    	v1tmp2[0] = v1[0];
    	long[] v6tmp2 = new long[1];
    	v6tmp2[0] = v6[0];
    	long[] v11tmp2 = new long[1];
    	v11tmp2[0] = v11[0];
    	long[] v12tmp2 = new long[1];
    	v12tmp2[0] = v12[0];
		g(v1tmp2, v6tmp2, v11tmp2, v12tmp2);
		v1[0] = v1tmp2[0];
		v6[0] = v6tmp2[0];
		v11[0] = v11tmp2[0];
		v12[0] = v12tmp2[0];
    	long[] v2tmp2 = new long[1];
    	v2tmp2[0] = v2[0];
    	long[] v7tmp2 = new long[1];
    	v7tmp2[0] = v7[0];
    	long[] v8tmp2 = new long[1];
    	v8tmp2[0] = v8[0];
    	long[] v13tmp2 = new long[1];
    	v13tmp2[0] = v13[0];
		g(v2tmp2, v7tmp2, v8tmp2, v13tmp2);
		v2[0] = v2tmp2[0];
		v7[0] = v7tmp2[0];
		v8[0] = v8tmp2[0];
		v13[0] = v13tmp2[0];
    	long[] v3tmp2 = new long[1];
    	v3tmp2[0] = v3[0];
    	long[] v4tmp2 = new long[1];
    	v4tmp2[0] = v4[0];
    	long[] v9tmp2 = new long[1];
    	v9tmp2[0] = v9[0];
    	long[] v14tmp2 = new long[1];
    	v14tmp2[0] = v14[0];
		g(v3tmp2, v4tmp2, v9tmp2, v14tmp2);
		v3[0] = v3tmp2[0];
		v4[0] = v4tmp2[0];
		v9[0] = v9tmp2[0];
		v14[0] = v14tmp2[0];
	}
	
	/**
	 * Compresses prevBlock XOR the reference block into block nextIndex of nextBlock. R = prev ^
	 * ref is kept in blockR, R is mixed by rows and then by columns, and the output is the mixed
	 * value XOR R. With withXor, the existing target block is also folded into blockR, so the old
	 * content is XORed into the result.
	 */
	static final void fillBlock(long[] prevBlock, long[] refBlock, int refIndex, long[] nextBlock, int nextIndex, boolean withXor) {
		long[] blockR = new long[0];
		int refBoff = 0;
		int nextBoff = 0;
		int i = 0;
		int loopStart = 0;
		blockR = new long[0];
		blockR = (long[]) system.fpc_setlength_dynarr_generic(blockR, new long[128], false, true);
		refBoff = refIndex * 128;
		nextBoff = nextIndex * 128;
		// prevBlock is overwritten with R in place, so callers must pass a scratch block they no
		// longer need in its old form.
		if (!withXor) {
			loopStart = 0;
			i = loopStart - 1;
			do {
				i++;
				prevBlock[i] ^= refBlock[refBoff + i];
				blockR[i] = prevBlock[i];
			} while (!(i >= 127));
		} else {
			loopStart = 0;
			i = loopStart - 1;
			do {
				i++;
				prevBlock[i] ^= refBlock[refBoff + i];
				blockR[i] = prevBlock[i];
				blockR[i] ^= nextBlock[nextBoff + i];
			} while (!(i >= 127));
		}
		// Row rounds over each group of 16 words
    	int round = 0;
    	// For each of the 8 groups of 16 consecutive words, the first four mixing blocks below
    	// handle the columns and the next four the diagonals, the same index pattern as
    	// blake2_ROUND.
    	round--;
    	while (true) {
			round++;
			{
    		long[] ns = prevBlock;
    		int index = round << 4;
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 4]);
    		ns[index + 12] = rotr64(ns[index + 12] ^ ns[index + 0], 32);
    		ns[index + 8] = fBlaMka(ns[index + 8], ns[index + 12]);
    		ns[index + 4] = rotr64(ns[index + 4] ^ ns[index + 8], 24);
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 4]);
    		ns[index + 12] = rotr64(ns[index + 12] ^ ns[index + 0], 16);
    		ns[index + 8] = fBlaMka(ns[index + 8], ns[index + 12]);
    		ns[index + 4] = rotr64(ns[index + 4] ^ ns[index + 8], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = (round << 4) + 1;
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 4]);
    		ns[index + 12] = rotr64(ns[index + 12] ^ ns[index + 0], 32);
    		ns[index + 8] = fBlaMka(ns[index + 8], ns[index + 12]);
    		ns[index + 4] = rotr64(ns[index + 4] ^ ns[index + 8], 24);
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 4]);
    		ns[index + 12] = rotr64(ns[index + 12] ^ ns[index + 0], 16);
    		ns[index + 8] = fBlaMka(ns[index + 8], ns[index + 12]);
    		ns[index + 4] = rotr64(ns[index + 4] ^ ns[index + 8], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = (round << 4) + 2;
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 4]);
    		ns[index + 12] = rotr64(ns[index + 12] ^ ns[index + 0], 32);
    		ns[index + 8] = fBlaMka(ns[index + 8], ns[index + 12]);
    		ns[index + 4] = rotr64(ns[index + 4] ^ ns[index + 8], 24);
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 4]);
    		ns[index + 12] = rotr64(ns[index + 12] ^ ns[index + 0], 16);
    		ns[index + 8] = fBlaMka(ns[index + 8], ns[index + 12]);
    		ns[index + 4] = rotr64(ns[index + 4] ^ ns[index + 8], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = (round << 4) + 3;
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 4]);
    		ns[index + 12] = rotr64(ns[index + 12] ^ ns[index + 0], 32);
    		ns[index + 8] = fBlaMka(ns[index + 8], ns[index + 12]);
    		ns[index + 4] = rotr64(ns[index + 4] ^ ns[index + 8], 24);
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 4]);
    		ns[index + 12] = rotr64(ns[index + 12] ^ ns[index + 0], 16);
    		ns[index + 8] = fBlaMka(ns[index + 8], ns[index + 12]);
    		ns[index + 4] = rotr64(ns[index + 4] ^ ns[index + 8], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = round << 4;
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 5]);
    		ns[index + 15] = rotr64(ns[index + 15] ^ ns[index + 0], 32);
    		ns[index + 10] = fBlaMka(ns[index + 10], ns[index + 15]);
    		ns[index + 5] = rotr64(ns[index + 5] ^ ns[index + 10], 24);
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 5]);
    		ns[index + 15] = rotr64(ns[index + 15] ^ ns[index + 0], 16);
    		ns[index + 10] = fBlaMka(ns[index + 10], ns[index + 15]);
    		ns[index + 5] = rotr64(ns[index + 5] ^ ns[index + 10], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = round << 4;
    		ns[index + 1] = fBlaMka(ns[index + 1], ns[index + 6]);
    		ns[index + 12] = rotr64(ns[index + 12] ^ ns[index + 1], 32);
    		ns[index + 11] = fBlaMka(ns[index + 11], ns[index + 12]);
    		ns[index + 6] = rotr64(ns[index + 6] ^ ns[index + 11], 24);
    		ns[index + 1] = fBlaMka(ns[index + 1], ns[index + 6]);
    		ns[index + 12] = rotr64(ns[index + 12] ^ ns[index + 1], 16);
    		ns[index + 11] = fBlaMka(ns[index + 11], ns[index + 12]);
    		ns[index + 6] = rotr64(ns[index + 6] ^ ns[index + 11], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = round << 4;
    		ns[index + 2] = fBlaMka(ns[index + 2], ns[index + 7]);
    		ns[index + 13] = rotr64(ns[index + 13] ^ ns[index + 2], 32);
    		ns[index + 8] = fBlaMka(ns[index + 8], ns[index + 13]);
    		ns[index + 7] = rotr64(ns[index + 7] ^ ns[index + 8], 24);
    		ns[index + 2] = fBlaMka(ns[index + 2], ns[index + 7]);
    		ns[index + 13] = rotr64(ns[index + 13] ^ ns[index + 2], 16);
    		ns[index + 8] = fBlaMka(ns[index + 8], ns[index + 13]);
    		ns[index + 7] = rotr64(ns[index + 7] ^ ns[index + 8], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = round << 4;
    		ns[index + 3] = fBlaMka(ns[index + 3], ns[index + 4]);
    		ns[index + 14] = rotr64(ns[index + 14] ^ ns[index + 3], 32);
    		ns[index + 9] = fBlaMka(ns[index + 9], ns[index + 14]);
    		ns[index + 4] = rotr64(ns[index + 4] ^ ns[index + 9], 24);
    		ns[index + 3] = fBlaMka(ns[index + 3], ns[index + 4]);
    		ns[index + 14] = rotr64(ns[index + 14] ^ ns[index + 3], 16);
    		ns[index + 9] = fBlaMka(ns[index + 9], ns[index + 14]);
    		ns[index + 4] = rotr64(ns[index + 4] ^ ns[index + 9], 63);
    	}
    	if (!(round >= 7))
			continue;
		else
			break;
    	}
		// Column rounds over pairs of words
    	round = -1;
    	while (true) {
			round++;
			{
    		long[] ns = prevBlock;
    		// Round r works on the 16 words at 2r, 2r+1, 2r+16, 2r+17 and so on up to 2r+113, so
    		// each of the 8 rounds covers two words from every 16-word row.
    		int index = round << 1;
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 32]);
    		ns[index + 96] = rotr64(ns[index + 96] ^ ns[index + 0], 32);
    		ns[index + 64] = fBlaMka(ns[index + 64], ns[index + 96]);
    		ns[index + 32] = rotr64(ns[index + 32] ^ ns[index + 64], 24);
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 32]);
    		ns[index + 96] = rotr64(ns[index + 96] ^ ns[index + 0], 16);
    		ns[index + 64] = fBlaMka(ns[index + 64], ns[index + 96]);
    		ns[index + 32] = rotr64(ns[index + 32] ^ ns[index + 64], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = (round << 1) + 1;
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 32]);
    		ns[index + 96] = rotr64(ns[index + 96] ^ ns[index + 0], 32);
    		ns[index + 64] = fBlaMka(ns[index + 64], ns[index + 96]);
    		ns[index + 32] = rotr64(ns[index + 32] ^ ns[index + 64], 24);
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 32]);
    		ns[index + 96] = rotr64(ns[index + 96] ^ ns[index + 0], 16);
    		ns[index + 64] = fBlaMka(ns[index + 64], ns[index + 96]);
    		ns[index + 32] = rotr64(ns[index + 32] ^ ns[index + 64], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = (round << 1) + 16;
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 32]);
    		ns[index + 96] = rotr64(ns[index + 96] ^ ns[index + 0], 32);
    		ns[index + 64] = fBlaMka(ns[index + 64], ns[index + 96]);
    		ns[index + 32] = rotr64(ns[index + 32] ^ ns[index + 64], 24);
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 32]);
    		ns[index + 96] = rotr64(ns[index + 96] ^ ns[index + 0], 16);
    		ns[index + 64] = fBlaMka(ns[index + 64], ns[index + 96]);
    		ns[index + 32] = rotr64(ns[index + 32] ^ ns[index + 64], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = (round << 1) + 17;
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 32]);
    		ns[index + 96] = rotr64(ns[index + 96] ^ ns[index + 0], 32);
    		ns[index + 64] = fBlaMka(ns[index + 64], ns[index + 96]);
    		ns[index + 32] = rotr64(ns[index + 32] ^ ns[index + 64], 24);
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 32]);
    		ns[index + 96] = rotr64(ns[index + 96] ^ ns[index + 0], 16);
    		ns[index + 64] = fBlaMka(ns[index + 64], ns[index + 96]);
    		ns[index + 32] = rotr64(ns[index + 32] ^ ns[index + 64], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = round << 1;
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 33]);
    		ns[index + 113] = rotr64(ns[index + 113] ^ ns[index + 0], 32);
    		ns[index + 80] = fBlaMka(ns[index + 80], ns[index + 113]);
    		ns[index + 33] = rotr64(ns[index + 33] ^ ns[index + 80], 24);
    		ns[index + 0] = fBlaMka(ns[index + 0], ns[index + 33]);
    		ns[index + 113] = rotr64(ns[index + 113] ^ ns[index + 0], 16);
    		ns[index + 80] = fBlaMka(ns[index + 80], ns[index + 113]);
    		ns[index + 33] = rotr64(ns[index + 33] ^ ns[index + 80], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = round << 1;
    		ns[index + 1] = fBlaMka(ns[index + 1], ns[index + 48]);
    		ns[index + 96] = rotr64(ns[index + 96] ^ ns[index + 1], 32);
    		ns[index + 81] = fBlaMka(ns[index + 81], ns[index + 96]);
    		ns[index + 48] = rotr64(ns[index + 48] ^ ns[index + 81], 24);
    		ns[index + 1] = fBlaMka(ns[index + 1], ns[index + 48]);
    		ns[index + 96] = rotr64(ns[index + 96] ^ ns[index + 1], 16);
    		ns[index + 81] = fBlaMka(ns[index + 81], ns[index + 96]);
    		ns[index + 48] = rotr64(ns[index + 48] ^ ns[index + 81], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = round << 1;
    		ns[index + 16] = fBlaMka(ns[index + 16], ns[index + 49]);
    		ns[index + 97] = rotr64(ns[index + 97] ^ ns[index + 16], 32);
    		ns[index + 64] = fBlaMka(ns[index + 64], ns[index + 97]);
    		ns[index + 49] = rotr64(ns[index + 49] ^ ns[index + 64], 24);
    		ns[index + 16] = fBlaMka(ns[index + 16], ns[index + 49]);
    		ns[index + 97] = rotr64(ns[index + 97] ^ ns[index + 16], 16);
    		ns[index + 64] = fBlaMka(ns[index + 64], ns[index + 97]);
    		ns[index + 49] = rotr64(ns[index + 49] ^ ns[index + 64], 63);
    	}
    	{
    		long[] ns = prevBlock;
    		int index = round << 1;
    		ns[index + 17] = fBlaMka(ns[index + 17], ns[index + 32]);
    		ns[index + 112] = rotr64(ns[index + 112] ^ ns[index + 17], 32);
    		ns[index + 65] = fBlaMka(ns[index + 65], ns[index + 112]);
    		ns[index + 32] = rotr64(ns[index + 32] ^ ns[index + 65], 24);
    		ns[index + 17] = fBlaMka(ns[index + 17], ns[index + 32]);
    		ns[index + 112] = rotr64(ns[index + 112] ^ ns[index + 17], 16);
    		ns[index + 65] = fBlaMka(ns[index + 65], ns[index + 112]);
    		ns[index + 32] = rotr64(ns[index + 32] ^ ns[index + 65], 63);
    	}
    	if (!(round >= 7))
			continue;
		else
			break;
    	}
		// Feed-forward: the mixed value XOR R is stored in the target block. prevBlock is left
		// equal to the new block, so fillSegment can use it as the predecessor of the next block
		// without reading memory.
		i = 0 - 1;
		do {
			i++;
			prevBlock[i] ^= blockR[i];
			nextBlock[nextBoff + i] = prevBlock[i];
		} while (!(i >= 127));
	}
	
	/**
	 * Makes the next 128 pseudo-random addresses for the data-independent mode as G(0, G(0,
	 * input)), after first incrementing the counter word input[6].
	 */
	static final void nextAddresses(long[] address, long[] input, long[] zeroBlock) {
		int i = 0;
		// The counter is incremented before hashing, so the first address block of a segment is
		// made with counter 1.
		input[6]++;
		i = 0 - 1;
		do {
			i++;
			zeroBlock[i] = 0;
		} while (!(i >= 127));
		// fillBlock XORs its reference into the block passed as prev, so zeroBlock must be all
		// zeros before each call for the mix to see only input (and then only address).
		fillBlock(zeroBlock, input, 0, address, 0, false);
		i = 0 - 1;
		do {
			i++;
			zeroBlock[i] = 0;
		} while (!(i >= 127));
		fillBlock(zeroBlock, address, 0, address, 0, false);
	}
	
	/**
	 * Fills one segment: block indexes startPosition through SegmentLength-1 of the given lane and
	 * slice. For each block it draws a pseudo-random value, picks a reference lane and block, and
	 * compresses the previous block with the reference into the current position. position.Index
	 * is updated as it goes.
	 */
	static final void fillSegment(TSBArgon2Instance instance, TSBArgon2Position position) {
		long[] address = new long[0];
		long[] input = new long[0];
		long[] zeroBlock = new long[0];
		long[] tmpBlock = new long[0];
		
		
		long pseudoRand = 0, refLane = 0;
		int startPosition = 0, i = 0, cur_offset = 0;
		int dataIndependentAddressing = 0, prevOffset = 0, currOffset = 0, refIndex = 0;
		boolean sameLane = false;
		
		address = new long[0];
		input = new long[0];
		zeroBlock = new long[0];
		tmpBlock = new long[0];
		
		if (instance == null) {
			return;
		}
		address = (long[]) system.fpc_setlength_dynarr_generic(address, new long[128], false, true);
		input = (long[]) system.fpc_setlength_dynarr_generic(input, new long[128], false, true);
		zeroBlock = (long[]) system.fpc_setlength_dynarr_generic(zeroBlock, new long[128], false, true);
		tmpBlock = (long[]) system.fpc_setlength_dynarr_generic(tmpBlock, new long[128], false, true);
		// Argon2i always uses generated addresses. Argon2id uses them only in pass 0, slices 0 and
		// 1, and takes the value from the previous block everywhere else, as Argon2d always does.
		dataIndependentAddressing = (instance.Argon2Type == Argon2_i) || ((instance.Argon2Type == Argon2_id) && (position.Pass == 0) && ((position.Slice & 0xff) < (SB_ARGON2_SYNC_POINTS / 2))) ? 1 : 0;
		if (dataIndependentAddressing != 0) {
	    	long[][] inputHolder = new long[1][];
	    	system.fpc_initialize_array_dynarr(inputHolder, 0);
	    	long[][] inputRef = inputHolder;
	    	inputRef[0] = input;
			initBlockValue(inputRef, (byte) 0);
			input = inputRef[0];
			// Words 0 to 5 of the address input are pass, lane, slice, total blocks, total passes
			// and type; word 6 is the counter that nextAddresses increments.
			input[0] = position.Pass & 0xffffffffL;
			input[1] = position.Lane & 0xffffffffL;
			input[2] = position.Slice & 0xff;
			input[3] = instance.MemoryBlocks & 0xffffffffL;
			input[4] = instance.Passes & 0xffffffffL;
			input[5] = instance.Argon2Type & 0xffffffffL;
		}
		startPosition = 0;
		// In pass 0, slice 0, blocks 0 and 1 already come from fillFirstBlocks, so filling starts
		// at index 2. The first address block is made up front because the in-loop refresh happens
		// only when i & 127 is 0.
		if ((position.Pass == 0) && ((position.Slice & 0xff) == 0)) {
			startPosition = 2;
			if (dataIndependentAddressing != 0) {
				nextAddresses(address, input, zeroBlock);
			}
		}
		// cur_offset is the absolute block number. For example, lane 1, slice 2, SegmentLength 8
		// (LaneLength 32) gives 1*32 + 2*8 = 48.
		cur_offset = position.Lane * instance.LaneLength + (position.Slice & 0xff) *
			instance.SegmentLength + startPosition;
		// A segment that starts a lane has as its predecessor the last block of the same lane, so
		// the offset wraps to cur_offset + LaneLength - 1 instead of landing in the previous lane.
		if ((int) ((cur_offset & 0xffffffffL) % (instance.LaneLength & 0xffffffffL)) != 0) {
			prevOffset = cur_offset - 1;
		} else {
			prevOffset = cur_offset + instance.LaneLength - 1;
		}
		// tmpBlock keeps the predecessor across iterations, because fillBlock leaves it holding
		// each newly written block.
		copyBlock(tmpBlock, instance.Memory, prevOffset);
		i = startPosition - 1;
		if (instance.SegmentLength - 1 >= startPosition) {
			do {
				i++;
				currOffset = cur_offset;
				// After a wrapped start, prevOffset++ would point into the next lane, so it is
				// reset to the real predecessor once cur_offset is one past the lane start.
				if ((int) ((cur_offset & 0xffffffffL) % (instance.LaneLength & 0xffffffffL)) == 1) {
					prevOffset = cur_offset - 1;
				}
				if (dataIndependentAddressing == 0) {
				// In data-dependent mode the pseudo-random value is the first word of the previous
				// block, read from memory at prevOffset.
				pseudoRand = instance.Memory[prevOffset * 128];
				} else {
					// A new address block is generated every 128 blocks; in the first segment the
					// pre-made block serves indexes 2 to 127.
					if ((i & 127) == 0) {
						nextAddresses(address, input, zeroBlock);
					}
					pseudoRand = address[i & 127];
				}
				// The high 32 bits choose the reference lane modulo Lanes; during pass 0, slice 0
				// it is forced to the current lane, since no other lane has finished blocks yet.
				refLane = system.fpc_mod_qword((((instance.Lanes & 0xffffffffL))), ((pseudoRand >>> 32)));
				if ((position.Pass == 0) && ((position.Slice & 0xff) == 0)) {
					refLane = position.Lane & 0xffffffffL;
				}
				position.Index = i;
				sameLane = (position.Lane & 0xffffffffL) == (refLane);
				// The low 32 bits go to indexAlpha, and the absolute reference is
				// refLane*LaneLength plus the index it returns within that lane.
				refIndex = (int) (((indexAlpha(instance, position,
					(int) pseudoRand & ((-1)), sameLane) & 0xffffffffL)) + ((refLane * (instance.LaneLength & 0xffffffffL))));
				// Only in later passes, and only for versions other than 0x10, is the new block
				// XORed into the existing content.
				if (instance.Version != SB_ARGON2_VERSION_10) {
					fillBlock(tmpBlock, instance.Memory, refIndex, instance.Memory,
						currOffset, (position.Pass != 0) ? true : false);
				} else {
					fillBlock(tmpBlock, instance.Memory, refIndex, instance.Memory,
						currOffset, false);
				}
				cur_offset++;
				prevOffset++;
			} while (!(i >= (instance.SegmentLength - 1)));
		}
		address = new long[0];
		input = new long[0];
		zeroBlock = new long[0];
		tmpBlock = new long[0];
	}
	
	/**
	 * Single-threaded order: for each pass, each slice, each lane in turn, so every segment sees
	 * all earlier slices of every lane completed.
	 */
	static final void fillMemoryBlockST(TSBArgon2Instance instance) {
		TSBArgon2Position position = new TSBArgon2Position();
		int p = 0;
		int s = 0;
		int l = 0;
		int expr = 0;
		for (p = 0; (p & 0xffffffffL) <= ((instance.Passes - 1) & 0xffffffffL); p++) {
			for (s = 0; s <= (SB_ARGON2_SYNC_POINTS - 1); s++) {
				expr = 0;
				l = expr - 1;
				if (expr <= (instance.Lanes - 1)) {
					do {
						l++;
						position.Pass = p;
						position.Lane = l;
						position.Slice = (byte) (s & 0xff);
						position.Index = 0;
						fillSegment(instance, position);
					} while (!(l >= (instance.Lanes - 1)));
				}
			}
		}
	}
	
	/**
	 * Runs one thread per lane for each pass and slice, reusing Threads slots. All threads are
	 * joined before the next slice, because segments in a slice may reference any lane's earlier
	 * slices.
	 */
	static final void fillMemoryBlockMT(TSBArgon2Instance instance) {
		TSBArgon2Position position = new TSBArgon2Position();
		TElArgon2Thread[] threads = new TElArgon2Thread[0];
		Object thread = null;
		int p = 0;
		int s = 0;
		int l = 0;
		int threadIndex = 0;
		int expr = 0;
		threads = new TElArgon2Thread[0];
		
		threads = (TElArgon2Thread[]) system.fpc_setlength_dynarr_generic(threads, new TElArgon2Thread[instance.Threads], false, true);
		for (p = 0; (p & 0xffffffffL) <= ((instance.Passes - 1) & 0xffffffffL); p++) {
			for (s = 0; s <= (SB_ARGON2_SYNC_POINTS - 1); s++) {
				expr = 0;
				l = expr - 1;
				if (expr <= (instance.Lanes - 1)) {
					do {
						l++;
						// Lane l uses slot l mod Threads; an occupied slot is waited on and freed
						// before it is reused.
						threadIndex = (int) ((l & 0xffffffffL) % (instance.Threads & 0xffffffffL));
						if (threads[threadIndex] != null) {
							thread = threads[threadIndex];
							((TElThread) thread).waitFor();
				    	Object[] threadRef = new Object[1];
				    	threadRef[0] = (TElThread) thread;
							SBUtils.freeAndNil(threadRef);
							thread = (TElThread) threadRef[0];
							threads[threadIndex] = null;
						}
						position.Pass = p;
						position.Lane = l;
						position.Slice = (byte) (s & 0xff);
						position.Index = 0;
						// Each thread gets the instance and the current position through setData
						// before resume starts it.
						threads[threadIndex] = new TElArgon2Thread(true);
						threads[threadIndex].setData(instance, position);
						threads[threadIndex].resume();
					} while (!(l >= (instance.Lanes - 1)));
				}
				expr = 0;
				l = expr - 1;
				// Waiting for every slot here is the synchronisation point between slices and
				// between passes.
				if (expr <= ((threads != null ? threads.length : 0) - 1)) {
				do {
					l++;
					if (threads[l] != null) {
						thread = threads[l];
							((TElThread) thread).waitFor();
				    	Object[] threadRef = new Object[1];
				    	threadRef[0] = (TElThread) thread;
							SBUtils.freeAndNil(threadRef);
							thread = (TElThread) threadRef[0];
							threads[l] = null;
					}
				} while (!(l >= ((threads != null ? threads.length : 0) - 1)));
				}
			}
		}
	}
	
	/**
	 * Dispatches on the thread count that argon2Ctx clamped to the lane count.
	 */
	static final void fillMemoryBlocks(TSBArgon2Instance instance) {
		if (instance.Threads != 1) {
			fillMemoryBlockMT(instance);
		} else {
			fillMemoryBlockST(instance);
		}
	}
	
	/**
	 * Returns the name used in encoded strings, or "" for an unknown type, which makes
	 * argon2DecodeString fail its name comparison.
	 */
	static final String argon2TypeToString(int type) {
		String result = null;
		
		result = "";
		switch (type) {
			case Argon2_d : 
				result = "argon2d";
				break;
				
			case Argon2_i : 
				result = "argon2i";
				break;
				
			case Argon2_id : 
				result = "argon2id";
				break;
		}
		return result;
	}

}
