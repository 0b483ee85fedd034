package obnorix.Base;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

public class SBUtilsTest
{
	@Test
	public void wrongKeyLeavesLicenceCheckInForce()
	{
		TElSBLicenseManager m = new TElSBLicenseManager();
		try
		{
			m.setLicenseKey("0123456789ABCDEF0123456789ABCDEF");
			fail("a made-up key was accepted");
		}
		catch (EElLicenseError e)
		{
			// rejected, and the manager no longer calls itself without end
		}
		assertEquals("", m.getLicenseKey());
		try
		{
			SBUtils.checkLicenseKey();
			fail("the check passed without a valid key");
		}
		catch (EElLicenseError e)
		{
			assertTrue(e.getMessage().contains("invalid"));
		}
	}

	@Test
	public void byteOrder()
	{
		assertArrayEquals(new byte[] { 4, 3, 2, 1 }, SBUtils.getByteArrayFromDWordLE(0x01020304));
		byte[] b = { 0, (byte) 0x81, 2, 3, 4 };
		assertEquals(0x81020304, SBUtils.getDWordBEFromByteArray(b, 1));
		assertEquals(0x04030281, SBUtils.getDWordLEFromByteArray(b, 1));
		assertEquals(0x0281, SBUtils.getDWordLEFromByteArray(b, 1, 2));
		byte[][] buf = { new byte[4] };
		int[] pos = { 1 };
		SBUtils.swapUInt16((short) 0xABCD, buf, pos);
		assertEquals(3, pos[0]);
		assertEquals(0xABCD, SBUtils.swapUInt16(buf[0], 1));
		assertArrayEquals(new byte[] { 0, (byte) 0x80 }, SBUtils.swapSomeInt(128));
		// bytes go into int words little-endian, as the hash blocks expect
		int[] w = new int[1];
		SBUtils.sbMove(new byte[] { 1, 2, 3, 4 }, 0, w, 0, 4);
		assertEquals(0x04030201, w[0]);
	}

	@Test
	public void asn1Times()
	{
		Date d = SBUtils.generalizedTimeToDateTime("20240229123456Z");
		assertEquals(1709210096L, SBUtils.dateTimeToUnixTime(d));
		assertEquals("20240229123456Z", SBUtils.dateTimeToGeneralizedTime(d));
		assertEquals("240229123456Z", SBUtils.dateTimeToUTCTime(d, false));
		// two-digit years: 50..99 are 19xx, the rest 20xx
		assertEquals(1950, SBUtils.dateTimeGetYear(SBUtils.utcTimeToDateTime("500101000000Z", false)));
		assertEquals(2049, SBUtils.dateTimeGetYear(SBUtils.utcTimeToDateTime("491231235959Z", false)));
		assertEquals(d, SBUtils.generalizedTimeToDateTime("20240229140456+0130"));
		assertEquals(25569.0, SBUtils.dateTimeToOADate(SBUtils.unixTimeToDateTime(0)), 0);
		assertTrue(SBUtils.isEmptyDateTime(SBUtils.dateTimeFromOADate(0)));
		try
		{
			SBUtils.generalizedTimeToDateTime("20241301000000Z");
			fail();
		}
		catch (EObnoRixError e)
		{
		}
	}

	@Test
	public void dsaSignatureRoundTrip()
	{
		byte[][] sig = { new byte[16] };
		int[] size = { 16 };
		assertTrue(SBUtils.encodeDSASignature(new byte[] { 0, (byte) 0x80 }, new byte[] { 5 }, sig, size));
		assertArrayEquals(new byte[] { 0x30, 7, 2, 2, 0, (byte) 0x80, 2, 1, 5 }, SBUtils.cloneArray(sig[0], 0, size[0]));
		byte[][] r = { new byte[4] }, s = { new byte[4] };
		int[] rl = { 4 }, sl = { 4 };
		assertTrue(SBUtils.decodeDSASignature(SBUtils.cloneArray(sig[0], 0, size[0]), r, rl, s, sl));
		assertEquals(1, rl[0]);
		assertEquals((byte) 0x80, r[0][0]);
		assertEquals(5, s[0][0]);
	}
}
