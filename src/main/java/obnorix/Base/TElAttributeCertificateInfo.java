package obnorix.Base;

/**
 * AttributeCertificateInfo (RFC 5755, 4.1): holder, issuer, signature algorithm, serial,
 * validity, attributes and extensions of an attribute certificate.
 */
public class TElAttributeCertificateInfo extends TSBBaseObject
{
	protected int FVersion = 2;
	protected TElACHolder FHolder = new TElACHolder();
	protected TElACIssuer FIssuer = new TElACIssuer();
	protected TElAlgorithmIdentifier FSignature;
	protected byte[] FSerialNumber = new byte[] { 1 };
	protected TElACValidityPeriod FValidity = new TElACValidityPeriod();
	protected ArrayList FAttributes = new ArrayList();
	protected byte[] FIssuerUniqueID = new byte[0];
	protected ArrayList FExtensions = new ArrayList();

	@Override
	public void Destroy()
	{
		FHolder.Free();
		FIssuer.Free();
		if (FSignature != null)
			FSignature.Free();
		FValidity.Free();
		clearAttributes();
		clearExtensions();
		super.Destroy();
	}

	final void clearAttributes()
	{
		for (int i = 0; i < FAttributes.getCount(); i++)
			((TElACAttribute)FAttributes.getItem(i)).Free();
		FAttributes.clear();
	}

	final void clearExtensions()
	{
		for (int i = 0; i < FExtensions.getCount(); i++)
			((TElACExtension)FExtensions.getItem(i)).Free();
		FExtensions.clear();
	}

	public int getVersion()
	{
		return FVersion;
	}

	public TElACHolder getHolder()
	{
		return FHolder;
	}

	public TElACIssuer getIssuer()
	{
		return FIssuer;
	}

	public TElAlgorithmIdentifier getSignature()
	{
		return FSignature;
	}

	/** The identifier becomes owned. */
	public void setSignature(TElAlgorithmIdentifier Value)
	{
		FSignature = Value;
	}

	public byte[] getSerialNumber()
	{
		return FSerialNumber;
	}

	public void setSerialNumber(byte[] Value)
	{
		FSerialNumber = SBUtils.cloneArray(Value);
	}

	public TElACValidityPeriod getValidity()
	{
		return FValidity;
	}

	public int getAttributeCount()
	{
		return FAttributes.getCount();
	}

	public TElACAttribute getAttribute(int Index)
	{
		return (TElACAttribute)FAttributes.getItem(Index);
	}

	/** The attribute becomes owned. */
	public int addAttribute(TElACAttribute Attr)
	{
		return FAttributes.add_2(Attr);
	}

	public TElACExtension getExtension(int Index)
	{
		return (TElACExtension)FExtensions.getItem(Index);
	}

	public int addExtension(TElACExtension Ext)
	{
		return FExtensions.add_2(Ext);
	}

	static EElAttrCertificateError wrong()
	{
		return new EElAttrCertificateError(SBAttrCert.SB_ATTRCER_ERROR_WRONG_FORMAT, "Wrong attribute certificate format");
	}

	public final void loadFromTag(TElASN1ConstrainedTag Tag)
	{
		int n = Tag.getCount(), i = 0;
		if (n < 7 || !Tag.getField(0).checkType(SBASN1Tree.SB_ASN1_INTEGER, false))
			throw wrong();
		FVersion = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)Tag.getField(i++)) + 1;
		for (int k = 1; k <= 5; k++)
			if (!Tag.getField(k).getIsConstrained() && k != 4)
				throw wrong();
		FHolder.Free();
		FHolder = new TElACHolder();
		FHolder.loadFromTag((TElASN1ConstrainedTag)Tag.getField(i++));
		FIssuer.Free();
		FIssuer = new TElACIssuer();
		FIssuer.loadFromTag((TElASN1ConstrainedTag)Tag.getField(i++));
		if (FSignature != null)
			FSignature.Free();
		FSignature = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)Tag.getField(i++));
		if (!Tag.getField(i).checkType(SBASN1Tree.SB_ASN1_INTEGER, false))
			throw wrong();
		FSerialNumber = SBX509.content(Tag.getField(i++));
		FValidity.loadFromTag((TElASN1ConstrainedTag)Tag.getField(i++));
		if (!Tag.getField(i).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
			throw wrong();
		clearAttributes();
		TElASN1ConstrainedTag Attrs = (TElASN1ConstrainedTag)Tag.getField(i++);
		for (int k = 0; k < Attrs.getCount(); k++)
		{
			TElASN1ConstrainedTag A = (TElASN1ConstrainedTag)Attrs.getField(k);
			TElACAttribute Attr = TElACAttribute.createInstance(TElACAttribute.extractOID(A));
			FAttributes.add_2(Attr);
			Attr.loadFromTag(A);
		}
		FIssuerUniqueID = new byte[0];
		if (i < n && Tag.getField(i).checkType(SBASN1Tree.SB_ASN1_BITSTRING, false))
			FIssuerUniqueID = SBAttrCert.acReadBitString(SBX509.content(Tag.getField(i++)));
		clearExtensions();
		if (i < n && Tag.getField(i).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
		{
			TElASN1ConstrainedTag Exts = (TElASN1ConstrainedTag)Tag.getField(i++);
			for (int k = 0; k < Exts.getCount(); k++)
			{
				TElASN1ConstrainedTag E = (TElASN1ConstrainedTag)Exts.getField(k);
				TElACExtension Ext = TElACExtension.createInstance(TElACExtension.extractOID(E));
				FExtensions.add_2(Ext);
				Ext.loadFromTag(E);
			}
		}
		if (i != n)
			throw wrong();
	}

	public final void saveToTag(TElASN1ConstrainedTag Tag)
	{
		if (FSignature == null)
			throw new EElAttrCertificateError(SBAttrCert.SB_ATTRCER_ERROR_FIELD_MISSING, "Signature algorithm is not set");
		Tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)Tag.getField(Tag.addField(false)), FVersion - 1);
		FHolder.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
		FIssuer.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
		FSignature.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
		TElASN1SimpleTag SN = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
		SN.setTagId(SBASN1Tree.SB_ASN1_INTEGER);
		SN.setContent(FSerialNumber);
		FValidity.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
		TElASN1ConstrainedTag Attrs = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
		Attrs.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		for (int k = 0; k < FAttributes.getCount(); k++)
			getAttribute(k).saveToTag((TElASN1ConstrainedTag)Attrs.getField(Attrs.addField(true)));
		if (FIssuerUniqueID.length > 0)
		{
			TElASN1SimpleTag U = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
			U.setTagId(SBASN1Tree.SB_ASN1_BITSTRING);
			U.setContent(SBAttrCert.acWriteBitString(FIssuerUniqueID));
		}
		if (FExtensions.getCount() > 0)
		{
			TElASN1ConstrainedTag Exts = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
			Exts.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
			for (int k = 0; k < FExtensions.getCount(); k++)
				getExtension(k).saveToTag((TElASN1ConstrainedTag)Exts.getField(Exts.addField(true)));
		}
	}
}
