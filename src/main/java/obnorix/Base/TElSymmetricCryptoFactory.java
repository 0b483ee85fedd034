package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Makes TElSymmetricCrypto objects for an algorithm id or OID: the class made is the one the
 * algorithm has (TElAESSymmetricCrypto for AES and so on), working through the set provider or
 * manager.
 */
public class TElSymmetricCryptoFactory extends TObject
{
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	protected TElCustomCryptoProvider FCryptoProvider;

	public TElSymmetricCryptoFactory()
	{
	}

	public final void setCryptoProviderManager(TElCustomCryptoProviderManager Value)
	{
		FCryptoProviderManager = Value;
	}

	public final void setCryptoProvider(TElCustomCryptoProvider Value)
	{
		FCryptoProvider = Value;
	}

	private TElCustomCryptoProvider provider(int AlgID)
	{
		if (FCryptoProvider != null)
			return FCryptoProvider;
		TElCustomCryptoProviderManager m = FCryptoProviderManager != null ? FCryptoProviderManager : SBCryptoProvManager.defaultCryptoProviderManager();
		return m.getSuitableProvider3(AlgID, 0);
	}

	/** Returns null when no provider supports the algorithm. */
	public final TElSymmetricCrypto createInstance(int AlgID, TSBSymmetricCryptoMode Mode)
	{
		TElCustomCryptoProviderManager m = FCryptoProviderManager != null ? FCryptoProviderManager : SBCryptoProvManager.defaultCryptoProviderManager();
		if (FCryptoProvider != null ? !FCryptoProvider.isAlgorithmSupported(AlgID, 0) : !m.isAlgorithmSupported(AlgID, 0))
			return null;
		TElCustomCryptoProviderManager mg = FCryptoProviderManager;
		TElCustomCryptoProvider p = FCryptoProvider;
		switch (AlgID)
		{
			case 28673: return new TElRC4SymmetricCrypto(AlgID, Mode, mg, p);
			case 28674: return new TElDESSymmetricCrypto(AlgID, Mode, mg, p);
			case 28675: return new TEl3DESSymmetricCrypto(AlgID, Mode, mg, p);
			case 28676: return new TElRC2SymmetricCrypto(AlgID, Mode, mg, p);
			case 28677: case 28678: case 28679: return new TElAESSymmetricCrypto(AlgID, Mode, mg, p);
		}
		return new TElSymmetricCrypto(AlgID, Mode, FCryptoProviderManager, FCryptoProvider);
	}

	public final TElSymmetricCrypto createInstance(byte[] OID, TSBSymmetricCryptoMode Mode)
	{
		int alg = SBConstants.getAlgorithmByOID(OID, true);
		if (alg != 32767)
			return createInstance(alg, Mode);
		TElCustomCryptoProviderManager m = FCryptoProviderManager != null ? FCryptoProviderManager : SBCryptoProvManager.defaultCryptoProviderManager();
		if (FCryptoProvider != null ? !FCryptoProvider.isAlgorithmSupported(OID, SBUtils.emptyArray(), 0) : !m.isAlgorithmSupported(OID, SBUtils.emptyArray(), 0))
			return null;
		return new TElSymmetricCrypto(OID, Mode, FCryptoProviderManager, FCryptoProvider);
	}

	/** False when the algorithm is unknown to every provider. */
	public final boolean getDefaultKeyAndBlockLengths(int AlgID, TElSymmetricKeyAndBlockLengths Lengths)
	{
		TElCustomCryptoProviderManager m = FCryptoProviderManager != null ? FCryptoProviderManager : SBCryptoProvManager.defaultCryptoProviderManager();
		if (FCryptoProvider != null ? !FCryptoProvider.isAlgorithmSupported(AlgID, 0) : !m.isAlgorithmSupported(AlgID, 0))
			return false;
		TElCustomCryptoProvider p = provider(AlgID);
		Lengths.KeyLen = SBCryptoProvUtils.getIntegerPropFromBuffer(p.getAlgorithmProperty(AlgID, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)), 0);
		Lengths.BlockLen = SBCryptoProvUtils.getIntegerPropFromBuffer(p.getAlgorithmProperty(AlgID, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
		return true;
	}
}
