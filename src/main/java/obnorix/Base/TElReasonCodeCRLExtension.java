package obnorix.Base;

/** The CRL entry reason code: the CRLReason ENUMERATED (0 unspecified, 1 keyCompromise, ...). */
public class TElReasonCodeCRLExtension extends TElCustomExtension
{
	protected int FReason;

	@Override
	protected void clear()
	{
		FReason = 0;
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBCRL.SB_OID_EXT_REASONCODE);
	}

	@Override
	public void setOID(byte[] value)
	{
	}

	@Override
	public void setValue(byte[] value)
	{
		super.setValue(value);
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (tag.loadFromBuffer(value) && tag.getCount() == 1 && tag.getField(0).checkType(SBASN1Tree.SB_ASN1_ENUMERATED, false))
				FReason = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) tag.getField(0));
			else
				raiseInvalidExtensionError();
		}
		finally
		{
			tag.Free();
		}
	}

	@Override
	public byte[] getValue()
	{
		return SBASN1.writeInteger(FReason, SBASN1Tree.SB_ASN1_ENUMERATED);
	}

	public int getReason()
	{
		return FReason;
	}

	public void setReason(int value)
	{
		FReason = value;
	}
}
