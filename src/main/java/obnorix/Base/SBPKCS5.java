package obnorix.Base;

/**
 * The password-based encryption schemes of PKCS#5 (RFC 8018) that TElPKCS5PBE handles, as
 * parallel tables: PBES1 with MD2, MD5 or SHA-1 and DES-CBC or RC2-CBC, and PBES2.
 */
public final class SBPKCS5
{
	// pbeWithMD2AndDES-CBC, pbeWithMD5AndDES-CBC, pbeWithSHA1AndDES-CBC, pbeWithMD2AndRC2-CBC,
	// pbeWithMD5AndRC2-CBC, pbeWithSHA1AndRC2-CBC, PBES2 (1.2.840.113549.1.5.{1,3,10,4,6,11,13})
	public static final TByteArrayConst[] SB_PKCS5_SUPPORTED_OIDs = new TByteArrayConst[7];
	/** 29249 PBES1, 29250 PBES2. */
	public static final int[] SB_PKCS5_PBES_FUNCTIONS = { 29249, 29249, 29249, 29249, 29249, 29249, 29250 };
	/** The algorithm id each scheme goes by: its PBES version. */
	public static final int[] SB_PKCS5_SUPPORTED_ALGs = SB_PKCS5_PBES_FUNCTIONS;
	/** PBKDF1 hash (MD2, MD5, SHA-1); PBES2 names its own. */
	public static final int[] SB_PKCS5_HASH_FUNCTIONS = { 28931, 28930, 28929, 28931, 28930, 28929, 28929 };
	/** DES-CBC or RC2-CBC; PBES2 names its own. */
	public static final int[] SB_PKCS5_BLOCK_FUNCTIONS = { 28674, 28674, 28674, 28676, 28676, 28676, 0 };
	/** PBKDF2 pseudorandom functions: the HMACs (SHA-1/2, MD5, RIPEMD-160, GOST, SHA-3, BLAKE2). */
	public static final int[] SB_PKCS5_PR_FUNCTIONS = { 29441, 29442, 29443, 29444, 29445, 29446, 29447, 29460, 29463, 29464, 29465, 29466,
		29467, 29468, 29469, 29470, 29471, 29472, 29473, 29474 };

	static
	{
		int[] arcs = { 1, 3, 10, 4, 6, 11, 13 };
		for (int i = 0; i < 7; i++)
			SB_PKCS5_SUPPORTED_OIDs[i] = TByteArrayConst.assign(new byte[] { 0x2A, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 1, 5, (byte)arcs[i] });
	}
}
