package obnorix.Base;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Wire names, canonical order and addresses that DNS message parsing and DNSSEC rest on. */
public class SBDNSSECUtilsTest
{
	@Test
	public void compressedNamesAreFollowed()
	{
		byte[][] buf = {new byte[0]};
		int[] pos = {0};
		SBDNSSECUtils.writeDomainName("example.test.", buf, pos);
		assertEquals(14, pos[0]);
		byte[] data = Arrays.copyOf(buf[0], 21);
		System.arraycopy(new byte[] {4, 'm', 'a', 'i', 'l', (byte)0xC0, 0}, 0, data, 14, 7);
		short[] p = {14};
		assertEquals("mail.example.test", SBDNSSECUtils.readDomainName(data, p));
		assertEquals(21, p[0]);
		// a pointer to itself would loop for ever
		data[20] = 19;
		try
		{
			SBDNSSECUtils.readDomainName(data, new short[] {14});
			fail();
		}
		catch (EElDNSSECError e)
		{
			assertEquals(42800, e.getErrorCode());
		}
	}

	@Test
	public void canonicalOrderOfRfc4034()
	{
		String[] names = {"z.example", "\u0080.z.example", "a.example", "Z.a.example", "*.z.example", "example",
			"zABC.a.EXAMPLE", "\u0001.z.example", "yljkjljk.a.example"};
		Arrays.sort(names, SBDNSSECUtils::compareDomainNames);
		assertArrayEquals(new String[] {"example", "a.example", "yljkjljk.a.example", "Z.a.example", "zABC.a.EXAMPLE",
			"z.example", "\u0001.z.example", "*.z.example", "\u0080.z.example"}, names);
		assertEquals(3, SBDNSSECUtils.labelCount("*.z.example."));
		assertEquals("z.example", SBDNSSECUtils.extractLabels("*.z.example", 2));
		assertTrue(SBDNSSECUtils.isSubdomain("www.Example.test", "example.TEST"));
		assertFalse(SBDNSSECUtils.isSubdomain("example.test", "www.example.test"));
	}

	@Test
	public void addressesAndCodes()
	{
		byte[][] buf = {new byte[0]};
		int[] pos = {0};
		SBDNSSECUtils.writeIPv6Address("2001:db8:0:0:0:0:0:1", buf, pos);
		assertEquals("2001:db8::1", SBDNSSECUtils.iPv6ToString(buf[0]));
		try
		{
			SBDNSSECUtils.writeIPv4Address("10.0.0.256", buf, pos);
			fail();
		}
		catch (EElDNSSECError e)
		{
			assertEquals(42816, e.getErrorCode());
		}
		assertEquals(46, SBDNSSECUtils.resourceTypeToCode(TSBDNSResourceType.dnsSignature));
		assertEquals(TSBDNSResourceType.dnsNextSecure3, SBDNSSECUtils.resourceCodeToType((short)50));
		assertEquals(TSBDNSResourceType.dnsUnknownResource, SBDNSSECUtils.resourceCodeToType((short)99));
		assertEquals(TSBDNSResponseCode.dnsNameError, SBDNSSECUtils.rCodeToResponseCode((short)3, true));
		assertEquals(TSBDNSResponseCode.dnsBadVersion, SBDNSSECUtils.rCodeToResponseCode((short)16, true));
		assertEquals(5, SBDNSSECUtils.operationCodeToOpCode(TSBDNSOperationCode.dnsUpdate));
	}
}
