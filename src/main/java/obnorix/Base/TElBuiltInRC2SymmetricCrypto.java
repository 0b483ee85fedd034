/*
 * Wraps the SBRC2 routines as an 8-byte block cipher on top of TElBuiltInSymmetricCrypto.
 * setKeyMaterial checks the key material and then hands it to the base class. The expand hooks
 * build the FKey schedule from it with SBRC2.expandKey, and the per-block encrypt and decrypt
 * hooks then use that schedule. The constructors that take an algorithm code or an OID check their
 * arguments in static helpers before the base constructor runs. The static create overloads and
 * class-level queries dispatch by class token, through reflective procedure-variable wrappers, to
 * the __fpcvirtualclassmethod__ variants.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

//TElBuiltInRC2SymmetricCrypto

class TElBuiltInRC2SymmetricCrypto extends TElBuiltInSymmetricCrypto {
    
static
{
  fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper()
{
}
	/**
	 * Expanded key schedule of 64 shorts, rewritten in place by both expand hooks and read by both
	 * block hooks, so encryption and decryption share one instance's state.
	 */
	protected short[]FKey = new short[64];

	/**
	 * A null IV or value counts as length 0. The IV must be 0 or 8 bytes and the key 1 to 16
	 * bytes: a 5-byte key with no IV passes, while a 17-byte key or a 16-byte IV throws error
	 * 88070 before the base class sees the key.
	 */
	@Override
	public void setKeyMaterial(TElCustomCryptoKey key) {
		if ((key.getIV()!=null?key.getIV().length:0)!=0 && (key.getIV()!=null?key.getIV().length:0)!=8)
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		if ((key.getValue()!=null?key.getValue().length:0) < 1 || (key.getValue()!=null?key.getValue().length:0) > 16)
			throw new EElSymmetricCryptoError(88070, "Invalid key material");

		super.setKeyMaterial(key);
	}

	/**
	 * Transforms one block in place with the current FKey, so an expand hook must have filled FKey
	 * first.
	 */
	@Override
	protected void encryptBlock8(int []block, int []ivBlock) {
		SBRC2.encrypt(block, ivBlock, FKey);
	}

	@Override
	protected void decryptBlock8(int []block, int []ivBlock) {
		SBRC2.decrypt(block, ivBlock, FKey);
	}

	/**
	 * Encryption and decryption expand the key the same way, so either hook leaves FKey in the
	 * same state for the same key value.
	 */
	@Override
	protected void expandKeyForEncryption() {
		SBRC2.expandKey(FKeyMaterial.getValue(), FKey);
	}

	@Override
	protected void expandKeyForDecryption() {
		SBRC2.expandKey(FKeyMaterial.getValue(), FKey);
	}

	/**
	 * Accepts only the algorithm code 28676, the same value checkAlgorithm requires.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_T,
	int algorithm) {

		return algorithm == 28676;
	
	
	}

	/**
	 * keyLength is ignored; only the algorithm code decides the answer.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_T,
	int algorithm, int keyLength) {

		return algorithm == 28676;
	
	
	}

	/**
	 * Compares the OID bytes with SB_OID_RC2_CBC by content, not by reference.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_T,
	byte []oid) {

		return SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_RC2_CBC));
	
	
	}

	/**
	 * Out-parameters in element 0 of each array; always 16 and 8, whatever algorithm is passed.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_T,
	int algorithm, int []keyLength, int []blockLength) {
		keyLength[0] = 16;
		blockLength[0] = 8;
	}

	/**
	 * Same fixed 16 and 8 as the algorithm overload; the OID is not examined.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_T,
	byte []oid, int []keyLength, int []blockLength) {
		keyLength[0] = 16;
		blockLength[0] = 8;
	}

public TElBuiltInRC2SymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode initMode)
{
  // checkAlgorithm runs as the argument expression, so an unsupported code throws error 88081
  // before the base constructor does any work.
  super(checkAlgorithm(algorithm, initMode));
  // Set after super returns, so it replaces any block size the base constructor assigned.
  FBlockSize = 8;
}

public TElBuiltInRC2SymmetricCrypto(byte []oid, TSBBuiltInSymmetricCryptoMode initMode)
{
  // checkOidAndMode returns cmCBC for every mode it accepts, so the base class is always built in
  // that mode here. FOID keeps the caller's array as given.
  super(checkOidAndMode(oid, initMode));
  FOID = oid;
  FBlockSize = 8;
}

/**
 * Skips all algorithm and OID checks and only fixes the block size.
 */
public TElBuiltInRC2SymmetricCrypto(TSBBuiltInSymmetricCryptoMode initMode)
{
  super(initMode);
  FBlockSize = 8;
}

