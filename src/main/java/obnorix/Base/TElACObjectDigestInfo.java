package obnorix.Base;

/**
 * ObjectDigestInfo of an attribute certificate: a digest of a public key (type 0), of a
 * certificate (1) or of another object (2, named by its OID).
 */
public class TElACObjectDigestInfo extends TSBBaseObject
{
	protected int FDigestedObjectType;
	protected byte[] FOtherObjectTypeID = new byte[0];
	/** the AlgorithmIdentifier as encoded; hash algorithms with parameters keep them this way */
	protected byte[] FDigestAlgorithm = new byte[0];
	protected int FHashAlgorithm = SBX509.SB_ALGORITHM_UNKNOWN;
	protected byte[] FObjectDigest = new byte[0];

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
		TElASN1ConstrainedTag alg = (TElASN1ConstrainedTag) Tag.getField(i);
		byte[][] buf = { new byte[0] };
		int[] size = { 0 };
		alg.saveToBuffer(buf, size);
		buf[0] = new byte[size[0]];
		alg.saveToBuffer(buf, size);
		FDigestAlgorithm = buf[0];
		FHashAlgorithm = alg.getCount() > 0 ? SBConstants.getHashAlgorithmByOID(SBX509.content(alg.getField(0))) : SBX509.SB_ALGORITHM_UNKNOWN;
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
		t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
		t.setWriteHeader(false);
		t.setContent(FDigestAlgorithm);
		t = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
		t.setTagId(SBASN1Tree.SB_ASN1_BITSTRING);
		t.setContent(SBAttrCert.acWriteBitString(FObjectDigest));
	}

	public int getDigestedObjectType()
	{
		return FDigestedObjectType;
	}

	/** The digest algorithm (a hash algorithm constant). */
	public int getDigestAlgorithm()
	{
		return FHashAlgorithm;
	}

	public byte[] getObjectDigest()
	{
		return FObjectDigest;
	}
}
