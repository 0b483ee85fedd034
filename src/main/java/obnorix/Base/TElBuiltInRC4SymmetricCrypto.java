package obnorix.Base;

/**
 * RC4 stream cipher; the first SkipKeystreamBytes bytes of keystream can be dropped after keying
 * (RC4-drop[n]).
 */
public class TElBuiltInRC4SymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	protected TRC4Context FContext = new TRC4Context();
	protected int FSkipKeystreamBytes;

	public int getSkipKeystreamBytes()
	{
		return FSkipKeystreamBytes;
	}

	public void setSkipKeystreamBytes(int value)
	{
		FSkipKeystreamBytes = value;
	}

	@Override
	protected void expandKeyForEncryption()
	{
		SBRC4.initialize(FContext, FKeyMaterial.getValue());
		if (FSkipKeystreamBytes > 0)
			SBRC4.encrypt(FContext, new byte[FSkipKeystreamBytes], new byte[1][], FSkipKeystreamBytes);
	}

	@Override
	protected void expandKeyForDecryption()
	{
		expandKeyForEncryption();
	}

	@Override
	protected void encryptStreamBlock(byte[] bufIn, int startIn, byte[][] bufOut, int startOut, int count)
	{
		byte[][] out = new byte[1][];
		SBRC4.encrypt(FContext, SBUtils.cloneArray(bufIn, startIn, count), out, count);
		SBUtils.sbMove(out[0], 0, bufOut[0], startOut, count);
	}

	@Override
	protected void decryptStreamBlock(byte[] bufIn, int startIn, byte[][] bufOut, int startOut, int count)
	{
		encryptStreamBlock(bufIn, startIn, bufOut, startOut, count);
	}

	protected static boolean streamCipher__fpcvirtualclassmethod__(Class cls)
	{
		return true;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm)
	{
		return algorithm == 28673;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm, int mode)
	{
		return algorithm == 28673;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid)
	{
		return SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_RC4));
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int algorithm, int[] keySize, int[] blockSize)
	{
		keySize[0] = 16;
		blockSize[0] = 1;
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] oid, int[] keySize, int[] blockSize)
	{
		keySize[0] = 16;
		blockSize[0] = 1;
	}

	public TElBuiltInRC4SymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		if (algorithm != 28673)
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
		FKeySize = 16;
		FBlockSize = 1;
	}

	public TElBuiltInRC4SymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		if (!SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_RC4)))
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
		FOID = oid;
		FKeySize = 16;
		FBlockSize = 1;
	}

	public TElBuiltInRC4SymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		FKeySize = 16;
		FBlockSize = 1;
	}

	public static TElBuiltInRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInRC4SymmetricCrypto(algorithm, mode);
	}

	public static TElBuiltInRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInRC4SymmetricCrypto(oid, mode);
	}

	public static TElBuiltInRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInRC4SymmetricCrypto(mode);
	}
}
