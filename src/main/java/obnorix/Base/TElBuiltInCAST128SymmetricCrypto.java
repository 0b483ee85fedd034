/*
 * Implements a cipher with 8-byte blocks and 16-byte keys on top of the built-in symmetric crypto
 * base, handing key expansion and block work to SBCAST128. Constructors choose it by numeric id,
 * by OID (which forces CBC) or by mode alone, and set the block and key sizes. setKeyMaterial
 * checks sizes before the base stores the key; the expand methods fill FKey from that key, and the
 * block methods transform one pair of 32-bit halves in place with FKey.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInCAST128SymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	/**
	 * Per-instance key schedule written by SBCAST128.expandKey and read by every block operation.
	 */
	protected int[] FKey = new int[32];
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Passes only when the IV is absent or exactly 8 bytes and the key value is exactly 16 bytes;
	 * a 16-byte key with a 16-byte IV is rejected, as is a 24-byte key with no IV. The base is
	 * called only after both checks, so a rejected key never reaches it.
	 */
	public void setKeyMaterial(TElCustomCryptoKey key)
	{
	    int len;
	    byte[] iv = key.getIV();
	    len = (iv != null) ? iv.length : 0;
	    if (!((len == 0) || (len == 8)))
	        throw new EElSymmetricCryptoError(88070, "Invalid key material");
	    byte[] value = key.getValue();
	    len = (value != null) ? value.length : 0;
	    if (len != 16)
	        throw new EElSymmetricCryptoError(88070, "Invalid key material");
	    super.setKeyMaterial(key);
	}
	
	protected void encryptBlock8(int[] blockLeft, int[] blockRight)
	{
		// The halves go into fresh one-element arrays that encrypt16 writes its results into, and
		// those results are then copied back into the caller's arrays.
		int[] blockLeft2 = new int[1];
	    blockLeft2[0] = blockLeft[0];
	    int[] blockRight2 = new int[1];
	    blockRight2[0] = blockRight[0];
		SBCAST128.encrypt16(blockLeft2, blockRight2, FKey);
		blockLeft[0] = blockLeft2[0];
		blockRight[0] = blockRight2[0];
	}
	
	protected void decryptBlock8(int[] blockLeft, int[] blockRight)
	{
		// Same copy-in, copy-out pattern as encryptBlock8, with decrypt16 and the same FKey.
		int[] blockLeft2 = new int[1];
	    blockLeft2[0] = blockLeft[0];
	    int[] blockRight2 = new int[1];
	    blockRight2[0] = blockRight[0];
		SBCAST128.decrypt16(blockLeft2, blockRight2, FKey);
		blockLeft[0] = blockLeft2[0];
		blockRight[0] = blockRight2[0];
	}
	
	/**
	 * Reads the key stored by setKeyMaterial, so key material must be set before this runs.
	 */
	protected void expandKeyForEncryption()
	{
		SBCAST128.expandKey(FKeyMaterial.getValue(), FKey);
	}
	
	/**
	 * Builds exactly the same schedule as for encryption; decrypt16 receives that same table.
	 */
	protected void expandKeyForDecryption()
	{
		SBCAST128.expandKey(FKeyMaterial.getValue(), FKey);
	}
	
	/**
	 * Only id 28691 is reported as supported; cls is not consulted.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int cryptoAlgorithm)
	{
		boolean result;
	    result = (cryptoAlgorithm == 28691);
		return result;
	}
	
	/**
	 * param is ignored, so the answer depends on the id alone.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int cryptoAlgorithm, int param)
	{
		boolean result;
	    result = (cryptoAlgorithm == 28691);
		return result;
	}
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid)
	{
		boolean result;
	    result = SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_CAST5_CBC));
		return result;
	}
	
	/**
	 * Writes 16 and 8 whatever the id, so even unsupported ids get these values.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int cryptoAlgorithm, int[] defaultKeyLengthInBits, int[] blockSize)
	{
		defaultKeyLengthInBits[0] = 16;
	    blockSize[0] = 8;
	}
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] oid, int[] defaultKeyLengthInBits, int[] blockSize)
	{
		defaultKeyLengthInBits[0] = 16;
	    blockSize[0] = 8;
	}
	
	public TElBuiltInCAST128SymmetricCrypto(int cryptoAlgorithm, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		// The base receives the caller's mode only for id 28691 and cmDefault otherwise; for any
		// other id the switch below throws after the base constructor has already run.
		super(((cryptoAlgorithm == 28691) ? cryptoMode : TSBBuiltInSymmetricCryptoMode.cmDefault));
		switch (cryptoAlgorithm)
		{
			case	28691:
				FBlockSize = 8;
				FKeySize = 16;
				break;
			default:
				throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", cryptoAlgorithm);
		}
	}
	
	public TElBuiltInCAST128SymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		// checkOidAndMode runs inside the super argument so the OID and mode are checked before
		// the base is built.
		super(checkOidAndMode(oid, cryptoMode));
		FOID = oid;
		FBlockSize = 8;
		FKeySize = 16;
	}
	
	// Validates the OID and mode before the base constructor runs; the cipher always works in CBC mode
	private static TSBBuiltInSymmetricCryptoMode checkOidAndMode(byte[] oid, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		TSBBuiltInSymmetricCryptoMode result;
	    if (!SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_CAST5_CBC)))
	        throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
	    // Only ordinals 0 and 2 pass, and either is replaced by cmCBC, so the base gets the same
	    // mode in both cases.
	    int fpcOrdinal = cryptoMode.fpcOrdinal();
	    if (fpcOrdinal != 0 && fpcOrdinal != 2)
	        throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
	    result = TSBBuiltInSymmetricCryptoMode.cmCBC;
		return result;
	}
	
	/**
	 * Takes the mode as given with no algorithm or mode check.
	 */
	public TElBuiltInCAST128SymmetricCrypto(TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		super(cryptoMode);
		FBlockSize = 8;
		FKeySize = 16;
	}
	
	protected static boolean streamCipher__fpcvirtualclassmethod__(Class cls)
	{
		return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(cls);
	}
	
	/**
	 * Assigns neither FBlockSize nor FKeySize, unlike the other constructors.
	 */
	public TElBuiltInCAST128SymmetricCrypto()
	{
	}
	
	protected static boolean isAlgorithmSupported(Class cls, int cryptoAlgorithm)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, cryptoAlgorithm);
	}
	
	protected static boolean isAlgorithmSupported(Class cls, int cryptoAlgorithm, int param)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, cryptoAlgorithm, param);
	}
	
	protected static boolean isAlgorithmSupported(Class cls, byte[] oid)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, oid);
	}
	
	protected static void getDefaultKeyAndBlockLengths(Class cls, int cryptoAlgorithm, int[] defaultKeyLengthInBits, int[] blockSize)
	{
	    // Outputs are copied into temporary arrays, filled by the base method and copied back.
	    int[] defaultKeyLengthInBits2 = new int[1];
	    defaultKeyLengthInBits2[0] = defaultKeyLengthInBits[0];
	    int[] blockSize2 = new int[1];
	    blockSize2[0] = blockSize[0];
	    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, cryptoAlgorithm, defaultKeyLengthInBits2, blockSize2);
	    defaultKeyLengthInBits[0] = defaultKeyLengthInBits2[0];
	    blockSize[0] = blockSize2[0];
	}
	
	/**
	 * Same copying as the id variant; it declares ClassNotFoundException because the base method
	 * does.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] oid, int[] defaultKeyLengthInBits, int[] blockSize) throws ClassNotFoundException
	{
	    int[] defaultKeyLengthInBits2 = new int[1];
	    defaultKeyLengthInBits2[0] = defaultKeyLengthInBits[0];
	    int[] blockSize2 = new int[1];
	    blockSize2[0] = blockSize[0];
	    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, oid, defaultKeyLengthInBits2, blockSize2);
	    defaultKeyLengthInBits[0] = defaultKeyLengthInBits2[0];
	    blockSize[0] = blockSize2[0];
	}
	
	
	public static TElBuiltInCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int cryptoAlgorithm, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
	    TElBuiltInCAST128SymmetricCrypto self;
	    // Uses the numeric-id constructor, so an unsupported id throws here.
	    self = new TElBuiltInCAST128SymmetricCrypto(cryptoAlgorithm, cryptoMode);
	    return self;
	}
	
	
	// Dispatches to the class's create__fpcvirtualclassmethod__ via reflection
	public static TElBuiltInCAST128SymmetricCrypto create(Class cls, int cryptoAlgorithm, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		// An empty procedure variable receives a deep copy of one bound to cls and the named
		// method with parameter types Class, int and mode; invoke then passes the id and mode.
		ProcVar1039 procVar = new ProcVar1039();
		new ProcVar1039(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class}).
		             fpcDeepCopy(procVar);
		return procVar.invoke(cryptoAlgorithm, cryptoMode);
	}
	
	private static final class ProcVar1039 extends FpcBaseProcVarType
	{
	    public ProcVar1039(Object instance, String methodname, Class[] params) {
	        super(instance, methodname, params);
	    }
	
	    public ProcVar1039(TMethod m) {
	        super(m);
	    }
	
	    public ProcVar1039() {
	        super();
	    }
	
		public final TElBuiltInCAST128SymmetricCrypto invoke(int cryptoAlgorithm, TSBBuiltInSymmetricCryptoMode cryptoMode)
		{
			// The returned object is cast, so a result of another type fails with
			// ClassCastException.
			return (TElBuiltInCAST128SymmetricCrypto)invokeObjectFunc(new Object[]{cryptoAlgorithm, cryptoMode})
	        ;
		}
	
	}
	
	
	public static TElBuiltInCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
	    TElBuiltInCAST128SymmetricCrypto self;
	    // Uses the OID constructor, so the OID and mode checks apply.
	    self = new TElBuiltInCAST128SymmetricCrypto(oid, cryptoMode);
	    return self;
	}
	
	
	public static TElBuiltInCAST128SymmetricCrypto create(Class cls, byte[] oid, TSBBuiltInSymmetricCryptoMode cryptoMode) throws ClassNotFoundException
	{
		ProcVar1049 procVar = new ProcVar1049();
		// Class.forName("[B") gives the byte array class for the parameter list, which is why this
		// method declares ClassNotFoundException.
		new ProcVar1049(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).
		             fpcDeepCopy(procVar);
		return procVar.invoke(oid, cryptoMode);
	}
	
	private static final class ProcVar1049 extends FpcBaseProcVarType
	{
	    public ProcVar1049(Object instance, String methodname, Class[] params) {
	        super(instance, methodname, params);
	    }
	
	    public ProcVar1049(TMethod m) {
	        super(m);
	    }
	
	    public ProcVar1049() {
	        super();
	    }
	
		public final TElBuiltInCAST128SymmetricCrypto invoke(byte[] oid, TSBBuiltInSymmetricCryptoMode cryptoMode)
		{
			return (TElBuiltInCAST128SymmetricCrypto)invokeObjectFunc(new Object[]{oid, cryptoMode})
	        ;
		}
	
	}
	
	
	public static TElBuiltInCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
	    TElBuiltInCAST128SymmetricCrypto self;
	    self = new TElBuiltInCAST128SymmetricCrypto(cryptoMode);
	    return self;
	}
	
	
	public static TElBuiltInCAST128SymmetricCrypto create(Class cls, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		ProcVar1059 procVar = new ProcVar1059();
		new ProcVar1059(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TSBBuiltInSymmetricCryptoMode.class}).
		             fpcDeepCopy(procVar);
		return procVar.invoke(cryptoMode);
	}
	
	private static final class ProcVar1059 extends FpcBaseProcVarType
	{
	    public ProcVar1059(Object instance, String methodname, Class[] params) {
	        super(instance, methodname, params);
	    }
	
	    public ProcVar1059(TMethod m) {
	        super(m);
	    }
	
	    public ProcVar1059() {
	        super();
	    }
	
		public final TElBuiltInCAST128SymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode cryptoMode)
		{
			return (TElBuiltInCAST128SymmetricCrypto)invokeObjectFunc(new Object[]{cryptoMode})
	        ;
		}
	
	}
	
	
	/**
	 * Forwards to the base streamCipher with cls unchanged.
	 */
	protected static boolean streamCipher(Class cls)
	{
		return TElBuiltInSymmetricCrypto.streamCipher(cls);
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
}
