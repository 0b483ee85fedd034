package obnorix.PGP;

/**
 * An OpenPGP public subkey (packet tag 14); getSecretKey gives the secret key it belongs
 * to, when it came from one.
 */
public class TElPGPPublicSubkey extends TElPGPCustomPublicKey
{
}
