/*
 * Implements AES as a built-in block cipher with 16-, 24- and 32-byte keys, plugged into the
 * generic symmetric-crypto base class. Constructors pick the key size from an algorithm id, an OID
 * or a default of 16, and allocate one round-key array per key size. The base class then calls
 * setKeyMaterial, one of the expandKey methods, and then encryptBlock16 or decryptBlock16. Each of
 * those three hooks switches on FKeySize to reach the matching SBAES routine and round-key array.
 * The static create methods bind to a create__fpcvirtualclassmethod__ overload through a proc-var
 * dispatcher and invoke it to build an instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInAESSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	/**
	 * Round-key buffers, one per AES key size. Every constructor allocates all three, so the
	 * expand methods can fill them in place whatever FKeySize is; only the array matching FKeySize
	 * is ever read.
	 */
	protected int[] FKey128, FKey192, FKey256;
	
	@Override
	public void setKeyMaterial(TElCustomCryptoKey v)
	{
		int IVLen;
		{
			// A null IV counts as length 0, so material without an IV passes this check.
			IVLen = v.getIV() == null ? 0 : v.getIV().length;
			// IV must be either empty or 16 bytes long
			if (IVLen != 0 && IVLen != 16 )
				throw new EElSymmetricCryptoError(88070, "Invalid key material");
		}
		// Both checks run before the base class sees the material, so a key of another length
		// never reaches it. For example, a 20-byte key throws 88070, while 16, 24 or 32 bytes
		// pass.
		int KeyLen =  v.getValue() == null ? 0 : v.getValue().length;
		if (KeyLen != 16 && KeyLen != 24 && KeyLen != 32)
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		super.setKeyMaterial(v);
		
	}
	
	@Override
	protected void encryptBlock16(int[] w0, int[] w1, int[] w2, int[] w3)
	{
		// The four words arrive as arrays, so the SBAES routine can update them in place. If
		// FKeySize is outside 16/24/32, no case matches and the block is left unchanged.
		switch (FKeySize) 
		{
			case 16:
				SBAES.encrypt128(w0, w1, w2, w3, FKey128);
				break;
			case 24:
				SBAES.encrypt192(w0, w1, w2, w3, FKey192);
				break;
			case 32:
				SBAES.encrypt256(w0, w1, w2, w3, FKey256);
				break;
		}
	}
	
	@Override
	protected void decryptBlock16(int[] w0, int[] w1, int[] w2, int[] w3)
	{
		// Expects the array to hold a decryption schedule from expandKeyForDecryption, not the
		// encryption one.
		switch (FKeySize)
		{
			case 16:
				SBAES.decrypt128(w0, w1, w2, w3, FKey128);
				break;
			case 24:
				SBAES.decrypt192(w0, w1, w2, w3, FKey192);
				break;
			case 32:
				SBAES.decrypt256(w0, w1, w2, w3, FKey256);
				break;
		}
	}

	
	@Override
	protected void expandKeyForEncryption()
	{
		// Fills only the array for the current key size from the raw key bytes of FKeyMaterial,
		// which must already be set.
		switch (FKeySize)
		{
			case 16:
				SBAES.expandKeyForEncryption128(FKeyMaterial.getValue(), FKey128);
				break;
			case 24:
				SBAES.expandKeyForEncryption192(FKeyMaterial.getValue(), FKey192);
				break;
			case 32:
				SBAES.expandKeyForEncryption256(FKeyMaterial.getValue(), FKey256);
				break;
		}
	}
	
	
	@Override
	protected void expandKeyForDecryption()
	{
		switch (FKeySize)
		{
			// The decryption schedule is built from the encryption schedule, so the encryption
			// expansion must run first. The second call then changes the same array in place.
			case 16:
				SBAES.expandKeyForEncryption128(FKeyMaterial.getValue(), FKey128);
				SBAES.expandKeyForDecryption128(FKey128);
				break;
			case 24:
				SBAES.expandKeyForEncryption192(FKeyMaterial.getValue(), FKey192);
				SBAES.expandKeyForDecryption192(FKey192);
				break;
			case 32:
				SBAES.expandKeyForEncryption256(FKeyMaterial.getValue(), FKey256);
				SBAES.expandKeyForDecryption256(FKey256);
				break;
		}
	}
	
	
	// 28677, 28678 and 28679 are the AES-128, AES-192 and AES-256 algorithm ids
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, int algorithm)
	{
		boolean result = false;
		// Every other id, including unknown ones, falls to default and returns false.
		switch (algorithm)
		{
			case 28677:
			case 28678:
			case 28679:
				result = true;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}
	

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, int algorithm, int algorithmFlags)
	{
		// Only the algorithm id decides the result; algorithmFlags is never read.
		boolean result = false;
		switch (algorithm)
		{
			case 28677:
			case 28678:
			case 28679:
				result = true;
				break;
		}
		return result;
	}
	
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, byte[] Oid)
	{
		boolean result = false;
		// Matches only the three AES-CBC OIDs, so OIDs for other AES modes return false.
		result = SBUtils.compareContent(Oid, TByteArrayConst.assign_2(SBConstants.SB_OID_AES128_CBC)) || SBUtils.compareContent(Oid, TByteArrayConst.assign_2(SBConstants.SB_OID_AES192_CBC)) || SBUtils.compareContent(Oid, TByteArrayConst.assign_2(SBConstants.SB_OID_AES256_CBC));
		return result;
	}
	
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class Self, int algorithm, int[] keySize, int[] blockSize)
	{
		// Block size is 16 for all three key sizes. An unsupported id reports 0/0 instead of
		// throwing.
		switch (algorithm)
		{
			case 28677:
				keySize[0] = 16;
				blockSize[0] = 16;
				break;
			case 28678:
				keySize[0] = 24;
				blockSize[0] = 16;
				break;
			case 28679:
				keySize[0] = 32;
				blockSize[0] = 16;
				break;
			default:
				keySize[0] = 0;
				blockSize[0] = 0;
				break;
		}
	}
	
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class Self, byte[] Oid, int[] keySize, int[] blockSize)
	{
		// Same mapping as the id-based overload, keyed by the CBC OIDs. Any other OID yields 0/0.
		if (SBUtils.compareContent(Oid, TByteArrayConst.assign_2(SBConstants.SB_OID_AES128_CBC)))
		{
			keySize[0] = 16;
			blockSize[0] = 16;
		}
		else if (SBUtils.compareContent(Oid, TByteArrayConst.assign_2(SBConstants.SB_OID_AES192_CBC)))
		{
			keySize[0] = 24;
			blockSize[0] = 16;
		}
		else if (SBUtils.compareContent(Oid, TByteArrayConst.assign_2(SBConstants.SB_OID_AES256_CBC)))
		{
			keySize[0] = 32;
			blockSize[0] = 16;
		}
		else
		{
			keySize[0] = 0;
			blockSize[0] = 0;
		}
		
	}
	

	private static TSBBuiltInSymmetricCryptoMode checkAlgorithm(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		switch (algorithm)
		{
			case 28677:
			case 28678:
			case 28679:
				return mode;
			default:
				// Runs inside the super(...) argument, so an unsupported id throws before any
				// field is allocated.
				throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
		}
	}
	
	
	private static int keySizeForAlgorithm(int algorithm)
	{
		// Any id other than 28677 or 28678 maps to 32. Constructors call this only after
		// checkAlgorithm has passed, so in practice the fallback is reached only for 28679.
		return 
            (algorithm == 28677) ? 16 : 
            (
            	(algorithm == 28678) ? 24 : 32
            ) 
        ;
	}
	
	
	private static TSBBuiltInSymmetricCryptoMode checkOidAndMode(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_AES128_CBC))
			|| SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_AES192_CBC)) 
			|| SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_AES256_CBC)))
		{
			// only the default mode (0) and CBC (2) are accepted for OID-based creation
			int ordinal = mode.fpcOrdinal();
			// Ordinal 0 and ordinal 2 both lead to cmCBC, so the default mode becomes CBC. Any
			// other mode throws 88076. An OID outside the three AES-CBC ones throws 88081 with the
			// OID in dotted text.
			if (ordinal != 0 && ordinal != 2)
				throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
			return TSBBuiltInSymmetricCryptoMode.cmCBC;
		}
		else
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
		
	}
	
	
	private static int keySizeForOid(byte[] oid)
	{
		// Like keySizeForAlgorithm, it falls back to 32. It is safe to rely on only because
		// checkOidAndMode has already rejected other OIDs.
		return 
            (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_AES128_CBC))) ? 16 : 
            (
            	(SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_AES192_CBC))) ? 24 : 32
            ) 
        ;
	}
	
	
	public TElBuiltInAESSymmetricCrypto(int algId, TSBBuiltInSymmetricCryptoMode mode)
	{
		// The mode handed to the base is the one the caller passed, after the id has been
		// validated.
		super(checkAlgorithm(algId, mode));
		FKey128 = new int[44];
		FKey192 = new int[54];
		FKey256 = new int[64];
		FKeySize = keySizeForAlgorithm(algId);
		FBlockSize = 16;
	}
	
	
	public TElBuiltInAESSymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(checkOidAndMode(oid, mode));
		FKey128 = new int[44];
		FKey192 = new int[54];
		FKey256 = new int[64];
		// Keeps the caller's OID reference as given, after checkOidAndMode has validated it.
		FOID = oid;
		FKeySize = keySizeForOid(oid);
		FBlockSize = 16;
	}
	
	
	public TElBuiltInAESSymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
	{
		// No algorithm check here: key size defaults to 16 (AES-128) and the mode is passed
		// through unchanged.
		super(mode);
		FKey128 = new int[44];
		FKey192 = new int[54];
		FKey256 = new int[64];
		FKeySize = 16;
		FBlockSize = 16;
	}
	
	
	protected static boolean streamCipher__fpcvirtualclassmethod__(Class Self)
	{
		// AES adds no stream-cipher behaviour of its own; the answer is whatever the base class
		// gives.
		return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(Self);
	}
	
	
	/**
	 * Only allocates the round-key buffers; FKeySize and FBlockSize keep whatever values the base
	 * class sets.
	 */
	public TElBuiltInAESSymmetricCrypto()
	{
		FKey128 = new int[44];
		FKey192 = new int[54];
		FKey256 = new int[64];
	}
	
	
	protected static boolean isAlgorithmSupported(Class Self, int algorithm)
	{
		// Public-facing entry point that passes straight to the base class, with the class
		// reference carried along.
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(Self, algorithm);
	}
	
	
	protected static boolean isAlgorithmSupported(Class Self, int algorithm, int algorithmFlags)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(Self, algorithm, algorithmFlags);
	}
	
	
	protected static boolean isAlgorithmSupported(Class Self, byte[] Oid)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(Self, Oid);
	}
	
	
	protected static void getDefaultKeyAndBlockLengths(Class Self, int algorithm, int[] keySize, int[] blockSize)
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(Self, algorithm, keySize, blockSize);
	}
	
	
	protected static void getDefaultKeyAndBlockLengths(Class Self, byte[] Oid, int[] keySize, int[] blockSize) throws ClassNotFoundException
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(Self, Oid, keySize, blockSize);
	}
	
	
	/**
	 * Target that the int-based create(...) binds to by name and signature.
	 */
	public static TElBuiltInAESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInAESSymmetricCrypto(algorithm, mode);
	}
	
	
	private static final class CreateIntDispatcher extends FpcBaseProcVarType
	{
		public CreateIntDispatcher(Object obj, String methodName, Class[] params)
		{
			super(obj, methodName, params);
		}
		
		public CreateIntDispatcher(TMethod method)
		{
			super(method);
		}
		
		public CreateIntDispatcher() { }
		
		/**
		 * Packs the arguments into an Object array in the order the bound method expects, then
		 * casts the returned object.
		 */
		public final TElBuiltInAESSymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
		{
			TElBuiltInAESSymmetricCrypto result = null;
			Object[] params = new Object[2];
			params[0] = algorithm;
			params[1] = mode;
			result = (TElBuiltInAESSymmetricCrypto)invokeObjectFunc(params);
			return result;
		}
	}
	
	public static TElBuiltInAESSymmetricCrypto create(Class classRef, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        // An empty dispatcher is built first; the dispatcher bound to classRef's method is then
        // deep-copied into it, and the call goes through the copy.
        CreateIntDispatcher result = new CreateIntDispatcher();
        // The Class[] signature picks which of the three create__fpcvirtualclassmethod__ overloads
        // is bound; this one has an int second parameter.
        CreateIntDispatcher dispatcher = new CreateIntDispatcher(classRef, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Integer.TYPE, TSBBuiltInSymmetricCryptoMode.class });
        dispatcher.fpcDeepCopy(result);
        return result.invoke(algorithm, mode);
    }
	
	
	public static TElBuiltInAESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, byte[] Oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInAESSymmetricCrypto(Oid, mode);
	}
	
	
	private static final class CreateBytesDispatcher extends FpcBaseProcVarType
	{
		public CreateBytesDispatcher(Object obj, String methodName, Class[] params)
		{
			super(obj, methodName, params);
		}
		
		public CreateBytesDispatcher(TMethod method)
		{
			super(method);
		}
		
		public CreateBytesDispatcher() { }
		
		public final TElBuiltInAESSymmetricCrypto invoke(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
		{
			TElBuiltInAESSymmetricCrypto result = null;
			Object[] params = new Object[2];
			params[0] = oid;
			params[1] = mode;
			result = (TElBuiltInAESSymmetricCrypto)invokeObjectFunc(params);
			return result;
		}
	}
	
	public static TElBuiltInAESSymmetricCrypto create(Class classRef, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException
    {
        CreateBytesDispatcher result = new CreateBytesDispatcher();
        // "[B" is the JVM name of byte[]. Class.forName is why this method declares
        // ClassNotFoundException.
        CreateBytesDispatcher dispatcher = new CreateBytesDispatcher(classRef, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class });
        dispatcher.fpcDeepCopy(result);
        return result.invoke(oid, mode);
    }
	
	
	public static TElBuiltInAESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInAESSymmetricCrypto(mode);
	}
	
	
	private static final class CreateModeDispatcher extends FpcBaseProcVarType
	{
		public CreateModeDispatcher(Object obj, String methodName, Class[] params)
		{
			super(obj, methodName, params);
		}
		
		public CreateModeDispatcher(TMethod method)
		{
			super(method);
		}
		
		public CreateModeDispatcher() { }
		
		public final TElBuiltInAESSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode)
		{
			TElBuiltInAESSymmetricCrypto result = null;
			Object[] params = new Object[1];
			params[0] = mode;
			result = (TElBuiltInAESSymmetricCrypto)invokeObjectFunc(params);
			return result;
		}
	}
	
	public static TElBuiltInAESSymmetricCrypto create(Class classRef, TSBBuiltInSymmetricCryptoMode mode)
    {
        CreateModeDispatcher result = new CreateModeDispatcher();
        // This signature has no algorithm parameter, so it binds to the mode-only overload, which
        // gives a 16-byte key.
        CreateModeDispatcher dispatcher = new CreateModeDispatcher(classRef, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TSBBuiltInSymmetricCryptoMode.class });
        dispatcher.fpcDeepCopy(result);
        return result.invoke(mode);
    }
	
	
	protected static boolean streamCipher(Class Self)
	{
		return TElBuiltInSymmetricCrypto.streamCipher(Self);
	}
	
	
	// This class has no typed constants to initialize
	public static void fpc_init_typed_consts_helper() { }
	
	
	static
	{
		// Runs once when the class is loaded; the helper it calls is empty.
		fpc_init_typed_consts_helper();
	}

}
