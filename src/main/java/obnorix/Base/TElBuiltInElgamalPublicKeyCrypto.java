/*
 * Implements Elgamal encryption, decryption, signing and verification on top of
 * TElBuiltInPublicKeyCrypto, with an Init, Update and Final call for each operation. Init checks
 * the key and empties FSpool. Update either appends input to FSpool or, when FInputIsHash is false
 * during signing or verifying, feeds a TElBuiltInHashFunction. Final turns the spooled bytes and
 * the key properties p, g and x or y into big integers, runs the matching SBElgamal routine and
 * passes the encoded result to writeToOutput. Signing and encryption go through the global async
 * calculator instead when the key is a TElBuiltInElgamalCryptoKey holding a token.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

//
// TElBuiltInElgamalPublicKeyCrypto
//
public class TElBuiltInElgamalPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
	
	/**
	 * Bytes gathered by the Update methods since the last Init. The encrypt and decrypt Final
	 * methods read it as their whole input, and the sign and verify Final methods use it directly
	 * as the hash when FInputIsHash is true.
	 */
	byte[] FSpool;
	//Hash engine
	TElBuiltInHashFunction FHashFunction;
	/**
	 * Private copy of the signature given to verifyInit, which verifyFinal decodes into r and s.
	 */
	byte[] FSignature;
	/**
	 * Algorithm id given to TElBuiltInHashFunction when the input is not a ready hash. Every
	 * constructor and reset set the same default constant, and setHashAlgorithm can change it.
	 */
	int FHashAlgorithm;
	
	static 
	{
		// Runs once when the class loads; the helper's body here is empty.
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Adds nothing to the base-class behaviour.
	 */
	protected void writeToOutput(byte[] Buf, int _Ofs, int Size)
	{
		super.writeToOutput(Buf, _Ofs, Size);
	}
	
	/**
	 * After the base reset, input is treated as already hashed, so sign and verify spool raw bytes
	 * instead of hashing them, and the hash algorithm goes back to its default.
	 */
	protected void reset()
	{
		super.reset();
		FInputIsHash = true;
		FHashAlgorithm = 28929;
	}
	
	/**
	 * Both encryption and signing are reported as supported, matching the four Init/Update/Final
	 * families below.
	 */
	public boolean getSupportsEncryption()
	{
		return true;
	}
	
	public boolean getSupportsSigning()
	{
		return true;
	}
	
	/**
	 * Accepts only key material whose algorithm id equals the single id that
	 * isAlgorithmSupported__fpcvirtualclassmethod__ accepts. Any other key throws, and
	 * FKeyMaterial keeps its old value.
	 */
	public void setKeyMaterial(TElCustomCryptoKey __PropValue)
	{
		if ( __PropValue.getAlgorithm() == 29699 )
		{
			FKeyMaterial = __PropValue;
		}
		else
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
	}
	
	/**
	 * Class-level support test by numeric id: true for that one id and false for every other
	 * value.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __Self, int Algorithm)
	{
		return Algorithm == 29699;
	}
	
	/**
	 * No OID is recognised, so an OID support check that reaches this method answers false.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __Self, byte[] OID)
	{
		return false;
	}
	
	protected static String getName__fpcvirtualclassmethod__(Class __Self)
	{
		return "Elgamal";
	}
	
	protected static String getDescription__fpcvirtualclassmethod__(Class __Self)
	{
		return "Implements Elgamal encryption and signing functions";
	}
	
	/**
	 * Checks support for the runtime class through the static isAlgorithmSupported wrapper and
	 * throws with the OID shown as text if the check fails. The hash default is set only after the
	 * check passes.
	 */
	public TElBuiltInElgamalPublicKeyCrypto(byte[] OID)
	{
		super();
		if ( ! isAlgorithmSupported((Class<? extends TElBuiltInElgamalPublicKeyCrypto>)getClass(), OID) )
		{
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
		}
		
		FHashAlgorithm = 28929;
	}
	
	/**
	 * Same as the OID constructor, but the error message shows the numeric id.
	 */
	public TElBuiltInElgamalPublicKeyCrypto(int Algorithm)
	{
		super();
		if ( ! isAlgorithmSupported((Class<? extends TElBuiltInElgamalPublicKeyCrypto>)getClass(), Algorithm) )
		{
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
		}
		
		FHashAlgorithm = 28929;
	}
	
	/**
	 * Performs no support check and only sets the hash default.
	 */
	public TElBuiltInElgamalPublicKeyCrypto()
	{
		super();
		
		FHashAlgorithm = 28929;
	}
	
	/**
	 * Frees a hash function left by a sign or verify that never reached Final. freeAndNil writes
	 * null back through the one-element array, and that value is copied back into the field.
	 */
	public void Destroy()
	{
		if ( FHashFunction != null )
		{
			Object[] v = new Object[1];
			v[0] = FHashFunction;
			SBUtils.freeAndNil(v);
			FHashFunction = (TElBuiltInHashFunction) v[0];
		}
		
		super.Destroy();
	}
	
	/**
	 * Needs secret key material because signFinal reads the private value x. Clears the spool and
	 * opens a new hash function only when input is not a ready hash, so this call must come before
	 * signUpdate.
	 */
	public void signInit(boolean SelfSigned)
	{
		if ( FKeyMaterial == null || ! FKeyMaterial.getIsSecret() )
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		
		FSpool = new byte[0];
		if ( ! FInputIsHash )
		{
			FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, FHardwareCryptoUsePolicy, null, null);
		}
	}
	
	public void signUpdate(byte[] Buffer, int _Ofs, int Size)
	{
		int i = 0;
		if ( ! FInputIsHash )
		{
			// The hash function exists only if signInit ran with FInputIsHash false.
			FHashFunction.update(Buffer, _Ofs, Size);
		}
		else
		{
			// Appends to the spool. With 20 bytes held and Size 12, FSpool grows to 32, the old 20
			// bytes stay in place, and the new chunk is copied to positions 20 to 31.
			i = FSpool != null ? FSpool.length : 0;
			FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[i + Size], false, true);
			SBUtils.sbMove(Buffer, _Ofs, FSpool, i, Size);
		}
	}
	
	/**
	 * Buffer and Size are one-element arrays used as in/out parameters. The signature is computed
	 * once, guarded by FFinished, and each call then gives the caller either the size or the bytes
	 * of FOutput.
	 */
	public void signFinal(byte[][] Buffer, int _Ofs, int[] Size)
	{
		byte[] ByteHash = new byte[0];
		byte[] r = new byte[0];
		byte[] s = new byte[0];
		byte[] EncResult = new byte[0];
		byte[] p = new byte[0];
		byte[] g = new byte[0];
		byte[] x = new byte[0];
		
		int EncResultLength = 0;
		
		TLInt rlint;
		TLInt slint;
		TLInt hlint;
		TLInt plint;
		TLInt glint;
		TLInt xlint;
		try 
		{
			// A later call skips straight to the output step, so a size query followed by a fetch
			// signs only once.
			if ( ! FFinished )
			{
				if ( ! FInputIsHash )
				{
					// The hash function is freed as soon as the digest is taken, so another round
					// needs a new signInit.
					ByteHash = FHashFunction.finish();
					Object[] v = new Object[1];
					v[0] = FHashFunction;
					SBUtils.freeAndNil(v);
					FHashFunction = (TElBuiltInHashFunction) v[0];
				}
				else
				{
					// In ready-hash mode the spooled bytes, copied whole, serve as the hash value.
					ByteHash = (byte[]) system.fpc_setlength_dynarr_generic(ByteHash, new byte[FSpool != null ? FSpool.length : 0], false, true);
					SBUtils.sbMove(FSpool, 0, ByteHash, 0, ByteHash != null ? ByteHash.length : 0);
				}
				
				// All six big integers are created before the inner try, so its finally can
				// destroy each of them.
				TLInt[] v_0 = new TLInt[1];
				SBMath.lCreate(v_0);
				plint = v_0[0];
				TLInt[] v_1 = new TLInt[1];
				SBMath.lCreate(v_1);
				glint = v_1[0];
				TLInt[] v_2 = new TLInt[1];
				SBMath.lCreate(v_2);
				xlint = v_2[0];
				TLInt[] v_3 = new TLInt[1];
				SBMath.lCreate(v_3);
				rlint = v_3[0];
				TLInt[] v_4 = new TLInt[1];
				SBMath.lCreate(v_4);
				slint = v_4[0];
				TLInt[] v_5 = new TLInt[1];
				SBMath.lCreate(v_5);
				hlint = v_5[0];
				
				try {
				// Computes in-process unless the key is a TElBuiltInElgamalCryptoKey whose token
				// is set. The token path reads only x and the hash, not p or g.
				if ( ! ( getKeyMaterial() instanceof TElBuiltInElgamalCryptoKey ) || (( TElBuiltInElgamalCryptoKey) getKeyMaterial()).FToken == null )
				{
					p = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.emptyArray());
					x = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), SBUtils.emptyArray());
					g = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.emptyArray());
					
					TLInt[] alint = new TLInt[1];
					alint[0] = hlint;
					// pointerToLInt fills the integer held in element 0 from the bytes, and the
					// local is read back after each call. This is done in turn for the hash,
					// modulus, generator and private value.
					SBUtils.pointerToLInt(alint, ByteHash);
					hlint = alint[0];
					TLInt[] v_6 = new TLInt[1];
					v_6[0] = plint;
					SBUtils.pointerToLInt(v_6, p);
					plint = v_6[0];
					TLInt[] v_7 = new TLInt[1];
					v_7[0] = glint;
					SBUtils.pointerToLInt(v_7, g);
					glint = v_7[0];
					TLInt[] v_8 = new TLInt[1];
					v_8[0] = xlint;
					SBUtils.pointerToLInt(v_8, x);
					xlint = v_8[0];
					
					// Writes the two signature values into rlint and slint.
					SBElgamal.sign(hlint, plint, glint, xlint, rlint, slint);
				}
				else
				{
					x = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), SBUtils.emptyArray());
					TLInt[] v_9 = new TLInt[1];
					v_9[0] = xlint;
					SBUtils.pointerToLInt(v_9, x);
					xlint = v_9[0];
					TLInt[] v_10 = new TLInt[1];
					v_10[0] = hlint;
					SBUtils.pointerToLInt(v_10, ByteHash, 0, ByteHash != null ? ByteHash.length : 0);
					hlint = v_10[0];
					try 
					{
						// Completes a computation started on the key's token, passing x and the
						// hash. The results land in rlint and slint, as in the local branch.
						SBPKIAsync.getGlobalAsyncCalculator().endElgamalSigning(((TElBuiltInElgamalCryptoKey) getKeyMaterial()).FToken,
						xlint, hlint, rlint, slint);
					} finally
					{
						// Runs even if the async call throws. When FReleaseToken is set, the token
						// is freed and FToken becomes null, so the next Final on this key takes
						// the local branch.
						TElBuiltInElgamalCryptoKey ElgamalKey = (TElBuiltInElgamalCryptoKey) getKeyMaterial();
						if (ElgamalKey.FReleaseToken)
						{
							Object[] v_11 = new Object[1];
							v_11[0] = ElgamalKey.FToken;
							SBUtils.freeAndNil(v_11);
							ElgamalKey.FToken = (TElPublicKeyComputationToken) v_11[0];
						}
						
					}
					
				}
				
				// Each integer word takes four bytes, so 32 words give 128 bytes, before
				// lIntToPointer fills r and s.
				r = (byte[]) system.fpc_setlength_dynarr_generic(r, new byte[rlint.Length<<2], false, true);
				s = (byte[]) system.fpc_setlength_dynarr_generic(s, new byte[slint.Length<<2], false, true);
				byte[][] v_12 = new byte[1][];
				
				system.fpc_initialize_array_dynarr(v_12, 0);
				v_12[0] = r;
				SBUtils.lIntToPointer(rlint, v_12);
				r = v_12[0];
				byte[][] v_13 = new byte[1][];
				
				system.fpc_initialize_array_dynarr(v_13, 0);
				v_13[0] = s;
				SBUtils.lIntToPointer(slint, v_13);
				s = v_13[0];
				// The first encodeResult call gets an empty buffer and a zero length. The length
				// it writes back sizes EncResult, and the second call, with that buffer, writes
				// the encoded r and s.
				EncResultLength = 0;
				byte[][] v_14 = new byte[1][];
				
				system.fpc_initialize_array_dynarr(v_14, 0);
				v_14[0] = EncResult;
				int[] v_15 = new int[1];
				v_15[0] = EncResultLength;
				SBElgamal.encodeResult(r, s, v_14, v_15);
				EncResult = v_14[0];
				EncResultLength = v_15[0];
				EncResult = (byte[]) system.fpc_setlength_dynarr_generic(EncResult, new byte[EncResultLength], false, true);
				byte[][] v_16 = new byte[1][];
				
				system.fpc_initialize_array_dynarr(v_16, 0);
				v_16[0] = EncResult;
				int[] v_17 = new int[1];
				v_17[0] = EncResultLength;
				SBElgamal.encodeResult(r, s, v_16, v_17);
				EncResult = v_16[0];
				EncResultLength = v_17[0];
				
				// The encoded signature reaches the output only on success. FFinished is set after
				// the big integers are destroyed and stays false if anything above throws.
				writeToOutput(EncResult, 0, EncResultLength);
				
				} finally {
				TLInt[] v_0fin = new TLInt[1];
				v_0fin[0] = plint;
				SBMath.lDestroy(v_0fin);
				plint = v_0fin[0];
				TLInt[] v_1fin = new TLInt[1];
				v_1fin[0] = glint;
				SBMath.lDestroy(v_1fin);
				glint = v_1fin[0];
				TLInt[] v_2fin = new TLInt[1];
				v_2fin[0] = xlint;
				SBMath.lDestroy(v_2fin);
				xlint = v_2fin[0];
				TLInt[] v_3fin = new TLInt[1];
				v_3fin[0] = rlint;
				SBMath.lDestroy(v_3fin);
				rlint = v_3fin[0];
				TLInt[] v_4fin = new TLInt[1];
				v_4fin[0] = slint;
				SBMath.lDestroy(v_4fin);
				slint = v_4fin[0];
				TLInt[] v_5fin = new TLInt[1];
				v_5fin[0] = hlint;
				SBMath.lDestroy(v_5fin);
				hlint = v_5fin[0];
				}
				FFinished = true;
			}
			// With non-stream output, an empty Buffer[0] is a size query: Size[0] gets the length
			// of FOutput and nothing is copied. Otherwise Size[0] must be at least that length or
			// the call throws; it then gets the exact length, and the bytes are copied starting at
			// _Ofs.
			if ( ! FOutputIsStream )
			{
				if ( (Buffer[0] != null ? Buffer[0].length : 0) == 0 )
				{
					Size[0] = FOutput != null ? FOutput.length : 0;
				}
				else
				{
					if ( (FOutput != null ? FOutput.length : 0) > Size[0] )
					{
						throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
					}
					
					Size[0] = FOutput != null ? FOutput.length : 0;
					SBUtils.sbMove(FOutput, 0, Buffer[0], _Ofs, Size[0]);
				}
				
			}
			
		} finally {
			// Every temporary byte array, including the private value x, goes through releaseArray
			// whether or not signing threw.
			byte[][] v_18fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_18fin, 0);
			v_18fin[0] = ByteHash;
			SBUtils.releaseArray(v_18fin);
			ByteHash = v_18fin[0];
			byte[][] v_19fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_19fin, 0);
			v_19fin[0] = r;
			SBUtils.releaseArray(v_19fin);
			r = v_19fin[0];
			byte[][] v_20fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_20fin, 0);
			v_20fin[0] = s;
			SBUtils.releaseArray(v_20fin);
			s = v_20fin[0];
			byte[][] v_21fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_21fin, 0);
			v_21fin[0] = EncResult;
			SBUtils.releaseArray(v_21fin);
			EncResult = v_21fin[0];
			byte[][] v_22fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_22fin, 0);
			v_22fin[0] = p;
			SBUtils.releaseArray(v_22fin);
			p = v_22fin[0];
			byte[][] v_23fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_23fin, 0);
			v_23fin[0] = g;
			SBUtils.releaseArray(v_23fin);
			g = v_23fin[0];
			byte[][] v_24fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_24fin, 0);
			v_24fin[0] = x;
			SBUtils.releaseArray(v_24fin);
			x = v_24fin[0];
		}
	}
	
	/**
	 * Encryption needs public material. A missing key and a key with no public part give the same
	 * error.
	 */
	public void encryptInit()
	{
		if ( FKeyMaterial == null )
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		
		if (!FKeyMaterial.getIsPublic())
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		
		// Starts a fresh spool, so input from an earlier operation is not carried over.
		FSpool = new byte[0];
	}
	
	/**
	 * Always spools, whatever FInputIsHash holds, because encryptFinal needs the whole input as
	 * one integer.
	 */
	public void encryptUpdate(byte[] Buffer, int _Ofs, int Size)
	{
		int i = 0;
		
		i = FSpool != null ? FSpool.length : 0;
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[i + Size], false, true);
		SBUtils.sbMove(Buffer, _Ofs, FSpool, i, Size);
	}
	
	/**
	 * Turns the whole spool into one integer and encrypts it, either with p, g and y or through
	 * the key's token, then writes the encoded pair a, b. Unlike signFinal it has no FFinished
	 * guard, so each call encrypts again.
	 */
	public void encryptFinal()
	{
		byte[] a = new byte[0];
		byte[] b = new byte[0];
		byte[] EncResult = new byte[0];
		byte[] p = new byte[0];
		byte[] g = new byte[0];
		byte[] y = new byte[0];
		
		int EncResultLength = 0;
		
		TLInt klint;
		TLInt plint;
		TLInt glint;
		TLInt ylint;
		TLInt alint;
		TLInt blint;
		
		try 
		{
			TLInt[] v = new TLInt[1];
			SBMath.lCreate(v);
			klint = v[0];
			TLInt[] v_0 = new TLInt[1];
			SBMath.lCreate(v_0);
			plint = v_0[0];
			TLInt[] v_1 = new TLInt[1];
			SBMath.lCreate(v_1);
			glint = v_1[0];
			TLInt[] v_2 = new TLInt[1];
			SBMath.lCreate(v_2);
			ylint = v_2[0];
			TLInt[] v_3 = new TLInt[1];
			SBMath.lCreate(v_3);
			alint = v_3[0];
			TLInt[] v_4 = new TLInt[1];
			SBMath.lCreate(v_4);
			blint = v_4[0];
			
			try {
			// Same choice between local computation and the token as in signFinal. The token path
			// loads only the message integer.
			if ( ! ( getKeyMaterial() instanceof TElBuiltInElgamalCryptoKey ) || (( TElBuiltInElgamalCryptoKey) getKeyMaterial()).FToken == null )
			{
				p = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.emptyArray());
				g = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.emptyArray());
				y = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), SBUtils.emptyArray());
				
				TLInt[] alint_0 = new TLInt[1];
				alint_0[0] = klint;
				// The spooled input becomes klint, the first argument that SBElgamal.encrypt
				// receives.
				SBUtils.pointerToLInt(alint_0, FSpool);
				klint = alint_0[0];
				TLInt[] alint_1 = new TLInt[1];
				alint_1[0] = plint;
				SBUtils.pointerToLInt(alint_1, p);
				plint = alint_1[0];
				TLInt[] alint_2 = new TLInt[1];
				alint_2[0] = glint;
				SBUtils.pointerToLInt(alint_2, g);
				glint = alint_2[0];
				TLInt[] alint_3 = new TLInt[1];
				alint_3[0] = ylint;
				SBUtils.pointerToLInt(alint_3, y);
				ylint = alint_3[0];
				
				// Fills alint and blint with the two parts of the ciphertext.
				SBElgamal.encrypt(klint, plint, glint, ylint, alint, blint);
			}
			else
			{
				try 
				{
					TLInt[] alint_4 = new TLInt[1];
					alint_4[0] = klint;
					SBUtils.pointerToLInt(alint_4, FSpool);
					klint = alint_4[0];
					
					SBPKIAsync.getGlobalAsyncCalculator().endElgamalEncryption(((TElBuiltInElgamalCryptoKey) getKeyMaterial()).FToken,
					klint, alint, blint);
				} finally
				{
					// Releases the token under the same rule as signFinal, even when encryption
					// throws.
					TElBuiltInElgamalCryptoKey ElgamalKey = (TElBuiltInElgamalCryptoKey) getKeyMaterial();
					if (ElgamalKey.FReleaseToken)
					{
						Object[] v_5 = new Object[1];
						v_5[0] = ElgamalKey.FToken;
						SBUtils.freeAndNil(v_5);
						ElgamalKey.FToken = (TElPublicKeyComputationToken) v_5[0];
					}
					
				}
				
			}
			
			// Same four-bytes-per-word sizing and two-call encodeResult as for a signature.
			a = (byte[]) system.fpc_setlength_dynarr_generic(a, new byte[alint.Length<<2], false, true);
			b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[blint.Length<<2], false, true);
			byte[][] v_6 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_6, 0);
			v_6[0] = a;
			SBUtils.lIntToPointer(alint, v_6);
			a = v_6[0];
			byte[][] v_7 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_7, 0);
			v_7[0] = b;
			SBUtils.lIntToPointer(blint, v_7);
			b = v_7[0];
			EncResultLength = 0;
			byte[][] v_8 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_8, 0);
			v_8[0] = EncResult;
			int[] v_9 = new int[1];
			v_9[0] = EncResultLength;
			SBElgamal.encodeResult(a, b, v_8, v_9);
			EncResult = v_8[0];
			EncResultLength = v_9[0];
			EncResult = (byte[]) system.fpc_setlength_dynarr_generic(EncResult, new byte[EncResultLength], false, true);
			byte[][] v_10 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_10, 0);
			v_10[0] = EncResult;
			int[] v_11 = new int[1];
			v_11[0] = EncResultLength;
			SBElgamal.encodeResult(a, b, v_10, v_11);
			EncResult = v_10[0];
			EncResultLength = v_11[0];
			
			// The encoded a, b pair is the only thing this method writes out.
			writeToOutput(EncResult, 0, EncResultLength);
			
			} finally {
			TLInt[] v_0fin = new TLInt[1];
			v_0fin[0] = klint;
			SBMath.lDestroy(v_0fin);
			klint = v_0fin[0];
			TLInt[] v_1fin = new TLInt[1];
			v_1fin[0] = plint;
			SBMath.lDestroy(v_1fin);
			plint = v_1fin[0];
			TLInt[] v_2fin = new TLInt[1];
			v_2fin[0] = glint;
			SBMath.lDestroy(v_2fin);
			glint = v_2fin[0];
			TLInt[] v_3fin = new TLInt[1];
			v_3fin[0] = ylint;
			SBMath.lDestroy(v_3fin);
			ylint = v_3fin[0];
			TLInt[] v_4fin = new TLInt[1];
			v_4fin[0] = alint;
			SBMath.lDestroy(v_4fin);
			alint = v_4fin[0];
			TLInt[] v_5fin = new TLInt[1];
			v_5fin[0] = blint;
			SBMath.lDestroy(v_5fin);
			blint = v_5fin[0];
			}
		} finally {
			// Releases the temporary arrays after the big integers have been destroyed, whether or
			// not encryption threw.
			byte[][] v_12fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_12fin, 0);
			v_12fin[0] = a;
			SBUtils.releaseArray(v_12fin);
			a = v_12fin[0];
			byte[][] v_13fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_13fin, 0);
			v_13fin[0] = b;
			SBUtils.releaseArray(v_13fin);
			b = v_13fin[0];
			byte[][] v_14fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_14fin, 0);
			v_14fin[0] = EncResult;
			SBUtils.releaseArray(v_14fin);
			EncResult = v_14fin[0];
			byte[][] v_15fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_15fin, 0);
			v_15fin[0] = p;
			SBUtils.releaseArray(v_15fin);
			p = v_15fin[0];
			byte[][] v_16fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_16fin, 0);
			v_16fin[0] = g;
			SBUtils.releaseArray(v_16fin);
			g = v_16fin[0];
			byte[][] v_17fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_17fin, 0);
			v_17fin[0] = y;
			SBUtils.releaseArray(v_17fin);
			y = v_17fin[0];
		}
	}
	
	/**
	 * Decryption reads the private value x, so secret material is required.
	 */
	public void decryptInit()
	{
		if ( FKeyMaterial == null )
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		
		if (!FKeyMaterial.getIsSecret())
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		
		// A fresh spool for the ciphertext that decryptUpdate collects.
		FSpool = new byte[0];
	}
	
	/**
	 * Spools the encoded ciphertext, which decryptFinal decodes only once all of it has arrived.
	 */
	public void decryptUpdate(byte[] Buffer, int _Ofs, int Size)
	{
		int i = 0;
		
		
		i = FSpool != null ? FSpool.length : 0;
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[i + Size], false, true);
		SBUtils.sbMove(Buffer, _Ofs, FSpool, i, Size);
	}
	
	/**
	 * Always computes in-process from p, g and x, with no token path. Splits the spooled
	 * ciphertext into a and b with decodeResult, decrypts into mlint and writes the message bytes.
	 */
	public void decryptFinal()
	{
		int aLength = 0;
		int bLength = 0;
		int MsgLength = 0;
		
		byte[] a = new byte[0];
		byte[] b = new byte[0];
		byte[] Msg = new byte[0];
		byte[] p = new byte[0];
		byte[] g = new byte[0];
		byte[] x = new byte[0];
		
		TLInt mlint;
		TLInt plint;
		TLInt glint;
		TLInt xlint;
		TLInt alint;
		TLInt blint;
		
		try 
		{
			TLInt[] v = new TLInt[1];
			SBMath.lCreate(v);
			mlint = v[0];
			TLInt[] v_0 = new TLInt[1];
			SBMath.lCreate(v_0);
			plint = v_0[0];
			TLInt[] v_1 = new TLInt[1];
			SBMath.lCreate(v_1);
			glint = v_1[0];
			TLInt[] v_2 = new TLInt[1];
			SBMath.lCreate(v_2);
			xlint = v_2[0];
			TLInt[] v_3 = new TLInt[1];
			SBMath.lCreate(v_3);
			alint = v_3[0];
			TLInt[] v_4 = new TLInt[1];
			SBMath.lCreate(v_4);
			blint = v_4[0];
			
			try {
			p = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.emptyArray());
			g = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.emptyArray());
			x = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), SBUtils.emptyArray());
			
			TLInt[] alint_0 = new TLInt[1];
			alint_0[0] = mlint;
			// The spool is also loaded into mlint, which SBElgamal.decrypt later gets as its
			// output integer.
			SBUtils.pointerToLInt(alint_0, FSpool);
			mlint = alint_0[0];
			TLInt[] alint_1 = new TLInt[1];
			alint_1[0] = plint;
			SBUtils.pointerToLInt(alint_1, p);
			plint = alint_1[0];
			TLInt[] alint_2 = new TLInt[1];
			alint_2[0] = glint;
			SBUtils.pointerToLInt(alint_2, g);
			glint = alint_2[0];
			TLInt[] alint_3 = new TLInt[1];
			alint_3[0] = xlint;
			SBUtils.pointerToLInt(alint_3, x);
			xlint = alint_3[0];
			
			// Two-call decode: the first call reports the lengths of a and b using empty arrays,
			// the arrays are then sized to those lengths, and the second call fills them.
			aLength = 0;
			bLength = 0;
			byte[][] v_5 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_5, 0);
			v_5[0] = a;
			int[] v_6 = new int[1];
			v_6[0] = aLength;
			byte[][] v_7 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_7, 0);
			v_7[0] = b;
			int[] v_8 = new int[1];
			v_8[0] = bLength;
			SBElgamal.decodeResult(FSpool, v_5, v_6, v_7, v_8);
			a = v_5[0];
			aLength = v_6[0];
			b = v_7[0];
			bLength = v_8[0];
			a = (byte[]) system.fpc_setlength_dynarr_generic(a, new byte[aLength], false, true);
			b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[bLength], false, true);
			byte[][] v_9 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_9, 0);
			v_9[0] = a;
			int[] v_10 = new int[1];
			v_10[0] = aLength;
			byte[][] v_11 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_11, 0);
			v_11[0] = b;
			int[] v_12 = new int[1];
			v_12[0] = bLength;
			SBElgamal.decodeResult(FSpool, v_9, v_10, v_11, v_12);
			a = v_9[0];
			aLength = v_10[0];
			b = v_11[0];
			bLength = v_12[0];
			
			TLInt[] alint_4 = new TLInt[1];
			alint_4[0] = alint;
			// Only the first aLength and bLength bytes are read into the two integers.
			SBUtils.pointerToLInt(alint_4, a, aLength);
			alint = alint_4[0];
			TLInt[] alint_5 = new TLInt[1];
			alint_5[0] = blint;
			SBUtils.pointerToLInt(alint_5, b, bLength);
			blint = alint_5[0];
			// p, g, x and the pair a, b give the message in mlint.
			SBElgamal.decrypt(plint, glint, xlint, alint, blint, mlint);
			// Room for every word of the decrypted value at 4 bytes each; lIntToPointerTrunc then
			// writes back the real byte count, which is what gets written out.
			MsgLength = mlint.Length<<2;
			Msg = (byte[]) system.fpc_setlength_dynarr_generic(Msg, new byte[MsgLength], false, true);
			byte[][] v_13 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_13, 0);
			v_13[0] = Msg;
			int[] v_14 = new int[1];
			v_14[0] = MsgLength;
			SBUtils.lIntToPointerTrunc(mlint, v_13, v_14);
			Msg = v_13[0];
			MsgLength = v_14[0];
			
			writeToOutput(Msg, 0, MsgLength);
			
			} finally {
			// The big integers are destroyed before the outer finally releases the byte arrays.
			TLInt[] v_0fin = new TLInt[1];
			v_0fin[0] = mlint;
			SBMath.lDestroy(v_0fin);
			mlint = v_0fin[0];
			TLInt[] v_1fin = new TLInt[1];
			v_1fin[0] = plint;
			SBMath.lDestroy(v_1fin);
			plint = v_1fin[0];
			TLInt[] v_2fin = new TLInt[1];
			v_2fin[0] = glint;
			SBMath.lDestroy(v_2fin);
			glint = v_2fin[0];
			TLInt[] v_3fin = new TLInt[1];
			v_3fin[0] = xlint;
			SBMath.lDestroy(v_3fin);
			xlint = v_3fin[0];
			TLInt[] v_4fin = new TLInt[1];
			v_4fin[0] = alint;
			SBMath.lDestroy(v_4fin);
			alint = v_4fin[0];
			TLInt[] v_5fin = new TLInt[1];
			v_5fin[0] = blint;
			SBMath.lDestroy(v_5fin);
			blint = v_5fin[0];
			}
		} finally {
			byte[][] v_8fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_8fin, 0);
			v_8fin[0] = a;
			SBUtils.releaseArray(v_8fin);
			a = v_8fin[0];
			byte[][] v_9fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_9fin, 0);
			v_9fin[0] = b;
			SBUtils.releaseArray(v_9fin);
			b = v_9fin[0];
			byte[][] v_10fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_10fin, 0);
			v_10fin[0] = Msg;
			SBUtils.releaseArray(v_10fin);
			Msg = v_10fin[0];
			byte[][] v_11fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_11fin, 0);
			v_11fin[0] = p;
			SBUtils.releaseArray(v_11fin);
			p = v_11fin[0];
			byte[][] v_12fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_12fin, 0);
			v_12fin[0] = g;
			SBUtils.releaseArray(v_12fin);
			g = v_12fin[0];
			byte[][] v_13fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_13fin, 0);
			v_13fin[0] = x;
			SBUtils.releaseArray(v_13fin);
			x = v_13fin[0];
		}
	}
	
	/**
	 * Needs public material. The signature is copied into FSignature at once, so the caller may
	 * reuse its array. As in signInit, a hash function is opened only when input is not a ready
	 * hash.
	 */
	public void verifyInit(boolean SelfSigned, byte[] Signature, int _Ofs, int Size)
	{
		if ( FKeyMaterial == null || ! FKeyMaterial.getIsPublic() )
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		
		FSpool = new byte[0];
		
		FSignature = (byte[]) system.fpc_setlength_dynarr_generic(FSignature, new byte[Size], false, true);
		SBUtils.sbMove(Signature, _Ofs, FSignature, 0, Size);
		if ( ! FInputIsHash )
		{
			FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, FHardwareCryptoUsePolicy, null, null);
		}
	}
	
	/**
	 * Mirrors signUpdate: data goes either to the hash function or to the spool, never to both.
	 */
	public void verifyUpdate(byte[] Buffer, int _Ofs, int Size)
	{
		int i = 0;
		if ( ! FInputIsHash )
		{
			FHashFunction.update(Buffer, _Ofs, Size);
		}
		else
		{
			i = FSpool != null ? FSpool.length : 0;
			FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[i + Size], false, true);
			SBUtils.sbMove(Buffer, _Ofs, FSpool, i, Size);
		}
	}
	
	/**
	 * Returns 0 when the signature verifies and 1 when it cannot be decoded or does not verify.
	 * The hash is finished and freed first, before any key property is read.
	 */
	public int verifyFinal()
	{
		int Result = 0;
		
		byte[] r = new byte[0];
		byte[] s = new byte[0];
		byte[] ByteHash = new byte[0];
		byte[] p = new byte[0];
		byte[] g = new byte[0];
		byte[] y = new byte[0];
		
		int rLength = 0;
		int sLength = 0;
		
		TLInt rlint;
		TLInt slint;
		TLInt hlint;
		TLInt plint;
		TLInt glint;
		TLInt ylint;
		
		try 
		{
			if ( ! FInputIsHash )
			{
				ByteHash = FHashFunction.finish();
				Object[] v = new Object[1];
				v[0] = FHashFunction;
				SBUtils.freeAndNil(v);
				FHashFunction = (TElBuiltInHashFunction) v[0];
			}
			else
			{
				// In ready-hash mode a copy of the spool is the hash value, as in signFinal.
				ByteHash = (byte[]) system.fpc_setlength_dynarr_generic(ByteHash, new byte[FSpool != null ? FSpool.length : 0], false, true);
				SBUtils.sbMove(FSpool, 0, ByteHash, 0, FSpool != null ? FSpool.length : 0);
			}
			
			TLInt[] v_0 = new TLInt[1];
			SBMath.lCreate(v_0);
			rlint = v_0[0];
			TLInt[] v_1 = new TLInt[1];
			SBMath.lCreate(v_1);
			slint = v_1[0];
			TLInt[] v_2 = new TLInt[1];
			SBMath.lCreate(v_2);
			hlint = v_2[0];
			TLInt[] v_3 = new TLInt[1];
			SBMath.lCreate(v_3);
			plint = v_3[0];
			TLInt[] v_4 = new TLInt[1];
			SBMath.lCreate(v_4);
			glint = v_4[0];
			TLInt[] v_5 = new TLInt[1];
			SBMath.lCreate(v_5);
			ylint = v_5[0];
			
			try {
			// Verification reads y in place of x, so only public properties are needed.
			p = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.emptyArray());
			g = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.emptyArray());
			y = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), SBUtils.emptyArray());
			
			TLInt[] alint = new TLInt[1];
			alint[0] = plint;
			SBUtils.pointerToLInt(alint, p);
			plint = alint[0];
			TLInt[] alint_0 = new TLInt[1];
			alint_0[0] = glint;
			SBUtils.pointerToLInt(alint_0, g);
			glint = alint_0[0];
			TLInt[] alint_1 = new TLInt[1];
			alint_1[0] = ylint;
			SBUtils.pointerToLInt(alint_1, y);
			ylint = alint_1[0];
			
			rLength = 0;
			sLength = 0;
			byte[][] v_6 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_6, 0);
			v_6[0] = r;
			int[] v_7 = new int[1];
			v_7[0] = rLength;
			byte[][] v_8 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_8, 0);
			v_8[0] = s;
			int[] v_9 = new int[1];
			v_9[0] = sLength;
			// The first decode call only learns the lengths of r and s. The second call, with
			// sized arrays, fills them, and its boolean decides whether verification goes on.
			SBElgamal.decodeResult(FSignature, v_6, v_7, v_8, v_9);
			r = v_6[0];
			rLength = v_7[0];
			s = v_8[0];
			sLength = v_9[0];
			r = (byte[]) system.fpc_setlength_dynarr_generic(r, new byte[rLength], false, true);
			s = (byte[]) system.fpc_setlength_dynarr_generic(s, new byte[sLength], false, true);
			byte[][] v_10 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_10, 0);
			v_10[0] = r;
			int[] v_11 = new int[1];
			v_11[0] = rLength;
			byte[][] v_12 = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_12, 0);
			v_12[0] = s;
			int[] v_13 = new int[1];
			v_13[0] = sLength;
			boolean tmpResult = SBElgamal.decodeResult(FSignature, v_10, v_11, v_12, v_13);
			r = v_10[0];
			rLength = v_11[0];
			s = v_12[0];
			sLength = v_13[0];
			// A signature that does not decode returns 1 early, and the finally blocks still
			// destroy the integers and release the arrays.
			if ( ! tmpResult )
			{
				Result = 1;
				return Result;
			}
			
			TLInt[] alint_2 = new TLInt[1];
			alint_2[0] = rlint;
			SBUtils.pointerToLInt(alint_2, r, rLength);
			rlint = alint_2[0];
			TLInt[] alint_3 = new TLInt[1];
			alint_3[0] = slint;
			SBUtils.pointerToLInt(alint_3, s, sLength);
			slint = alint_3[0];
			
			TLInt[] alint_4 = new TLInt[1];
			alint_4[0] = hlint;
			// The hash is loaded only after r and s are known to decode.
			SBUtils.pointerToLInt(alint_4, ByteHash);
			hlint = alint_4[0];
			// SBElgamal.verify checks the pair against the hash, p, g and y: false maps to 1 and
			// true to 0.
			if ( ! SBElgamal.verify(hlint, plint, glint, ylint, rlint, slint) )
			{
				Result = 1;
			}
			else
			{
				Result = 0;
			}
			
			} finally {
			TLInt[] v_0fin = new TLInt[1];
			v_0fin[0] = rlint;
			SBMath.lDestroy(v_0fin);
			rlint = v_0fin[0];
			TLInt[] v_1fin = new TLInt[1];
			v_1fin[0] = slint;
			SBMath.lDestroy(v_1fin);
			slint = v_1fin[0];
			TLInt[] v_2fin = new TLInt[1];
			v_2fin[0] = hlint;
			SBMath.lDestroy(v_2fin);
			hlint = v_2fin[0];
			TLInt[] v_3fin = new TLInt[1];
			v_3fin[0] = plint;
			SBMath.lDestroy(v_3fin);
			plint = v_3fin[0];
			TLInt[] v_4fin = new TLInt[1];
			v_4fin[0] = glint;
			SBMath.lDestroy(v_4fin);
			glint = v_4fin[0];
			TLInt[] v_5fin = new TLInt[1];
			v_5fin[0] = ylint;
			SBMath.lDestroy(v_5fin);
			ylint = v_5fin[0];
			}
		} finally {
			byte[][] v_6fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_6fin, 0);
			v_6fin[0] = r;
			SBUtils.releaseArray(v_6fin);
			r = v_6fin[0];
			byte[][] v_7fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_7fin, 0);
			v_7fin[0] = s;
			SBUtils.releaseArray(v_7fin);
			s = v_7fin[0];
			byte[][] v_8fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_8fin, 0);
			v_8fin[0] = ByteHash;
			SBUtils.releaseArray(v_8fin);
			ByteHash = v_8fin[0];
			byte[][] v_9fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_9fin, 0);
			v_9fin[0] = p;
			SBUtils.releaseArray(v_9fin);
			p = v_9fin[0];
			byte[][] v_10fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_10fin, 0);
			v_10fin[0] = g;
			SBUtils.releaseArray(v_10fin);
			g = v_10fin[0];
			byte[][] v_11fin = new byte[1][];
			
			system.fpc_initialize_array_dynarr(v_11fin, 0);
			v_11fin[0] = y;
			SBUtils.releaseArray(v_11fin);
			y = v_11fin[0];
		}
		return Result;
	}
	
	/**
	 * Works from the key size in bytes, found by shifting the bit count right by 3: a 1024-bit key
	 * gives 128. Operation ordinals 0 and 3 give twice that plus 16, here 272. Ordinal 1 gives
	 * 128, and ordinal 4 or any other ordinal gives 0.
	 */
	public long estimateOutputSize(byte[] Input, long _Ofs, long Size, TSBBuiltInPublicKeyOperation Operation)
	{
		long Result = 0l;
		
		int SignatureLength = 0;
		
		// Rejects any key whose algorithm id is not the one setKeyMaterial accepts.
		if ( getKeyMaterial().getAlgorithm() != 29699 )
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		
		SignatureLength = getKeyMaterial().getBits() >>> 3;
		
		
		// Only for ordinal 0 does input longer than the key size in bytes throw: with a 128-byte
		// key, Size 129 fails and Size 128 passes.
		if ( Operation.fpcOrdinal() == 0 && SignatureLength < Size )
		{
			throw new EElBuiltInCryptoProviderError("Input too long");
		}
		
		switch ( Operation.fpcOrdinal() )
		{
			// Ordinals 3 and 0 share the estimate of two key-sized values plus 16.
			case 3 :
			case 0 :
				Result = ( SignatureLength << 1 ) + 16;
				break;
			case 1 :
				Result = SignatureLength;
				break;
			case 4 :
				Result = 0l;
		}
		return Result;
	}
	
	/**
	 * The value is read when signInit or verifyInit create the hash function.
	 */
	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}
	
	/**
	 * Takes effect at the next signInit or verifyInit, and reset puts the default back.
	 */
	public void setHashAlgorithm(int __PropValue)
	{
		FHashAlgorithm = __PropValue;
	}
	
	/**
	 * These static wrappers forward to the base-class methods of the same name, passing the given
	 * class.
	 */
	protected static boolean isAlgorithmSupported(Class __Self, int Algorithm)
	{
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(__Self, Algorithm);
	}
	
	protected static boolean isAlgorithmSupported(Class __Self, byte[] OID)
	{
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(__Self, OID);
	}
	
	protected static String getName(Class __Self)
	{
		return TElBuiltInPublicKeyCrypto.getName(__Self);
	}
	
	protected static String getDescription(Class __Self)
	{
		return TElBuiltInPublicKeyCrypto.getDescription(__Self);
	}
	
	/**
	 * Factory body found by name from create(Class, byte[]). It builds this class whatever class
	 * __Self names.
	 */
	public static TElBuiltInElgamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class __Self, byte[] OID)
	{
		return new TElBuiltInElgamalPublicKeyCrypto(OID);
	}
	
	// Dispatches to create__fpcvirtualclassmethod__ of the class passed in __Self
	public static TElBuiltInElgamalPublicKeyCrypto create(Class __Self, byte[] OID) throws ClassNotFoundException
	{
		// Builds a proc-var bound to __Self, the method name and the parameter types Class and
		// byte[], deep-copies it into Method, then calls it with OID.
		__fpc_virtualclassmethod_pv_t722 Method = new __fpc_virtualclassmethod_pv_t722();
		Class[] ParamTypes = new Class[2];
		ParamTypes[0] = Class.class;
		ParamTypes[1] = byte[].class;
		new __fpc_virtualclassmethod_pv_t722(__Self, "create__fpcvirtualclassmethod__", ParamTypes).fpcDeepCopy(Method);
		return Method.invoke(OID);
	}
	
	/**
	 * Factory body for the numeric-id overload of create. It also builds this class whatever
	 * __Self is.
	 */
	public static TElBuiltInElgamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class __Self, int Algorithm)
	{
		return new TElBuiltInElgamalPublicKeyCrypto(Algorithm);
	}
	
	// Dispatches to create__fpcvirtualclassmethod__ of the class passed in __Self
	public static TElBuiltInElgamalPublicKeyCrypto create(Class __Self, int Algorithm)
	{
		// Same dispatch with parameter types Class and int; invoke boxes the id into its argument
		// array.
		__fpc_virtualclassmethod_pv_t732 Method = new __fpc_virtualclassmethod_pv_t732();
		Class[] ParamTypes = new Class[2];
		ParamTypes[0] = Class.class;
		ParamTypes[1] = int.class;
		new __fpc_virtualclassmethod_pv_t732(__Self, "create__fpcvirtualclassmethod__", ParamTypes).fpcDeepCopy(Method);
		return Method.invoke(Algorithm);
	}
	
	/**
	 * Factory body for the no-argument create, which builds this class without a support check.
	 */
	public static TElBuiltInElgamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class __Self)
	{
		return new TElBuiltInElgamalPublicKeyCrypto();
	}
	
	// Dispatches to create__fpcvirtualclassmethod__ of the class passed in __Self
	public static TElBuiltInElgamalPublicKeyCrypto create(Class __Self) 
	{
		// Same dispatch with Class as the only parameter type, called with no arguments.
		__fpc_virtualclassmethod_pv_t742 Method = new __fpc_virtualclassmethod_pv_t742();
		Class[] ParamTypes = new Class[1];
		ParamTypes[0] = Class.class;
		new __fpc_virtualclassmethod_pv_t742(__Self, "create__fpcvirtualclassmethod__", ParamTypes).fpcDeepCopy(Method);
		return Method.invoke();
	}
	
	/**
	 * Empty; called once from the static initializer.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Wraps the reflective call for create(Class, byte[]). invoke packs OID into a one-element
	 * argument array and casts the returned object.
	 */
	private static final class __fpc_virtualclassmethod_pv_t722 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t722(Object Target, String MethodName, Class[] ParamTypes)
		{
			super(Target, MethodName, ParamTypes);
		}
		
		public __fpc_virtualclassmethod_pv_t722(TMethod Method)
		{
			super(Method);
		}
		
		/**
		 * The empty instance is the target that receives the deep copy in create.
		 */
		public __fpc_virtualclassmethod_pv_t722()
		{
		}
		
		public final TElBuiltInElgamalPublicKeyCrypto invoke(byte[] OID)
		{
			Object[] Args = new Object[1];
			Args[0] = OID;
			return (TElBuiltInElgamalPublicKeyCrypto) invokeObjectFunc(Args);
		}
	}
	
	/**
	 * Same wrapper for create(Class, int); Args[0] boxes the int to an Integer.
	 */
	private static final class __fpc_virtualclassmethod_pv_t732 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t732(Object Target, String MethodName, Class[] ParamTypes)
		{
			super(Target, MethodName, ParamTypes);
		}
		
		public __fpc_virtualclassmethod_pv_t732(TMethod Method)
		{
			super(Method);
		}
		
		public __fpc_virtualclassmethod_pv_t732()
		{
		}
		
		public final TElBuiltInElgamalPublicKeyCrypto invoke(int Algorithm)
		{
			Object[] Args = new Object[1];
			Args[0] = Algorithm;
			return (TElBuiltInElgamalPublicKeyCrypto) invokeObjectFunc(Args);
		}
	}
	
	/**
	 * Same wrapper for create(Class); invoke passes an empty argument array.
	 */
	private static final class __fpc_virtualclassmethod_pv_t742 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t742(Object Target, String MethodName, Class[] ParamTypes)
		{
			super(Target, MethodName, ParamTypes);
		}
		
		public __fpc_virtualclassmethod_pv_t742(TMethod Method)
		{
			super(Method);
		}
		
		public __fpc_virtualclassmethod_pv_t742()
		{
		}
		
		public final TElBuiltInElgamalPublicKeyCrypto invoke()
		{
			Object[] Args = new Object[0];
			return (TElBuiltInElgamalPublicKeyCrypto) invokeObjectFunc(Args);
		}
	}
}
