package obnorix.Base;

import static obnorix.Base.DigestPrimitivesTest.hex;
import static obnorix.Base.DigestPrimitivesTest.unhex;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4 pieces of this part: Argon2 (RFC 9106), scrypt (RFC 7914) and bcrypt. */
public class KeyDerivationTest
{
	@Test
	public void scryptRfc7914()
	{
		assertEquals("77d6576238657b203b19ca42c18a0497f16b4844e3074ae8dfdffa3fede21442fcd0069ded0948f8326a753a0fc81f17e8d3e0fb2e0d3628cf35e20c38d18906",
			hex(SBScrypt.scrypt("", new byte[0], 16, 1, 1, 64)));
	}

	@Test(expected = EObnoRixError.class)
	public void scryptCostMustBePowerOfTwo()
	{
		SBScrypt.scrypt("p", new byte[0], 1000, 8, 1, 32);
	}

	@Test
	public void argon2idRfc9106()
	{
		byte[] pw = new byte[32], salt = new byte[16], secret = new byte[8], ad = new byte[12];
		java.util.Arrays.fill(pw, (byte) 1);
		java.util.Arrays.fill(salt, (byte) 2);
		java.util.Arrays.fill(secret, (byte) 3);
		java.util.Arrays.fill(ad, (byte) 4);
		assertEquals("0d640df58d78766c08c037a34a8b53c9d01ef0452d75b65eb52520e96b01e659",
			hex(SBArgon2.argon2Hash(3, 32, 4, pw, salt, secret, ad, 32, SBArgon2.Argon2_id, 0x13)));
	}

	@Test
	public void bcryptPasswordCheck()
	{
		String hash = "$2a$06$DCq7YPn5Rq63x1Lad4cll.TV4S6ytwfsfvkgY8jIucDrjc8deX1s.";
		assertTrue(TElBCrypt.checkPassword(TElBCrypt.class, "", hash));
		assertFalse(TElBCrypt.checkPassword(TElBCrypt.class, "x", hash));
	}

	@Test
	public void bcryptRawHash()
	{
		// $2a$06$DCq7YPn5Rq63x1Lad4cll.TV4S6ytwfsfvkgY8jIucDrjc8deX1s. (empty password)
		byte[] raw = TElBCrypt.encryptRaw(TElBCrypt.class, 6, new byte[1], unhex("144b3d691a7b4ecf39cf735c7fa7a79c"));
		assertEquals("557e94f34bf286e8719a26be94ac1e16d95ef9f819dee0", hex(raw).substring(0, 46));
	}
}
