/*
 * Twofish block cipher on top of the built-in symmetric crypto base class. setKeyMaterial checks
 * IV and key lengths before the base class stores them; the expand methods turn that key into
 * FKey, and the 16-byte block methods then read FKey, so expansion has to follow the key being set
 * and come before any block is processed. Static class methods report which algorithm ids and OIDs
 * are Twofish and their default sizes. Instances are built by algorithm id, by OID or by mode
 * alone, and the create methods dispatch to the factory of a given class.
 */
package obnorix.Base;

import org.freepascal.rtl.TMethod;

class TElBuiltInTwofishSymmetricCrypto
	extends TElBuiltInSymmetricCrypto
{
	/**
	 * Expanded key schedule, allocated once per instance by every constructor and refilled in
	 * place on each key expansion.
	 */
	protected TTwofishExpandedKey FKey;

	public  void setKeyMaterial(TElCustomCryptoKey value)
	{
		int l = 0, len = 0;

    /* validate key and IV */
		l = value.getIV() != null ? value.getIV().length : 0;
		if (l != 0 && l != 16)
			throw new EElSymmetricCryptoError(88070, "Invalid key material");

    len = value.getValue() != null ? value.getValue().length : 0;
		// Only 16, 24 or 32 bytes (128, 192 or 256-bit keys) pass, so a 20-byte key throws 88070
		// and the base class never sees it.
		if (len != 16 && len != 24 && len != 32)
			throw new EElSymmetricCryptoError(88070, "Invalid key material");

    super.setKeyMaterial(value);
	}

	protected void encryptBlock16(int[] b0, int[] b1, int[] b2, int[] b3)
	{
		// b0..b3 carry the block's four 32-bit words, 4 × 4 = 16 bytes, in one-element holder
		// arrays.
		SBTwofish.encryptBlock(FKey, b0, b1, b2, b3);
	}

	protected void decryptBlock16(int[] b0, int[] b1, int[] b2, int[] b3)
	{
		SBTwofish.decryptBlock(FKey, b0, b1, b2, b3);
	}

	protected void expandKeyForEncryption()
	{
		// Expands the whole key material into FKey for the encrypt direction.
		SBTwofish.expandKey(FKeyMaterial.getValue(), FKey);
	}

	protected void expandKeyForDecryption()
	{
		// The decrypt direction uses the same expansion as encryption, since Twofish decryption
		// uses the same round subkeys.
		SBTwofish.expandKey(FKeyMaterial.getValue(), FKey);
	}

	// 28689: Twofish (generic), 28694/28695/28696: Twofish-128/192/256
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*int*/ int alg)
	{
		boolean result = false;

		// The generic id and the three fixed-size ids are the only accepted values.
		switch (alg)
		{
			case 28689:
			case 28694:
			case 28695:
			case 28696:
				result = true;
				break;
			default:
				result = false;
		}

		return result;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*int*/ int alg, /*int*/ int kdfid)
	{
		boolean result = false;

		// kdfid plays no part; the answer depends on alg alone, as in the two-argument overload.
		switch (alg)
		{
			case 28689:
			case 28694:
			case 28695:
			case 28696:
				result = true;
				break;
			default:
				result = false;
		}

		return result;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*^Byte*/ byte[] oid)
	{
		boolean result = false;

		// Only the three sized Twofish OIDs match; the generic algorithm has no OID here.
		result = SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH128_ELDOS)) ||
			       SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH192_ELDOS)) ||
						 SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH256_ELDOS));

		return result;
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*int*/ int alg, /*int*/ int[] keyLength, /*int*/ int[] blockSize)
	{
		// Fills the one-element holder arrays; e.g. alg 28695 yields keyLength 24 and blockSize
		// 16.
		switch (alg)
		{
			case 28694:
				keyLength[0] = 16;
				blockSize[0] = 16;
				break;

			case 28695:
				keyLength[0] = 24;
				blockSize[0] = 16;
				break;

			case 28696:
				keyLength[0] = 32;
				blockSize[0] = 16;
				break;

			default:
				// The generic id has no fixed key length, so it reports key 0 with block 16; any
				// unknown id reports 0 for both.
				keyLength[0] = 0;
				if (alg == 28689)
					blockSize[0] = 16;
				else
					blockSize[0] = 0;
		}
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*^Byte*/ byte[] oid, /*^Integer*/ int[] keyLength, /*^Integer*/ int[] blockSize)
	{
		// The key length follows the OID (16, 24 or 32) as in oidKeySize; an OID that is not
		// recognised keeps 16. The block length is always 16.
		keyLength[0] = isAlgorithmSupported__fpcvirtualclassmethod__(class__, oid) ? oidKeySize(oid) : 16;
		blockSize[0] = 16;
	}

	private static TSBBuiltInSymmetricCryptoMode checkAlgorithm(int alg, TSBBuiltInSymmetricCryptoMode mode)
	{
    // Returns mode unchanged so it can be evaluated inside the super(...) argument, letting
    // validation run before the base constructor; other ids throw 88081.
    if (alg == 28689 ||
      alg == 28694 ||
      alg == 28695 ||
      alg == 28696)
			return mode;
		else
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", (alg));
	}

	/*static*/
	private static TSBBuiltInSymmetricCryptoMode checkOid(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		boolean supported = false;

		// Same OID test as isAlgorithmSupported; a recognised OID is required before the mode is
		// examined.
		supported = SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH128_ELDOS)) ||
			       SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH192_ELDOS)) ||
						 SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH256_ELDOS));

		Boolean check = supported;
		if (check)
		{
			// only the modes with ordinals 0 and 2 are accepted; OID-based instances always use CBC
			int fpcOrdinal = mode.fpcOrdinal();
			if (fpcOrdinal != 0 && fpcOrdinal != 2)
				throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
			return TSBBuiltInSymmetricCryptoMode.cmCBC;
		}
		else
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", (SBStrUtils.oidToStr(oid)));
	}

	/**
	 * Checks 128 then 192; every other OID, recognised or not, falls through to 32, so callers
	 * must confirm support first, as checkOid and the OID-based length lookup do.
	 */
	private static int oidKeySize(byte[] oid)
	{
		if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH128_ELDOS)))
			return 16;
		else
		{
      if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH192_ELDOS)))
				return 24;
			else
				return 32;
		}
	}

	public TElBuiltInTwofishSymmetricCrypto(int alg, TSBBuiltInSymmetricCryptoMode mode)
	{
		// An unsupported id throws here, before FKey is allocated.
		super(checkAlgorithm(alg, mode));
		FKey = new TTwofishExpandedKey();

		// For the generic id none of the branches match, so FKeySize keeps whatever the base
		// constructor set.
		if (alg == 28694)
			FKeySize = 16;
		else
		{
			if (alg == 28695)
				FKeySize = 24;
			else
			{
				if (alg == 28696)
					FKeySize = 32;
			}
		}

		FBlockSize = 16;
	}

	public TElBuiltInTwofishSymmetricCrypto(byte[] oid ,TSBBuiltInSymmetricCryptoMode mode)
	{
    // The mode given by the caller is replaced with CBC by checkOid, and an unknown OID throws
    // 88081 before any field is set.
    super(checkOid(oid, mode));
		FKey = new TTwofishExpandedKey();
		FOID = oid;
		FBlockSize = 16;
		// Safe to call without a fallback because checkOid has already rejected OIDs other than
		// the three Twofish ones.
		FKeySize = oidKeySize(oid);
	}

	public TElBuiltInTwofishSymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
	{
		// Performs no algorithm check and sets neither FOID nor FKeySize; only the block size is
		// fixed.
		super(mode);
		FKey = new TTwofishExpandedKey();
		FBlockSize = 16;
	}

	protected static boolean streamCipher__fpcvirtualclassmethod__(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__)
	{
		// Twofish keeps the base-class answer for whether this is a stream cipher.
		return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(class__);
	}

	public TElBuiltInTwofishSymmetricCrypto()
    {
    	super();
    	FKey = new TTwofishExpandedKey();
    }

	protected static boolean isAlgorithmSupported(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*int*/ int alg)
	{
		// Passes class__ through unchanged to the base-class static of the same name.
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(class__, alg);
	}

	protected static boolean isAlgorithmSupported(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*int*/ int alg, /*int*/ int kdfid)
	{
		boolean result = false;
		result = TElBuiltInSymmetricCrypto.isAlgorithmSupported(class__, (alg),(kdfid));
		return result;
	}

	protected static boolean isAlgorithmSupported(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*^Byte*/ byte[] oid)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(class__, oid);
	}

	protected static void getDefaultKeyAndBlockLengths(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*int*/ int alg, /*int*/ int[] keyLength, /*int*/ int[] blockSize)
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(class__, alg, keyLength, blockSize);
	}

	/**
	 * Declares ClassNotFoundException because the base-class OID version it forwards to declares
	 * it.
	 */
	protected static void getDefaultKeyAndBlockLengths(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*^Byte*/ byte[] oid, /*^Integer*/ int[] keyLength, /*^Integer*/ int[] blockSize) throws ClassNotFoundException
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(class__, oid, keyLength, blockSize);
	}

	public static TElBuiltInTwofishSymmetricCrypto create__fpcvirtualclassmethod__(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*int*/ int alg, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInTwofishSymmetricCrypto(alg, mode);
	}

	public static TElBuiltInTwofishSymmetricCrypto create(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*int*/ int alg, TSBBuiltInSymmetricCryptoMode mode)
	{
		//virtual constructor in a class
		CreateIntModeProc proc = new CreateIntModeProc();
		// Binds a proc to the static create__fpcvirtualclassmethod__(Class, int, mode) of class__,
		// copies it into proc and invokes it, so a subclass passed as class__ gets its own
		// factory.
		new CreateIntModeProc(class__, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(proc);
		return proc.invoke(alg, mode);
	}

	public static TElBuiltInTwofishSymmetricCrypto create__fpcvirtualclassmethod__(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*^Byte*/ byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInTwofishSymmetricCrypto(oid, mode);
	}

	public static TElBuiltInTwofishSymmetricCrypto create(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, /*^Byte*/ byte[] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException
	{
		//virtual constructor in a class
		CreateOidModeProc proc = new CreateOidModeProc();
		// Class.forName("[B") names the byte[] class, which is where this method's
		// ClassNotFoundException comes from.
		new CreateOidModeProc(class__, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(proc);
		return proc.invoke(oid, mode);
	}

	public static TElBuiltInTwofishSymmetricCrypto create__fpcvirtualclassmethod__(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInTwofishSymmetricCrypto(mode);
	}

	public static TElBuiltInTwofishSymmetricCrypto create(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__, TSBBuiltInSymmetricCryptoMode mode)
	{
		//virtual constructor in a class
		CreateModeProc proc = new CreateModeProc();
		// Same dispatch as the other create methods, matched on the (Class, mode) signature.
		new CreateModeProc(class__, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(proc);
		return proc.invoke(mode);
	}

	protected static boolean streamCipher(/*Class*/ Class<? extends TElBuiltInTwofishSymmetricCrypto> class__)
	{
		return TElBuiltInSymmetricCrypto.streamCipher(class__);
	}

	/*static*/
	public static void fpc_init_typed_consts_helper() { }
	static
	{
		// Runs the typed-constant helper once when the class is loaded; the helper itself is
		// empty.
		fpc_init_typed_consts_helper();
	}

	/**
	 * Typed wrapper for the (alg, mode) factory: invoke boxes the two arguments into an Object
	 * array and casts the result back to this class.
	 */
	private static final class CreateIntModeProc
	    extends org.freepascal.rtl.FpcBaseProcVarType
    {
		public CreateIntModeProc(Object data, String static_name, Class paramtypes[])
		    { super(data, static_name, paramtypes); }
		public CreateIntModeProc(TMethod method) { super(method);}
		public CreateIntModeProc() {}
    	public final TElBuiltInTwofishSymmetricCrypto invoke(/*int*/ int alg, TSBBuiltInSymmetricCryptoMode mode)
  		{ return (TElBuiltInTwofishSymmetricCrypto)invokeObjectFunc(new Object[] {alg, mode}); }
    }

	/**
	 * Same wrapper shape for the (oid, mode) factory.
	 */
	private static final class CreateOidModeProc
	    extends org.freepascal.rtl.FpcBaseProcVarType
    {
		public CreateOidModeProc(Object data, String static_name, Class paramtypes[])
		    { super(data, static_name, paramtypes); }
		public CreateOidModeProc(TMethod method) { super(method);}
		public CreateOidModeProc() {}
    	public final TElBuiltInTwofishSymmetricCrypto invoke(/*^Byte*/ byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
  		{ return (TElBuiltInTwofishSymmetricCrypto)invokeObjectFunc(new Object[] {oid, mode}); }
    }

	/**
	 * Same wrapper shape for the mode-only factory.
	 */
	private static final class CreateModeProc
	    extends org.freepascal.rtl.FpcBaseProcVarType
    {
		public CreateModeProc(Object data, String static_name, Class paramtypes[])
		    { super(data, static_name, paramtypes); }
		public CreateModeProc(TMethod method) { super(method);}
		public CreateModeProc() {}
    	public final TElBuiltInTwofishSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode)
  		{ return (TElBuiltInTwofishSymmetricCrypto)invokeObjectFunc(new Object[] {mode}); }
    }

}
