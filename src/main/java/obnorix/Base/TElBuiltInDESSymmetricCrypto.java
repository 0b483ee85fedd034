/*
 * Implements single DES as a built-in symmetric cipher with 8-byte blocks and 8-byte keys,
 * accepted for the algorithm code 28674 or the DES-CBC OID. setKeyMaterial checks the key and IV
 * lengths before the base class takes the key. The expandKey methods write the round-key schedule
 * into FKey, and the block methods run SBDES with that schedule. The static create overloads build
 * an instance through a named reflective call on the class t, and the remaining class-method pairs
 * return the base class's answers.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInDESSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	/**
	 * Round-key schedule filled by expandKeyForEncryption or expandKeyForDecryption and read by
	 * both block methods; it holds zeros until one of the expand methods has run.
	 */
	protected int[] FKey = new int[32];

	@Override
	public void setKeyMaterial(TElCustomCryptoKey Value)
	{
		byte[] iv = Value.getIV();
		// A null IV counts as length 0, so null and empty IVs both pass; otherwise only an 8-byte
		// IV is accepted, and a 16-byte IV, for example, raises error 88070.
		int ivLen = iv != null ? (iv).length : 0;
		if (! ((ivLen == 0) || (ivLen == 8)))
		{
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		}

		byte[] val = Value.getValue();
		// The key must be exactly 8 bytes; null counts as 0, and a 7- or 16-byte key raises the
		// same error before super is called, so the earlier key material stays in place.
		int l = val != null ? (val).length : 0;
		if (l == 8)
		{
			super.setKeyMaterial(Value);
		}
		else
		{
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		}
	}

	@Override
	protected void encryptBlock8(int[] Block1, int[] Block2)
	{
		SBDES.encrypt(Block1, Block2, FKey);
	}

	@Override
	protected void decryptBlock8(int[] Block1, int[] Block2)
	{
		// This is the same SBDES routine that encryption uses; whether it decrypts depends on the
		// schedule that expandKeyForDecryption left in FKey.
		SBDES.encrypt(Block1, Block2, FKey);
	}

	@Override
	protected void expandKeyForEncryption()
	{
		SBDES.expandKeyForEncryption(FKeyMaterial.getValue(), FKey);
	}

	@Override
	protected void expandKeyForDecryption()
	{
		SBDES.expandKeyForDecryption(FKeyMaterial.getValue(), FKey);
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class t, int Algorithm)
	{
		boolean Result;
		// Only the code 28674 is accepted; the overload below that also takes Mode ignores Mode.
		Result = (Algorithm == 28674);
		return Result;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class t, int Algorithm, int Mode)
	{
		boolean Result;
		Result = (Algorithm == 28674);
		return Result;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class t, byte[] OID)
	{
		boolean Result;
		// True only when OID matches the DES-CBC OID byte for byte.
		Result = SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_CBC));
		return Result;
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class t, int Algorithm, int[] KeyLength, int[] BlockLength)
	{
		// Both out-parameters get 8 in slot 0 whatever the algorithm or OID, so each array needs
		// at least one element.
		KeyLength[0] = 8;
		BlockLength[0] = 8;
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class t, byte[] OID, int[] KeyLength, int[] BlockLength)
	{
		KeyLength[0] = 8;
		BlockLength[0] = 8;
	}

	public TElBuiltInDESSymmetricCrypto(int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
	{
		// Mode reaches the base constructor only for code 28674. Any other code passes cmDefault
		// there and then throws 88081 below, so no instance is returned.
		super((Algorithm == 28674) ? Mode : TSBBuiltInSymmetricCryptoMode.cmDefault);
		FKey = new int[32];

		if (Algorithm != 28674)
		{
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", Algorithm);
		}

		FBlockSize = 8;
		FKeySize = 8;
	}

	public TElBuiltInDESSymmetricCrypto(byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
	{
		// For the DES-CBC OID the base constructor always gets cmCBC, whatever Mode holds; Mode
		// itself is only checked to have ordinal 0 or 2, and any other ordinal raises 88076. An
		// unknown OID throws 88081 with the OID turned into text by oidToStr.
		super(SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_CBC)) ? TSBBuiltInSymmetricCryptoMode.cmCBC : TSBBuiltInSymmetricCryptoMode.cmDefault);
		FKey = new int[32];
		
		if (!SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_CBC)))
		{
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
		}
		if (Mode.fpcOrdinal() != 0 && Mode.fpcOrdinal() != 2)
		{
			throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
		}

		// The caller's array is stored as the reference, not as a copy.
		FOID = OID;

		FBlockSize = 8;
		FKeySize = 8;
	}
	
	public TElBuiltInDESSymmetricCrypto(TSBBuiltInSymmetricCryptoMode Mode)
	{
		// No algorithm or mode check is made here; Mode is passed to the base class as given.
		super(Mode);
		FBlockSize = 8;
		FKeySize = 8;
	}
	
	public TElBuiltInDESSymmetricCrypto()
	{
		super();
	}
	
	protected static boolean isAlgorithmSupported(Class t, int Algorithm)
	{
		boolean Result;
		// The checks that are specific to DES are in the __fpcvirtualclassmethod__ variants above;
		// this form only forwards t and Algorithm to the base class.
		Result = TElBuiltInSymmetricCrypto.isAlgorithmSupported(t, Algorithm);
		return Result;
	}

	protected static boolean isAlgorithmSupported(Class t, int Algorithm, int Mode)
	{
		boolean Result;
		Result = TElBuiltInSymmetricCrypto.isAlgorithmSupported(t, Algorithm, Mode);
		return Result;
	}

	protected static boolean isAlgorithmSupported(Class t, byte[] OID)
	{
		boolean Result;
		Result = TElBuiltInSymmetricCrypto.isAlgorithmSupported(t, OID);
		return Result;
	}
	
	protected static void getDefaultKeyAndBlockLengths(Class t, int Algorithm, int[] KeyLength, int[] BlockLength)
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(t, Algorithm, KeyLength, BlockLength);
	}

	protected static void getDefaultKeyAndBlockLengths(Class t, byte[] OID, int[] KeyLength, int[] BlockLength) throws ClassNotFoundException
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(t, OID, KeyLength, BlockLength);
	}

	/**
	 * Both streamCipher forms return the base class's answer for t; DES adds no rule of its own.
	 */
	protected static boolean streamCipher__fpcvirtualclassmethod__(Class t)
	{
		boolean Result;
		Result = TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(t);
		return Result;
	}

	protected static boolean streamCipher(Class t)
	{
		boolean Result;
		Result = TElBuiltInSymmetricCrypto.streamCipher(t);
		return Result;
	}

	
	/**
	 * Typed wrapper over FpcBaseProcVarType so that the reflective call comes back cast to
	 * TElBuiltInDESSymmetricCrypto; invoke boxes Algorithm and passes Mode unchanged.
	 */
	private static final class ProcVarCreateInt extends FpcBaseProcVarType 
	{
		public ProcVarCreateInt (Object aClass, String aMethod, Class[] params) { super(aClass, aMethod, params); }
		public ProcVarCreateInt (TMethod aMethod) { super(aMethod); }
		public ProcVarCreateInt () { super(); }
		
		public final TElBuiltInDESSymmetricCrypto invoke(int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
		{
			return (TElBuiltInDESSymmetricCrypto)invokeObjectFunc(new Object[]{Algorithm, Mode});
		}
	}
	
	public static TElBuiltInDESSymmetricCrypto create__fpcvirtualclassmethod__(Class t, int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
	{
		TElBuiltInDESSymmetricCrypto Result;
		// Goes through the Algorithm constructor, so code 28674 is checked there and other codes
		// throw.
		Result = new TElBuiltInDESSymmetricCrypto(Algorithm, Mode);
		return Result;
	}

	public static TElBuiltInDESSymmetricCrypto create(Class t, int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
	{
		TElBuiltInDESSymmetricCrypto Result;
		ProcVarCreateInt TMP;

		// dispatches to the class's create__fpcvirtualclassmethod__ by name
		TMP = new ProcVarCreateInt(t, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE, TSBBuiltInSymmetricCryptoMode.class});
		Result = TMP.invoke(Algorithm, Mode);
		return Result;
	}
	
	
	private static final class ProcVarCreateBytes extends FpcBaseProcVarType 
	{
		public ProcVarCreateBytes (Object aClass, String aMethod, Class[] params) { super(aClass, aMethod, params); }
		public ProcVarCreateBytes (TMethod aMethod) { super(aMethod); }
		public ProcVarCreateBytes () { super(); }
		
		public final TElBuiltInDESSymmetricCrypto invoke(byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
		{
			return (TElBuiltInDESSymmetricCrypto)invokeObjectFunc(new Object[]{OID, Mode});
		}
	}
	

	public static TElBuiltInDESSymmetricCrypto create__fpcvirtualclassmethod__(Class t, byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
	{
		TElBuiltInDESSymmetricCrypto Result;
		Result = new TElBuiltInDESSymmetricCrypto(OID, Mode);
		return Result;
	}

	public static TElBuiltInDESSymmetricCrypto create(Class t, byte[] OID, TSBBuiltInSymmetricCryptoMode Mode) throws ClassNotFoundException
	{
		TElBuiltInDESSymmetricCrypto Result;
		
		ProcVarCreateBytes TMP;

		// Class.forName("[B") yields the byte[] class, which is the OID parameter's type; this
		// lookup is why the overload declares ClassNotFoundException.
		TMP = new ProcVarCreateBytes(t, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class});
		
		Result = TMP.invoke(OID, Mode);
		
		return Result;
	}

	
	private static final class ProcVarCreateMode extends FpcBaseProcVarType 
	{
		public ProcVarCreateMode (Object aClass, String aMethod, Class[] params) { super(aClass, aMethod, params); }
		public ProcVarCreateMode (TMethod aMethod) { super(aMethod); }
		public ProcVarCreateMode () { super(); }
		
		public final TElBuiltInDESSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode Mode)
		{
			return (TElBuiltInDESSymmetricCrypto)invokeObjectFunc(new Object[]{Mode});
		}
	}
	

	public static TElBuiltInDESSymmetricCrypto create__fpcvirtualclassmethod__(Class t, TSBBuiltInSymmetricCryptoMode Mode)
	{
		TElBuiltInDESSymmetricCrypto Result;
		// The Mode constructor validates nothing, so any Mode gives an instance.
		Result = new TElBuiltInDESSymmetricCrypto(Mode);
		return Result;
	}

	public static TElBuiltInDESSymmetricCrypto create(Class t, TSBBuiltInSymmetricCryptoMode Mode)
	{
		TElBuiltInDESSymmetricCrypto Result;
		ProcVarCreateMode TMP;

		// The method is looked up by its name plus the parameter types (Class,
		// TSBBuiltInSymmetricCryptoMode), which match the Mode-only
		// create__fpcvirtualclassmethod__ above.
		TMP = new ProcVarCreateMode(t, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TSBBuiltInSymmetricCryptoMode.class});
		Result = TMP.invoke(Mode);
		return Result;
	}

	/**
	 * Runs the empty helper once at class load; there are no constants to set up.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
    public static void fpc_init_typed_consts_helper()
    {
    }

}
