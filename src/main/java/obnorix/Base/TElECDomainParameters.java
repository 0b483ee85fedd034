package obnorix.Base;

import java.math.BigInteger;

import org.freepascal.rtl.TObject;

/**
 * Elliptic curve domain: a named curve (setCurve / setCurveOID load its standard parameters) or
 * explicit values, which make the curve 25088 (custom). Field type 24577 is a prime field P;
 * 24578 is GF(2^M) whose reduction polynomial x^M + x^K1 (+ x^K2 + x^K3 + x^K4) + 1 P holds.
 */
public class TElECDomainParameters extends TObject
{
	protected int FCurve;
	protected byte[] FCurveOID;
	protected int FField;
	protected int FFieldType;
	protected byte[] FP, FA, FB, FX, FY, FN, FSeed;
	protected int FH, FM, FK1, FK2, FK3, FK4;

	public TElECDomainParameters()
	{
		reset();
	}

	public void reset()
	{
		FCurve = 0;
		FCurveOID = new byte[0];
		FField = 24832;
		FFieldType = 24577;
		FP = FA = FB = FX = FY = FN = FSeed = new byte[0];
		FH = 1;
		FM = FK1 = FK2 = FK3 = FK4 = 0;
	}

	/** Loads a named curve; an unknown one leaves the domain empty. */
	public void setCurve(int value)
	{
		reset();
		String[] r = SBECCommon.curveRow(value);
		if (r == null)
			return;
		FCurve = value;
		FCurveOID = SBECCommon.getOIDByCurve(value);
		FFieldType = r[1].equals("1") ? 24577 : 24578;
		FP = SBECCommon.hex(r[2]);
		FA = SBECCommon.hex(r[3]);
		FB = SBECCommon.hex(r[4]);
		FX = SBECCommon.hex(r[5]);
		FY = SBECCommon.hex(r[6]);
		FN = SBECCommon.hex(r[7]);
		FH = Integer.parseInt(r[8]);
		if (FFieldType == 24578)
		{
			int[] m = new int[1], k1 = new int[1], k2 = new int[1], k3 = new int[1];
			TLInt[] p = { null };
			SBUtils.pointerToLInt(p, FP);
			SBECMath.getBinaryFieldK(p[0], m, k1, k2, k3);
			FM = m[0];
			FK1 = k1[0];
			FK2 = k2[0];
			FK3 = k3[0];
		}
	}

	public int getCurve()
	{
		return FCurve;
	}

	public byte[] getCurveOID()
	{
		return FCurveOID;
	}

	/** A known OID loads its curve; another one is only kept. */
	public void setCurveOID(byte[] value)
	{
		int c = SBECCommon.getCurveByOID(value);
		if (c != 0)
			setCurve(c);
		else
		{
			reset();
			FCurveOID = SBUtils.cloneArray(value);
		}
	}

	/** Explicit values turn the domain into a custom one. */
	final void custom()
	{
		FCurve = 25088;
		FCurveOID = new byte[0];
	}

	/** GF(2^m) reduction polynomial from M and the K exponents. */
	final void composePolynomial()
	{
		if (FFieldType != 24578 || FM <= 0)
			return;
		BigInteger f = BigInteger.ONE.setBit(FM);
		for (int k : new int[] { FK1, FK2, FK3, FK4 })
			if (k > 0)
				f = f.setBit(k);
		FP = SBMath.javaIntToSBBInt(f.toByteArray());
	}

	/** Parameters present and the base point on the curve. */
	public boolean check()
	{
		if ((FFieldType != 24577 && FFieldType != 24578) || FP.length == 0 || FA.length == 0 || FB.length == 0
			|| FN.length == 0 || FX.length == 0 || FY.length == 0)
			return false;
		return SBECCommon.onCurve(this, new BigInteger(1, FX), new BigInteger(1, FY));
	}

	public int getFieldBits()
	{
		return FFieldType == 24578 ? FM : new BigInteger(1, FP).bitLength();
	}

	public int getSubgroupBits()
	{
		return new BigInteger(1, FN).bitLength();
	}

	public int getField()
	{
		return FField;
	}

	public void setField(int value)
	{
		FField = value;
	}

	public int getFieldType()
	{
		return FFieldType;
	}

	public void setFieldType(int value)
	{
		custom();
		FFieldType = value;
		composePolynomial();
	}

	public byte[] getP()
	{
		return FP;
	}

	public void setP(byte[] value)
	{
		custom();
		FP = SBUtils.cloneArray(value);
	}

	public byte[] getA()
	{
		return FA;
	}

	public void setA(byte[] value)
	{
		custom();
		FA = SBUtils.cloneArray(value);
	}

	public byte[] getB()
	{
		return FB;
	}

	public void setB(byte[] value)
	{
		custom();
		FB = SBUtils.cloneArray(value);
	}

	public byte[] getX()
	{
		return FX;
	}

	public void setX(byte[] value)
	{
		custom();
		FX = SBUtils.cloneArray(value);
	}

	public byte[] getY()
	{
		return FY;
	}

	public void setY(byte[] value)
	{
		custom();
		FY = SBUtils.cloneArray(value);
	}

	public byte[] getN()
	{
		return FN;
	}

	public void setN(byte[] value)
	{
		custom();
		FN = SBUtils.cloneArray(value);
	}

	public byte[] getSeed()
	{
		return FSeed;
	}

	public void setSeed(byte[] value)
	{
		FSeed = SBUtils.cloneArray(value);
	}

	public int getH()
	{
		return FH;
	}

	public void setH(int value)
	{
		custom();
		FH = value;
	}

	public int getM()
	{
		return FM;
	}

	public void setM(int value)
	{
		custom();
		FM = value;
		composePolynomial();
	}

	public int getK1()
	{
		return FK1;
	}

	public void setK1(int value)
	{
		custom();
		FK1 = value;
		composePolynomial();
	}

	public int getK2()
	{
		return FK2;
	}

	public void setK2(int value)
	{
		custom();
		FK2 = value;
		composePolynomial();
	}

	public int getK3()
	{
		return FK3;
	}

	public void setK3(int value)
	{
		custom();
		FK3 = value;
		composePolynomial();
	}

	public int getK4()
	{
		return FK4;
	}

	public void setK4(int value)
	{
		custom();
		FK4 = value;
		composePolynomial();
	}
}
