package obnorix.PKI;

import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

import javax.crypto.Cipher;

import org.freepascal.rtl.TObject;
import org.junit.Test;

import obnorix.Base.*;

/** Job 43: the framework with a card-specific provider as a caller writes one. */
public class SmartCardTest
{
	/** Its "card" holds an RSA key under reference 01 and makes PKCS#1 signatures with it. */
	static final class SoftCard extends TElSmartCardCryptoProvider
	{
		final PrivateKey onCard;

		SoftCard(PrivateKey key)
		{
			onCard = key;
		}

		static RuntimeException no()
		{
			return new EElSmartCardCryptoProviderError(88067, "Unsupported operation");
		}

		public boolean isAlgorithmSupported(int algorithm, int mode)
		{
			return algorithm == 29697;
		}

		public boolean isOperationSupported(int operation, int algorithm, int mode, TElCustomCryptoKey key, TElCPParameters parameters)
		{
			return algorithm == 29697 && (operation == 4 && (key == null || key.getIsSecret()) || operation == 6);
		}

		protected TElSmartCardCryptoKey internalCreateCryptoKey(TElSmartCardCryptoProvider p)
		{
			return new TElSmartCardCryptoKey(p);
		}

		protected TElSmartCardCryptoContext internalCreateCryptoContext(int a, int m, TElCustomCryptoKey k, TSBSmartCardCryptoContextOperation o, TElCustomCryptoProvider p, TElCPParameters c)
		{
			return new TElSmartCardCryptoContext(a, m, k, o, p, c);
		}

		protected TElSmartCardCryptoContext internalCreateCryptoContext(byte[] a, byte[] ap, int m, TElCustomCryptoKey k, TSBSmartCardCryptoContextOperation o, TElCustomCryptoProvider p, TElCPParameters c)
		{
			return new TElSmartCardCryptoContext(a, ap, m, k, o, p, c);
		}

		protected boolean internalSignPKI(TElSmartCardCryptoContext c, byte[] in, int off, int len, byte[][] out, int outOff, int[] outLen)
		{
			assertArrayEquals(new byte[] {1}, ((TElSmartCardCryptoKey)c.getKey()).getKeyReference());
			byte[] sig;
			try
			{
				Cipher card = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				card.init(Cipher.ENCRYPT_MODE, onCard);
				sig = card.doFinal(in, off, len);
			}
			catch (java.security.GeneralSecurityException e)
			{
				throw no();
			}
			boolean fits = out[0] != null && outLen[0] >= sig.length;
			if (fits)
				System.arraycopy(sig, 0, out[0], outOff, sig.length);
			outLen[0] = sig.length;
			return fits;
		}

