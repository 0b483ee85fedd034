package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

public class TElAlgorithmIdentifierTest
{
	static byte[] save(TElAlgorithmIdentifier a)
	{
		int[] n = { 0 };
		byte[][] b = { new byte[0] };
		a.saveToBuffer(b, n);
		b[0] = new byte[n[0]];
		assertTrue(a.saveToBuffer(b, n));
		return b[0];
	}

	@Test
	public void rsaSignatureIdentifierRoundTrip()
	{
		TElAlgorithmIdentifier a = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, 8);
		byte[] der = save(a);
		assertArrayEquals(SBASN1TreeTest.hex("300D06092A864886F70D01010B0500"), der);
		TElAlgorithmIdentifier b = TElAlgorithmIdentifier.createFromBuffer(TElAlgorithmIdentifier.class, der, 0, der.length);
		assertTrue(b instanceof TElRSAAlgorithmIdentifier && b.getIsSignatureAlgorithm());
		assertEquals(28932, b.getSignatureHashAlgorithm());
		assertTrue(b.equals(a) && b.clone().equals(a));
	}

	@Test
	public void ecNamedAndSpecifiedCurves()
	{
		TElECAlgorithmIdentifier a = new TElECAlgorithmIdentifier();
		a.setCurve(TByteArrayConst.assign(SBConstants.SB_OID_EC_SECP256R1));
		assertArrayEquals(SBASN1TreeTest.hex("301306072A8648CE3D020106082A8648CE3D030107"), save(a));
		TElECDomainParameters d = new TElECDomainParameters();
		d.setCurve(25101);
		a.setSpecifiedCurve(true);
		a.setP(d.getP());
		a.setA(d.getA());
		a.setB(d.getB());
		a.setX(d.getX());
		a.setY(d.getY());
		a.setN(d.getN());
		byte[] der = save(a);
		TElECAlgorithmIdentifier b = (TElECAlgorithmIdentifier) TElAlgorithmIdentifier.createFromBuffer(TElAlgorithmIdentifier.class, der, 0, der.length);
		assertTrue(b.getSpecifiedCurve() && b.getFieldType() == 24577 && b.getH() == 1);
		assertArrayEquals(d.getP(), b.getP());
		assertArrayEquals(d.getY(), b.getY());
		assertArrayEquals(der, save(b));
	}

	@Test(expected = EElAlgorithmIdentifierError.class)
	public void unknownOidIsRefused()
	{
		byte[] der = SBASN1TreeTest.hex("300506032A0304");
		TElAlgorithmIdentifier.createFromBuffer(TElAlgorithmIdentifier.class, der, 0, der.length);
	}
}
