package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

public class SBConstantsTest
{
	@Test
	public void oidsAreDerContentOctets()
	{
		assertArrayEquals(new byte[] { 0x60, (byte)0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01 }, SBConstants.SB_OID_SHA256.Data);
		assertArrayEquals(new byte[] { 0x2B, 0x65, 0x70 }, SBConstants.SB_OID_EDDSA_ED25519.Data);
		assertArrayEquals(new byte[] { 0x55, 0x04, 0x03 }, SBConstants.SB_CERT_OID_COMMON_NAME.Data);
		assertEquals(0x69, SBConstants.SB_OID_TWOFISH128_ELDOS.Data[0]);
	}

	@Test
	public void idsMapToOidsAndBack()
	{
		assertArrayEquals(SBConstants.SB_OID_SHA1.Data, SBConstants.getOIDByHashAlgorithm(28929));
		assertEquals(28946, SBConstants.getHashAlgorithmByOID(SBConstants.getOIDByAlgorithm(28946)));
		for (int alg = 0x7001; alg < 0x7100; alg++)
			if (SBConstants.getOIDByAlgorithm(alg).length > 0)
				assertEquals(alg, SBConstants.getAlgorithmByOID(SBConstants.getOIDByAlgorithm(alg), false));
		assertEquals(32767, SBConstants.getAlgorithmByOID(new byte[] { 1, 2 }, false));
		assertEquals(0, SBConstants.getOIDByAlgorithm(32767).length);
		assertEquals(29443, SBConstants.getAlgorithmByOID(SBConstants.SB_OID_RSA_HMACSHA256.Data, false));
		assertEquals(513, SBConstants.getAlgorithmByOID(SBConstants.SB_OID_MGF1.Data, true));
	}

	@Test
	public void certificateAlgorithms()
	{
		byte[] sha256Rsa = SBConstants.SB_OID_SHA256_RSAENCRYPTION.Data;
		assertEquals(8, SBConstants.getAlgorithmByOID(sha256Rsa, false));
		assertEquals(29697, SBConstants.getAlgorithmByOID(sha256Rsa, true));
		assertEquals(28932, SBConstants.getHashAlgorithmBySigAlgorithm(SBConstants.getSigAlgorithmByOID(sha256Rsa)));
		assertEquals(3, SBConstants.getSigAlgorithmByOID(SBConstants.SB_OID_SHA1_RSAENCRYPTION2.Data));
		assertEquals(12, SBConstants.getPKAlgorithmByOID(SBConstants.SB_OID_RSAOAEP.Data));
		assertEquals(0, SBConstants.getOIDBySigAlgorithm(0).length);
		assertEquals(15, SBConstants.getSigAlgorithmByHashAlgorithm(21, 28929));
		assertEquals(53, SBConstants.getSigAlgorithmByHashAlgorithm(21, 28946));
		assertEquals(32767, SBConstants.getSigAlgorithmByHashAlgorithm(0, 32767));
		assertEquals(35, SBConstants.getCertAlgorithmFromNormalizedAlgorithms(29698, 28932));
		assertEquals(93, SBConstants.getCertAlgorithmFromNormalizedAlgorithms(29707, 28932));
		assertEquals(65535, SBConstants.getCertAlgorithmFromNormalizedAlgorithms(29699, 28932));
		assertEquals(29706, SBConstants.normalizeAlgorithmConstant(26));
		assertEquals(29702, SBConstants.normalizeAlgorithmConstant(57));
		assertEquals(28677, SBConstants.normalizeAlgorithmConstant(28677));
	}

	@Test
	public void algorithmClassesAndHmac()
	{
		assertTrue(SBConstants.isSymmetricKeyAlgorithm(28708));
		assertTrue(SBConstants.isHashAlgorithm(29182));
		assertTrue(SBConstants.isMACAlgorithm(29456));
		assertTrue(SBConstants.isPublicKeyAlgorithm(29707));
		assertTrue(SBConstants.isAEADAlgorithm(29953));
		assertFalse(SBConstants.isHashAlgorithm(32767));
		assertEquals(29464, SBConstants.getHMACAlgorithmByHashAlgorithm(28946));
		assertEquals(28944, SBConstants.getHashAlgorithmByHMACAlgorithm(29465));
		assertEquals(32767, SBConstants.getHMACAlgorithmByHashAlgorithm(28938));
		assertEquals(28929, SBConstants.hashAlgorithmByMGF1(SBConstants.mgf1AlgorithmByHash(28932)));
	}
}
