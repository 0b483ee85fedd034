package obnorix.Base;

/**
 * AttCertIssuer of an attribute certificate (RFC 5755, 4.2.3): the v2Form [0] with the issuer's
 * names and, optionally, its certificate's issuer and serial or an object digest.
 */
public class TElACIssuer extends TSBBaseObject
{
	protected TElGeneralNames FIssuerName = new TElGeneralNames();
	protected TElACIssuerSerial FBaseCertificateID;
	protected TElACObjectDigestInfo FObjectDigestInfo;

	@Override
	public void Destroy()
	{
		FIssuerName.Free();
		if (FBaseCertificateID != null)
			FBaseCertificateID.Free();
		if (FObjectDigestInfo != null)
			FObjectDigestInfo.Free();
		super.Destroy();
	}

	public TElGeneralNames getIssuerName()
	{
		return FIssuerName;
	}

	public TElACObjectDigestInfo getObjectDigestInfo()
	{
		return FObjectDigestInfo;
	}

	/** Takes a v1Form (bare GeneralNames) or a v2Form [0]. */
	public final void loadFromTag(TElASN1ConstrainedTag Tag)
	{
		if (Tag.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
		{
			FIssuerName.loadFromTag(Tag, false);
			return;
		}
		if ((Tag.getTagId() & 0xff) != 0xa0)
			throw new EElAttrCertificateError(SBAttrCert.SB_ATTRCER_ERROR_WRONG_FORMAT, "Wrong attribute certificate format");
		for (int i = 0; i < Tag.getCount(); i++)
		{
			TElASN1CustomTag F = Tag.getField(i);
			if (!F.getIsConstrained())
				throw new EElAttrCertificateError(SBAttrCert.SB_ATTRCER_ERROR_WRONG_FORMAT, "Wrong attribute certificate format");
			if (F.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				FIssuerName.loadFromTag((TElASN1ConstrainedTag)F, false);
			else if ((F.getTagId() & 0xff) == 0xa0)
			{
				FBaseCertificateID = new TElACIssuerSerial();
				FBaseCertificateID.loadFromTag((TElASN1ConstrainedTag)F);
			}
			else if ((F.getTagId() & 0xff) == 0xa1)
			{
				FObjectDigestInfo = new TElACObjectDigestInfo();
				FObjectDigestInfo.loadFromTag((TElASN1ConstrainedTag)F);
			}
		}
	}

	public final void saveToTag(TElASN1ConstrainedTag Tag)
	{
		Tag.setTagId((byte)0xa0);
		if (FIssuerName.getCount() > 0)
			FIssuerName.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
		if (FBaseCertificateID != null)
		{
			TElASN1ConstrainedTag T = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
			FBaseCertificateID.saveToTag(T);
			T.setTagId((byte)0xa0);
		}
		if (FObjectDigestInfo != null)
		{
			TElASN1ConstrainedTag T = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
			FObjectDigestInfo.saveToTag(T);
			T.setTagId((byte)0xa1);
		}
	}
}
