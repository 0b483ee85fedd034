/*
 * Holds one SRP credential record made of a username, prime, generator, salt and verifier, filled
 * either by generating a verifier from a password or by loading stored values. Both generate
 * overloads set the prime and generator first and then call generateVerifier, which passes them
 * with a fresh salt into the verifier computation. save and load(String) share one tab-separated
 * Base64 line layout, so a saved line can be read back. Destroy releases the four byte arrays
 * before the base destructor runs.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElSRPCredential extends TSBBaseObject
{
	protected String FUsername = "";
	/**
	 * Byte arrays start empty until generate or load fills them. The getters hand out these same
	 * array references, not copies.
	 */
	protected byte[] FPrime = SBUtils.emptyArray();
	protected byte[] FGenerator = SBUtils.emptyArray();
	protected byte[] FSalt = SBUtils.emptyArray();
	protected byte[] FVerifier = SBUtils.emptyArray();
	
	/**
	 * Field separator for load(String). It matches saveTab so that a saved line splits back into
	 * the same five fields.
	 */
	static char loadTab = (char)(9);
	static char saveTab = (char)(9);
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Draws a new random 20-byte salt on every call, so regenerating with the same password gives
	 * a different salt and verifier. 20 bytes is also the minimum salt length the load methods
	 * accept.
	 */
	protected final void generateVerifier(String username, String password)
	{
		FSalt = (byte[])system.fpc_setlength_dynarr_generic(FSalt, new byte[20], false, true);
		SBRandom.sbRndGenerate(FSalt, 0, FSalt != null ? FSalt.length : 0);
		FVerifier = SBSRP.srpGenerateVerifier(username, password, FPrime, FGenerator, FSalt);
	}
	
	/**
	 * Each array goes through a one-element holder so releaseArray can replace the field's
	 * reference, which is then written back before the base class is destroyed.
	 */
	public void Destroy()
	{
		byte[][] primeRef = new byte[1][];
		system.fpc_initialize_array_dynarr(primeRef, 0);
		primeRef[0] = FPrime;
		SBUtils.releaseArray(primeRef);
		FPrime = primeRef[0];
		byte[][] generatorRef = new byte[1][];
		system.fpc_initialize_array_dynarr(generatorRef, 0);
		generatorRef[0] = FGenerator;
		SBUtils.releaseArray(generatorRef);
		FGenerator = generatorRef[0];
		byte[][] saltRef = new byte[1][];
		system.fpc_initialize_array_dynarr(saltRef, 0);
		saltRef[0] = FSalt;
		SBUtils.releaseArray(saltRef);
		FSalt = saltRef[0];
		byte[][] verifierRef = new byte[1][];
		system.fpc_initialize_array_dynarr(verifierRef, 0);
		verifierRef[0] = FVerifier;
		SBUtils.releaseArray(verifierRef);
		FVerifier = verifierRef[0];
		super.Destroy();
	}
	
	/**
	 * An ordinal outside 0..6 matches no case and leaves the previous prime and generator in place
	 * for the verifier computation.
	 */
	public final void generate(String username, String password, TSBSRPCredentialPrimeLen len)
	{
		// ordinals 0..6 map to 1024, 1536, 2048, 3072, 4096, 6144 and 8192 bit primes
		switch (len.fpcOrdinal())
		{
			case 0: 
				FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_1024, 0, 128);
				FGenerator = SBUtils.getByteArrayFromByte((byte)(SBSRP.TSRPPrimesGen_1024 & 255));
				break;
				
			case 1: 
				FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_1536, 0, 192);
				FGenerator = SBUtils.getByteArrayFromByte((byte)(2));
				break;
				
			case 2: 
				FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_2048, 0, 256);
				FGenerator = SBUtils.getByteArrayFromByte((byte)(2));
				break;
				
			case 3: 
				FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_3072, 0, 384);
				FGenerator = SBUtils.getByteArrayFromByte((byte)(5));
				break;
				
			case 4: 
				FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_4096, 0, 512);
				FGenerator = SBUtils.getByteArrayFromByte((byte)(5));
				break;
				
			case 5: 
				FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_6144, 0, 768);
				FGenerator = SBUtils.getByteArrayFromByte((byte)(5));
				break;
				
			case 6: 
				FPrime = SBUtils.cloneArray(SBSRP.TSRPPrimes_8192, 0, 1024);
				FGenerator =  SBUtils.getByteArrayFromByte((byte)(19));
				break;
				
		}
		FUsername = username;
		// The verifier is computed last because it depends on the prime, the generator and the new
		// salt.
		this.generateVerifier(username, password);
	}
	
	/**
	 * Copies the caller's prime and generator, so later changes to those arrays do not alter this
	 * credential. Unlike load, no length check is made here.
	 */
	public final void generate(String username, String password, byte[] prime, byte[] generator)
	{
		FUsername = username;
		FPrime = SBUtils.cloneArray(prime);
		FGenerator = SBUtils.cloneArray(generator);
		this.generateVerifier(username, password);
	}
	
	public final void load(String line)
	{
		String[] fields = new String[0];
		system.fpc_initialize_array_unicodestring(fields, 0);
		// Expects username, salt, prime, generator and verifier in that order, as save writes
		// them. Any fields beyond the fifth are ignored.
		fields = SBStrUtils.stringSplit(line, loadTab);
		if ((fields != null ? fields.length : 0) >= 5)
		{
			FSalt = SBEncoding.base64DecodeArray(fields[1]);
			FPrime = SBEncoding.base64DecodeArray(fields[2]);
			FGenerator = SBEncoding.base64DecodeArray(fields[3]);
			FVerifier = SBEncoding.base64DecodeArray(fields[4]);
			// Minimums are 20 bytes for the salt and 128 bytes each for the verifier and prime;
			// the generator is not checked. When this throws, the four arrays have already been
			// overwritten, but FUsername keeps its old value.
			if (!((FSalt != null ? FSalt.length : 0) >= 20) || !((FVerifier != null ? FVerifier.length : 0) >= 128) || !((FPrime != null ? FPrime.length : 0) >= 128))
				throw new EObnoRixError("SRP verifier is too short");
			FUsername = fields[0];
		}
		else
			throw new EObnoRixError("Invalid SRP verifier");
	}
	
	/**
	 * Applies the same length rules as load(String), but to copies of the given arrays.
	 */
	public final void load(String username, byte[] salt, byte[] prime, byte[] generator, byte[] verifier)
	{
		FSalt = SBUtils.cloneArray(salt);
		FPrime = SBUtils.cloneArray(prime);
		FGenerator = SBUtils.cloneArray(generator);
		FVerifier = SBUtils.cloneArray(verifier);
		if (!((FSalt != null ? FSalt.length : 0) >= 20) || !((FVerifier != null ? FVerifier.length : 0) >= 128) || !((FPrime != null ? FPrime.length : 0) >= 128))
			throw new EObnoRixError("SRP verifier is too short");
		FUsername = username;
	}
	
	public final String save()
	{
		String result = "";
		String[] resultRef = new String[1];
		system.fpc_initialize_array_unicodestring(resultRef, 0);
		resultRef[0] = result;
		// Builds username, salt, prime, generator and verifier joined by tabs, in the order
		// load(String) reads them. The four arrays are Base64-encoded.
		system.fpc_unicodestr_concat_multi(resultRef, new String[]{FUsername, system.fpc_uchar_to_unicodestr(saveTab), SBEncoding.base64EncodeArray(FSalt, false), system.fpc_uchar_to_unicodestr(saveTab), SBEncoding.base64EncodeArray(FPrime, false), system.fpc_uchar_to_unicodestr(saveTab), SBEncoding.base64EncodeArray(FGenerator, false), system.fpc_uchar_to_unicodestr(saveTab), 
				SBEncoding.base64EncodeArray(FVerifier, false)});
		result = resultRef[0];
		return result;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public String getUsername()
	{
		String result = "";
		result = FUsername;
		return result;
	}
	
	/**
	 * Returns the stored array itself, so a caller that writes into it changes this credential.
	 */
	public byte[] getPrime()
	{
		byte[] result = new byte[0];
		result = FPrime;
		return result;
	}
	
	public byte[] getGenerator()
	{
		byte[] result = new byte[0];
		result = FGenerator;
		return result;
	}
	
	/**
	 * Stores the given array itself, not a copy, and does not recompute the verifier.
	 */
	public void setGenerator(byte[] Value)
	{
		FGenerator = Value;
	}
	
	public byte[] getSalt()
	{
		byte[] result = new byte[0];
		result = FSalt;
		return result;
	}
	
	public byte[] getVerifier()
	{
		byte[] result = new byte[0];
		result = FVerifier;
		return result;
	}
}
