/*
 * Runs ChaCha20 as a built-in stream cipher on top of TElBuiltInSymmetricCrypto. setKeyMaterial
 * accepts only a 32-byte key. Each encrypt or decrypt block call then passes that key's value,
 * FNonce and FCounter to SBChaCha20, so key material must be set before any block is processed.
 * The static methods whose names end in __fpcvirtualclassmethod__ report what the class supports:
 * a stream cipher, one algorithm code, an OID, a 32-byte key and a 64-byte block. The plainly
 * named twins forward to the base class, and the create overloads build instances by invoking the
 * matching creator through small FpcBaseProcVarType wrappers.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElBuiltInChaCha20SymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	@Override
	public void setKeyMaterial(TElCustomCryptoKey key)
	{
		byte[] value = key.getValue();
		// A null value counts as length 0, so a null key and any key not exactly 32 bytes long
		// both fail here, before the base class stores anything.
		if ((value != null ? value.length : 0) != 32)
			throw new EElSymmetricCryptoError(88070, "Invalid key material");

		super.setKeyMaterial(key);
	}

	/**
	 * Block counter passed unchanged to every SBChaCha20 call. Within this class only the
	 * constructors (which set 0) and setCounter write it.
	 */
	protected int FCounter;
	@Override
	protected void encryptStreamBlock(byte[] bufIn, int startIn, byte[][] bufOut, int startOut, int count)
	{
		byte[] tmpIn = new byte[0]; byte[] tmpOut = new byte[0];
		try
		{
			// When both offsets are zero, bufOut[0] is replaced by the array SBChaCha20 returns
			// instead of being written into.
			if ((startIn == 0) && (startOut == 0))
			{
				bufOut[0] = SBChaCha20.chaCha20Encrypt(FKeyMaterial.getValue(), FNonce, FCounter, bufIn, count);
				return;
			}
			else
			{
				// Offset path: with startIn = 5 and count = 10, bytes 5..14 of bufIn go into a
				// 10-byte tmpIn. The 10 result bytes are then copied into bufOut[0] at
				// startOut..startOut+9, so that array must already hold startOut + count bytes.
				tmpIn = new byte [count]; tmpOut = new byte [count];
				SBUtils.sbMove(bufIn, startIn, tmpIn, 0, count);
				tmpOut = SBChaCha20.chaCha20Encrypt(FKeyMaterial.getValue(), FNonce, FCounter, tmpIn, count);
				SBUtils.sbMove(tmpOut, 0, bufOut[0], startOut, count);
				return;
			}
		}
		finally
		{
			// The temporaries are released in finally, so this also runs when the cipher call
			// throws. On the zero-offset path only the two empty arrays from the declarations are
			// released.
			byte[][] refIn = new byte[][] {tmpIn}; byte[][] refOut = new byte[][] {tmpOut};
			SBUtils.releaseArrays(refIn, refOut);
		}
	}
	
	@Override
	protected void decryptStreamBlock(byte[] bufIn, int startIn, byte[][] bufOut, int startOut, int count)
	{
		byte[] tmpIn = new byte[0]; byte[] tmpOut = new byte[0];
		try
		{
			// Mirrors encryptStreamBlock, with the same offset rules, but calls chaCha20Decrypt.
			if ((startIn == 0) && (startOut == 0))
			{
				bufOut[0] = SBChaCha20.chaCha20Decrypt(FKeyMaterial.getValue(), FNonce, FCounter, bufIn, count);
				return;
			}
			else
			{
				tmpIn = new byte [count]; tmpOut = new byte [count];
				SBUtils.sbMove(bufIn, startIn, tmpIn, 0, count);
				tmpOut = SBChaCha20.chaCha20Decrypt(FKeyMaterial.getValue(), FNonce, FCounter, tmpIn, count);
				SBUtils.sbMove(tmpOut, 0, bufOut[0], startOut, count);
				return;
			}
		}
		finally
		{
			byte[][] refIn = new byte[][] {tmpIn}; byte[][] refOut = new byte[][] {tmpOut};
			SBUtils.releaseArrays(refIn, refOut);
		}
	}
	
	/**
	 * Left empty: every block call reads the raw key value again, so there is no expanded key to
	 * prepare in either direction.
	 */
	@Override
	protected void expandKeyForEncryption()
	{
	}

	@Override
	protected void expandKeyForDecryption() {}

	protected static boolean streamCipher__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls )
	{
		return true;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , int algorithm)
	{
		return (algorithm == 28708);
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , int algorithm, int encryptionMode)
	{
		// Besides the algorithm code, this overload rejects one mode value (29462) and accepts
		// every other mode.
		return (algorithm == 28708) && (encryptionMode != 29462);
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , byte[] oid)
	{
		// Matches only when the OID's bytes equal SB_OID_CHACHA20_ELDOS.
		return SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_CHACHA20_ELDOS));
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , int algorithm, int[] keysize, int[] blocksize)
	{
		// The same 32-byte key and 64-byte block are reported whatever algorithm value is passed
		// in.
		keysize[0] = 32;
		blocksize[0] = 64;
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , byte[] oid, int[] keysize, int[] blocksize)
	{
		keysize[0] = 32;
		blocksize[0] = 64;
	}

	/**
	 * Each of the three mode constructors sets the same defaults: 32-byte key, 64-byte block and
	 * counter 0.
	 */
	public TElBuiltInChaCha20SymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		FMode = mode;
		FKeySize = 32;
		FBlockSize = 64;
		FCounter = 0;
	}

	public TElBuiltInChaCha20SymmetricCrypto(byte[] nonce, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		FMode = mode;
		FKeySize = 32;
		FBlockSize = 64;
		FCounter = 0;
	}

	public TElBuiltInChaCha20SymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		FMode = mode;
		FKeySize = 32;
		FBlockSize = 64;
		FCounter = 0;
	}

	/**
	 * Lets a caller read or move the counter that the next block call will use.
	 */
	public int getCounter() { return FCounter; }

	public void setCounter(int value) { FCounter = value; }

	public TElBuiltInChaCha20SymmetricCrypto()
    {
        
    }


      protected static boolean streamCipher(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls )
    { return TElBuiltInSymmetricCrypto.streamCipher(cls); }

  protected static boolean isAlgorithmSupported(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , int algorithm)
    { return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm); }

  protected static boolean isAlgorithmSupported(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , int algorithm, int encryptionMode)
    { return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm, encryptionMode); }

  protected static boolean isAlgorithmSupported(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , byte[] oid)
    { return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, oid); }

  /**
   * Copies the caller's values into fresh one-element arrays, calls the base method, then copies
   * the results back. If the base call throws, the caller's arrays keep their old contents.
   */
  protected static void getDefaultKeyAndBlockLengths(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , int algorithm, int[] keysize, int[] blocksize)
    { int[] keysizeRef = new int[] {keysize[0]}; int[] blocksizeRef = new int[] {blocksize[0]};  TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, keysizeRef, blocksizeRef);keysize[0] = keysizeRef[0]; blocksize[0] = blocksizeRef[0]; }

  protected static void getDefaultKeyAndBlockLengths(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , byte[] oid, int[] keysize, int[] blocksize) throws ClassNotFoundException
    { int[] keysizeRef = new int[] {keysize[0]}; int[] blocksizeRef = new int[] {blocksize[0]};  TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, oid, keysizeRef, blocksizeRef);keysize[0] = keysizeRef[0]; blocksize[0] = blocksizeRef[0]; }

