package obnorix.Base;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Job 7, JKS: a keytool key store with a private key entry and a trusted certificate. */
public class KeyContainerFormatsTest
{
	static void keytool(File dir, String... args) throws Exception
	{
		String[] cmd = new String[args.length + 5];
		cmd[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(new String[] { "-storetype", "JKS", "-keystore", "ks.jks" }, 0, cmd, 1, 4);
		System.arraycopy(args, 0, cmd, 5, args.length);
		assertEquals(0, new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start().waitFor());
	}

	@Test
	public void jksKeyAndTrustedEntries() throws Exception
	{
		File dir = Files.createTempDirectory("jks").toFile();
		keytool(dir, "-genkeypair", "-storepass", "secret", "-keypass", "secret", "-alias", "me", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=me");
		keytool(dir, "-exportcert", "-storepass", "secret", "-alias", "me", "-file", "me.der");
		keytool(dir, "-importcert", "-noprompt", "-storepass", "secret", "-alias", "trusted", "-file", "me.der");
		TElJavaCertStorage s = new TElJavaCertStorage(null);
		s.loadFromFile(new File(dir, "ks.jks").getPath(), "JKS", "secret");
		assertEquals(2, s.getCount());
		int k = s.getAlias(0).equals("me") ? 0 : 1;
		TElX509Certificate me = s.getCertificate(k), trusted = s.getCertificate(1 - k);
		assertEquals("me", me.getSubjectName().CommonName);
		assertTrue(me.getPrivateKeyExists() && !trusted.getPrivateKeyExists());
		assertTrue(trusted.validate() && trusted.equals(me));
		TElRSAPublicKeyCrypto c = new TElRSAPublicKeyCrypto((TElCustomCryptoProvider)null);
		c.setKeyMaterial(me.getKeyMaterial());
		c.setHashAlgorithm(28932);
		byte[] sig = new byte[256], data = "jks".getBytes();
		int n = c.signDetached(data, 0, data.length, sig, 0, sig.length);
		c.setKeyMaterial(trusted.getKeyMaterial());
		assertEquals(TSBPublicKeyVerificationResult.pkvrSuccess, c.verifyDetached(data, 0, data.length, sig, 0, n));
		try
		{
			new TElJavaCertStorage(null).loadFromFile(new File(dir, "ks.jks").getPath(), "JKS", "wrong!");
			fail();
		}
		catch (EElCertStorageError e)
		{
		}
	}
}
