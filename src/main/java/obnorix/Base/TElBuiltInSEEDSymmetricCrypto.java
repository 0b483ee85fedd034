/*
 * Provides the SEED block cipher for the built-in symmetric crypto framework, with 16-byte blocks
 * and 16-byte keys, chosen either by algorithm code 28704 or by the SEED OID. setKeyMaterial must
 * run before any block is processed, because it fills the FKey array that encryptBlock16 and
 * decryptBlock16 pass to SBSeed.seedCoding on every call. The class-level query methods come in
 * pairs: the plain-named ones forward to the parent's entry points, and the suffixed ones give the
 * SEED answers. Each create overload reaches the matching constructor through a method-reference
 * wrapper bound to the given class and the suffixed create name.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInSEEDSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	/**
	 * Raw 16-byte key, written only by setKeyMaterial and read by both block methods; the array is
	 * allocated once and overwritten in place.
	 */
	protected byte[] FKey = new byte[16];
	
	static {
		// Runs once when the class loads; the helper's body is empty, so this has no effect.
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Accepts only algorithm code 28704; every other code falls through to false.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class c, int algorithm) {
		switch (algorithm) {
			case 28704:
				return true;
		}
		
		return false;
	}
	
	/**
	 * The extra argument is ignored, so the answer depends on the algorithm code alone.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class c, int algorithm, int extra)
	{
		return isAlgorithmSupported__fpcvirtualclassmethod__(c, algorithm);
	};
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class c, byte[] algorithm)
	{
		// Byte-for-byte comparison against SB_OID_SEED, so any OID other than that one yields
		// false.
		return SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SEED));
	}
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class c, int algorithm, int keyLength[], int blockLength[]) {
		// Key and block lengths are fixed at 16 bytes whatever algorithm is asked about, so
		// neither argument is checked.
		keyLength[0] = 16;
		blockLength[0] = 16;
	}
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class c, byte[] algorithm, int keyLength[], int blockLength[])
	{
		keyLength[0] = 16;
		blockLength[0] = 16;
	}
	
	public TElBuiltInSEEDSymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		// The requested mode reaches the parent only for code 28704; any other code passes
		// cmDefault and then throws below, so the mode of a rejected algorithm is never used.
		super(algorithm == 28704 ? mode : TSBBuiltInSymmetricCryptoMode.cmDefault);
		switch (algorithm) {
			case 28704:
				FBlockSize = 16;
				FKeySize = 16;
				break;
			
			default:
				throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
		}
	}
	
	public TElBuiltInSEEDSymmetricCrypto(byte[] algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		// The parent is always built in CBC here, and the mode argument is only checked against
		// the allowed set below.
		super(TSBBuiltInSymmetricCryptoMode.cmCBC);
		if(!SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SEED))) {
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algorithm));
		}
		
		// only the default (0) and CBC (2) modes are accepted
    	switch (mode.fpcOrdinal())
    	{
    		case 0:
    		case 2:
    			break;
		
    		default:
    			throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
    	}
    	
		// FOID keeps the caller's array reference as assigned, not a copy.
		FOID = algorithm;
		FBlockSize = 16;
		FKeySize = 16;
	}

	public TElBuiltInSEEDSymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
	{
		// No algorithm check here: the object is SEED by construction, and the mode goes straight
		// to the parent.
		super(mode);
		FBlockSize = 16;
		FKeySize = 16;
	}
	
	/**
	 * Sets neither block nor key size, leaving both at whatever the parent's no-argument
	 * construction gives.
	 */
	public TElBuiltInSEEDSymmetricCrypto()
	{
	}
	
	@Override
	protected void encryptBlock16(int[] p0, int[] p1, int[] p2, int[] p3)
	{
		// The four ints are the 128-bit block as 32-bit words, each in a one-element array used as
		// an in/out parameter; they are copied into fresh arrays, transformed, then written back,
		// so the caller's arrays change only after seedCoding returns.
		int[] _p0 = new int[1];
		_p0[0] = p0[0];
		int[] _p1 = new int[1];
		_p1[0] = p1[0];
		int[] _p2 = new int[1];
		_p2[0] = p2[0];
		int[] _p3 = new int[1];
		_p3[0] = p3[0];
				
		// Direction flag 0 selects encryption; decryptBlock16 passes 1 with the same raw key.
		SBSeed.seedCoding(_p0, _p1, _p2, _p3, FKey, (byte)0);
		
		p0[0] = _p0[0];
		p1[0] = _p1[0];
		p2[0] = _p2[0];
		p3[0] = _p3[0];
	}

	@Override
	protected void decryptBlock16(int[] p0, int[] p1, int[] p2, int[] p3)
	{
		int[] _p0 = new int[1];
		_p0[0] = p0[0];
		int[] _p1 = new int[1];
		_p1[0] = p1[0];
		int[] _p2 = new int[1];
		_p2[0] = p2[0];
		int[] _p3 = new int[1];
		_p3[0] = p3[0];
		
		SBSeed.seedCoding(_p0, _p1, _p2, _p3, FKey, (byte)1);
		
		p0[0] = _p0[0];
		p1[0] = _p1[0];
		p2[0] = _p2[0];
		p3[0] = _p3[0];
	}
	
	@Override
	public void setKeyMaterial(TElCustomCryptoKey key)
	{
		// A null key value counts as length 0 and is rejected, as is any length other than 16; for
		// example, a 24-byte key throws error 88070.
		if ((key.getValue() != null ? key.getValue().length : 0) == 16)
		{
			// FKey is filled before the parent records the key, so both block methods see the new
			// key as soon as this returns.
			SBUtils.sbMove(key.getValue(), 0, FKey, 0, 16);
			super.setKeyMaterial(key);
		} else throw new EElSymmetricCryptoError(88070, "Invalid key material");
	}
	
	/**
	 * Nothing to expand: the block methods hand the raw FKey to seedCoding on each call, so no
	 * schedule is stored here.
	 */
	@Override
	protected void expandKeyForEncryption()
	{
	}
	
	@Override
	protected void expandKeyForDecryption()
	{
	}
	
	/**
	 * Typed wrapper over a method reference: invoke packs its arguments into an Object array and
	 * casts the result of invokeObjectFunc to this class; VirtualCreateByOid and
	 * VirtualCreateByMode below do the same for their own argument lists.
	 */
	private static final class VirtualCreateByAlgorithm extends FpcBaseProcVarType  {
		public VirtualCreateByAlgorithm(final Object aInstance, final String methodName, final Class<?>[] aParameterTypes) { super(aInstance, methodName, aParameterTypes); }
		public final TElBuiltInSEEDSymmetricCrypto invoke(final int algorithm, final TSBBuiltInSymmetricCryptoMode mode) {
			Object[] _args = new Object[2];
			_args[0] = algorithm;
			_args[1] = mode;
			return (TElBuiltInSEEDSymmetricCrypto)invokeObjectFunc(_args);
		}
		
		public VirtualCreateByAlgorithm(TMethod m) { super(m); }
		public VirtualCreateByAlgorithm() {}
	};

	private static final class VirtualCreateByOid extends FpcBaseProcVarType  {
		public VirtualCreateByOid(final Object aInstance, final String methodName, final Class<?>[] aParameterTypes) { super(aInstance, methodName, aParameterTypes); }
		public final TElBuiltInSEEDSymmetricCrypto invoke(final byte[] algorithm, final TSBBuiltInSymmetricCryptoMode mode) {
			Object[] _args = new Object[2];
			_args[0] = algorithm;
			_args[1] = mode;
			return (TElBuiltInSEEDSymmetricCrypto)invokeObjectFunc(_args);
		}
		
		public VirtualCreateByOid(TMethod m) { super(m); }
		public VirtualCreateByOid() {}
	};

	private static final class VirtualCreateByMode extends FpcBaseProcVarType  {
		public VirtualCreateByMode(final Object aInstance, final String methodName, final Class<?>[] aParameterTypes) { super(aInstance, methodName, aParameterTypes); }
		public final TElBuiltInSEEDSymmetricCrypto invoke(final TSBBuiltInSymmetricCryptoMode mode) {
			Object[] _args = new Object[1];
			_args[0] = mode;
			return (TElBuiltInSEEDSymmetricCrypto)invokeObjectFunc(_args);
		}
		
		public VirtualCreateByMode(TMethod m) { super(m); }
		public VirtualCreateByMode() {}
	};
	
	/**
	 * The plain-named class methods from here on forward unchanged to the parent's entry points of
	 * the same name.
	 */
	protected static boolean streamCipher__fpcvirtualclassmethod__(Class cls) {
		return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(cls);
	}
	
	protected static boolean streamCipher(Class cls) {
		return TElBuiltInSymmetricCrypto.streamCipher(cls);
	}
	
	protected static boolean isAlgorithmSupported(Class cls, int algorithm) {
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm);
	};
	
	protected static boolean isAlgorithmSupported(Class cls, int algorithm, int extra) {
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm, extra);
	};
	
	protected static boolean isAlgorithmSupported(Class cls, byte[] algorithm) {
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm);
	}
	
	protected static void getDefaultKeyAndBlockLengths(Class cls, int algorithm, int keyLength[], int blockLength[]) {
		// The caller's arrays are read at index 0 and must have at least one element; results
		// reach them only through the copy-back after the parent call.
		int keyLength$[] = new int[] { keyLength[0] }; 
		int blockLength$[] = new int[] { blockLength[0] }; 
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, keyLength$, blockLength$);
		keyLength[0] = keyLength$[0]; blockLength[0] = blockLength$[0];
	}

	protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] algorithm, int keyLength[], int blockLength[]) throws ClassNotFoundException {
		// Same copy-in and copy-back as the integer overload, so the same one-element requirement
		// applies.
		int keyLength$[] = new int[] { keyLength[0] }; 
		int blockLength$[] = new int[] { blockLength[0] }; 
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, keyLength$, blockLength$);
		keyLength[0] = keyLength$[0]; blockLength[0] = blockLength$[0];
	}

	public static TElBuiltInSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
		return new TElBuiltInSEEDSymmetricCrypto(algorithm, mode);
	}

	public static TElBuiltInSEEDSymmetricCrypto create(Class cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
		VirtualCreateByAlgorithm m = new VirtualCreateByAlgorithm();
		// Binds a wrapper to cls, the suffixed create name and its parameter types, copies it into
		// m and calls it, so the constructor runs through that binding rather than by a direct
		// new.
		new VirtualCreateByAlgorithm(cls, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class }).fpcDeepCopy(m);
		return m.invoke(algorithm, mode);
	}

	public static TElBuiltInSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] algorithm, TSBBuiltInSymmetricCryptoMode mode) {
		return new TElBuiltInSEEDSymmetricCrypto(algorithm, mode);
	}

	public static TElBuiltInSEEDSymmetricCrypto create(Class cls, byte[] algorithm, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException {
		VirtualCreateByOid m = new VirtualCreateByOid();
		// Class.forName("[B") yields byte[].class, which is why this overload declares
		// ClassNotFoundException.
		new VirtualCreateByOid(cls, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class }).fpcDeepCopy(m);
		return m.invoke(algorithm, mode);
	}

	public static TElBuiltInSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode mode) {
		return new TElBuiltInSEEDSymmetricCrypto(mode);
	}

	public static TElBuiltInSEEDSymmetricCrypto create(Class cls, TSBBuiltInSymmetricCryptoMode mode) {
		VirtualCreateByMode m = new VirtualCreateByMode();
		// Same binding pattern as the other create overloads, with only the mode as an argument,
		// so it reaches the constructor that skips the algorithm check.
		new VirtualCreateByMode(cls, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class, TSBBuiltInSymmetricCryptoMode.class }).fpcDeepCopy(m);
		return m.invoke(mode);
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

};
