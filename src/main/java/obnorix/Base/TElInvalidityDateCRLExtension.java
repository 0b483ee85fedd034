package obnorix.Base;

import java.util.Date;

/** The CRL entry invalidity date: when the key is known or suspected to have been compromised. */
public class TElInvalidityDateCRLExtension extends TElCustomExtension
{
	protected Date FInvalidityDate = new Date(0L);

	@Override
	protected void clear()
	{
		FInvalidityDate = new Date(0L);
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBCRL.SB_OID_EXT_INVALIDITYDATE);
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
			if (tag.loadFromBuffer(value) && tag.getCount() == 1 && tag.getField(0).checkType(SBASN1Tree.SB_ASN1_GENERALIZEDTIME, false))
				FInvalidityDate = SBX509.readTime(tag.getField(0));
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
		return SBASN1.writeGeneralizedTime(FInvalidityDate);
	}

	public Date getInvalidityDate()
	{
		return FInvalidityDate;
	}

	public void setInvalidityDate(Date value)
	{
		FInvalidityDate = value;
	}
}
