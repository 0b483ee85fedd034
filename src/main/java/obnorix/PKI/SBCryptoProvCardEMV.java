/*
 * Holds one short constant, EMV_KEY_DEFAULT_SIZE, with the value 1264.
 */
package obnorix.PKI;

public final class SBCryptoProvCardEMV {
	static final short EMV_KEY_DEFAULT_SIZE = (short)1264;
}
