package obnorix.Base;

import static obnorix.Base.DigestPrimitivesTest.hex;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1 through the built-in hash function class: digest codes on published vectors, pieces and clones. */
public class HashFunctionTest
{
	static String digest(int alg, String msg)
	{
		TElBuiltInHashFunction h = new TElBuiltInHashFunction(alg, TSBHardwareCryptoUsePolicy.hcupDisable, null, null);
		byte[] d = msg.getBytes();
		// two pieces, so the buffering across calls is used too
		h.update(d, 0, d.length / 2);
		h.update(d, d.length / 2, d.length - d.length / 2);
		return hex(h.finish());
	}

	@Test
	public void builtInDigestsOfAbc()
	{
		assertEquals("900150983cd24fb0d6963f7d28e17f72", digest(28930, "abc"));
		assertEquals("da853b0d3f88d99b30283a69e6ded6bb", digest(28931, "abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", digest(28929, "abc"));
		assertEquals("23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7", digest(28935, "abc"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", digest(28932, "abc"));
		assertEquals("cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7", digest(28933, "abc"));
		assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", digest(28934, "abc"));
		assertEquals("3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532", digest(28946, "abc"));
		assertEquals("b751850b1a57168a5693cd924b6b096e08f621827444f70d884f5d0240d2712e10e116e9192af3c91a7ec57647e3934057340b4cf408d5a56592f8274eec53f0", digest(28945, "abc"));
		assertEquals("5881092dd818bf5cf8a3ddb793fbcba74097d5c526a6d35f97b83351940f2cc8", digest(28957, "abc"));
		assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", digest(28937, "abc"));
		assertEquals("4e2448a4c6f486bb16b6562c73b4020bf3043e3a731bce721ae1b303d97e6d4c7181eebdb6c57e277d0e34957114cbd6c797fc9d95d8b582d225292076d4eef5", digest(28941, "abc"));
		assertEquals("508c5e8c327c14e2e1a72ba34eeb452f37458b209ed63a294d999b4c86675982", digest(28950, "abc"));
		assertEquals("ba80a53f981c4d0d6a2797b69f12f6e94c212f14685ac4b74b12bb6fdbffa2d17d87c5392aab792dc252d5de4533cc9518d38aa8dbf1925ab92386edd4009923", digest(28954, "abc"));
		// GOST R 34.11-94 with the CryptoPro parameter set
		assertEquals("b285056dbf18d7392d7677369524dd14747459ed8143997e163b2986f92fd42c", digest(28940, "abc"));
		// CRC-32 and CRC-32C of the check string, low byte first
		assertEquals("2639f4cb", digest(28938, "123456789"));
		assertEquals("839206e3", digest(28959, "123456789"));
	}

	@Test
	public void longMessageAndClone()
	{
		TElBuiltInHashFunction h = new TElBuiltInHashFunction(28932, TSBHardwareCryptoUsePolicy.hcupDisable, null, null);
		byte[] a = new byte[1000];
		java.util.Arrays.fill(a, (byte) 'a');
		h.update(a, 0, 500);
		TElBuiltInHashFunction copy = (TElBuiltInHashFunction) h.clone();
		h.update(a, 0, 500);
		copy.update(a, 0, 500);
		String expected = "41edece42d63e8d9bf515a9ba6932e1c20cbc9f5a5d134645adb5db1b9737ea3";
		assertEquals(expected, hex(h.finish()));
		assertEquals(expected, hex(copy.finish()));
	}

	@Test
	public void gostDigestStartsAfreshAfterReset()
	{
		TElBuiltInHashFunction h = new TElBuiltInHashFunction(28940, TSBHardwareCryptoUsePolicy.hcupDisable, null, null);
		byte[] d = "abc".getBytes();
		// data dropped by a reset must not count
		h.update(d, 0, d.length);
		h.reset();
		h.update(d, 0, d.length);
		assertEquals("b285056dbf18d7392d7677369524dd14747459ed8143997e163b2986f92fd42c", hex(h.finish()));
	}

	@Test(expected = EObnoRixError.class)
	public void unknownAlgorithmIsRefused()
	{
		new TElBuiltInHashFunction(12345, TSBHardwareCryptoUsePolicy.hcupDisable, null, null);
	}
}
