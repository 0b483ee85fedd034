package obnorix.PGP;

/**
 * An OpenPGP primary public key (packet tag 6); getSecretKey gives the secret key it belongs
 * to, when it came from one.
 */
public class TElPGPPublicKey extends TElPGPCustomPublicKey
{
}
