package obnorix.Base;

/** The secret key of a MAC (HMAC, UMAC, Poly1305 ...) in the built-in provider: just its value. */
public class TElBuiltInMACKey extends TElBuiltInSymmetricCryptoKey
{
	public TElBuiltInMACKey(TElCustomCryptoProvider Provider)
	{
		super(Provider);
	}

	@Override
	public TElCustomCryptoKey clone(TElCPParameters Parameters)
	{
		TElBuiltInMACKey k = new TElBuiltInMACKey(FCryptoProvider);
		k.changeAlgorithm(getAlgorithm());
		k.setValue(FValue);
		return k;
	}
}
