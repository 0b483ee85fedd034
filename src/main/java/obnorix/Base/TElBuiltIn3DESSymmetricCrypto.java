/*
 * Triple DES block cipher for the built-in symmetric crypto family. It takes a 24-byte key, read
 * as three 8-byte DES keys, plus an optional 8-byte IV, and works on 8-byte blocks passed as two
 * 32-bit halves. Key expansion fills three 32-word schedules so that the same SBDES.encryptEDE
 * call encrypts after expandKeyForEncryption and decrypts after expandKeyForDecryption. The block
 * methods read whichever schedules were last expanded. Static class methods report the accepted
 * algorithm code, OID and default lengths, and create overloads build instances through invoker
 * objects that look up a named static factory.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltIn3DESSymmetricCrypto extends TElBuiltInSymmetricCrypto {
	/**
	 * Three DES schedules of 32 ints each, allocated by every constructor and passed to SBDES for
	 * filling. Their order depends on direction: K1 encrypt, K2 decrypt, K3 encrypt for
	 * encryption, and K3 decrypt, K2 encrypt, K1 decrypt for decryption.
	 */
	protected int[] FKey1, FKey2, FKey3;

/**
 * Checks lengths before the base class stores the key. A missing IV counts as length 0 and is
 * accepted, as is an 8-byte IV; any other IV length throws 88070. The key value must be exactly 24
 * bytes, so a 16-byte value or a null value is rejected with the same error.
 */
public void setKeyMaterial(TElCustomCryptoKey value) {
		int m;
		byte[] iv = value.getIV();
		m = iv != null ? iv.length : 0;
		if ((m != 0 && m != 8)) {
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		}
		byte[] keyValue = value.getValue();
		m = keyValue != null ? keyValue.length : 0;
		if (m != 24) {
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		}
		super.setKeyMaterial(value);
	}
	/**
	 * Copies both halves into fresh one-element arrays and writes the results back only after
	 * encryptEDE returns, so the caller's arrays stay untouched if that call throws.
	 */
	protected void encryptBlock8(int[] ablock0, int[] ablock1) {
		int[] block0, block1;
		block0 = new int[1];
		block0[0] = ablock0[0];
		block1 = new int[1];
		block1[0] = ablock1[0];
		SBDES.encryptEDE(block0, block1, FKey1, FKey2, FKey3);
		ablock0[0] = block0[0];
		ablock1[0] = block1[0];
	}

	// The key schedules are expanded in reverse order for decryption, so EDE with them decrypts
	protected void decryptBlock8(int[] ablock0, int[] ablock1) {
		int[] block0, block1;
		block0 = new int[1];
		block0[0] = ablock0[0];
		block1 = new int[1];
		block1[0] = ablock1[0];
		SBDES.encryptEDE(block0, block1, FKey1, FKey2, FKey3);
		ablock0[0] = block0[0];
		ablock1[0] = block1[0];
	}
	/**
	 * Splits the 24-byte key into bytes 0-7, 8-15 and 16-23. Expanding the middle key for
	 * decryption makes the middle DES step of encryptEDE run in the decrypt direction.
	 */
	protected void expandKeyForEncryption() {
		byte[] Key1, Key2, Key3;
		Key1 = new byte[0];
		Key2 = new byte[0];
		Key3 = new byte[0];
		Key1 = SBUtils.subArray(FKeyMaterial.getValue(), 0, 8);
		Key2 = SBUtils.subArray(FKeyMaterial.getValue(), 8, 8);
		Key3 = SBUtils.subArray(FKeyMaterial.getValue(), 16, 8);
		SBDES.expandKeyForEncryption(Key1, FKey1);
		SBDES.expandKeyForDecryption(Key2, FKey2);
		SBDES.expandKeyForEncryption(Key3, FKey3);
	}

	/**
	 * Feeds K3 into the first schedule and K1 into the third, with every direction flipped, so
	 * encryptEDE over these schedules undoes the encryption schedules above. It relies on the key
	 * value having passed the 24-byte check in setKeyMaterial.
	 */
	protected void expandKeyForDecryption() {
		byte[] Key1, Key2, Key3;
		Key1 = new byte[0];
		Key2 = new byte[0];
		Key3 = new byte[0];
		Key1 = SBUtils.subArray(FKeyMaterial.getValue(), 0, 8);
		Key2 = SBUtils.subArray(FKeyMaterial.getValue(), 8, 8);
		Key3 = SBUtils.subArray(FKeyMaterial.getValue(), 16, 8);
		SBDES.expandKeyForDecryption(Key3, FKey1);
		SBDES.expandKeyForEncryption(Key2, FKey2);
		SBDES.expandKeyForDecryption(Key1, FKey3);
	}

	/**
	 * True only for the single algorithm code that the algorithm constructor accepts.
	 */
	protected  static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class current, int algorithm) {
		boolean result;
		result = algorithm == 28675;
		return result;
	}
	/**
	 * The mode argument is ignored; only the algorithm code decides the result.
	 */
	protected  static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class current, int algorithm, int mode) {
		boolean result;
		result = algorithm == 28675;
		return result;
	}
	/**
	 * Matches by content against the DES-EDE3-CBC OID constant, so an equal array from any source
	 * matches.
	 */
	protected  static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class current, byte[] oid) {
		boolean result;
		result = SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_EDE3_CBC));
		return result;
	}

	/**
	 * Java requires the super call first, so an unsupported code has its mode replaced by
	 * cmDefault before the check below throws 88081 with the code in the message.
	 */
	public TElBuiltIn3DESSymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode cryptoMode) {
		super(algorithm != 28675 ? TSBBuiltInSymmetricCryptoMode.cmDefault : cryptoMode);
		FKey1 = new int[32];
    	FKey2 = new int[32];
    	FKey3 = new int[32];
		if (algorithm != 28675) {
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
		}
		FBlockSize = 8;
		FKeySize = 24;
	}
