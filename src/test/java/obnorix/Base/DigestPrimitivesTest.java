package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1 through the digest and MAC units: published vectors (FIPS 180/202, RFC 1319/1321, 4231, 4418, 8439, GOST R 34.11-94). */
public class DigestPrimitivesTest
{
	static String hex(byte[] b)
	{
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x));
		return s.toString();
	}

	static byte[] unhex(String s)
	{
		byte[] r = new byte[s.length() / 2];
		for (int i = 0; i < r.length; i++)
			r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return r;
	}

	@Test
	public void digestUnits()
	{
		byte[] abc = "abc".getBytes();
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(SBUtils.digestToByteArray160(SBSHA.hashSHA1(abc))));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hex(SBUtils.digestToByteArray256(SBSHA2.hashSHA256(abc, 0, 3))));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(SBUtils.digestToByteArray128(SBMD.hashMD5(abc))));
		assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", hex(SBUtils.digestToByteArray160(SBRIPEMD.hashRMD160(abc, 3))));
		assertEquals("3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532", hex(SBSHA3.hashSHA3(abc, 0, 3, 32)));
		TWhirlpoolContext w = new TWhirlpoolContext();
		SBWhirlpool.initializeWhirlpool(w);
		SBWhirlpool.hashWhirlpool(w, abc, 0, 3);
		assertEquals("4e2448a4c6f486bb16b6562c73b4020bf3043e3a731bce721ae1b303d97e6d4c7181eebdb6c57e277d0e34957114cbd6c797fc9d95d8b582d225292076d4eef5", hex(SBUtils.digestToByteArray512(SBWhirlpool.finalizeWhirlpool(w))));
		// SHAKE256 squeezes past one block of output
		TSHA3Context s = new TSHA3Context();
		SBSHA3.initializeSHA3(s, 32);
		SBSHA3.hashSHA3(s, abc, 0, 3);
		assertEquals("483366601360a8771c6863080cc4114d8db44530f8f1e1ee4f94ea37e78b5739d5a15bef186a5386c75744c0527e1faa9f8726e462a12a4feb06bd8801e751e4", hex(SBSHA3.finalizeSHAKE(s, 64)));
		byte[] check = "123456789".getBytes();
		assertEquals(0xCBF43926, ~SBCRC.crc32(check, 0, 9, -1));
		assertEquals(0xE3069283, SBCRC.crc32C(check, 0, 9));
	}

	@Test
	public void gostTestParamSetAndMD2Table()
	{
		TElGOSTMD md = new TElGOSTMD();
		md.init(TElGOSTBase.makeSubstBlock(TElGOST.class, SBGOSTCommon.SB_GOSTR3411_94_TestParamSet));
		byte[] m = "message digest".getBytes();
		md.update(m, 0, m.length);
		byte[][] out = new byte[1][];
		md.final__2(out);
		assertEquals("ad4434ecb18f2c99b60cbe59ec3d2469582b65273f48de72db2fde16a4889a4d", hex(out[0]));
		assertEquals("8350e5a3e24c153df2275c9f80692773", hex(SBUtils.digestToByteArray128(SBMD.hashMD2(new byte[0], 0))));
	}

	@Test
	public void hmacRfc4231()
	{
		byte[] key = unhex("0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b");
		TMACSHA256Context c = new TMACSHA256Context();
		SBHMAC.initializeMACSHA256(c, key);
		SBHMAC.hashMACSHA256(c, "Hi There".getBytes(), 0, 8);
		assertEquals("b0344c61d8db38535ca8afceaf0bf12b881dc200c9833da726e9376c2e32cff7", hex(SBUtils.digestToByteArray256(SBHMAC.finalizeMACSHA256(c))));
		assertEquals("b617318655057264e28bc0b6fb378c8ef146be00", hex(SBUtils.digestToByteArray160(SBHMAC.hashMACSHA1("Hi There".getBytes(), key))));
	}

	@Test
	public void umacRfc4418()
	{
		String[] expected = {"113145fb", "6e155fad26900be1", "32fedb100c79ad58f07ff764"};
		for (int i = 0; i < 3; i++)
		{
			TElUMAC u = new TElUMAC("abcdefghijklmnop".getBytes(), 4 * (i + 1));
			byte[][] tag = new byte[1][];
			u.final_("bcdefghi".getBytes(), tag);
			assertEquals(expected[i], hex(tag[0]));
		}
		// more than one 1024-byte chunk brings in the L2 polynomial hash
		TElUMAC u = new TElUMAC("abcdefghijklmnop".getBytes(), 8);
		byte[] a = new byte[1 << 15];
		java.util.Arrays.fill(a, (byte) 'a');
		u.update(a, 0, 1000);
		TElUMAC copy = (TElUMAC) u.clone();
		copy.update(a, 1000, a.length - 1000);
		byte[][] tag = new byte[1][];
		copy.final_("bcdefghi".getBytes(), tag);
		assertEquals("27f8ef643b0d118d", hex(tag[0]));
	}

	@Test
	public void poly1305Rfc8439()
	{
		byte[] key = unhex("85d6be7857556d337f4452fe42d506a80103808afb0db2fd4abff6af4149f51b");
		assertEquals("a8061dc1305136c6c22b8baf0c0127a9", hex(SBPoly1305.generatePoly1305(key, "Cryptographic Forum Research Group".getBytes())));
	}
}
