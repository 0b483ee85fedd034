/*
 * Symmetric-cipher constants, message texts and converters between the TSBSymmetricCryptoMode and
 * TSBSymmetricCipherPadding enums and plain int codes. Each converter pair uses the same numbers,
 * so a supported value survives a round trip. Values with no mapping turn into a fallback: 0 from
 * the enum side, cmDefault or cpNone from the int side.
 */
package obnorix.Base;

public final class SBSymmetricCrypto {

	/**
	 * 16384 bytes.
	 */
	static final short SYMMETRIC_BLOCK_SIZE = (short)16384;

	static final TSBSymmetricCryptoMode SYMMETRIC_DEFAULT_MODE = TSBSymmetricCryptoMode.cmCBC;

	static final String SOutputBufferTooSmall = "Output buffer too small";

	static final String SUnsupportedAlgorithmInt = "Unsupported algorithm %d";

	static final String SUnsupportedAlgorithm = "Unsupported algorithm %d";

	static final String SCryptoProviderError = "Crypto provider error %d";

	static final String SUseAnotherConstructor = "This constructor is pure virtual, please use another one";

	static final String SCryptoAlreadyInitialized = "Symmetric crypto is already initialized";

	static final String SInternalException = "Internal exception";

	static final String SInvalidKeyFormat = "Invalid key format";

	static final String SKeyMaterialIsNotSet = "Key material is not set";

	static final String SInvalidIVLength = "Provided initialization vector has wrong size";

	static final String SBadEncryptedWrappedKey = "The encrypted data in Key Wrap is corrupted or Key Encryption Key (KEK) is incorrect.";

	static final String SBadAESWrappedKeyLength = "The length of the data in Key Wrap must be 8, 16, 24 and etc. bytes.";

	static final String SBadAESEncryptedWrappedKeyLength = "The length of the encrypted data in Key Wrap must be 16, 24, 32 and etc. bytes.";

	static final String SInvalidBCryptBitsValue = "BCrypt key derivation function output length is limited to 192 bits";

	static final String SCryptionFailed = "Encryption/Decryption failed";

	/**
	 * CBC maps to 2, CFB8 to 3, ECB to 1, CTR to 4, GCM to 7, CCM to 6 and ChaCha20-Poly1305 to 8;
	 * any other mode, cmDefault included, gives 0.
	 */
	static final int convertSymmetricCryptoMode(TSBSymmetricCryptoMode tcryptomode) {
		int scrptomode = 0;
		scrptomode = 0;
		switch (tcryptomode) {
		case cmCBC:
			scrptomode = 2;
			break;

		case cmCFB8:
			scrptomode = 3;
			break;

		case cmECB:
			scrptomode = 1;
			break;

		case cmCTR:
			scrptomode = 4;
			break;

		case cmGCM:
			scrptomode = 7;
			break;

		case cmCCM:
			scrptomode = 6;
			break;

		case cmAEADChaCha20Poly1305:
			scrptomode = 8;
			break;

		default:
			break;
		}
		return scrptomode;
	}

	/**
	 * Inverse of the mapping above; 0, 5 or any other unlisted number yields cmDefault, so
	 * cmDefault converted to 0 comes back as cmDefault.
	 */
	static final TSBSymmetricCryptoMode convertSymmetricCryptoMode(int scrptomode) {
		TSBSymmetricCryptoMode tcryptomode = null;
		tcryptomode = TSBSymmetricCryptoMode.cmDefault;
		switch (scrptomode) {
		case 2:
			tcryptomode = TSBSymmetricCryptoMode.cmCBC;
			break;

		case 3:
			tcryptomode = TSBSymmetricCryptoMode.cmCFB8;
			break;

		case 1:
			tcryptomode = TSBSymmetricCryptoMode.cmECB;
			break;

		case 4:
			tcryptomode = TSBSymmetricCryptoMode.cmCTR;
			break;

		case 7:
			tcryptomode = TSBSymmetricCryptoMode.cmGCM;
			break;

		case 6:
			tcryptomode = TSBSymmetricCryptoMode.cmCCM;
			break;

		case 8:
			tcryptomode = TSBSymmetricCryptoMode.cmAEADChaCha20Poly1305;
			break;
		}
		return tcryptomode;
	}

	/**
	 * cpNone and any unlisted padding both give 0, so they cannot be told apart once converted.
	 */
	static final int convertSymmetricCipherPadding(TSBSymmetricCipherPadding td) {
		int d = 0;
		d = 0;
		switch (td) {
		case cpNone:
			d = 0;
			break;

		case cpPKCS5:
			d = 1;
			break;

		case cpANSIX923:
			d = 2;
			break;

		default:
			break;
		}
		return d;
	}

	/**
	 * Codes other than 1 and 2 fall back to cpNone.
	 */
	static final TSBSymmetricCipherPadding convertSymmetricCipherPadding(int d) {
		TSBSymmetricCipherPadding td = null;
		td = TSBSymmetricCipherPadding.cpNone;
		switch (d) {
		case 1:
			td = TSBSymmetricCipherPadding.cpPKCS5;
			break;

		case 2:
			td = TSBSymmetricCipherPadding.cpANSIX923;
			break;
		}
		return td;
	}

	/**
	 * Public and non-final, so any caller can change the default iteration count for all later
	 * users.
	 */
	public static int G_DefDeriveKeyIterations = 2048;



}
