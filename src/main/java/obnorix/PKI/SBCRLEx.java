/*
 * Holds one message text for an empty cryptographic engine or key material.
 */
package obnorix.PKI;

public final class SBCRLEx {
	static final String SCryptoOrKeyMaterialEmpty = "Cryptographic engine or Key Material are empty";
}