/**
 * Returns 24 and 8 whatever algorithm code is passed, writing them back through the one-element
 * arrays.
 */
protected  static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class current, int algorithm, int[] keyLength, int[] blockLength) {
		keyLength[0] = 24;
		blockLength[0] = 8;
	}

	/**
	 * Same fixed lengths for any OID, including one this class rejects.
	 */
	protected  static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class current, byte[] oid, int[] keyLength, int[] blockLength) {
		keyLength[0] = 24;
		blockLength[0] = 8;
	}

	/**
	 * For the accepted OID the base class is always built in cmCBC, whatever cryptoMode was
	 * passed; cryptoMode is only validated further down.
	 */
	public TElBuiltIn3DESSymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode cryptoMode) {
		super(SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_EDE3_CBC))
				? TSBBuiltInSymmetricCryptoMode.cmCBC : TSBBuiltInSymmetricCryptoMode.cmDefault);
		FKey1 = new int[32];
    	FKey2 = new int[32];
    	FKey3 = new int[32];
		if (!SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_EDE3_CBC))) {
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
		}
		// Only modes whose ordinal is 0 or 2 pass; any other throws 88076, even though the OID
		// check already succeeded.
		switch (cryptoMode.fpcOrdinal()) {
		case 0:
		case 2: 
			break;
		default:
			throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
		}
		// Keeps the caller's array reference rather than a copy.
		FOID = oid;
		FBlockSize = 8;
		FKeySize = 24;
	}
	protected  static boolean streamCipher__fpcvirtualclassmethod__(Class current) {
		boolean result;
		result = TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(current);
		return result;
	}

	/**
	 * Accepts any mode and does no algorithm check, unlike the two constructors above.
	 */
	public TElBuiltIn3DESSymmetricCrypto(TSBBuiltInSymmetricCryptoMode cryptoMode) {
		super(cryptoMode);
		FKey1 = new int[32];
    	FKey2 = new int[32];
    	FKey3 = new int[32];
		FBlockSize = 8;
		FKeySize = 24;
	}
	
	/**
	 * Only allocates the schedules; block and key sizes are not set here, so they keep whatever
	 * the base class gives them.
	 */
	public TElBuiltIn3DESSymmetricCrypto() {
    	FKey1 = new int[32];
    	FKey2 = new int[32];
    	FKey3 = new int[32];
	}

	static {fpc_init_typed_consts_helper();}

	/**
	 * Delegates to the base class with the given class object; the other static wrappers below do
	 * the same.
	 */
	protected static boolean isAlgorithmSupported(Class cls, int algorithm) {
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm) ;
	}

	protected static boolean isAlgorithmSupported(Class cls, byte[] alg) {
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, alg) ;
	}


	public static void fpc_init_typed_consts_helper(){};
	
	/**
	 * Copies the caller's values into one-element arrays, lets the base class fill them, then
	 * copies them back, so the caller's arrays are written only after the base call returns.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class cls, int algorithm, int[] keyLength, int[] blockLength) {
		int[] keyLen = new int[1];
		keyLen[0] = keyLength[0];
		int[] blockLen = new int[1];
		blockLen[0] = blockLength[0];
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, keyLen, blockLen);
		keyLength[0] = keyLen[0];
		blockLength[0] = blockLen[0];
	}

	protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] oid, int[] keyLength, int[] blockLength) throws ClassNotFoundException {
		int[] keyLen = new int[1];
		keyLen[0] = keyLength[0];
		int[] blockLen = new int[1];
		blockLen[0] = blockLength[0];
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, oid, keyLen, blockLen);
		keyLength[0] = keyLen[0];
		blockLength[0] = blockLen[0];
	}

	protected  static boolean streamCipher(Class cls) {
		return TElBuiltInSymmetricCrypto.streamCipher(cls) ;
	}

	protected  static boolean isAlgorithmSupported(Class cls, int algorithm, int mode) {
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm, mode) ;
	}

	/**
	 * Wraps a static method found by owner, name and parameter types; invoke passes the mode as a
	 * one-element argument array and casts the result.
	 */
	private static final class CreateFromModeInvoker extends FpcBaseProcVarType {
		public CreateFromModeInvoker(Object codeClass, String methodName, Class<?>[] parameters) {
			super(codeClass, methodName, parameters);
		}

		public CreateFromModeInvoker(TMethod method) {
			super(method);
		}

		public CreateFromModeInvoker() {
			super();
		}

		public final TElBuiltIn3DESSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode cryptoMode) {
			return (TElBuiltIn3DESSymmetricCrypto)invokeObjectFunc(new Object[]{cryptoMode});
		}

	}


	public static TElBuiltIn3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class self, TSBBuiltInSymmetricCryptoMode cryptoMode) {
		TElBuiltIn3DESSymmetricCrypto result = null;
		result = new TElBuiltIn3DESSymmetricCrypto(cryptoMode);
		return result;
	}

	/**
	 * Binds an invoker to create__fpcvirtualclassmethod__ on self with parameters (Class, mode),
	 * deep-copies it into the empty invoker and calls it. For this class that method runs the
	 * single-mode constructor.
	 */
	public static TElBuiltIn3DESSymmetricCrypto create(Class self, TSBBuiltInSymmetricCryptoMode cryptoMode) {
		CreateFromModeInvoker invoker = new CreateFromModeInvoker();
		new CreateFromModeInvoker(self, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(invoker);
		return invoker.invoke(cryptoMode);
	}

	private static final class CreateFromAlgorithmInvoker extends FpcBaseProcVarType {
		public CreateFromAlgorithmInvoker(Object codeClass, String methodName, Class<?>[] parameters) {
			super(codeClass, methodName, parameters);
		}

		public CreateFromAlgorithmInvoker(TMethod method) {
			super(method);
		}

		public CreateFromAlgorithmInvoker() {
			super();
		}

		public final TElBuiltIn3DESSymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode cryptoMode) {
			return (TElBuiltIn3DESSymmetricCrypto)invokeObjectFunc(new Object[]{algorithm, cryptoMode});
		}

	}


	public static TElBuiltIn3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class self, int algorithm, TSBBuiltInSymmetricCryptoMode cryptoMode) {
		TElBuiltIn3DESSymmetricCrypto result = null;
		result = new TElBuiltIn3DESSymmetricCrypto(algorithm, cryptoMode);
		return result;
	}

	/**
	 * Same lookup with (Class, int, mode); for this class it reaches the algorithm-checking
	 * constructor, so an unsupported code throws there.
	 */
	public static TElBuiltIn3DESSymmetricCrypto create(Class self, int algorithm, TSBBuiltInSymmetricCryptoMode cryptoMode) {
		CreateFromAlgorithmInvoker invoker = new CreateFromAlgorithmInvoker();
		new CreateFromAlgorithmInvoker(self, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(invoker);
		return invoker.invoke(algorithm, cryptoMode);
	}

	private static final class CreateFromOidInvoker extends FpcBaseProcVarType {
		public CreateFromOidInvoker(Object codeClass, String methodName, Class<?>[] parameters) {
			super(codeClass, methodName, parameters);
		}

		public CreateFromOidInvoker(TMethod method) {
			super(method);
		}

		public CreateFromOidInvoker() {
			super();
		}

		public final TElBuiltIn3DESSymmetricCrypto invoke(byte[] oid, TSBBuiltInSymmetricCryptoMode cryptoMode) {
			return (TElBuiltIn3DESSymmetricCrypto)invokeObjectFunc(new Object[]{oid, cryptoMode});
		}

	}


	public static TElBuiltIn3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class self, byte[] oid, TSBBuiltInSymmetricCryptoMode cryptoMode) {
		TElBuiltIn3DESSymmetricCrypto result = null;
		result = new TElBuiltIn3DESSymmetricCrypto(oid, cryptoMode);
		return result;
	}

	public static TElBuiltIn3DESSymmetricCrypto create(Class self, byte[] oid, TSBBuiltInSymmetricCryptoMode cryptoMode) throws ClassNotFoundException {
		CreateFromOidInvoker invoker = new CreateFromOidInvoker();
		// "[B" names the byte[] class, which is why this method declares ClassNotFoundException.
		new CreateFromOidInvoker(self, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(invoker);
		return invoker.invoke(oid, cryptoMode);
	}

}
