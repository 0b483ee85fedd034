package obnorix.Base;

import static org.junit.Assert.*;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.Base64;

import org.freepascal.rtl.TObject;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 17: lookups through TElDNSResolver against a local bind9 serving a zone signed here. */
public class TElDNSResolverTest
{
	static Process named;
	static File dir;
	static int port;
	static byte[] ksk;

	@BeforeClass
	public static void startNamed() throws Exception
	{
		Assume.assumeTrue("bind9 not installed", new File("/usr/sbin/named").canExecute() && new File("/usr/bin/dnssec-signzone").canExecute());
		dir = Files.createTempDirectory("named").toFile();
		Files.writeString(new File(dir, "zone").toPath(), "$TTL 3600\n@ SOA ns admin 1 3600 600 86400 300\n@ NS ns\nns A 127.0.0.1\nwww A 192.0.2.10\n");
		String key = run("dnssec-keygen", "-q", "-a", "RSASHA256", "-b", "2048", "-f", "KSK", "example.test");
		run("dnssec-keygen", "-q", "-a", "RSASHA256", "-b", "1024", "example.test");
		run("dnssec-signzone", "-q", "-S", "-o", "example.test", "zone");
		String rr = Files.readString(new File(dir, key + ".key").toPath()).replaceAll("(?m)^;.*\n", "");
		ksk = Base64.getDecoder().decode(rr.replaceFirst("(?s).*DNSKEY 257 3 8", "").replaceAll("\\s", ""));
		try (DatagramSocket s = new DatagramSocket(0))
		{
			port = s.getLocalPort();
		}
		Files.writeString(new File(dir, "named.conf").toPath(), "options { directory \"" + dir + "\"; listen-on port " + port
			+ " { 127.0.0.1; }; listen-on-v6 { none; }; recursion no; pid-file none; };\ncontrols { };\n"
			+ "zone \"example.test\" { type primary; file \"zone.signed\"; };\n");
		named = new ProcessBuilder("/usr/sbin/named", "-g", "-c", dir + "/named.conf").redirectErrorStream(true)
			.redirectOutput(new File(dir, "named.log")).start();
		SBDNSSEC.dnsCache().setEnabled(false);
		for (int i = 0; i < 50 && lookup(false, "www.example.test", new byte[1]) == null; i++)
			Thread.sleep(200);
	}

	@AfterClass
	public static void stopNamed()
	{
		if (named != null)
			named.destroy();
	}

	static String run(String... cmd) throws Exception
	{
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes()).trim();
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	/** Accepts only the key-signing key made above as trust anchor. */
	public static void keyValidate(TObject sender, TElDNSPublicKeyRecord key, TSBBoolean ok)
	{
		ok.value = java.util.Arrays.equals(key.getPublicKey(), ksk);
	}

	/** A man in the middle: the address in the answer is replaced before validation. */
	public static void forge(TObject sender, TElDNSMessage msg)
	{
		int i = msg.getAnswers().findAny(TSBDNSResourceType.dnsIPv4Address, 0);
		if (i >= 0)
			((TElDNSIPv4AddressRecord)msg.getAnswers().getItem(i)).setAddress("203.0.113.66");
	}

	static TElDNSResourceRecordSet lookup(boolean secure, String name, byte[] status)
	{
		TElDNSResolver r = new TElDNSResolver();
		r.getServers().add("127.0.0.1");
		r.setPort((short)port);
		r.setUseSecurity(secure);
		r.setQueryTimeout(2000);
		r.setOnKeyValidate(new TSBDNSKeyValidateEvent(TElDNSResolverTest.class, "keyValidate",
			new Class[] {TObject.class, TElDNSPublicKeyRecord.class, TSBBoolean.class}));
		if (name.startsWith("forged."))
			r.setOnResponse(new TSBDNSResolverResponseEvent(TElDNSResolverTest.class, "forge", new Class[] {TObject.class, TElDNSMessage.class}));
		TElDNSResourceRecordSet[] rs = new TElDNSResourceRecordSet[1];
		int res = r.lookup(name.replace("forged.", ""), TSBDNSResourceType.dnsIPv4Address, rs, status);
		return res == 0 ? rs[0] : null;
	}

	static String address(TElDNSResourceRecordSet rs)
	{
		return ((TElDNSIPv4AddressRecord)rs.getItem(rs.findAny(TSBDNSResourceType.dnsIPv4Address, 0))).getAddress();
	}

