package obnorix.PGP;

/**
 * An OpenPGP secret subkey (packet tag 7) with its TElPGPPublicSubkey.
 */
public class TElPGPSecretSubkey extends TElPGPCustomSecretKey
{
	public TElPGPSecretSubkey()
	{
		super(new TElPGPPublicSubkey());
	}
}
