package obnorix.Base;

/**
 * An attribute whose values use IetfAttrSyntax (RFC 5755): an optional policy authority and a
 * list of values, each an OCTET STRING, an OID or a UTF8String.
 */
public class TElACIetfAttrSyntaxBasedAttribute extends TElACAttribute
{
	protected TElGeneralNames FPolicyAuthority = new TElGeneralNames();
	/** the values of all attribute values, as their DER elements */
	protected TElByteArrayList FSyntaxValues = new TElByteArrayList();

	@Override
	public void Destroy()
	{
		FPolicyAuthority.Free();
		FSyntaxValues.Free();
		super.Destroy();
	}

	@Override
	public void loadFromTag(TElASN1ConstrainedTag tag)
	{
		super.loadFromTag(tag);
		FPolicyAuthority.clear();
		FSyntaxValues.clear();
		for (int v = 0; v < FValues.getCount(); v++)
		{
			byte[] value = FValues.getItem(v);
			TElASN1ConstrainedTag t = TElASN1ConstrainedTag.createInstance();
			try
			{
				if (!t.loadFromBuffer(value) || t.getCount() != 1 || !t.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
					throw new EElAttrCertificateError(SBAttrCert.SB_ATTRCER_ERROR_WRONG_FORMAT, "Wrong attribute certificate format");
				TElASN1ConstrainedTag syntax = (TElASN1ConstrainedTag) t.getField(0);
				int i = 0;
				if (syntax.getCount() > 0 && syntax.getField(0).checkType(SBASN1Tree.SB_ASN1_A0, true))
					FPolicyAuthority.loadFromTag((TElASN1ConstrainedTag) syntax.getField(i++), false);
				if (syntax.getCount() != i + 1 || !syntax.getField(i).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
					throw new EElAttrCertificateError(SBAttrCert.SB_ATTRCER_ERROR_WRONG_FORMAT, "Wrong attribute certificate format");
				TElASN1ConstrainedTag values = (TElASN1ConstrainedTag) syntax.getField(i);
				for (int j = 0; j < values.getCount(); j++)
				{
					TElASN1CustomTag f = values.getField(j);
					FSyntaxValues.add(SBUtils.cloneArray(value, (int) f.getTagOffset(), (int) f.getTagSize()));
				}
			}
			finally
			{
				t.Free();
			}
		}
	}

	public TElGeneralNames getPolicyAuthority()
	{
		return FPolicyAuthority;
	}

	public int getValueCount()
	{
		return FSyntaxValues.getCount();
	}

	/** The i-th value as its DER element (tag 4 octets, 6 OID or 12 UTF8String). */
	public byte[] getValue(int Index)
	{
		return FSyntaxValues.getItem(Index);
	}
}
