package obnorix.Base;

/**
 * A complex type that specifies constraints on an attribute authority.
 */
public class TElACAAControls extends TSBBaseObject
{
	protected int FPathLenConstraint;
	protected TElACAttrSpec FPermittedAttrs;
	protected TElACAttrSpec FExcludedAttrs;
	protected boolean FPermitSpecified;

	/**
	 * The object destructor.
	 */
	@Override
	public void Destroy()
	{
		// freeAndNil works through a one-element array so that it can clear the field, which is
		// written back afterwards.
		Object[] ref = new Object[] { this.FPermittedAttrs };
		SBUtils.freeAndNil(ref);
		this.FPermittedAttrs = (TElACAttrSpec)ref[0];
		Object[] ref1 = new Object[] { this.FExcludedAttrs };
		SBUtils.freeAndNil(ref1);
		this.FExcludedAttrs = (TElACAttrSpec)ref1[0];
		super.Destroy();
	}

	/**
	 * Reads the attribute authority controls from the supplied ASN.1 tagged content.
	 * @param ATag ASN.1 tagged content.
	 */
	final public void loadFromTag(TElASN1ConstrainedTag ATag)
	{
		int i;
		// The input must be a constructed SEQUENCE (0x20 | 0x10) holding at most four elements.
		if (!ATag.checkType((byte)(0x20 | 0x10), true))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		if (ATag.getCount() > 4)
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		// A final BOOLEAN (0x01) is read as the permit boolean; when it is omitted the default of
		// true applies. Every element before it is optional and decoded in the loop.
		int fieldCount = ATag.getCount();
		if ((fieldCount > 0) && ((ATag.getField(fieldCount - 1).getTagId() & 0xFF) == 0x01))
		{
			FPermitSpecified = SBASN1Tree.asn1ReadBoolean((TElASN1SimpleTag)ATag.getField(fieldCount - 1));
			fieldCount--;
		}
		else
			FPermitSpecified = true;

		{
			i = 0;
			for (i=0; i<=fieldCount - 1; i++)
			{
				// 0x02 is an INTEGER path length, 0xA0 the permitted list and 0xA1 the excluded
				// list; any other tag rejects the whole structure.
				switch (ATag.getField(i).getTagId() & 0xFF)
				{
					case 0x02:
						FPathLenConstraint = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)ATag.getField(i));
						break;
					case 0xA0:
						// permitted
							FPermittedAttrs = new TElACAttrSpec();
							// If parsing fails, the half-built spec is freed and the field set
							// back to null before the exception is passed on.
							try
							{
								FPermittedAttrs.loadFromTag((TElASN1ConstrainedTag)ATag.getField(i));
							}
							catch (Throwable e)
							{
								Object[] ref = new Object[] { FPermittedAttrs };
								SBUtils.freeAndNil(ref);
								FPermittedAttrs = (TElACAttrSpec)ref[0];
								throw e;
							}
						break;
					case 0xA1:
						// excluded
							FExcludedAttrs = new TElACAttrSpec();
							try
							{
								FExcludedAttrs.loadFromTag((TElASN1ConstrainedTag)ATag.getField(i));
							}
							catch (Throwable e)
							{
								Object[] ref = new Object[] { FExcludedAttrs };
								SBUtils.freeAndNil(ref);
								FExcludedAttrs = (TElACAttrSpec)ref[0];
								throw e;
							}
						break;
					default:
						throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
				}
			}
		}
	}

	/**
	 * Saves the attribute authority controls in their ASN.1 form to the supplied tagged content.
	 * @param ATag ASN.1 tagged content.
	 */
	final public void saveToTag(TElASN1ConstrainedTag ATag)
	{
		TElASN1ConstrainedTag subtag;
		ATag.setTagId((byte)(0x20 | 0x10));

		// A negative path length means none, so it is omitted; -1 is the default set by the
		// constructor.
		if (FPathLenConstraint >= 0)
			SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)ATag.getField(ATag.addField(false)), FPathLenConstraint);
		if (FPermittedAttrs != null)
		{
			subtag = (TElASN1ConstrainedTag)ATag.getField(ATag.addField(true));
			FPermittedAttrs.saveToTag(subtag);
			subtag.setTagId((byte)0xA0);
		}
		if (FExcludedAttrs != null)
		{
			subtag = (TElASN1ConstrainedTag)ATag.getField(ATag.addField(true));
			FExcludedAttrs.saveToTag(subtag);
			subtag.setTagId((byte)0xA1);
		}
		// Always written last, which matches loadFromTag reading the boolean from the final
		// element.
		SBASN1Tree.asn1WriteBoolean((TElASN1SimpleTag)ATag.getField(ATag.addField(false)), FPermitSpecified);
	}

	/**
	 * The path length constraint; a negative value means it is not written when saving.
	 */
	public int getPathLenConstraint()
	{
		return FPathLenConstraint;
	}

	public void setPathLenConstraint(int Value)
	{
		FPathLenConstraint = Value;
	}

	public TElACAttrSpec getPermittedAttrs()
	{
		return FPermittedAttrs;
	}

	public void setPermittedAttrs(TElACAttrSpec Value)
	{
		FPermittedAttrs = Value;
	}

	public TElACAttrSpec getExcludedAttrs()
	{
		return FExcludedAttrs;
	}

	public void setExcludedAttrs(TElACAttrSpec Value)
	{
		FExcludedAttrs = Value;
	}

	public boolean getPermitSpecified()
	{
		return FPermitSpecified;
	}

	public void setPermitSpecified(boolean Value)
	{
		FPermitSpecified = Value;
	}

	/**
	 * Object constructor.
	 */
	public TElACAAControls()
	{
		super();
		FPathLenConstraint = -1;
		FPermitSpecified = true;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
