package obnorix.Base;

/** The CRL entry hold instruction: an OID such as id-holdinstruction-reject. */
public class TElHoldInstructionCodeCRLExtension extends TElCustomExtension
{
	protected byte[] FCode = new byte[0];

	@Override
	protected void clear()
	{
		FCode = new byte[0];
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBCRL.SB_OID_EXT_HOLDINSTRUCTIONCODE);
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
			if (tag.loadFromBuffer(value) && tag.getCount() == 1 && tag.getField(0).checkType(SBASN1Tree.SB_ASN1_OBJECT, false))
				FCode = SBX509.content(tag.getField(0));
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
		return SBASN1.writeOID(FCode);
	}

	public byte[] getCode()
	{
		return FCode;
	}

	public void setCode(byte[] value)
	{
		FCode = SBUtils.cloneArray(value);
	}
}
