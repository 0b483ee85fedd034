package obnorix.PKI;

import obnorix.Base.TElCustomCryptoObject;

/** A data object on a card; the card-specific provider gives its storage. */
public abstract class TElSmartCardCryptoObject extends TElCustomCryptoObject
{
	public TElSmartCardCryptoObject(TElSmartCardCryptoProvider provider)
	{
		super(provider);
	}

	/** Lets go of what the object holds on the card when the provider releases it. */
	protected abstract void dropObject();
}
