package obnorix.SSLClient;

import obnorix.SSLCommon.SBSSLCommon;
import obnorix.SSLCommon.SBSSLConstants;
import obnorix.SSLCommon.TSBDigestAlgorithm;
import obnorix.SSLCommon.TSBEncryptAlgorithm;
import obnorix.SSLCommon.TSBKeyExchangeAlgorithm;
import obnorix.SSLCommon.TSBSignatureAlgorithm;

/**
 * The cipher suites a client may negotiate per protocol family, as internal suite indices with
 * their algorithms: SSL 2.0 (7 kinds), SSL 3.0 (suites of the SSL 3.0 era with MD5 or SHA-1
 * MACs) and TLS (every suite but the four SSL 2.0-only kinds).
 */
public final class SBSSLClient
{
	public static final int[] SSL2Suites = { 3, 30, 6, 31, 7, 8, 9 };
	public static final TSBEncryptAlgorithm[] SSL2SuitesEncryptions = new TSBEncryptAlgorithm[7];
	public static final boolean[] SSL2SuitesExportables = new boolean[7];

	public static final int[] SSL3Suites = new int[46];
	public static final TSBEncryptAlgorithm[] SSL3SuitesEncryptions = new TSBEncryptAlgorithm[46];
	public static final TSBKeyExchangeAlgorithm[] SSL3SuitesExchanges = new TSBKeyExchangeAlgorithm[46];
	public static final TSBSignatureAlgorithm[] SSL3SuitesSignatures = new TSBSignatureAlgorithm[46];
	public static final TSBDigestAlgorithm[] SSL3SuitesDigests = new TSBDigestAlgorithm[46];
	public static final boolean[] SSL3SuitesExportables = new boolean[46];

	public static final int[] TLS1Suites = new int[238];
	public static final TSBEncryptAlgorithm[] TLS1SuitesEncryptions = new TSBEncryptAlgorithm[238];
	public static final TSBKeyExchangeAlgorithm[] TLS1SuitesExchanges = new TSBKeyExchangeAlgorithm[238];
	public static final TSBSignatureAlgorithm[] TLS1SuitesSignatures = new TSBSignatureAlgorithm[238];
	public static final TSBDigestAlgorithm[] TLS1SuitesDigests = new TSBDigestAlgorithm[238];
	public static final boolean[] TLS1SuitesExportables = new boolean[238];

	static
	{
		for (int i = 0; i < 7; i++)
		{
			SSL2SuitesEncryptions[i] = SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[SSL2Suites[i]];
			SSL2SuitesExportables[i] = SBSSLCommon.SSLCipherSuiteExportables[SSL2Suites[i]];
		}
		// unused SSL 3.0 slots hold an index no suite has
		java.util.Arrays.fill(SSL3Suites, Short.MAX_VALUE);
		int n3 = 0, nt = 0;
		for (int i = 0; i < 242; i++)
		{
			String name = SBSSLConstants.SSLCipherSuiteNames[i];
			if (name.startsWith("SSL_CK_"))
				continue;
			TLS1Suites[nt] = i;
			fill(i, nt++, TLS1SuitesEncryptions, TLS1SuitesExchanges, TLS1SuitesSignatures, TLS1SuitesDigests, TLS1SuitesExportables);
			if (SBSSLConstants.SSLCipherSuiteCodes[i] < 0x100 && (name.endsWith("_SHA") || name.endsWith("_MD5"))
				&& !name.matches(".*(PSK|SEED|CAMELLIA).*"))
			{
				SSL3Suites[n3] = i;
				fill(i, n3++, SSL3SuitesEncryptions, SSL3SuitesExchanges, SSL3SuitesSignatures, SSL3SuitesDigests, SSL3SuitesExportables);
			}
		}
	}

	static void fill(int suite, int n, TSBEncryptAlgorithm[] enc, TSBKeyExchangeAlgorithm[] kex, TSBSignatureAlgorithm[] sig,
		TSBDigestAlgorithm[] dig, boolean[] exp)
	{
		enc[n] = SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[suite];
		kex[n] = SBSSLCommon.SSLCipherSuiteKeyExchangeAlgorithms[suite];
		sig[n] = SBSSLCommon.SSLCipherSuiteSignatureAlgorithms[suite];
		dig[n] = SBSSLCommon.SSLCipherSuiteDigestAlgorithms[suite];
		exp[n] = SBSSLCommon.SSLCipherSuiteExportables[suite];
	}
}
