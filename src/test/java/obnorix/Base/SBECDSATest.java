package obnorix.Base;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

import org.junit.Test;

public class SBECDSATest
{
	static byte[] hex(String s)
	{
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static final byte[] HASH = hex("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad");

	static boolean verify(TElECDomainParameters d, byte[] qx, byte[] qy, byte[] r, byte[] s, byte[] h)
	{
		return SBECDSA.verifyEx(h, qx, qy, r, s, d.getA(), d.getB(), d.getX(), d.getY(), d.getN(), d.getP(), d.getFieldType(), d.getField(), 0);
	}

	static void signAndVerify(TElECDomainParameters d, byte[] key, byte[] qx, byte[] qy)
	{
		byte[][] r = { new byte[80] }, s = { new byte[80] };
		int[] rl = { 80 }, sl = { 80 };
		assertTrue(SBECDSA.signEx(HASH, key, d.getA(), d.getB(), d.getX(), d.getY(), d.getN(), d.getP(), d.getFieldType(), d.getField(), 0, r, rl, s, sl));
		byte[] rr = SBUtils.cloneArray(r[0], 0, rl[0]), ss = SBUtils.cloneArray(s[0], 0, sl[0]);
		assertTrue(verify(d, qx, qy, rr, ss, HASH));
		assertFalse(verify(d, qx, qy, rr, ss, SBUtils.cloneArray(HASH, 1, 31)));
	}

	@Test
	public void p256KeysAndSignatures()
	{
		TElECDomainParameters d = new TElECDomainParameters();
		d.setCurveOID(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP256R1));
		assertTrue(d.getCurve() == 25101 && d.check() && d.getFieldBits() == 256);
		byte[] key = hex("07d2ef7b6f82be1b393adb70da3a8fc8a33e96dae956312b5fd2dd4c14bcedea");
		byte[] qx = hex("2f4e3d67f8f7dd2c57659a32521adf0b9b828cc343a5741e54c106f3cbed2628");
		byte[] qy = hex("751ee0bca399178a6666d6d036150feb1b4ebf87ac812b43e790657c33a3637e");
		assertTrue(SBECCommon.validateKey(d, key, qx, qy));
		assertFalse(SBECCommon.validateKey(d, hex("07d2"), qx, qy));
		// a signature made by OpenSSL
		assertTrue(verify(d, qx, qy, hex("BCD12F050B7127591D5F1E9FFB4DB85763F2207460E45301FD141D253A94A615"),
			hex("98AAFCF4F66D7C20AAEFBB3DBEB936FFD5E143F79FAC1DC48835F6E10688BADA"), HASH));
		signAndVerify(d, key, qx, qy);
		// compressed point from OpenSSL, decoded and encoded again
		byte[] comp = hex("022f4e3d67f8f7dd2c57659a32521adf0b9b828cc343a5741e54c106f3cbed2628");
		byte[][] x = { new byte[32] }, y = { new byte[32] }, buf = { new byte[65] };
		int[] xl = { 32 }, yl = { 32 }, n = { 65 };
		assertTrue(SBECCommon.bufferToPoint(comp, d, x, xl, y, yl));
		assertArrayEquals(qy, y[0]);
		assertTrue(SBECCommon.pointToBuffer(qx, qy, d, buf, n, true, false));
		assertArrayEquals(comp, SBUtils.cloneArray(buf[0], 0, n[0]));
		comp[5] ^= 1;
		assertFalse(SBECCommon.bufferToPoint(comp, d, x, xl, y, yl) && java.util.Arrays.equals(qy, y[0]));
	}