		protected TElSmartCardCryptoObject internalCreateCryptoObject(TElSmartCardCryptoProvider p) { throw no(); }
		protected TElSmartCardCryptoKeyContainer internalCreateKeyContainer(TElSmartCardCryptoProvider p) { throw no(); }
		protected void internalHashInit(TElSmartCardCryptoContext c, int a, TElCustomCryptoKey k, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected void internalHashUpdate(TElSmartCardCryptoContext c, byte[] i, int o, int l, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected byte[] internalHashFinal(TElSmartCardCryptoContext c, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected TElCustomCryptoContext internalEncryptInit(TElSmartCardCryptoContext c, int a, int m, TElCustomCryptoKey k, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected TElCustomCryptoContext internalDecryptInit(TElSmartCardCryptoContext c, int a, int m, TElCustomCryptoKey k, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected TElCustomCryptoContext internalVerifyInit(TElSmartCardCryptoContext c, int a, TElCustomCryptoKey k, byte[] s, int so, int sl, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected TElCustomCryptoContext internalVerifyInit(TElSmartCardCryptoContext c, byte[] a, byte[] ap, TElCustomCryptoKey k, byte[] s, int so, int sl, TElCPParameters p, TSBProgressFunc f, TObject d) { return c; }
		protected void internalEncryptUpdate(TElSmartCardCryptoContext c, byte[] i, int io, int il, byte[][] o, int oo, int[] ol, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected void internalDecryptUpdate(TElSmartCardCryptoContext c, byte[] i, int io, int il, byte[][] o, int oo, int[] ol, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected void internalSignUpdate(TElSmartCardCryptoContext c, byte[] i, int io, int il, byte[][] o, int oo, int[] ol, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected void internalEncryptFinalSym(TElSmartCardCryptoContext c, byte[][] o, int oo, int[] ol, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected void internalEncryptFinalPKI(TElSmartCardCryptoContext c, byte[][] o, int oo, int[] ol, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected void internalDecryptFinalSym(TElSmartCardCryptoContext c, byte[][] o, int oo, int[] ol, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected int internalVerifyFinal(TElSmartCardCryptoContext c, byte[][] o, int oo, int[] ol, TElCPParameters p, TSBProgressFunc f, TObject d) { throw no(); }
		protected void internalDeleteKey(TElCustomCryptoKey k) { throw no(); }
		protected void internalDeleteObject(TElCustomCryptoObject o) { throw no(); }
		protected boolean internalDecryptPKI(TElSmartCardCryptoContext c, byte[] i, int io, int il, byte[][] o, int oo, int[] ol) { throw no(); }
		public void randomInit(byte[] s, int o, int l, TElCPParameters p) { throw no(); }
		public void randomSeed(byte[] s, int o, int l) { throw no(); }
		public void randomGenerate(byte[][] b, int o, int l) { throw no(); }
		public int randomGenerate(int max) { throw no(); }
	}

	@Test
	public void cardSignsThroughTheProviderManager() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair pair = g.generateKeyPair();
		SoftCard card = new SoftCard(pair.getPrivate());
		TElCustomCryptoProviderManager manager = new TElCustomCryptoProviderManager();
		manager.registerCryptoProvider(SBCryptoProvBuiltIn.builtInCryptoProvider());
		manager.registerCryptoProvider(card);

		TElRSAKeyMaterial km = new TElRSAKeyMaterial(card);
		byte[] spki = pair.getPublic().getEncoded();
		km.loadPublic(spki, 0, spki.length);
		km.getCryptoKey().importSecret(new byte[] {1}, 0, 1, null);
		assertTrue(km.getCryptoKey() instanceof TElSmartCardCryptoKey && km.getSecretKey());
		assertEquals(2048, km.getBits());
		assertSame(card, manager.getSuitableProvider(4, 29697, 0, km.getCryptoKey(), null));

		TElRSAPublicKeyCrypto rsa = new TElRSAPublicKeyCrypto(manager, null);
		rsa.setKeyMaterial(km);
		rsa.setHashAlgorithm(28932);
		byte[] msg = "signed on the card".getBytes(), sig = new byte[512];
		sig = java.util.Arrays.copyOf(sig, rsa.signDetached(msg, 0, msg.length, sig, 0, sig.length));
		Signature v = Signature.getInstance("SHA256withRSA");
		v.initVerify(pair.getPublic());
		v.update(msg);
		assertTrue(v.verify(sig));

		// the card's key never leaves it, and its public half goes to the built-in provider
		TElCustomCryptoKey pub = ((TElSmartCardCryptoKey)km.getCryptoKey()).getPublic();
		assertTrue(pub.getIsPublic() && !pub.getIsSecret() && pub.getCryptoProvider() != card);
		try
		{
			km.getCryptoKey().exportSecret(new byte[1][], 0, new int[1], null);
			fail();
		}
		catch (EElSmartCardCryptoProviderError e)
		{
			assertEquals(88107, e.getErrorCode());
		}
		try
		{
			card.openKeyContainer("named", TSBKeyContainerAccessMode.kcamDefault, false, null);
			fail();
		}
		catch (EElSmartCardCryptoProviderError e)
		{
			assertEquals(88114, e.getErrorCode());
		}
	}

	/** A verification started by OID works on the key's public half, which the context may release. */
	@Test
	public void verifyByOIDTakesThePublicHalf() throws Exception
	{
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		SoftCard card = new SoftCard(pair.getPrivate());
		TElRSAKeyMaterial km = new TElRSAKeyMaterial(card);
		byte[] spki = pair.getPublic().getEncoded();
		km.loadPublic(spki, 0, spki.length);
		km.getCryptoKey().importSecret(new byte[] {1}, 0, 1, null);
		TElCPParameters hashed = new TElCPParameters();
		hashed.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH), SBCryptoProvUtils.getBufferFromBool(true), (byte)0);
		TElCustomCryptoContext c = card.verifyInit(SBConstants.getOIDByAlgorithm(29697), new byte[0], km.getCryptoKey(),
			new byte[] {1}, 0, 1, hashed, new TSBProgressFunc(), null);
		TElCustomCryptoKey used = ((TElSmartCardCryptoContext)c).getKey();
		assertTrue(used != km.getCryptoKey() && used.getIsPublic() && !used.getIsSecret());
	}
}
