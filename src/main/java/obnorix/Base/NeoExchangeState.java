/*
 * Keeps a byte state for a two-party exchange and derives verifier values from it. A constructor
 * copies the peer's random, sets a salt and builds the first state by digesting both randoms, the
 * SB_CNX_PROD bytes and a four-byte build number. beginExchange and endExchange each derive a
 * verifier from the current state and then reseed the state with it, so every call changes what
 * the next one yields.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class NeoExchangeState extends TObject
{
	byte FRemoteRandom[];
	byte FRandomSalt[];
	byte FState[];
	boolean FInner;
	
	final void internalGenerateState()
	{
		byte data[] = new byte[0];

		// Inner puts the local random first and outer puts the remote one first; getRandom reads
		// FRandomSalt, which is why both constructors set the salt before calling this.
		if (!FInner)
			data = SBUtils.sbConcatArrays(FRemoteRandom, getRandom());
		else
			data = SBUtils.sbConcatArrays(getRandom(), FRemoteRandom);

		data = SBUtils.sbConcatArrays(data, SBUtils.bytesOfString(SBUtils.SB_CNX_PROD),
			(byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[4], false, true));

		// build number, big-endian, in the last four bytes
		data[data.length - 4] = (byte) ((7430 >>> 24) & 0xFF);
		data[data.length - 3] = (byte) ((7430 >>> 16) & 0xFF);
		data[data.length - 2] = (byte) ((7430 >>> 8) & 0xFF);
		data[data.length - 1] = (byte) (7430 & 0xFF);

		FState = SBUtils.eatAndDigest(data);
	}
	
	final byte[] internalGetRandom()
	{
		byte[] digest = new byte[0];
		byte[] result = new byte[0];
		
		// The local random depends only on the salt and two fixed strings, so the same salt always
		// gives the same random; the XOR below reads indexes 0 to 63, so the digest must be at
		// least 64 bytes.
		digest = SBUtils.eatAndDigest(SBUtils.sbConcatArrays(FRandomSalt, SBUtils.bytesOfString("20.0.7430.0"), SBUtils.bytesOfString("138723D013B188B4")));
		result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[32], false, true);
		
		for (int i = 0; i <= 31; i++)
			result[i] = (byte) ((digest[i + 32] & 0xFF) ^ (digest[i] & 0xFF));
		
		return result;
	}
	
	final byte[] calculateVerificator(byte[] key, byte[] salt, boolean start)
	{
		byte[] result = new byte[0];
		byte[] keyAux = new byte[0];
		int rounds = 0;
		
		// Without a state of at least 64 bytes, as after the no-argument constructor, nothing is
		// derived and 64 random bytes are returned instead.
		if ((FState == null ? 0 : FState.length) >= 64)
		{
			rounds = !start ? 0x67452301 : 0x01234567;

			for (int i = 0; i <= (FState == null ? 0 : FState.length) - 1; i++)
				rounds = rounds + (FState[i] & 0xFF);

			// The wrapped sum is read as unsigned so the remainder is never negative, giving 12 to
			// 269 rounds; for example a sum of 19088743 gives 97 + 12 = 109 rounds.
			rounds = (int) ((rounds & 0xFFFFFFFFL) % 258L) + 12;
			keyAux = (byte[]) system.fpc_setlength_dynarr_generic(keyAux, new byte[512], false, true);
			// The key is truncated or padded to 512 bytes, with filler 65 for begin and 153 for
			// end, so short keys give different starting buffers in the two directions.
			SBUtils.fillChar(keyAux, (keyAux == null ? 0 : keyAux.length), (byte) (!start ? 153 : 65), 0);
			SBUtils.sbMove(key, 0, keyAux, 0, (int) SBUtils.min((long) (key == null ? 0 : key.length), (long) (keyAux == null ? 0 : keyAux.length)));
			result = keyAux;
			
			// Each round digests the previous output with the whole state and the salt, so the
			// result has the digest's length, not 512.
			for (int i = 0; i <= rounds - 1; i++)
				result = SBUtils.eatAndDigest(SBUtils.sbConcatArrays(result, FState, salt));
		}
		else
		{
			result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[64], false, true);
			SBRandom.sbRndGenerate(result, 0, result == null ? 0 : result.length);
		}
		
		return result;
	}
	
	final void seedState(byte[] key)
	{
		byte[] keyAux = new byte[0];
		int rounds = 0;
		
		if ((FState == null ? 0 : FState.length) >= 64)
		{
			rounds = 0x31983297;

			for (int i = 0; i <= (FState == null ? 0 : FState.length) - 1; i++)
				rounds = rounds + ((FState[i] & 0xFF) * 37);

			// Gives 16 to 185 rounds; unlike calculateVerificator, keyAux grows to hold a key
			// longer than 512 bytes instead of truncating it.
			rounds = (int) ((rounds & 0xFFFFFFFFL) % 170L) + 16;
			keyAux = (byte[]) system.fpc_setlength_dynarr_generic(keyAux, new byte[(int) SBUtils.max(key == null ? 0 : key.length, 512L)], false, true);
			SBUtils.fillChar(keyAux, (keyAux == null ? 0 : keyAux.length), (byte) 112, 0);
			SBUtils.sbMove(key, 0, keyAux, 0, (key == null ? 0 : key.length));
			
			for (int i = 0; i <= rounds - 1; i++)
				keyAux = SBUtils.eatAndDigest(SBUtils.sbConcatArrays(keyAux, FState));

			// The state becomes the last digest, so later verifiers and seeds depend on every
			// earlier exchange.
			FState = keyAux;
		}
		else
		{
			FState = (byte[]) system.fpc_setlength_dynarr_generic(FState, new byte[64], false, true);
			SBRandom.sbRndGenerate(FState, 0, FState == null ? 0 : FState.length);
		}
	}
	
	/**
	 * Instantiates a new NeoExchangeState object
	 */
	public NeoExchangeState(byte[] remoteRandom, boolean inner)
	{
		FRemoteRandom = (byte[]) system.fpc_setlength_dynarr_generic(FRemoteRandom, new byte[remoteRandom == null ? 0 : remoteRandom.length], false, true);
		SBUtils.sbMove(remoteRandom, 0, FRemoteRandom, 0, FRemoteRandom == null ? 0 : FRemoteRandom.length);
		FRandomSalt = (byte[]) system.fpc_setlength_dynarr_generic(FRandomSalt, new byte[16], false, true);
		SBRandom.sbRndGenerate(FRandomSalt, 0, FRandomSalt == null ? 0 : FRandomSalt.length);
		FInner = inner;
		internalGenerateState();
	}
		
	/**
	 * Instantiates a new NeoExchangeState object
	 */
	public NeoExchangeState(byte[] remoteRandom, byte[] randomSalt, boolean inner)
	{
		FRemoteRandom = (byte[]) system.fpc_setlength_dynarr_generic(FRemoteRandom, new byte[remoteRandom == null ? 0 : remoteRandom.length], false, true);
		SBUtils.sbMove(remoteRandom, 0, FRemoteRandom, 0, FRemoteRandom == null ? 0 : FRemoteRandom.length);
		// A caller-supplied salt reproduces a known local random, since getRandom depends only on
		// it.
		FRandomSalt = (byte[]) system.fpc_setlength_dynarr_generic(FRandomSalt, new byte[randomSalt == null ? 0 : randomSalt.length], false, true);
		SBUtils.sbMove(randomSalt, 0, FRandomSalt, 0, FRandomSalt == null ? 0 : FRandomSalt.length);
		FInner = inner;
		internalGenerateState();
	}
	
	/**
	 * Leaves all fields null; FState then has length 0, so verifiers and seeding fall back to
	 * random bytes.
	 */
	public NeoExchangeState()
	{
		
	}
	
	/**
	 * Begins a new exchange
	 */
	public final byte[] beginExchange(byte[] exchangeKey, byte[] salt)
	{
		byte[] retval = new byte[0];
		
		// The verifier is computed from the old state before seedState replaces it; swapping the
		// two calls would change the returned value.
		retval = calculateVerificator(exchangeKey, salt, true);
		seedState(retval);
		return retval;
	}
	
	/**
	 * Ends an exchange
	 */
	public final byte[] endExchange(byte[] newKey, byte[] exchangeKeyInner, byte[] exchangeKeyOuter)
	{
		byte[] retval = new byte[0];
		
		retval = calculateVerificator(newKey, SBUtils.sbConcatArrays(exchangeKeyInner, exchangeKeyOuter), false);
		seedState(retval);
		return retval;
	}
	
	/**
	 * Gets the exchange random
	 */
	public final byte[] getRandom()
	{
		byte[] retval = new byte[0];
		
		retval = internalGetRandom();
		return retval;
	}
	
	/**
	 * Gets the exchange random salt
	 */
	public final byte[] getRandomSalt()
	{
		byte[] retval = new byte[0];
		
		retval = FRandomSalt;
		return retval;
	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