/**
 * Wraps a named method so it can be called as a function value. invoke packs its arguments into an
 * Object array, calls invokeObjectFunc and casts the result to this class.
 */
private static final class ProcVarCreateIntMode extends FpcBaseProcVarType
{
  public ProcVarCreateIntMode(Object aSelf, String aMethodName, Class[] aParamTypes) {
    super(aSelf, aMethodName, aParamTypes);
  }

  public ProcVarCreateIntMode(TMethod aCallBack)
  {
    super(aCallBack);
  }

  public ProcVarCreateIntMode()
  {
  }

  public final TElBuiltInChaCha20SymmetricCrypto invoke(int keySize, TSBBuiltInSymmetricCryptoMode mode) {
    Object LResult = null;
    LResult = super.invokeObjectFunc(new Object []{keySize, mode});
    return (TElBuiltInChaCha20SymmetricCrypto)LResult;
  }
}
  /**
   * The actual creator that create reaches through ProcVarCreateIntMode. Its keySize argument
   * becomes the constructor's first int parameter.
   */
  public static TElBuiltInChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , int keySize, TSBBuiltInSymmetricCryptoMode mode)  { return new TElBuiltInChaCha20SymmetricCrypto(keySize, mode);}
public static TElBuiltInChaCha20SymmetricCrypto create(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , int keySize, TSBBuiltInSymmetricCryptoMode mode)  {
 ProcVarCreateIntMode fpcProcVar = new ProcVarCreateIntMode();
  // A wrapper bound to cls, the method name and the exact parameter types is built, then
  // deep-copied into fpcProcVar, which performs the call.
  new ProcVarCreateIntMode(cls, "create__fpcvirtualclassmethod__",
     new Class[]{java.lang.Class.class,int.class,TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(fpcProcVar);
  return fpcProcVar.invoke(keySize, mode);
}

private static final class ProcVarCreateBytesMode extends FpcBaseProcVarType
{
  public ProcVarCreateBytesMode(Object aSelf, String aMethodName, Class[] aParamTypes) {
    super(aSelf, aMethodName, aParamTypes);
  }

  public ProcVarCreateBytesMode(TMethod aCallBack)
  {
    super(aCallBack);
  }

  public ProcVarCreateBytesMode()
  {
  }

  public final TElBuiltInChaCha20SymmetricCrypto invoke(byte[] keyMaterial, TSBBuiltInSymmetricCryptoMode mode) {
    Object LResult = null;
    LResult = super.invokeObjectFunc(new Object []{keyMaterial, mode});
    return (TElBuiltInChaCha20SymmetricCrypto)LResult;
  }
}
  public static TElBuiltInChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , byte[] keyMaterial, TSBBuiltInSymmetricCryptoMode mode)  { return new TElBuiltInChaCha20SymmetricCrypto(keyMaterial, mode);}
public static TElBuiltInChaCha20SymmetricCrypto create(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , byte[] keyMaterial, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException {
 ProcVarCreateBytesMode fpcProcVar = new ProcVarCreateBytesMode();
  // Class.forName("[B") names the byte[] class. This is why this overload declares
  // ClassNotFoundException.
  new ProcVarCreateBytesMode(cls, "create__fpcvirtualclassmethod__",
     new Class[]{java.lang.Class.class,Class.forName("[B"),TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(fpcProcVar);
  return fpcProcVar.invoke(keyMaterial, mode);
}

private static final class ProcVarCreateMode extends FpcBaseProcVarType
{
  public ProcVarCreateMode(Object aSelf, String aMethodName, Class[] aParamTypes) {
    super(aSelf, aMethodName, aParamTypes);
  }

  public ProcVarCreateMode(TMethod aCallBack)
  {
    super(aCallBack);
  }

  public ProcVarCreateMode()
  {
  }

  public final TElBuiltInChaCha20SymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode) {
    Object LResult = null;
    LResult = super.invokeObjectFunc(new Object []{mode});
    return (TElBuiltInChaCha20SymmetricCrypto)LResult;
  }
}
  /**
   * Creator for the mode-only overload, reached reflectively from the create method below it.
   */
  public static TElBuiltInChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , TSBBuiltInSymmetricCryptoMode mode)  { return new TElBuiltInChaCha20SymmetricCrypto(mode);}
public static TElBuiltInChaCha20SymmetricCrypto create(java.lang.Class<? extends TElBuiltInChaCha20SymmetricCrypto> cls , TSBBuiltInSymmetricCryptoMode mode)  {
 ProcVarCreateMode fpcProcVar = new ProcVarCreateMode();
  new ProcVarCreateMode(cls, "create__fpcvirtualclassmethod__",
     new Class[]{java.lang.Class.class,TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(fpcProcVar);
  return fpcProcVar.invoke(mode);
}

  public static void fpc_init_typed_consts_helper()
  {
  }

  static{
    // Runs the helper once, when the class is first initialised.
    fpc_init_typed_consts_helper();
  }
}
