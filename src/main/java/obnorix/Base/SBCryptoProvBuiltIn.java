package obnorix.Base;

/** Shared state and code tables of the built-in crypto provider. */
public final class SBCryptoProvBuiltIn
{
	/** The shared provider instance, made on first use by TElBuiltInCryptoProvider.getDefaultInstance. */
	public static TElCustomCryptoProvider BuiltInCryptoProv = null;

	public static final TByteArrayConst SB_ALGSCHEME_PKCS1 = TByteArrayConst.assign("pkcs#1");
	public static final TByteArrayConst SB_ALGSCHEME_OAEP = TByteArrayConst.assign("oaep");
	public static final TByteArrayConst SB_ALGSCHEME_PSS = TByteArrayConst.assign("pss");
	public static final byte[] SB_ALGSCHEME_PKCS5 = SBUtils.bytesOfString("pkcs#5");
	public static final byte[] SB_ALGSCHEME_ANSIX923 = SBUtils.bytesOfString("ansix923");

	// property ids of the objects a built-in key container keeps
	public static final TByteArrayConst SB_OID_ELDOS_KS_OBJPROP_ID = TByteArrayConst.assign("ks-objprop-id");
	public static final TByteArrayConst SB_OID_ELDOS_KS_OBJPROP_LABEL = TByteArrayConst.assign("ks-objprop-label");
	public static final TByteArrayConst SB_OID_ELDOS_KS_OBJPROP_SUBJECT = TByteArrayConst.assign("ks-objprop-subject");
	public static final TByteArrayConst SB_OID_ELDOS_KS_OBJPROP_ISSUER = TByteArrayConst.assign("ks-objprop-issuer");
	public static final TByteArrayConst SB_OID_ELDOS_KS_OBJPROP_SERIAL_NUMBER = TByteArrayConst.assign("ks-objprop-serial");

	// container file protection defaults
	public static final int SB_DEF_SALT_SIZE = 16;
	public static final int SB_DEF_ITERATION_COUNT = 10000;
	public static final int SB_DEF_REDUCED_ITERATION_COUNT = 1000;

	public static TElCustomCryptoProvider builtInCryptoProvider()
	{
		return new TElBuiltInCryptoProvider().getDefaultInstance();
	}

	// Provider mode codes: 0 default, 1 ECB, 2 CBC, 3 CFB, 4 CTR, 5 OFB, 6 CCM, 7 GCM, 8 ChaCha20-Poly1305.
	private static final TSBBuiltInSymmetricCryptoMode[] MODES = {
		TSBBuiltInSymmetricCryptoMode.cmDefault, TSBBuiltInSymmetricCryptoMode.cmECB, TSBBuiltInSymmetricCryptoMode.cmCBC,
		TSBBuiltInSymmetricCryptoMode.cmCFB8, TSBBuiltInSymmetricCryptoMode.cmCTR, TSBBuiltInSymmetricCryptoMode.cmOFB,
		TSBBuiltInSymmetricCryptoMode.cmCCM, TSBBuiltInSymmetricCryptoMode.cmGCM, TSBBuiltInSymmetricCryptoMode.cmAEADChaCha20Poly1305 };

	public static TSBBuiltInSymmetricCryptoMode convertSymmetricCipherMode(int Mode)
	{
		if (Mode < 0 || Mode >= MODES.length)
			throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
		return MODES[Mode];
	}

	public static int convertSymmetricCipherMode(TSBBuiltInSymmetricCryptoMode Mode)
	{
		for (int i = 0; i < MODES.length; i++)
			if (MODES[i] == Mode)
				return i;
		return 0;
	}

	// Padding codes: 0 none, 1 PKCS#5, 2 ANSI X9.23 (the enum's own order).
	public static TSBBuiltInSymmetricCipherPadding convertSymmetricCipherPadding(int Padding)
	{
		if (Padding < 0 || Padding > 2)
			throw new EElBuiltInCryptoProviderError(88082, "Unsupported property value (%d)", Padding);
		return TSBBuiltInSymmetricCipherPadding.values()[Padding];
	}

	public static int convertSymmetricCipherPadding(TSBBuiltInSymmetricCipherPadding Padding)
	{
		return Padding.fpcOrdinal();
	}
}
