package obnorix.Base;

/**
 * GOST R 34.10-94 / 34.10-2001 public key identifier (RFC 4491): parameters SEQUENCE {
 * publicKeyParamSet OID, digestParamSet OID, encryptionParamSet OID OPTIONAL }.
 */
public class TElGOST3410AlgorithmIdentifier extends TElAlgorithmIdentifier
{
	protected byte[] FPublicKeyParamSet = new byte[0], FDigestParamSet = new byte[0], FEncryptionParamSet = new byte[0];

	public TElGOST3410AlgorithmIdentifier()
	{
		setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_2001));
		FDigestParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP);
	}

	@Override
	boolean checkAlgorithmOID(byte[] oid)
	{
		return SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_1994))
			|| SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_2001));
	}

	@Override
	void loadParameters(TElASN1ConstrainedTag tag)
	{
		FPublicKeyParamSet = FDigestParamSet = FEncryptionParamSet = new byte[0];
		if (tag.getCount() < 2 || tag.getField(1).checkType(SBASN1Tree.SB_ASN1_NULL, false))
			return;
		TElASN1ConstrainedTag s = TElECAlgorithmIdentifier.seq(tag.getField(1));
		if (s.getCount() < 2 || s.getCount() > 3)
			TElECAlgorithmIdentifier.err();
		FPublicKeyParamSet = TElECAlgorithmIdentifier.content(s.getField(0), SBASN1Tree.SB_ASN1_OBJECT);
		FDigestParamSet = TElECAlgorithmIdentifier.content(s.getField(1), SBASN1Tree.SB_ASN1_OBJECT);
		if (s.getCount() > 2)
			FEncryptionParamSet = TElECAlgorithmIdentifier.content(s.getField(2), SBASN1Tree.SB_ASN1_OBJECT);
	}

	@Override
	void saveParameters(TElASN1ConstrainedTag tag)
	{
		if (FPublicKeyParamSet.length == 0)
		{
			super.saveParameters(tag);
			return;
		}
		TElASN1ConstrainedTag s = TElECAlgorithmIdentifier.addSeq(tag);
		TElECAlgorithmIdentifier.add(s, SBASN1Tree.SB_ASN1_OBJECT, FPublicKeyParamSet);
		TElECAlgorithmIdentifier.add(s, SBASN1Tree.SB_ASN1_OBJECT, FDigestParamSet);
		if (FEncryptionParamSet.length > 0)
			TElECAlgorithmIdentifier.add(s, SBASN1Tree.SB_ASN1_OBJECT, FEncryptionParamSet);
	}

	@Override
	public void assign(TElAlgorithmIdentifier source)
	{
		super.assign(source);
		if (!(source instanceof TElGOST3410AlgorithmIdentifier))
			throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SInvalidAlgorithmIdentifer);
		TElGOST3410AlgorithmIdentifier s = (TElGOST3410AlgorithmIdentifier) source;
		FPublicKeyParamSet = s.FPublicKeyParamSet;
		FDigestParamSet = s.FDigestParamSet;
		FEncryptionParamSet = s.FEncryptionParamSet;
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
		return FAlgorithm == 24;
	}

	public byte[] getPublicKeyParamSet()
	{
		return FPublicKeyParamSet;
	}

	public void setPublicKeyParamSet(byte[] v)
	{
		FPublicKeyParamSet = SBUtils.cloneArray(v);
	}

	public byte[] getDigestParamSet()
	{
		return FDigestParamSet;
	}

	public void setDigestParamSet(byte[] v)
	{
		FDigestParamSet = SBUtils.cloneArray(v);
	}

	public byte[] getEncryptionParamSet()
	{
		return FEncryptionParamSet;
	}

	public void setEncryptionParamSet(byte[] v)
	{
		FEncryptionParamSet = SBUtils.cloneArray(v);
	}
}
