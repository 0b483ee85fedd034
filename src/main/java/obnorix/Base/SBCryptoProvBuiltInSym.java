package obnorix.Base;

/** Symmetric side of the built-in provider. */
public final class SBCryptoProvBuiltInSym
{
	/**
	 * TElBuiltInAESNISymmetricCrypto needs the native AES-NI routines of the JNI bridge; this
	 * build ships no native library, so the pure Java AES is used (the JVM itself uses AES-NI
	 * for its own ciphers).
	 */
	public static boolean isAESNISupportedProxy()
	{
		return false;
	}
}
