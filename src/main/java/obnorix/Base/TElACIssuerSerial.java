package obnorix.Base;

/** IssuerSerial of an attribute certificate: the issuer names and serial of a certificate. */
public class TElACIssuerSerial extends TSBBaseObject
{
	protected TElGeneralNames FIssuer = new TElGeneralNames();
	protected byte[] FSerial = new byte[0];
	protected byte[] FIssuerUID = new byte[0];

	@Override
	public void Destroy()
	{
		FIssuer.Free();
		super.Destroy();
	}

	/** Reads the fields of Tag, whatever (implicit) tag it carries itself. */
	public final void loadFromTag(TElASN1ConstrainedTag Tag)
	{
		if (Tag.getCount() < 2 || Tag.getCount() > 3 || !Tag.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
			|| !Tag.getField(1).checkType(SBASN1Tree.SB_ASN1_INTEGER, false)
			|| !FIssuer.loadFromTag((TElASN1ConstrainedTag) Tag.getField(0), false))
			throw new EElAttrCertificateError(SBAttrCert.SB_ATTRCER_ERROR_WRONG_FORMAT, "Wrong attribute certificate format");
		FSerial = SBX509.content(Tag.getField(1));
		FIssuerUID = Tag.getCount() == 3 ? SBAttrCert.acReadBitString(SBX509.content(Tag.getField(2))) : new byte[0];
	}

	public final void saveToTag(TElASN1ConstrainedTag Tag)
	{
		Tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		FIssuer.saveToTag((TElASN1ConstrainedTag) Tag.getField(Tag.addField(true)));
		TElASN1SimpleTag serial = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
		serial.setTagId(SBASN1Tree.SB_ASN1_INTEGER);
		serial.setContent(FSerial);
		if (FIssuerUID.length > 0)
		{
			TElASN1SimpleTag uid = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
			uid.setTagId(SBASN1Tree.SB_ASN1_BITSTRING);
			uid.setContent(SBAttrCert.acWriteBitString(FIssuerUID));
		}
	}

	public TElGeneralNames getIssuer()
	{
		return FIssuer;
	}

	public byte[] getSerial()
	{
		return FSerial;
	}

	public void setSerial(byte[] value)
	{
		FSerial = SBUtils.cloneArray(value);
	}

}
