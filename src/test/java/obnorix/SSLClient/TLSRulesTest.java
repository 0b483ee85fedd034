package obnorix.SSLClient;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBErrorEvent;
import obnorix.Base.TSBReceiveEvent;
import obnorix.Base.TSBSendEvent;
import obnorix.SSLCommon.SBSSLCommon;
import obnorix.SSLCommon.SBSSLConstants;
import obnorix.SSLCommon.TElServerNameSSLExtension;
import obnorix.SSLCommon.TSBEncryptAlgorithm;
import obnorix.SSLCommon.TSBKeyExchangeAlgorithm;

/** The suite tables, the RFC 7919 groups and the ServerHello checks, with a scripted server. */
public class TLSRulesTest
{
	@Test
	public void suiteTablesFollowTheNames()
	{
		HashSet<Integer> codes = new HashSet<Integer>();
		for (int i = 0; i < 242; i++)
			assertTrue(codes.add(SBSSLConstants.SSLCipherSuiteCodes[i]));
		int i = 145;
		assertEquals(0xC02F, SBSSLConstants.SSLCipherSuiteCodes[i]);
		assertEquals(TSBKeyExchangeAlgorithm.kaECDHE_RSA, SBSSLCommon.SSLCipherSuiteKeyExchangeAlgorithms[i]);
		assertEquals(TSBEncryptAlgorithm.eaAES128GCM, SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[i]);
		assertEquals(5, SBSSLConstants.SSLCipherSuiteSecurityLevels[i]);
		// the suites DTLS may not use are the RC4 ones, all of them insecure
		for (int r : new int[] { 0, 1, 2, 3, 4, 30, 36, 42, 56, 60, 64 })
		{
			assertEquals(TSBEncryptAlgorithm.eaRC4, SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[r]);
			assertEquals(1, SBSSLConstants.SSLCipherSuiteSecurityLevels[r]);
		}
		TElDTLSClient dtls = new TElDTLSClient(null);
		dtls.setCipherSuite((short) 4, true);
		assertFalse(dtls.getCipherSuite((short) 4));
		assertEquals(238, SBSSLClient.TLS1Suites.length);
		assertEquals(23, SBSSLCommon.getTlsCurveByCurve(SBSSLCommon.getCurveByTlsCurve(23)));
	}

	@Test
	public void finiteFieldGroupsAreRFC7919()
	{
		BigInteger p = new BigInteger(SBSSLCommon.SB_TLS13_FFDHE_PRIMES[0], 16);
		assertEquals(2048, p.bitLength());
		assertTrue(SBSSLCommon.SB_TLS13_FFDHE_PRIMES[0].startsWith("FFFFFFFFFFFFFFFFADF85458A2BB4A9AAFDC5620273D3CF1"));
		assertTrue(SBSSLCommon.SB_TLS13_FFDHE_PRIMES[0].endsWith("886B423861285C97FFFFFFFFFFFFFFFF"));
		assertTrue(p.isProbablePrime(20) && p.shiftRight(1).isProbablePrime(20));
		assertEquals(8192, new BigInteger(SBSSLCommon.SB_TLS13_FFDHE_PRIMES[4], 16).bitLength());
	}

	@Test
	public void serverNameRoundTrip()
	{
		TElServerNameSSLExtension ext = new TElServerNameSSLExtension();
		ext.getName(ext.add()).setName("example.org");
		byte[] data = ext.getExtensionData();
		assertEquals(2 + 3 + 11, data.length);
		TElServerNameSSLExtension back = new TElServerNameSSLExtension();
		back.setExtensionData(data);
		assertEquals("example.org", back.getName(0).getName());
	}

