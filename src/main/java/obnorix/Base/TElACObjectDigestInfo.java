package obnorix.Base;

/**
 * ObjectDigestInfo of an attribute certificate: a digest of a public key (type 0), of a
 * certificate (1) or of another object (2, named by its OID).
 */
public class TElACObjectDigestInfo extends TSBBaseObject
{
	protected int FDigestedObjectType;
	protected byte[] FOtherObjectTypeID = new byte[0];
	protected TElAlgorithmIdentifier FDigestAlgorithm;
	protected byte[] FObjectDigest = new byte[0];

	@Override
	public void Destroy()
	{
		if (FDigestAlgorithm != null)
			FDigestAlgorithm.Free();
		super.Destroy();
	}

	public final void loadFromTag(TElASN1ConstrainedTag Tag)
	{
		int i = 1;
		if (Tag.getCount() < 3 || !Tag.getField(0).checkType(SBASN1Tree.SB_ASN1_ENUMERATED, false))
			throw new EElAttrCertificateError(SBAttrCert.SB_ATTRCER_ERROR_WRONG_FORMAT, "Wrong attribute certificate format");
		FDigestedObjectType = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) Tag.getField(0));
		if (Tag.getField(1).checkType(SBASN1Tree.SB_ASN1_OBJECT, false))
			FOtherObjectTypeID = SBX509.content(Tag.getField(i++));
		if (Tag.getCount() != i + 2 || !Tag.getField(i).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
			|| !Tag.getField(i + 1).checkType(SBASN1Tree.SB_ASN1_BITSTRING, false))
			throw new EElAttrCertificateError(SBAttrCert.SB_ATTRCER_ERROR_WRONG_FORMAT, "Wrong attribute certificate format");
		FDigestAlgorithm = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag) Tag.getField(i));
		FObjectDigest = SBAttrCert.acReadBitString(SBX509.content(Tag.getField(i + 1)));
	}

	public final void saveToTag(TElASN1ConstrainedTag Tag)
	{
		Tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		TElASN1SimpleTag t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
		t.setTagId(SBASN1Tree.SB_ASN1_ENUMERATED);
		t.setContent(new byte[] { (byte) FDigestedObjectType });
		if (FOtherObjectTypeID.length > 0)
		{
			t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
			t.setTagId(SBASN1Tree.SB_ASN1_OBJECT);
			t.setContent(FOtherObjectTypeID);
		}
		FDigestAlgorithm.saveToTag((TElASN1ConstrainedTag) Tag.getField(Tag.addField(true)));
		t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
		t.setTagId(SBASN1Tree.SB_ASN1_BITSTRING);
		t.setContent(SBAttrCert.acWriteBitString(FObjectDigest));
	}

	public int getDigestedObjectType()
	{
		return FDigestedObjectType;
	}

	public byte[] getOtherObjectTypeID()
	{
		return FOtherObjectTypeID;
	}

	public TElAlgorithmIdentifier getDigestAlgorithm()
	{
		return FDigestAlgorithm;
	}

	public byte[] getObjectDigest()
	{
		return FObjectDigest;
	}
}