private static TSBBuiltInSymmetricCryptoMode checkAlgorithm(int algorithm, TSBBuiltInSymmetricCryptoMode initMode)
{
  if (algorithm != 28676) throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
  return initMode;
}

/**
 * The OID is checked first, so a wrong OID reports error 88081 even when the mode is also invalid.
 * Only modes with ordinal 0 or 2 pass; any other mode throws error 88076.
 */
private static TSBBuiltInSymmetricCryptoMode checkOidAndMode(byte []oid, TSBBuiltInSymmetricCryptoMode initMode)
{
  if (!SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_RC2_CBC))) throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
  switch (initMode.fpcOrdinal())
  {
    case 0 :
    case 2 :
      break;
    default:
      throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
  } /* switch */
  return TSBBuiltInSymmetricCryptoMode.cmCBC;
}

protected static boolean streamCipher__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_T)
{
  //virtual class function
  return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(__fpcvirtualclassmethod_T);
}

public TElBuiltInRC2SymmetricCrypto()
{
  super();
}

/**
 * Passes the class token unchanged to the base class's static dispatcher.
 */
protected static boolean isAlgorithmSupported(Class __fpcvirtualclassmethod_T, int algorithm)
{
  //virtual class function
  return TElBuiltInSymmetricCrypto.isAlgorithmSupported(__fpcvirtualclassmethod_T, algorithm);
}

protected static boolean isAlgorithmSupported(Class __fpcvirtualclassmethod_T, int algorithm, int keyLength)
{
  //virtual class function
  return TElBuiltInSymmetricCrypto.isAlgorithmSupported(__fpcvirtualclassmethod_T, algorithm, keyLength);
}

protected static boolean isAlgorithmSupported(Class __fpcvirtualclassmethod_T, byte []oid)
{
  //virtual class function
  return TElBuiltInSymmetricCrypto.isAlgorithmSupported(__fpcvirtualclassmethod_T, oid);
}

/**
 * The base call writes into temporary copies, and the results reach the caller's arrays only after
 * it returns. If it throws, the caller's arrays keep their old values.
 */
protected static void getDefaultKeyAndBlockLengths(Class __fpcvirtualclassmethod_T, int algorithm, int []keyLength, int []blockLength)
{
  //virtual class function
  int []keyLength_t = new int[1];
  keyLength_t[0] = keyLength[0];
  int []blockLength_t = new int[1];
  blockLength_t[0] = blockLength[0];
  TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcvirtualclassmethod_T, algorithm, keyLength_t, blockLength_t);
  keyLength[0] = keyLength_t[0];
  blockLength[0] = blockLength_t[0];
}

/**
 * Same copy-in, copy-out pattern as the algorithm overload.
 */
protected static void getDefaultKeyAndBlockLengths(Class __fpcvirtualclassmethod_T, byte []oid, int []keyLength, int []blockLength) throws ClassNotFoundException
{
  //virtual class function
  int []keyLength_t = new int[1];
  keyLength_t[0] = keyLength[0];
  int []blockLength_t = new int[1];
  blockLength_t[0] = blockLength[0];
  TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcvirtualclassmethod_T, oid, keyLength_t, blockLength_t);
  keyLength[0] = keyLength_t[0];
  blockLength[0] = blockLength_t[0];
}

/**
 * Target of the reflective lookup in create; builds the instance with the algorithm-checking
 * constructor.
 */
public static TElBuiltInRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_T, int algorithm, TSBBuiltInSymmetricCryptoMode initMode)
{
  //virtual class function
  return new TElBuiltInRC2SymmetricCrypto(algorithm, initMode);
}

private static final class ProcVarCreateByAlgorithm extends FpcBaseProcVarType
{
	public ProcVarCreateByAlgorithm(Object _self, String method, Class[] args) {
		super(_self, method,args);
	}

	public ProcVarCreateByAlgorithm(TMethod method) {
		super(method);
	}

	public ProcVarCreateByAlgorithm() {
	}

  /**
   * Boxes the arguments into an Object array for invokeObjectFunc. The cast fails with
   * ClassCastException if the bound method returns another type.
   */
  public final TElBuiltInRC2SymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode initMode)
  {
    Object ___fpc_result = null;
    Object[] params = new Object[2];
    params[0] = algorithm;
    params[1] = initMode;
    ___fpc_result = invokeObjectFunc(params);
    return (TElBuiltInRC2SymmetricCrypto)___fpc_result;
  }

}

/**
 * Binds a procedure variable to create__fpcvirtualclassmethod__ on the given class, matched by the
 * parameter types in argst, and invokes it.
 */
