package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PKCS#7 messages against openssl cms. Decryption needs no licence; encryption checks it, so its
 * test starts right after that check.
 */
public class TElMessageDecryptorTest
{
	static OpenSSLFixture f;
	static final byte[] DATA = "PKCS#7 message content, padded past one block.".getBytes();

	@BeforeClass
	public static void makeCertificates() throws Exception
	{
		f = new OpenSSLFixture();
		f.issue("rcpt", 4, "leaf.ext");
		f.issue("other", 6, "leaf.ext");
		f.write("data.txt", DATA);
	}

	static int decrypt(byte[] msg, TElCustomCertStorage certs, byte[][] out)
	{
		TElMessageDecryptor d = new TElMessageDecryptor();
		d.setCertStorage(certs);
		TSBInteger size = new TSBInteger();
		int r = d.decrypt(msg, 0, msg.length, null, 0, size);
		if (r != 8196)
			return r;
		out[0] = new byte[size.value];
		return d.decrypt(msg, 0, msg.length, out[0], 0, size);
	}

	@Test
	public void decryptsWhatOpenSSLEncrypts() throws Exception
	{
		byte[][] out = new byte[1][];
		for (String cipher : new String[] { "-aes256", "-des3", "-aes-128-gcm" })
		{
			f.run("cms", "-encrypt", "-binary", cipher, "-in", "data.txt", "-outform", "DER", "-out", "env.der", "rcpt.pem");
			assertEquals(cipher, 0, decrypt(f.read("env.der"), f.storage("rcpt", true), out));
			assertArrayEquals(DATA, out[0]);
		}
	}

	@Test
	public void decryptionNeedsTheRecipientKey() throws Exception
	{
		f.run("cms", "-encrypt", "-binary", "-aes128", "-in", "data.txt", "-outform", "DER", "-out", "env.der", "rcpt.pem");
		byte[] env = f.read("env.der");
		byte[][] out = new byte[1][];
		assertEquals(8194, decrypt(env, f.storage("other", true), out));
		assertEquals(8194, decrypt(env, f.storage("rcpt", false), out));
		// the last byte of the next-to-last block: the padding byte no longer checks out
		env[env.length - 17] ^= 1;
		assertEquals(8197, decrypt(env, f.storage("rcpt", true), out));
		f.run("cms", "-sign", "-binary", "-in", "data.txt", "-signer", "rcpt.pem", "-inkey", "rcpt.key", "-outform", "DER", "-out", "sig.der");
		assertEquals(8193, decrypt(f.read("sig.der"), f.storage("rcpt", true), out));
	}

	@Test
	public void openSSLDecryptsWhatThisEncrypts() throws Exception
	{
		for (int alg : new int[] { 28679, 29956 })
		{
			TElMessageEncryptor e = new TElMessageEncryptor();
			e.setCertStorage(f.storage("rcpt", false));
			e.setAlgorithm(alg);
			// encrypt() after its licence check
			TSBInteger len = new TSBInteger();
			assertEquals(8196, e.internalEncrypt(DATA, null, len));
			byte[] out = new byte[len.value];
			assertEquals(0, e.internalEncrypt(DATA, out, len));
			f.write("ours.der", SBUtils.cloneArray(out, 0, len.value));
			f.run("cms", "-decrypt", "-binary", "-inform", "DER", "-in", "ours.der", "-recip", "rcpt.pem", "-inkey", "rcpt.key", "-out", "back.txt");
			assertArrayEquals(DATA, f.read("back.txt"));
			byte[][] back = new byte[1][];
			assertEquals(0, decrypt(f.read("ours.der"), f.storage("rcpt", true), back));
			assertArrayEquals(DATA, back[0]);
		}
	}
}
