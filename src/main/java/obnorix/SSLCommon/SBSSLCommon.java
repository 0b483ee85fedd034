package obnorix.SSLCommon;

import java.math.BigInteger;

/**
 * Shared TLS tables: the algorithms of each cipher suite (taken from its IANA name), the key
 * exchange groups offered for TLS 1.3 key shares, the RFC 7919 finite-field groups and the
 * mapping between TLS named groups and the library's curve identifiers.
 */
public final class SBSSLCommon
{
	public static final TSBEncryptAlgorithm[] SSLCipherSuiteEncryptionAlgorithms = new TSBEncryptAlgorithm[242];
	public static final TSBKeyExchangeAlgorithm[] SSLCipherSuiteKeyExchangeAlgorithms = new TSBKeyExchangeAlgorithm[242];
	public static final TSBSignatureAlgorithm[] SSLCipherSuiteSignatureAlgorithms = new TSBSignatureAlgorithm[242];
	public static final TSBDigestAlgorithm[] SSLCipherSuiteDigestAlgorithms = new TSBDigestAlgorithm[242];
	public static final boolean[] SSLCipherSuiteExportables = new boolean[242];

	// x25519, secp256r1, secp384r1, secp521r1, x448, ffdhe2048 .. ffdhe8192
	public static final int[] SB_KSP_SUPPORTED_GROUPS = { 29, 23, 24, 25, 30, 256, 257, 258, 259, 260 };
	public static final int[] SB_TLS13_FFDHE_GROUP_CONSTS = { 256, 257, 258, 259, 260 };
	public static final int[] SB_TLS13_FFDHE_GENERATORS = { 2, 2, 2, 2, 2 };
	public static final String[] SB_TLS13_FFDHE_PRIMES = new String[5];

	// TLS named group, library curve id
	static final int[] CURVES = { 1, 25108, 6, 25113, 7, 25114, 9, 25116, 11, 25118, 12, 25119, 13, 25120,
		19, 25097, 21, 25099, 23, 25101, 24, 25102, 25, 25103 };

	static
	{
		for (int i = 0; i < 242; i++)
			parseSuite(i, SBSSLConstants.SSLCipherSuiteNames[i]);
		// RFC 7919: p = 2^b - 2^(b-64) + (floor(2^(b-130) e) + X) 2^64 - 1, X the smallest giving a safe prime
		int[] bits = { 2048, 3072, 4096, 6144, 8192 };
		int[] x = { 560316, 2625351, 5736041, 15705020, 10965728 };
		for (int i = 0; i < 5; i++)
		{
			BigInteger one = BigInteger.ONE;
			BigInteger p = one.shiftLeft(bits[i]).subtract(one.shiftLeft(bits[i] - 64))
				.add(eTimesPowerOfTwo(bits[i] - 130).add(BigInteger.valueOf(x[i])).shiftLeft(64)).subtract(one);
			SB_TLS13_FFDHE_PRIMES[i] = p.toString(16).toUpperCase();
		}
	}

	/** floor(2^n e) from the series e = sum 1/k!, kept exact with 64 guard bits. */
	static BigInteger eTimesPowerOfTwo(int n)
	{
		BigInteger term = BigInteger.ONE.shiftLeft(n + 64);
		BigInteger sum = BigInteger.ZERO;
		for (int k = 1; term.signum() > 0; k++)
		{
			sum = sum.add(term);
			term = term.divide(BigInteger.valueOf(k));
		}
		return sum.shiftRight(64);
	}

