package obnorix.Base;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.Random;

import org.freepascal.rtl.TObject;
import org.junit.Test;

public class SBMathTest
{
	static TLInt of(BigInteger v)
	{
		TLInt[] r = { null };
		SBMath.lInit(r, v.toString(16));
		return r[0];
	}

	static BigInteger big(TLInt t)
	{
		return new BigInteger(SBMath.lToStr(t), 16);
	}

	@Test
	public void arithmeticMatchesBigInteger()
	{
		Random rnd = new Random(7);
		TLInt[] o = { null }, q = { null }, r = { null };
		for (int i = 0; i < 200; i++)
		{
			BigInteger a = new BigInteger(1 + rnd.nextInt(900), rnd), b = new BigInteger(1 + rnd.nextInt(500), rnd).add(BigInteger.ONE);
			BigInteger m = new BigInteger(2 + rnd.nextInt(600), rnd).setBit(0).add(BigInteger.TWO);
			TLInt A = of(a), B = of(b), M = of(m);
			SBMath.lMult(A, B, o);
			assertEquals(a.multiply(b), big(o[0]));
			SBMath.lDiv(A, B, q, r);
			assertEquals(a.divide(b), big(q[0]));
			assertEquals(a.mod(b), big(r[0]));
			SBMath.lSub(A, B, o);
			assertEquals(a.subtract(b).abs(), big(o[0]));
			SBMath.lmModPower(A, B, M, o, new TSBMathProgressFunc(), null, false);
			assertEquals(a.modPow(b, m), big(o[0]));
			SBMath.lgcd(A, M, q, r);
			assertEquals(a.gcd(m), big(q[0]));
			if (a.gcd(m).equals(BigInteger.ONE))
				assertEquals(a.modInverse(m), big(r[0]));
			SBMath.lShrNum(A, o, i);
			assertEquals(a.shiftRight(i), big(o[0]));
			assertEquals(a.bitLength(), SBMath.lBitCount(A));
		}
	}

	@Test
	public void primesAndLayout()
	{
		TLInt[] one = { null };
		SBMath.lCreate(one);
		assertTrue(one[0].Length == 1 && one[0].Digits[0] == 1);
		TLInt p = new TLInt();
		SBMath.lGenPrimeEx(p, 300, false, new TSBMathProgressFunc(), null, false);
		assertEquals(300, big(p).bitLength());
		assertTrue(big(p).isProbablePrime(64));
		assertFalse(SBMath.lIsPrime(of(BigInteger.valueOf(561)), new TSBMathProgressFunc(), null, false));
		assertTrue(SBMath.lIsPrime(of(BigInteger.valueOf(2).pow(127).subtract(BigInteger.ONE)), new TSBMathProgressFunc(), null, false));
		assertEquals("00000001000000000000000A", SBMath.lToStr(of(BigInteger.ONE.shiftLeft(64).add(BigInteger.TEN))));
	}

	public boolean stop(TObject sender)
	{
		return false;
	}

	@Test(expected = EElMathException.class)
	public void cancelledPowerRaises()
	{
		TLInt[] o = { null };
		TLInt big = of(BigInteger.ONE.shiftLeft(600).subtract(BigInteger.ONE));
		SBMath.lmModPower(big, big, big, o, new TSBMathProgressFunc(this, "stop", new Class[] { TObject.class }), null, true);
	}
}
