package obnorix.PKI;

import static org.junit.Assert.*;

import org.junit.Test;

import obnorix.Base.EElPublicKeyCryptoError;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElECKeyMaterial;

public class ECIESTest
{
	@Test
	public void roundTripsAndRejectsTampering()
	{
		TElECKeyMaterial k = new TElECKeyMaterial((TElCustomCryptoProvider)null);
		k.setCurve(25101);
		k.generate();
		byte[] msg = "ECIES round trip".getBytes();
		for (int enc : SBECIESCrypto.SB_ENC_ALGORITHMS)
		{
			byte[] ct = SBECIESCrypto.encrypt(k, msg, enc, 28932, 29443);
			assertArrayEquals(msg, SBECIESCrypto.decrypt(k, ct, enc, 28932, 29443));
		}
		byte[] ct = SBECIESCrypto.encrypt(k, msg, 28679, 28934, 29445);
		// 65-byte point, two AES blocks, 64-byte HMAC-SHA512
		assertEquals(65 + 32 + 64, ct.length);
		ct[70] ^= 1;
		try
		{
			SBECIESCrypto.decrypt(k, ct, 28679, 28934, 29445);
			fail();
		}
		catch (EElPublicKeyCryptoError e)
		{
			assertEquals("Wrong MAC value", e.getMessage());
		}
		try
		{
			SBECIESCrypto.encrypt(k, msg, 28673, 28932, 29443);
			fail();
		}
		catch (EElPublicKeyCryptoError e)
		{
			assertEquals("Unsupported encryption algorithm 28673", e.getMessage());
		}
	}
}