public static TElBuiltInRC2SymmetricCrypto create(Class __fpcvirtualclassmethod_T, int algorithm, TSBBuiltInSymmetricCryptoMode initMode)
{
  // The virtual class metod  try to override method,
  // search the correct method to call at same class,
  // and call the first found method from top to bottom
  // of the class hierachy.
  ProcVarCreateByAlgorithm __fpcvirtualclassmethod_PV = new ProcVarCreateByAlgorithm();
  Class[] argst = new Class[]{ Class.class, int.class,TSBBuiltInSymmetricCryptoMode.class};
  // The bound wrapper is copied into the empty instance declared above before it is invoked.
  __fpcvirtualclassmethod_PV.fpcDeepCopy(new ProcVarCreateByAlgorithm(__fpcvirtualclassmethod_T,"create__fpcvirtualclassmethod__",argst));
  return __fpcvirtualclassmethod_PV.invoke(algorithm, initMode);
}

private static final class ProcVarCreateByOid extends FpcBaseProcVarType
{
	public ProcVarCreateByOid(Object _self, String method, Class[] args) {
		super(_self, method,args);
	}

	public ProcVarCreateByOid(TMethod method) {
		super(method);
	}

	public ProcVarCreateByOid() {
	}

  public final TElBuiltInRC2SymmetricCrypto invoke(byte []oid, TSBBuiltInSymmetricCryptoMode initMode)
  {
    Object ___fpc_result = null;
    Object[] params = new Object[2];
    params[0] = oid;
    params[1] = initMode;
    ___fpc_result = invokeObjectFunc(params);
    return (TElBuiltInRC2SymmetricCrypto)___fpc_result;
  }

}

public static TElBuiltInRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_T, byte []oid, TSBBuiltInSymmetricCryptoMode initMode)
{
  //virtual class function
  return new TElBuiltInRC2SymmetricCrypto(oid, initMode);
}

/**
 * Class.forName("[B") resolves the byte[] parameter type, which is why this overload declares
 * ClassNotFoundException.
 */
public static TElBuiltInRC2SymmetricCrypto create(Class __fpcvirtualclassmethod_T, byte []oid, TSBBuiltInSymmetricCryptoMode initMode) throws ClassNotFoundException
{
  // The virtual class metod  try to override method,
  // search the correct method to call at same class,
  // and call the first found method from top to bottom
  // of the class hierachy.
  ProcVarCreateByOid __fpcvirtualclassmethod_PV = new ProcVarCreateByOid();
  Class[] argst = new Class[]{ java.lang.Class.class, java.lang.Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class};
  __fpcvirtualclassmethod_PV.fpcDeepCopy(new ProcVarCreateByOid(__fpcvirtualclassmethod_T,"create__fpcvirtualclassmethod__",argst));
  return __fpcvirtualclassmethod_PV.invoke(oid, initMode);
}

private static final class ProcVarCreateByMode extends FpcBaseProcVarType
{
	public ProcVarCreateByMode(Object _self, String method, Class[] args) {
		super(_self, method,args);
	}

	public ProcVarCreateByMode(TMethod method) {
		super(method);
	}

	public ProcVarCreateByMode() {
	}

  public final TElBuiltInRC2SymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode initMode)
  {
    Object ___fpc_result = null;
    Object[] params = new Object[1];
    params[0] = initMode;
    ___fpc_result = invokeObjectFunc(params);
    return (TElBuiltInRC2SymmetricCrypto)___fpc_result;
  }

}

/**
 * Builds the instance with the unchecked mode-only constructor.
 */
public static TElBuiltInRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_T, TSBBuiltInSymmetricCryptoMode initMode)
{
  //virtual class function
  return new TElBuiltInRC2SymmetricCrypto(initMode);
}

/**
 * Same dispatch as the other create overloads, but the signature has only the class token and the
 * mode.
 */
public static TElBuiltInRC2SymmetricCrypto create(Class __fpcvirtualclassmethod_T, TSBBuiltInSymmetricCryptoMode initMode)
{
  // The virtual class metod  try to override method,
  // search the correct method to call at same class,
  // and call the first found method from top to bottom
  // of the class hierachy.
  ProcVarCreateByMode __fpcvirtualclassmethod_PV = new ProcVarCreateByMode();
  Class[] argst = new Class[]{ java.lang.Class.class, TSBBuiltInSymmetricCryptoMode.class};
  __fpcvirtualclassmethod_PV.fpcDeepCopy(new ProcVarCreateByMode(__fpcvirtualclassmethod_T,"create__fpcvirtualclassmethod__",argst));
  return __fpcvirtualclassmethod_PV.invoke(initMode);
}

/**
 * Passes the class token unchanged to the base class's dispatcher.
 */
protected static boolean streamCipher(Class __fpcvirtualclassmethod_T)
{
  //virtual class function
  return TElBuiltInSymmetricCrypto.streamCipher(__fpcvirtualclassmethod_T);
}

}
