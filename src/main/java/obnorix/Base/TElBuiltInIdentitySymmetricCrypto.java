package obnorix.Base;

/**
 * The identity "cipher": output equals input. Stands for algorithm 28682, where data must pass
 * through a cipher slot unchanged.
 */
public class TElBuiltInIdentitySymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	@Override
	protected void expandKeyForEncryption()
	{
	}

	@Override
	protected void expandKeyForDecryption()
	{
	}

	@Override
	protected void encryptStreamBlock(byte[] bufIn, int startIn, byte[][] bufOut, int startOut, int count)
	{
		SBUtils.sbMove(bufIn, startIn, bufOut[0], startOut, count);
	}

	@Override
	protected void decryptStreamBlock(byte[] bufIn, int startIn, byte[][] bufOut, int startOut, int count)
	{
		SBUtils.sbMove(bufIn, startIn, bufOut[0], startOut, count);
	}

	protected static boolean streamCipher__fpcvirtualclassmethod__(Class cls)
	{
		return true;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm)
	{
		return algorithm == 28682;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm, int mode)
	{
		return algorithm == 28682;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid)
	{
		return false;
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int algorithm, int[] keySize, int[] blockSize)
	{
		keySize[0] = 0;
		blockSize[0] = 1;
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] oid, int[] keySize, int[] blockSize)
	{
		keySize[0] = 0;
		blockSize[0] = 1;
	}

	public TElBuiltInIdentitySymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		if (algorithm != 28682)
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
		FBlockSize = 1;
	}

	public TElBuiltInIdentitySymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		FBlockSize = 1;
	}

	public static TElBuiltInIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInIdentitySymmetricCrypto(algorithm, mode);
	}

	public static TElBuiltInIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInIdentitySymmetricCrypto(mode);
	}
}
