package obnorix.PKI;

import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCryptoKeyContainer;
import obnorix.Base.TSBKeyContainerAccessMode;

/**
 * The key container of a card: the card's one unnamed container, which the provider opens and
 * closes; the card-specific provider gives its keys and objects.
 */
public abstract class TElSmartCardCryptoKeyContainer extends TElCustomCryptoKeyContainer
{
	public TElSmartCardCryptoKeyContainer(TElSmartCardCryptoProvider provider)
	{
		super(provider);
	}

	protected abstract void open(String id, TSBKeyContainerAccessMode accessMode, boolean create, TElCPParameters parameters);

	protected abstract void close(TElCPParameters parameters);

	/** What is on a card stays there. */
	public boolean getIsPersistent()
	{
		return true;
	}

	/** The modes the provider opens a card container in. */
	public boolean supportsAccessMode(TSBKeyContainerAccessMode accessMode)
	{
		return accessMode == TSBKeyContainerAccessMode.kcamDefault || accessMode == TSBKeyContainerAccessMode.kcamTransactional;
	}
}