	@Test
	public void plainAndValidatedAnswers()
	{
		byte[] status = new byte[1];
		assertEquals("192.0.2.10", address(lookup(false, "www.example.test", status)));
		TElDNSResourceRecordSet rs = lookup(true, "www.example.test", status);
		assertEquals("192.0.2.10", address(rs));
		assertEquals(SBDNSSECTypes.dnsSecure, status[0]);
	}

	@Test
	public void forgedRecordIsBogus()
	{
		byte[] status = new byte[1];
		lookup(true, "forged.www.example.test", status);
		assertEquals(SBDNSSECTypes.dnsBogus, status[0]);
	}

	@Test
	public void lookupFillsTheCallersRecordSet()
	{
		TElDNSResolver r = new TElDNSResolver();
		r.getServers().add("127.0.0.1");
		r.setPort((short)port);
		r.setUseSecurity(false);
		TElDNSResourceRecordSet rs = new TElDNSResourceRecordSet();
		assertEquals(0, r.lookup("www.example.test", TSBDNSResourceType.dnsIPv4Address, rs, new TSBDNSSecurityStatusRef()));
		assertEquals("192.0.2.10", address(rs));
	}

	@Test
	public void keyNeededEventReachesItsCallback() throws Exception
	{
		String[] zone = new String[1];
		new TSBDNSKeyNeededEvent((sender, z, tag, alg, keys, ok) -> zone[0] = z)
			.invoke(null, "example.test", (short)1, (byte)8, new TElDNSPublicKeyRecord[0], new TSBBoolean());
		assertEquals("example.test", zone[0]);
	}

	@Test
	public void missingNameIsReported()
	{
		TElDNSResolver r = new TElDNSResolver();
		r.getServers().add("127.0.0.1");
		r.setPort((short)port);
		r.setUseSecurity(false);
		assertEquals(42752, r.lookup("nothere.example.test", TSBDNSResourceType.dnsIPv4Address, new TElDNSResourceRecordSet[1], new byte[1]));
	}

	@Test
	public void hostInfoWithEmptyCpuKeepsTheOs()
	{
		TElDNSHostInfoRecord h = new TElDNSHostInfoRecord();
		h.read(new byte[] {0, 7, 0, 5, 'L', 'i', 'n', 'u', 'x'}, new short[1]);
		assertEquals("Linux", h.getOS());
	}

	@Test
	public void mailInfoHasTheResponsibleMailboxFirst()
	{
		byte[] rr = {0, 12, 5, 'a', 'd', 'm', 'i', 'n', 0, 3, 'e', 'r', 'r', 0};
		TElDNSMailInfoRecord m = new TElDNSMailInfoRecord();
		m.read(rr, new short[1]);
		assertEquals("admin", m.getResponsibleMailbox());
		assertEquals("err", m.getMailboxForErrors());
		m.prepare("a", 0);
		assertArrayEquals(rr, java.util.Arrays.copyOfRange(m.getData(), m.getData().length - rr.length, m.getData().length));
	}

	@Test
	public void assignedRecordIsWrittenWithTheSourcesTypeAndClass()
	{
		TElDNSDelegationSignerRecord src = new TElDNSDelegationSignerRecord();
		src.setResourceType(TSBDNSResourceType.dnsDelegationSigner);
		src.setResourceClass((short)1);
		src.prepare("a", 0);
		TElDNSDelegationSignerRecord copy = new TElDNSDelegationSignerRecord();
		copy.assign(src);
		copy.prepare("a", 0);
		assertArrayEquals(src.getData(), copy.getData());
	}

	/** A pooled client that stays connected. */
	static class OpenClient extends TElCustomDNSClient
	{
		boolean open;
		OpenClient(String address) { setAddress(address); open = true; }
		public boolean getUsingIPv6() { return false; }
		public void activate(TObject context) {}
		public void deactivate(TObject context) {}
		public boolean getActive() { return open; }
		public String getBoundAddress() { return ""; }
		public short getBoundPort() { return 0; }
		protected byte[] performExchange(byte[] request, TObject context) { return null; }
	}

	@Test
	public void poolKeepsAPreservedClientAndDropsAReleasedOne()
	{
		TElDNSClientPool pool = new TElDNSClientPool();
		pool.setDNSOverTLSFactory(new TElDNSClientPoolFactory()
		{
			public TElCustomDNSClient createClient(String address)
			{
				return new OpenClient(address);
			}
		});
		TElCustomDNSClient c = pool.acquireClient("127.0.0.1", true);
		pool.releaseClient(c, true);
		assertSame(c, pool.acquireClient("127.0.0.1", true));
		pool.releaseClient(c, false);
		assertNotSame(c, pool.acquireClient("127.0.0.1", true));
	}
}
