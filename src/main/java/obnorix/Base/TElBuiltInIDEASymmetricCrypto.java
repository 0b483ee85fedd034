package obnorix.Base;

/**
 * IDEA block cipher (64-bit block, 128-bit key) on SBIDEA.
 */
public class TElBuiltInIDEASymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	protected short[] FKey = new short[52];

	@Override
	public void setKeyMaterial(TElCustomCryptoKey key)
	{
		if ((key.getValue() != null ? key.getValue().length : 0) != 16)
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		super.setKeyMaterial(key);
	}

	@Override
	protected void expandKeyForEncryption()
	{
		SBIDEA.expandKeyForEncryption(FKeyMaterial.getValue(), FKey);
	}

	@Override
	protected void expandKeyForDecryption()
	{
		short[] ek = new short[52];
		SBIDEA.expandKeyForEncryption(FKeyMaterial.getValue(), ek);
		SBIDEA.expandKeyForDecryption(ek, FKey);
	}

	// with a decryption schedule the same routine decrypts
	@Override
	protected void encryptBlock8(int[] left, int[] right)
	{
		SBIDEA.encrypt(left, right, FKey);
	}

	@Override
	protected void decryptBlock8(int[] left, int[] right)
	{
		SBIDEA.encrypt(left, right, FKey);
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm)
	{
		return algorithm == 28692;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm, int mode)
	{
		return algorithm == 28692;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid)
	{
		return SBUtils.compareContent(oid, SBStrUtils.strToOID("1.3.6.1.4.1.188.7.1.1.2"));
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int algorithm, int[] keySize, int[] blockSize)
	{
		keySize[0] = 16;
		blockSize[0] = 8;
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] oid, int[] keySize, int[] blockSize)
	{
		keySize[0] = 16;
		blockSize[0] = 8;
	}

	public TElBuiltInIDEASymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		if (algorithm != 28692)
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
		FKeySize = 16;
		FBlockSize = 8;
	}

	public TElBuiltInIDEASymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		if (!isAlgorithmSupported__fpcvirtualclassmethod__(TElBuiltInIDEASymmetricCrypto.class, oid))
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
		FOID = oid;
		FKeySize = 16;
		FBlockSize = 8;
	}

	public TElBuiltInIDEASymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		FKeySize = 16;
		FBlockSize = 8;
	}

	public static TElBuiltInIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInIDEASymmetricCrypto(algorithm, mode);
	}

	public static TElBuiltInIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInIDEASymmetricCrypto(oid, mode);
	}

	public static TElBuiltInIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInIDEASymmetricCrypto(mode);
	}
}
