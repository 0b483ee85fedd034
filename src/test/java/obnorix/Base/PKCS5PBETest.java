package obnorix.Base;

import static obnorix.Base.DigestPrimitivesTest.unhex;
import static org.junit.Assert.*;

import java.security.AlgorithmParameters;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.junit.Test;

/**
 * Job 4, PKCS#5 PBE, against the JDK. encrypt/decrypt check the licence first, so the tests
 * start at the scheme calls just behind that check.
 */
public class PKCS5PBETest
{
	static final byte[] PBES2 = unhex("2a864886f70d01050d");
	static final byte[] DATA = "a secret private key, more or less".getBytes();

	static SecretKeyFactory keys(String alg) throws Exception
	{
		return SecretKeyFactory.getInstance(alg);
	}

	@Test
	public void decryptsJdkPbes2() throws Exception
	{
		Cipher j = Cipher.getInstance("PBEWithHmacSHA256AndAES_256");
		j.init(Cipher.ENCRYPT_MODE, keys("PBEWithHmacSHA256AndAES_256").generateSecret(new PBEKeySpec("secret".toCharArray())),
			new PBEParameterSpec(unhex("0102030405060708"), 1000, new IvParameterSpec(unhex("000102030405060708090a0b0c0d0e0f"))));
		byte[] ct = j.doFinal(DATA);
		TElPKCS5PBE pbe = new TElPKCS5PBE(PBES2, j.getParameters().getEncoded());
		assertEquals(TSBPKCS5Version.sbP5v2, pbe.getVersion());
		assertEquals(28679, pbe.getAlgorithm());
		byte[] out = new byte[ct.length];
		int[] n = { ct.length };
		pbe.decryptPBES2(ct, 0, ct.length, out, 0, n, "secret");
		assertArrayEquals(DATA, SBUtils.cloneArray(out, 0, n[0]));
		try
		{
			pbe.decryptPBES2(ct, 0, ct.length, out, 0, new int[] { ct.length }, "wrong");
			fail("a wrong password gave a result");
		}
		catch (EObnoRixError e)
		{
		}
	}

	@Test
	public void jdkDecryptsPbes2() throws Exception
	{
		TElPKCS5PBE pbe = new TElPKCS5PBE(28677, 128, true);
		byte[] out = new byte[DATA.length + 32];
		int[] n = { out.length };
		pbe.encryptPBES2(DATA, 0, DATA.length, out, 0, n, "secret");
		AlgorithmParameters p = AlgorithmParameters.getInstance("PBES2");
		p.init(pbe.getEncryptionAlgorithmParams());
		Cipher j = Cipher.getInstance("PBEWithHmacSHA1AndAES_128");
		j.init(Cipher.DECRYPT_MODE, keys("PBEWithHmacSHA1AndAES_128").generateSecret(new PBEKeySpec("secret".toCharArray())), p);
		assertArrayEquals(DATA, j.doFinal(out, 0, n[0]));
	}

	@Test
	public void pbkdf2MatchesJdk() throws Exception
	{
		TElPKCS5PBE pbe = new TElPKCS5PBE(28677, 128, true);
		pbe.setSalt(unhex("a1a2a3a4a5a6a7a8"));
		pbe.setIterationCount(777);
		pbe.setPseudoRandomFunction(29443);
		byte[] k = keys("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec("pw".toCharArray(), unhex("a1a2a3a4a5a6a7a8"), 777, 320)).getEncoded();
		assertArrayEquals(k, pbe.deriveKey("pw", 320));
	}

	@Test
	public void pbes1RoundTrip()
	{
		TElPKCS5PBE pbe = new TElPKCS5PBE(28674, 64, false);
		assertEquals(TSBPKCS5Version.sbP5v1, pbe.getVersion());
		byte[] ct = new byte[DATA.length + 8], pt = new byte[ct.length];
		int[] n = { ct.length };
		pbe.encryptPBES1(DATA, 0, DATA.length, ct, 0, n, "secret");
		TElPKCS5PBE dec = new TElPKCS5PBE(SBUtils.cloneArray(SBPKCS5.SB_PKCS5_SUPPORTED_OIDs[2].Data), pbe.getEncryptionAlgorithmParams());
		int[] m = { n[0] };
		dec.decryptPBES1(ct, 0, n[0], pt, 0, m, "secret");
		assertArrayEquals(DATA, SBUtils.cloneArray(pt, 0, m[0]));
	}
}
