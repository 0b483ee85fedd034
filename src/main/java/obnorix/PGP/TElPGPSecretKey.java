package obnorix.PGP;

/**
 * An OpenPGP primary secret key (packet tag 5) with its TElPGPPublicKey.
 */
public class TElPGPSecretKey extends TElPGPCustomSecretKey
{
	public TElPGPSecretKey()
	{
		super(new TElPGPPublicKey());
	}
}