	@Test
	public void binaryCurveK233()
	{
		TElECDomainParameters d = new TElECDomainParameters();
		d.setCurve(25113);
		assertTrue(d.getFieldType() == 24578 && d.getM() == 233 && d.getK1() == 74 && d.check());
		byte[] key = hex("5f4007e6980bf6e66b095b4b77bad1b395bac94f2ded2868cef00e5c48");
		byte[] qx = hex("008d631f1569286803423f587671b99c1c01e73d9c84daabc97831f8636c");
		byte[] qy = hex("001b98f4bdd6af33e1f497e68e67de56e2acc97a139a7899d89ad471b175");
		assertTrue(SBECCommon.validateKey(d, key, qx, qy));
		assertTrue(verify(d, qx, qy, hex("4A8B0099B64091617AABC8186B6CF5859B914B7E339EE84F5C5CA8CC11"),
			hex("683D97817A0A335C5033570DCD87377B733D6749E6ADE93409A8D98C1F"), HASH));
		signAndVerify(d, key, qx, qy);
	}

	@Test
	public void signsForTheEcdsaWithSha224Identifier() throws Exception
	{
		byte[] qx = hex("2f4e3d67f8f7dd2c57659a32521adf0b9b828cc343a5741e54c106f3cbed2628");
		byte[] qy = hex("751ee0bca399178a6666d6d036150feb1b4ebf87ac812b43e790657c33a3637e");
		TElBuiltInECCryptoKey k = new TElBuiltInECCryptoKey(SBCryptoProvBuiltIn.builtInCryptoProvider());
		k.setKeyProp(SBCryptoProv.SB_KEYPROP_EC_CURVE.Data, SBConstants.SB_OID_EC_SECP256R1.Data);
		k.setKeyProp(SBCryptoProv.SB_KEYPROP_EC_D.Data, hex("07d2ef7b6f82be1b393adb70da3a8fc8a33e96dae956312b5fd2dd4c14bcedea"));
		k.setKeyProp(SBCryptoProv.SB_KEYPROP_EC_QX.Data, qx);
		k.setKeyProp(SBCryptoProv.SB_KEYPROP_EC_QY.Data, qy);
		TElBuiltInECDSAPublicKeyCrypto c = new TElBuiltInECDSAPublicKeyCrypto(SBConstants.SB_OID_ECDSA_SHA224.Data);
		c.setKeyMaterial(k);
		byte[] msg = "abc".getBytes();
		c.signInit(false);
		c.signUpdate(msg, 0, msg.length);
		byte[][] sig = { new byte[0] };
		int[] len = { 0 };
		c.signFinal(sig, 0, len);
		sig[0] = new byte[len[0]];
		c.signFinal(sig, 0, len);
		AlgorithmParameters p = AlgorithmParameters.getInstance("EC");
		p.init(new ECGenParameterSpec("secp256r1"));
		ECPoint q = new ECPoint(new BigInteger(1, qx), new BigInteger(1, qy));
		Signature v = Signature.getInstance("SHA224withECDSA");
		v.initVerify(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(q, p.getParameterSpec(ECParameterSpec.class))));
		v.update(msg);
		assertTrue(v.verify(SBUtils.cloneArray(sig[0], 0, len[0])));
	}

	@Test
	public void signSizeEstimateFollowsTheCurveOrderLength()
	{
		TElBuiltInECCryptoKey k = new TElBuiltInECCryptoKey(SBCryptoProvBuiltIn.builtInCryptoProvider());
		k.setKeyProp(SBCryptoProv.SB_KEYPROP_EC_CURVE.Data, SBConstants.SB_OID_EC_SECP256R1.Data);
		k.setKeyProp(SBCryptoProv.SB_KEYPROP_EC_D.Data, hex("07d2ef7b6f82be1b393adb70da3a8fc8a33e96dae956312b5fd2dd4c14bcedea"));
		TElBuiltInECDSAPublicKeyCrypto c = new TElBuiltInECDSAPublicKeyCrypto(SBConstants.SB_OID_ECDSA_SHA256.Data);
		c.setKeyMaterial(k);
		// a 32-byte order: r and s of 32 bytes each plus 16 bytes of DER headers
		assertEquals(80, c.estimateOutputSize(32, TSBBuiltInPublicKeyOperation.pkoSignDetached));
	}
}
