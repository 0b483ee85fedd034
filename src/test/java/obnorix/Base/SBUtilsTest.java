package obnorix.Base;

import static org.junit.Assert.*;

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

	@Test
	public void byteDataArrayRejectsAnIndexOutOfRange()
	{
		TSBByteDataArray a = new TSBByteDataArray(2);
		a.setArrayData((byte) 7, 1);
		assertEquals(7, a.getArrayData(1));
		try
		{
			a.getArrayData(2);
			fail("index 2 of a two-byte array read as data");
		}
		catch (ERangeError e)
		{
		}
		try
		{
			new TSBByteDataArray().getArrayData(0);
			fail("an empty array returned data");
		}
		catch (ERangeError e)
		{
		}
	}
}
