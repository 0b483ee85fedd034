package obnorix.Base;

/**
 * id-ecPublicKey with its ECParameters (SEC 1): a named curve OID, NULL for an implicit curve, or
 * a SpecifiedECDomain SEQUENCE { version, fieldID, curve { a, b, seed }, base, order, cofactor,
 * hash }. Field type 24577 carries P, 24578 carries M and the basis exponents K1..K3.
 */
public class TElECAlgorithmIdentifier extends TElAlgorithmIdentifier
{
	static final byte[] TP_BASIS = { 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x01, 0x02, 0x03, 0x02 };
	static final byte[] PP_BASIS = { 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x01, 0x02, 0x03, 0x03 };

	protected byte[] FCurve = new byte[0];
	protected boolean FImplicitCurve, FSpecifiedCurve, FCompressPoints, FHybridPoints;
	protected int FFieldType = 24577, FM, FK1, FK2, FK3, FK4, FH = 1;
	protected int FHashAlgorithm = 32767;
	protected byte[] FP = new byte[0], FA = new byte[0], FB = new byte[0], FN = new byte[0], FBase = new byte[0],
		FSeed = new byte[0], FX = new byte[0], FY = new byte[0];

	public TElECAlgorithmIdentifier()
	{
		setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_EC_KEY));
	}

	@Override
	boolean checkAlgorithmOID(byte[] oid)
	{
		return SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_EC_KEY));
	}

	static void err()
	{
		throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SInvalidAlgorithmParameters);
	}

	static byte[] content(TElASN1CustomTag t, byte id)
	{
		if (!t.checkType(id, false))
			err();
		return ((TElASN1SimpleTag) t).getContent();
	}

	static int intOf(TElASN1CustomTag t)
	{
		content(t, SBASN1Tree.SB_ASN1_INTEGER);
		return SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) t);
	}

	static TElASN1ConstrainedTag seq(TElASN1CustomTag t)
	{
		if (!t.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
			err();
		return (TElASN1ConstrainedTag) t;
	}

	@Override
	void loadParameters(TElASN1ConstrainedTag tag)
	{
		FImplicitCurve = FSpecifiedCurve = false;
		FCurve = new byte[0];
		if (tag.getCount() < 2)
			err();
		TElASN1CustomTag p = tag.getField(1);
		if (p.checkType(SBASN1Tree.SB_ASN1_OBJECT, false))
		{
			FCurve = content(p, SBASN1Tree.SB_ASN1_OBJECT);
			return;
		}
		if (p.checkType(SBASN1Tree.SB_ASN1_NULL, false))
		{
			FImplicitCurve = true;
			return;
		}
		TElASN1ConstrainedTag s = seq(p);
		if (s.getCount() < 5)
			err();
		FSpecifiedCurve = true;
		intOf(s.getField(0));
		TElASN1ConstrainedTag fld = seq(s.getField(1));
		if (fld.getCount() != 2)
			err();
		byte[] type = content(fld.getField(0), SBASN1Tree.SB_ASN1_OBJECT);
		FM = FK1 = FK2 = FK3 = FK4 = 0;
		if (SBUtils.compareContent(type, TByteArrayConst.assign(SBConstants.SB_OID_FLD_TYPE_FP)))
		{
			FFieldType = 24577;
			content(fld.getField(1), SBASN1Tree.SB_ASN1_INTEGER);
			FP = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag) fld.getField(1));
		}
		else if (SBUtils.compareContent(type, TByteArrayConst.assign(SBConstants.SB_OID_FLD_TYPE_F2M)))
		{
			FFieldType = 24578;
			TElASN1ConstrainedTag c2 = seq(fld.getField(1));
			if (c2.getCount() != 3)
				err();
			FM = intOf(c2.getField(0));
			byte[] basis = content(c2.getField(1), SBASN1Tree.SB_ASN1_OBJECT);
			if (SBUtils.compareContent(basis, TP_BASIS))
				FK1 = intOf(c2.getField(2));
			else if (SBUtils.compareContent(basis, PP_BASIS))
			{
				TElASN1ConstrainedTag k = seq(c2.getField(2));
				if (k.getCount() != 3)
					err();
				FK1 = intOf(k.getField(0));
				FK2 = intOf(k.getField(1));
				FK3 = intOf(k.getField(2));
			}
			else
				throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SUnsupportedAlgorithmParameters);
		}
		else
			throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SUnsupportedAlgorithmParameters);
		TElASN1ConstrainedTag curve = seq(s.getField(2));
		if (curve.getCount() < 2)
			err();
		FA = content(curve.getField(0), SBASN1Tree.SB_ASN1_OCTETSTRING);
		FB = content(curve.getField(1), SBASN1Tree.SB_ASN1_OCTETSTRING);
		FSeed = new byte[0];
		if (curve.getCount() > 2)
		{
			byte[] bits = content(curve.getField(2), SBASN1Tree.SB_ASN1_BITSTRING);
			FSeed = SBUtils.cloneArray(bits, 1, bits.length - 1);
		}
		setBase(content(s.getField(3), SBASN1Tree.SB_ASN1_OCTETSTRING));
		content(s.getField(4), SBASN1Tree.SB_ASN1_INTEGER);
		FN = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag) s.getField(4));
		FH = s.getCount() > 5 ? intOf(s.getField(5)) : 1;
		if (s.getCount() > 6)
		{
			TElASN1ConstrainedTag h = seq(s.getField(6));
			FHashAlgorithm = SBConstants.getHashAlgorithmByOID(content(h.getField(0), SBASN1Tree.SB_ASN1_OBJECT));
		}
	}

	static TElASN1SimpleTag add(TElASN1ConstrainedTag t, byte id, byte[] content)
	{
		TElASN1SimpleTag s = (TElASN1SimpleTag) t.getField(t.addField(false));
		s.setTagId(id);
		if (id == SBASN1Tree.SB_ASN1_INTEGER)
			SBAlgorithmIdentifier.writeASN1TagData(s, content);
		else
			s.setContent(content);
		return s;
	}

	static void addInt(TElASN1ConstrainedTag t, int v)
	{
		SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag) t.getField(t.addField(false)), v);
	}

	static TElASN1ConstrainedTag addSeq(TElASN1ConstrainedTag t)
	{
		TElASN1ConstrainedTag s = (TElASN1ConstrainedTag) t.getField(t.addField(true));
		s.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		return s;
	}

	/** Field elements a and b as octet strings of the field's length. */
	final byte[] fieldBytes(byte[] v)
	{
		int bits = FFieldType == 24578 ? FM : new java.math.BigInteger(1, FP).bitLength();
		return SBECCommon.fixed(new java.math.BigInteger(1, v), (bits + 7) >>> 3);
	}

	@Override
	void saveParameters(TElASN1ConstrainedTag tag)
	{
		if (FImplicitCurve)
		{
			add(tag, SBASN1Tree.SB_ASN1_NULL, new byte[0]);
			return;
		}
		if (!FSpecifiedCurve)
		{
			add(tag, SBASN1Tree.SB_ASN1_OBJECT, FCurve);
			return;
		}
		boolean hash = FHashAlgorithm != 32767 && FHashAlgorithm != 28929;
		TElASN1ConstrainedTag s = addSeq(tag), fld;
		addInt(s, hash ? 2 : 1);
		fld = addSeq(s);
		if (FFieldType == 24577)
		{
			add(fld, SBASN1Tree.SB_ASN1_OBJECT, TByteArrayConst.assign(SBConstants.SB_OID_FLD_TYPE_FP));
			add(fld, SBASN1Tree.SB_ASN1_INTEGER, FP);
		}
		else
		{
			add(fld, SBASN1Tree.SB_ASN1_OBJECT, TByteArrayConst.assign(SBConstants.SB_OID_FLD_TYPE_F2M));
			TElASN1ConstrainedTag c2 = addSeq(fld);
			addInt(c2, FM);
			if (FK2 == 0)
			{
				add(c2, SBASN1Tree.SB_ASN1_OBJECT, TP_BASIS);
				addInt(c2, FK1);
			}
			else
			{
				add(c2, SBASN1Tree.SB_ASN1_OBJECT, PP_BASIS);
				TElASN1ConstrainedTag k = addSeq(c2);
				addInt(k, FK1);
				addInt(k, FK2);
				addInt(k, FK3);
			}
		}
		TElASN1ConstrainedTag curve = addSeq(s);
		add(curve, SBASN1Tree.SB_ASN1_OCTETSTRING, fieldBytes(FA));
		add(curve, SBASN1Tree.SB_ASN1_OCTETSTRING, fieldBytes(FB));
		if (FSeed.length > 0)
			add(curve, SBASN1Tree.SB_ASN1_BITSTRING, SBUtils.sbConcatArrays(new byte[1], FSeed));
		add(s, SBASN1Tree.SB_ASN1_OCTETSTRING, getBase());
		add(s, SBASN1Tree.SB_ASN1_INTEGER, FN);
		addInt(s, FH);
		if (hash)
		{
			TElASN1ConstrainedTag h = addSeq(s);
			add(h, SBASN1Tree.SB_ASN1_OBJECT, SBConstants.getOIDByHashAlgorithm(FHashAlgorithm));
		}
	}

	@Override
	public void assign(TElAlgorithmIdentifier source)
	{
		super.assign(source);
		if (!(source instanceof TElECAlgorithmIdentifier))
			throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SInvalidAlgorithmIdentifer);
		TElECAlgorithmIdentifier s = (TElECAlgorithmIdentifier) source;
		FCurve = s.FCurve;
		FImplicitCurve = s.FImplicitCurve;
		FSpecifiedCurve = s.FSpecifiedCurve;
		FCompressPoints = s.FCompressPoints;
		FHybridPoints = s.FHybridPoints;
		FFieldType = s.FFieldType;
		FM = s.FM;
		FK1 = s.FK1;
		FK2 = s.FK2;
		FK3 = s.FK3;
		FK4 = s.FK4;
		FH = s.FH;
		FHashAlgorithm = s.FHashAlgorithm;
		FP = s.FP;
		FA = s.FA;
		FB = s.FB;
		FN = s.FN;
		FBase = s.FBase;
		FSeed = s.FSeed;
		FX = s.FX;
		FY = s.FY;
	}

	@Override
	public boolean getIsSignatureAlgorithm()
	{
		return false;
	}

	@Override
	public boolean getIsPublicKeyAlgorithm()
	{
		return true;
	}

	@Override
	public boolean getIsEncryptionAlgorithm()
	{
		return false;
	}

	public byte[] getCurve()
	{
		return FCurve;
	}

	public void setCurve(byte[] v)
	{
		FCurve = SBUtils.cloneArray(v);
	}

	public boolean getImplicitCurve()
	{
		return FImplicitCurve;
	}

	public void setImplicitCurve(boolean v)
	{
		FImplicitCurve = v;
	}

	public boolean getSpecifiedCurve()
	{
		return FSpecifiedCurve;
	}

	public void setSpecifiedCurve(boolean v)
	{
		FSpecifiedCurve = v;
	}

	public boolean getCompressPoints()
	{
		return FCompressPoints;
	}

	public void setCompressPoints(boolean v)
	{
		FCompressPoints = v;
	}

	public boolean getHybridPoints()
	{
		return FHybridPoints;
	}

	public void setHybridPoints(boolean v)
	{
		FHybridPoints = v;
	}

	public int getFieldType()
	{
		return FFieldType;
	}

	public void setFieldType(int v)
	{
		FFieldType = v;
	}

	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	public void setHashAlgorithm(int v)
	{
		FHashAlgorithm = v;
	}

	public byte[] getP()
	{
		return FP;
	}

	public void setP(byte[] v)
	{
		FP = SBUtils.cloneArray(v);
	}

	public int getM()
	{
		return FM;
	}

	public void setM(int v)
	{
		FM = v;
	}

	public int getK1()
	{
		return FK1;
	}

	public void setK1(int v)
	{
		FK1 = v;
	}

	public int getK2()
	{
		return FK2;
	}

	public void setK2(int v)
	{
		FK2 = v;
	}

	public int getK3()
	{
		return FK3;
	}

	public void setK3(int v)
	{
		FK3 = v;
	}

	public int getK4()
	{
		return FK4;
	}

	public void setK4(int v)
	{
		FK4 = v;
	}

	public byte[] getA()
	{
		return FA;
	}

	public void setA(byte[] v)
	{
		FA = SBUtils.cloneArray(v);
	}

	public byte[] getB()
	{
		return FB;
	}

	public void setB(byte[] v)
	{
		FB = SBUtils.cloneArray(v);
	}

	public byte[] getN()
	{
		return FN;
	}

	public void setN(byte[] v)
	{
		FN = SBUtils.cloneArray(v);
	}

	public int getH()
	{
		return FH;
	}

	public void setH(int v)
	{
		FH = v;
	}

	public byte[] getSeed()
	{
		return FSeed;
	}

	public void setSeed(byte[] v)
	{
		FSeed = SBUtils.cloneArray(v);
	}

	/** The encoded base point; when none was set, the uncompressed form of X and Y. */
	public byte[] getBase()
	{
		if (FBase.length == 0 && FX.length > 0)
		{
			int len = FX.length > FY.length ? FX.length : FY.length;
			return SBUtils.sbConcatArrays(new byte[] { 4 }, SBUtils.sbConcatArrays(SBECCommon.fixed(new java.math.BigInteger(1, FX), len),
				SBECCommon.fixed(new java.math.BigInteger(1, FY), len)));
		}
		return FBase;
	}

	/** An uncompressed or hybrid base point also gives X and Y. */
	public void setBase(byte[] v)
	{
		FBase = SBUtils.cloneArray(v);
		int len = (FBase.length - 1) / 2;
		if (FBase.length > 1 && (FBase[0] == 4 || FBase[0] == 6 || FBase[0] == 7) && FBase.length == 1 + 2 * len)
		{
			FX = SBUtils.cloneArray(FBase, 1, len);
			FY = SBUtils.cloneArray(FBase, 1 + len, len);
		}
	}

	public byte[] getX()
	{
		return FX;
	}

	public void setX(byte[] v)
	{
		FX = SBUtils.cloneArray(v);
	}

	public byte[] getY()
	{
		return FY;
	}

	public void setY(byte[] v)
	{
		FY = SBUtils.cloneArray(v);
	}
}
