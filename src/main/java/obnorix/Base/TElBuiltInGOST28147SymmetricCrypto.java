/*
 * Wraps a TElGOST block cipher in the built-in symmetric crypto framework: encryptBlock8 and
 * decryptBlock8 override base hooks and pass each 8-byte block, held as two ints, to fGOST.
 * setKeyMaterial checks the key and IV lengths. expandKeyForEncryption or expandKeyForDecryption
 * then loads the key and IV into fGOST through initializeCipher and restarts the block counter.
 * With key meshing on, FProcessedBlocks counts blocks, and in the mode with ordinal 4 doKeyMeshing
 * puts a new key into fGOST every 128 blocks and rewrites the current block. setParamSet or
 * setSBoxes swap the substitution boxes, and static create and isAlgorithmSupported methods give
 * class-level entry points.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInGOST28147SymmetricCrypto
	extends TElBuiltInSymmetricCrypto
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * The GOST engine itself. Every constructor except the no-argument one creates it,
	 * initializeCipher and doKeyMeshing re-key it, and Destroy releases it.
	 */
	protected TElGOST fGOST;
	/**
	 * Blocks handled since the last key expansion or mesh; it only advances while FUseKeyMeshing
	 * is true.
	 */
	protected int FProcessedBlocks;
	/**
	 * False unless setUseKeyMeshing turns it on; when true, encryptBlock8 and decryptBlock8 call
	 * doKeyMeshing every 128 blocks.
	 */
	protected boolean FUseKeyMeshing;
	/**
	 * Accepts a missing or 8-byte IV and a key of exactly TElGOST.keySize bytes, with a null key
	 * counted as length 0. Because && binds tighter than ||, either a bad IV length or a bad key
	 * length throws 88070 before the base class stores anything. Example: a 4-byte IV fails, and
	 * so does a correct key with a 16-byte IV.
	 */
	@Override
	public void setKeyMaterial(TElCustomCryptoKey value)
	{
		int ivSize;
		int tmp;
		ivSize = value.getIV() == null ? 0 : value.getIV().length;
		tmp = TElGOST.keySize(TElGOST.class);
		if ((ivSize != 0) && (ivSize != 8) || ((value.getValue() == null ? 0 : value.getValue().length) != tmp))
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		super.setKeyMaterial(value);
	}
	// Key meshing: the meshing constant is decrypted with the current key to form the new key,
	// then the current block is encrypted with the new key to form the new IV.
	protected final void doKeyMeshing(int[] leftBlock, int[] rightBlock)
	{
		int cnt;
		byte[] key;
		byte[] iv;
		byte[] sblock;
		byte[] mshConst;
		int data_len;
		cnt = 0;
		data_len = 0;
		key = new byte[0];
		sblock = new byte[0];
		iv = new byte[0];
		mshConst = new byte[0];
		key = (byte[])system.fpc_setlength_dynarr_generic(key, new byte[32], false, true);
		sblock = (byte[])system.fpc_setlength_dynarr_generic(sblock, new byte[8], false, true);
		iv = (byte[])system.fpc_setlength_dynarr_generic(iv, new byte[8], false, true);
		mshConst = (byte[])system.fpc_setlength_dynarr_generic(mshConst, new byte[32], false, true);
		// Copies the 32-byte meshing constant into a working buffer so the loop below can read it
		// in four 8-byte pieces.
		SBUtils.sbMove(SBGOSTCommon.SB_GOST_CRYPTOPRO_KEYMESH_C, 0, mshConst, 0, 32);
		// Starting at -1 and pre-incrementing runs the loop for cnt 0 to 3. Each pass decrypts
		// mshConst bytes cnt*8 to cnt*8+7 into key at the same offset; for example, cnt 2 fills
		// key[16..23], so key holds all 32 bytes after four passes.
		cnt = -1;
		do 
		{
			cnt++;
			data_len = 0;
			// The one-element arrays serve as by-reference slots for the output buffer and length,
			// and are read back after the call.
			byte[][] keyRef = new byte[][] {key};
			int[] lenRef = new int[] {data_len};
			fGOST.decrypt_Block(mshConst, cnt << 3, 8, keyRef, lenRef, 8*cnt);
			key = keyRef[0];
			data_len = lenRef[0];
		} while (!(cnt == 3));
		// The new key goes in only after all four pieces are decrypted, because each of those
		// decryptions still needs the old key.
		fGOST.reset();
		fGOST.setKey(key);
		fGOST.setMode(0);
		// Packs the two halves into sblock, encrypts it under the new key and unpacks the result
		// back into leftBlock and rightBlock, so the caller goes on to process the rewritten
		// block.
		uIntsToBlock8(leftBlock[0], rightBlock[0], sblock);
		data_len = 0;
		byte[][] ivRef = new byte[][] {iv};
		int[] lenRef = new int[] {data_len};
		fGOST.encrypt_Block(sblock, 0, 8, ivRef, lenRef, 0);
		iv = ivRef[0];
		data_len = lenRef[0];
		blockToUInts8(iv, leftBlock, rightBlock);
	}
	@Override
	protected void encryptBlock8(int[] leftBlock, int[] rightBlock)
	{
		if (FUseKeyMeshing)
		{
			// Meshing happens on the call after 128 counted blocks, and only in the mode whose
			// ordinal is 4; the counter then restarts at 0 and rises to 1 for this block. Example:
			// calls 1 to 128 raise it to 128, call 129 meshes and leaves it at 1, and the next
			// mesh comes on call 257.
			if ((FProcessedBlocks == 128) && (FMode.fpcOrdinal() == 4))
			{
				doKeyMeshing(leftBlock, rightBlock);
				FProcessedBlocks = 0;
			}
			// While meshing is enabled the counter advances in any mode, even though only ordinal
			// 4 ever meshes.
			FProcessedBlocks++;
		}
		fGOST.encryptBlock(leftBlock, rightBlock);
	}
	@Override
	protected void decryptBlock8(int[] leftBlock, int[] rightBlock)
	{
		// Follows the same schedule as encryptBlock8, meshing before the block is handled, so the
		// encrypting and decrypting sides change keys at the same block positions.
		if (FUseKeyMeshing)
		{
			if ((FProcessedBlocks == 128) && (FMode.fpcOrdinal() == 4))
			{
				doKeyMeshing(leftBlock, rightBlock);
				FProcessedBlocks = 0;
			}
			FProcessedBlocks++;
		}
		fGOST.decryptBlock(leftBlock, rightBlock);
	}
	@Override
	protected void expandKeyForEncryption()
	{
		// Reloads the key and IV from the current key material and restarts the count, so each key
		// expansion begins a fresh 128-block meshing cycle.
		initializeCipher();
		FProcessedBlocks = 0;
	}
	@Override
	protected void expandKeyForDecryption()
	{
		// Uses the same setup as encryption; decryptBlock8 chooses the direction for each block,
		// not this method.
		initializeCipher();
		FProcessedBlocks = 0;
	}
	/**
	 * Only the numeric ID 28707 is accepted; any other ID returns false.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_type, int ID)
	{
		boolean result;
		switch (ID)
		{
			case 28707:
				result = true;
				break;
			default:
				result = false;
		}
		return result;
	}
	/**
	 * Ignores the Hash argument; as in the two-argument overload, the answer depends on the ID
	 * alone.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_type, int ID, int Hash)
	{
		boolean result;
		switch (ID)
		{
			case 28707:
				result = true;
				break;
			default:
				result = false;
		}
		return result;
	}
	/**
	 * Compares the OID byte for byte with the GOST 28147-1989 OID constant.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_type, byte[] OID)
	{
		boolean result;
		result = SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989));
		return result;
	}
	/**
	 * Neither overload looks at the ID or OID: both report TElGOST's key and block sizes through
	 * element 0 of the output arrays.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_type, int ID, int[] keyLength, int[] blockLength)
	{
		keyLength[0] = TElGOST.keySize(TElGOST.class);
		blockLength[0] = TElGOST.blockSize(TElGOST.class);
	}
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_type, byte[] OID, int[] keyLength, int[] blockLength)
	{
		keyLength[0] = TElGOST.keySize(TElGOST.class);
		blockLength[0] = TElGOST.blockSize(TElGOST.class);
	}
	/**
	 * Expects FKeyMaterial to be set. setKey replaces any key left by doKeyMeshing with the one
	 * from the key material, and mode 0 matches the mode doKeyMeshing uses.
	 */
	protected final void initializeCipher()
	{
		if (fGOST == null)
			fGOST = new TElGOST();
		else
			fGOST.reset();
		fGOST.setMode(0);
		fGOST.setKey(FKeyMaterial.getValue());
		fGOST.setIV(FKeyMaterial.getIV());
	}
	/**
	 * Maps one of five known parameter-set OIDs to its S-box string and loads it into fGOST. Any
	 * other OID throws 88077 before init runs. An instance built by the no-argument constructor
	 * has no fGOST yet, so it throws 88074 here.
	 */
	public final void setParamSet(byte[] value)
	{
		String SBox;
		SBox = "";
		if (fGOST == null)
			throw new EElSymmetricCryptoError(88074, "Invalid context");
		if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_TEST)))
			SBox = SBGOSTCommon.SB_GOST28147_89_TestParamSet;
		else
			if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A)))
				SBox = SBGOSTCommon.SB_GOST28147_89_CryptoPro_A_ParamSet;
			else
				if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_B)))
					SBox = SBGOSTCommon.SB_GOST28147_89_CryptoPro_B_ParamSet;
				else
					if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_C)))
						SBox = SBGOSTCommon.SB_GOST28147_89_CryptoPro_C_ParamSet;
					else
						if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_D)))
							SBox = SBGOSTCommon.SB_GOST28147_89_CryptoPro_D_ParamSet;
						else
							throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
		fGOST.init(TElGOSTBase.makeSubstBlock(TElGOST.class, SBox));
	}
	/**
	 * Requires exactly 128 bytes, otherwise throws 88077; the bytes are turned into a string and
	 * passed to makeSubstBlock, just as a named parameter set is.
	 */
	public final void setSBoxes(byte[] value)
	{
		if ((value == null ? 0 : value.length) != 128)
			throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
		fGOST.init(TElGOSTBase.makeSubstBlock(TElGOST.class, SBUtils.stringOfBytes(value)));
	}
	@Override
	public void Destroy()
	{
		// Passes fGOST through a one-element array so freeAndNil can replace the reference, then
		// copies the result back before the base class is destroyed.
		if (fGOST != null)
		{
			Object[] gostRef = new Object[] {fGOST};
			SBUtils.freeAndNil(gostRef);
			fGOST = (TElGOST)gostRef[0];
		}
		super.Destroy();
	}
	/**
	 * Despite its name, keyLength must equal 28707, the ID that isAlgorithmSupported accepts; any
	 * other value throws 88081 with that value in the message.
	 */
	public TElBuiltInGOST28147SymmetricCrypto(int keyLength, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		if (keyLength != 28707)
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", keyLength);
		fGOST = new TElGOST();
		FBlockSize = TElGOST.blockSize(TElGOST.class);
		FKeySize = TElGOST.keySize(TElGOST.class);
		FUseKeyMeshing = false;
	}
	/**
	 * Accepts only the GOST 28147-1989 OID and keeps it in FOID; on rejection the error message
	 * shows the OID as text.
	 */
	public TElBuiltInGOST28147SymmetricCrypto(byte[] keyParamOID, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		if (!SBUtils.compareContent(keyParamOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989)))
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(keyParamOID));
		fGOST = new TElGOST();
		FOID = keyParamOID;
		FBlockSize = TElGOST.blockSize(TElGOST.class);
		FKeySize = TElGOST.keySize(TElGOST.class);
		FUseKeyMeshing = false;
	}
	/**
	 * Does no algorithm check; the block and key sizes come from TElGOST as in the other
	 * constructors.
	 */
	public TElBuiltInGOST28147SymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		fGOST = new TElGOST();
		FBlockSize = TElGOST.blockSize(TElGOST.class);
		FKeySize = TElGOST.keySize(TElGOST.class);
		FUseKeyMeshing = false;
	}
	public boolean getUseKeyMeshing()
	{
		return FUseKeyMeshing;
	}
	public void setUseKeyMeshing(boolean value)
	{
		FUseKeyMeshing = value;
	}
	protected static boolean streamCipher__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_type)
	{
		boolean result;
		result = TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(__fpcvirtualclassmethod_type);
		return result;
	}
	/**
	 * Leaves fGOST null, so setParamSet throws until a key expansion runs initializeCipher, which
	 * creates the engine.
	 */
	public TElBuiltInGOST28147SymmetricCrypto()
	{
	}
	/**
	 * These class-level overloads pass their arguments, including the class argument, unchanged to
	 * the TElBuiltInSymmetricCrypto method with the same signature.
	 */
	protected static boolean isAlgorithmSupported(Class __fpcvirtualclassmethod_type, int ID)
	{
		boolean result;
		result = TElBuiltInSymmetricCrypto.isAlgorithmSupported(__fpcvirtualclassmethod_type, ID);
		return result;
	}
	protected static boolean isAlgorithmSupported(Class __fpcvirtualclassmethod_type, int ID, int Hash)
	{
		boolean result;
		result = TElBuiltInSymmetricCrypto.isAlgorithmSupported(__fpcvirtualclassmethod_type, ID, Hash);
		return result;
	}
	protected static boolean isAlgorithmSupported(Class __fpcvirtualclassmethod_type, byte[] OID)
	{
		boolean result;
		result = TElBuiltInSymmetricCrypto.isAlgorithmSupported(__fpcvirtualclassmethod_type, OID);
		return result;
	}
	protected static void getDefaultKeyAndBlockLengths(Class __fpcvirtualclassmethod_type, int ID, int[] keyLength, int[] blockLength)
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcvirtualclassmethod_type, ID, keyLength, blockLength);
	}
	protected static void getDefaultKeyAndBlockLengths(Class __fpcvirtualclassmethod_type, byte[] OID, int[] keyLength, int[] blockLength) throws ClassNotFoundException
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcvirtualclassmethod_type, OID, keyLength, blockLength);
	}
	/**
	 * Target of create's reflective call; it only runs the matching constructor, so that
	 * constructor's checks and exceptions apply.
	 */
	public static TElBuiltInGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_extvmt, int keyLength, TSBBuiltInSymmetricCryptoMode mode)
	{
		TElBuiltInGOST28147SymmetricCrypto result = null;
		result = new TElBuiltInGOST28147SymmetricCrypto(keyLength, mode);
		return result;
	}
	/**
	 * Binds a proc variable to create__fpcvirtualclassmethod__ on the given class, copies it into
	 * proc and invokes it. The parameter type list starts with Class.class for the leading class
	 * parameter, while invoke supplies only keyLength and mode.
	 */
	public static TElBuiltInGOST28147SymmetricCrypto create(Class __fpcvirtualclassmethod_type, int keyLength, TSBBuiltInSymmetricCryptoMode mode)
	{
		__fpc_virtualclassmethod_pv_t512 proc = new __fpc_virtualclassmethod_pv_t512();
		new __fpc_virtualclassmethod_pv_t512(__fpcvirtualclassmethod_type, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(proc);
		return proc.invoke(keyLength, mode);
	}
	public static TElBuiltInGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_extvmt, byte[] keyParamOID, TSBBuiltInSymmetricCryptoMode mode)
	{
		TElBuiltInGOST28147SymmetricCrypto result = null;
		result = new TElBuiltInGOST28147SymmetricCrypto(keyParamOID, mode);
		return result;
	}
	public static TElBuiltInGOST28147SymmetricCrypto create(Class __fpcvirtualclassmethod_type, byte[] keyParamOID, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException
	{
		__fpc_virtualclassmethod_pv_t522 proc = new __fpc_virtualclassmethod_pv_t522();
		// Class.forName("[B") names the byte[] class, which is why this overload declares
		// ClassNotFoundException.
		new __fpc_virtualclassmethod_pv_t522(__fpcvirtualclassmethod_type, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(proc);
		return proc.invoke(keyParamOID, mode);
	}
	public static TElBuiltInGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_extvmt, TSBBuiltInSymmetricCryptoMode mode)
	{
		TElBuiltInGOST28147SymmetricCrypto result = null;
		result = new TElBuiltInGOST28147SymmetricCrypto(mode);
		return result;
	}
	public static TElBuiltInGOST28147SymmetricCrypto create(Class __fpcvirtualclassmethod_type, TSBBuiltInSymmetricCryptoMode mode)
	{
		__fpc_virtualclassmethod_pv_t532 proc = new __fpc_virtualclassmethod_pv_t532();
		new __fpc_virtualclassmethod_pv_t532(__fpcvirtualclassmethod_type, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(proc);
		return proc.invoke(mode);
	}
	protected static boolean streamCipher(Class __fpcvirtualclassmethod_type)
	{
		boolean result;
		result = TElBuiltInSymmetricCrypto.streamCipher(__fpcvirtualclassmethod_type);
		return result;
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Typed wrapper over FpcBaseProcVarType, one per create signature: invoke boxes the arguments
	 * into an Object array and casts the returned object.
	 */
	private static final class __fpc_virtualclassmethod_pv_t512
		extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t512(Object owner, String methodName, Class[] paramTypes)
		{
			super(owner, methodName, paramTypes);
		}
		public __fpc_virtualclassmethod_pv_t512(TMethod value)
		{
			super(value);
		}
		public __fpc_virtualclassmethod_pv_t512()
		{
			super();
		}
		public final TElBuiltInGOST28147SymmetricCrypto invoke(int keyLength, TSBBuiltInSymmetricCryptoMode mode)
		{
			// keyLength is autoboxed to Integer for the reflective call.
			return (TElBuiltInGOST28147SymmetricCrypto)invokeObjectFunc(new Object[] {keyLength, mode});
		}
	}
	
	private static final class __fpc_virtualclassmethod_pv_t522
		extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t522(Object owner, String methodName, Class[] paramTypes)
		{
			super(owner, methodName, paramTypes);
		}
		public __fpc_virtualclassmethod_pv_t522(TMethod value)
		{
			super(value);
		}
		public __fpc_virtualclassmethod_pv_t522()
		{
			super();
		}
		public final TElBuiltInGOST28147SymmetricCrypto invoke(byte[] keyParamOID, TSBBuiltInSymmetricCryptoMode mode)
		{
			return (TElBuiltInGOST28147SymmetricCrypto)invokeObjectFunc(new Object[] {keyParamOID, mode});
		}
	}
	
	private static final class __fpc_virtualclassmethod_pv_t532
		extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t532(Object owner, String methodName, Class[] paramTypes)
		{
			super(owner, methodName, paramTypes);
		}
		public __fpc_virtualclassmethod_pv_t532(TMethod value)
		{
			super(value);
		}
		public __fpc_virtualclassmethod_pv_t532()
		{
			super();
		}
		public final TElBuiltInGOST28147SymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode)
		{
			return (TElBuiltInGOST28147SymmetricCrypto)invokeObjectFunc(new Object[] {mode});
		}
	}
	
}