	static void parseSuite(int i, String name)
	{
		String s = name.startsWith("SSL_CK_") ? "RSA_WITH_" + name.substring(7) : name.substring(4);
		int w = s.indexOf("_WITH_");
		String kex = w < 0 ? "" : s.substring(0, w).replaceAll("_EXPORT(1024)?", "");
		String enc = w < 0 ? s : s.substring(w + 6);
		String mac = enc.substring(enc.lastIndexOf('_') + 1);
		TSBDigestAlgorithm digest = mac.equals("MD5") ? TSBDigestAlgorithm.daMD5 : mac.equals("SHA") ? TSBDigestAlgorithm.daSHA1
			: mac.equals("SHA384") ? TSBDigestAlgorithm.daSHA384 : TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[i] = digest;
		SSLCipherSuiteExportables[i] = name.contains("EXPORT");
		String[] encNames = { "NULL", "RC4", "RC2", "EDE", "DES", "IDEA", "SEED", "CHACHA20", "CCM_8", "CCM", "AES_128_GCM",
			"AES_256_GCM", "CAMELLIA_128_GCM", "CAMELLIA_256_GCM", "AES_128", "AES_256", "CAMELLIA_128", "CAMELLIA_256" };
		TSBEncryptAlgorithm[] encAlgs = { TSBEncryptAlgorithm.eaNULL, TSBEncryptAlgorithm.eaRC4, TSBEncryptAlgorithm.eaRC2,
			TSBEncryptAlgorithm.ea3DES, TSBEncryptAlgorithm.eaDES, TSBEncryptAlgorithm.eaIDEA, TSBEncryptAlgorithm.eaSeed,
			TSBEncryptAlgorithm.eaChaCha20Poly1305, TSBEncryptAlgorithm.eaAES128CCM8, TSBEncryptAlgorithm.eaAES128CCM,
			TSBEncryptAlgorithm.eaAES128GCM, TSBEncryptAlgorithm.eaAES256GCM, TSBEncryptAlgorithm.eaCamellia128GCM,
			TSBEncryptAlgorithm.eaCamellia256GCM, TSBEncryptAlgorithm.eaAES128, TSBEncryptAlgorithm.eaAES256,
			TSBEncryptAlgorithm.eaCamellia128, TSBEncryptAlgorithm.eaCamellia256 };
		int e = 0;
		while (!enc.contains(encNames[e]))
			e++;
		SSLCipherSuiteEncryptionAlgorithms[i] = encAlgs[e];
		String[] kexNames = { "", "RSA", "DH_DSS", "DH_RSA", "DHE_DSS", "DHE_RSA", "DH_anon", "PSK", "DHE_PSK", "RSA_PSK",
			"SRP_SHA", "SRP_SHA_RSA", "SRP_SHA_DSS", "ECDH_ECDSA", "ECDHE_ECDSA", "ECDH_RSA", "ECDHE_RSA", "ECDH_anon", "ECDHE_PSK" };
		int[] kexAlgs = { 0, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 8, 8, 9, 10, 11, 12, 13, 14 };
		// signature: 0 anonymous, 1 RSA, 2 DSA, 3 ECDSA, 4 none (PSK, SRP, TLS 1.3 until the certificate comes)
		int[] sigAlgs = { 4, 1, 2, 1, 2, 1, 0, 4, 4, 1, 4, 1, 2, 3, 3, 1, 1, 0, 4 };
		int k = 0;
		while (!kexNames[k].equals(kex))
			k++;
		SSLCipherSuiteKeyExchangeAlgorithms[i] = TSBKeyExchangeAlgorithm.values()[kexAlgs[k]];
		SSLCipherSuiteSignatureAlgorithms[i] = TSBSignatureAlgorithm.values()[sigAlgs[k]];
	}

	/** The library curve id of a TLS named group; 25088 (no named curve) when there is none. */
	public static int getCurveByTlsCurve(int tlsCurve)
	{
		for (int i = 0; i < CURVES.length; i += 2)
			if (CURVES[i] == tlsCurve)
				return CURVES[i + 1];
		return 25088;
	}

	/** The TLS named group of a library curve id, 0 when TLS has none for it. */
	public static int getTlsCurveByCurve(int curve)
	{
		for (int i = 0; i < CURVES.length; i += 2)
			if (CURVES[i + 1] == curve)
				return CURVES[i];
		return 0;
	}
}