	/** Opens a client whose server answers with serverHello; returns the OnError code. */
	static int answer(short versions, byte[] serverHello, List<byte[]> sent) throws Exception
	{
		TElSSLClient c = new TElSSLClient(null);
		int[] error = { 0 };
		byte[][] pending = { null };
		c.setVersions(versions);
		c.setOnSend(new TSBSendEvent((TSBSendEvent.Callback) (s, b) -> sent.add(b)));
		c.setOnError(new TSBErrorEvent((TSBErrorEvent.Callback) (s, code, fatal, remote) -> error[0] = code));
		c.setOnReceive(new TSBReceiveEvent((TSBReceiveEvent.Callback) (s, buf, offset, count) ->
		{
			count.value = pending[0] == null ? 0 : pending[0].length;
			if (pending[0] != null)
				System.arraycopy(pending[0], 0, buf, offset, count.value);
			pending[0] = null;
		}));
		c.open();
		pending[0] = serverHello;
		c.dataAvailable();
		assertFalse(c.getActive());
		return error[0];
	}

	static byte[] serverHello(int version, int suite, byte[] random)
	{
		byte[] body = SBUtils.sbConcatArrays(new byte[] { (byte) (version >> 8), (byte) version }, random);
		body = SBUtils.sbConcatArrays(body, new byte[] { 0, (byte) (suite >> 8), (byte) suite, 0 });
		byte[] msg = SBUtils.sbConcatArrays(new byte[] { 2, 0, 0, (byte) body.length }, body);
		return SBUtils.sbConcatArrays(new byte[] { 22, 3, 3, 0, (byte) msg.length }, msg);
	}

	@Test
	public void checksTheServerHello() throws Exception
	{
		List<byte[]> sent = new ArrayList<byte[]>();
		byte[] random = new byte[32];
		// a suite that was not offered: illegal_parameter, and the alert goes out
		assertEquals(TElSSLClient.SSL_ERROR_BASE + 47, answer((short) 16, serverHello(0x0303, 0x0005, random), sent));
		assertEquals(22, sent.get(0)[0]);
		assertEquals(1, sent.get(0)[5]);
		assertArrayEquals(new byte[] { 21, 3, 1, 0, 2, 2, 47 }, sent.get(sent.size() - 1));
		// a TLS 1.3 client told TLS 1.2 by a server marking a downgrade
		System.arraycopy("DOWNGRD\u0001".getBytes(), 0, random, 24, 8);
		assertEquals(TElSSLClient.SSL_ERROR_BASE + 47, answer((short) 48, serverHello(0x0303, 0xC02F, random), sent));
		// a version that is not enabled, and a truncated message
		assertEquals(TElSSLClient.SSL_ERROR_BASE + 70, answer((short) 48, serverHello(0x0301, 0xC02F, new byte[32]), sent));
		byte[] cut = serverHello(0x0303, 0xC02F, new byte[32]);
		cut[4] = 24;
		cut[8] = 20;
		assertEquals(TElSSLClient.SSL_ERROR_BASE + 50, answer((short) 16, java.util.Arrays.copyOf(cut, 5 + 4 + 20), sent));
	}

	@Test
	public void secondClientHelloKeepsTheSessionID() throws Exception
	{
		// a HelloRetryRequest asking for P-384: supported_versions TLS 1.3, key_share group 24
		byte[] hrr = SBUtils.sbConcatArrays(serverHello(0x0303, 0x1301, TElSSLClient.HRR_RANDOM),
			new byte[] { 0, 12, 0, 43, 0, 2, 3, 4, 0, 51, 0, 2, 0, 24 });
		hrr[4] += 14;
		hrr[8] += 14;
		List<byte[]> sent = new ArrayList<byte[]>();
		assertEquals(0, answer((short) 48, hrr, sent));
		assertEquals(2, sent.size());
		assertEquals(32, sent.get(1)[43]);
		assertArrayEquals(java.util.Arrays.copyOfRange(sent.get(0), 43, 76), java.util.Arrays.copyOfRange(sent.get(1), 43, 76));
	}

	@Test
	public void supportedVersionsAssignCopiesThePreferredVersion()
	{
		obnorix.SSLCommon.TElSupportedVersionsSSLExtension src = new obnorix.SSLCommon.TElSupportedVersionsSSLExtension();
		src.setVersions((short) 16);
		obnorix.SSLCommon.TElSupportedVersionsSSLExtension copy = new obnorix.SSLCommon.TElSupportedVersionsSSLExtension();
		copy.setVersions((short) 48);
		copy.assign(src);
		assertEquals(16, copy.getVersions());
		assertEquals(16, copy.getPreferredVersion());
	}
}
