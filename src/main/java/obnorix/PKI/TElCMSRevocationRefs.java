package obnorix.PKI;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;

/**
 * complete-revocation-references attribute (RFC 5126, 5.7.4): one CrlOcspRef per certificate
 * of the signer's chain.
 */
public class TElCMSRevocationRefs extends TElCMSProperty
{
	protected ArrayList FList = new ArrayList();

	@Override
	protected byte[] getObjectID()
	{
		// id-aa-ets-revocationRefs, 1.2.840.113549.1.9.16.2.22
		return new byte[] { 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 1, 9, 16, 2, 22 };
	}

	public final int getRevocationRefCount()
	{
		return FList.getCount();
	}

	public final TElCMSRevocationRef getRevocationRef(int Index)
	{
		return (TElCMSRevocationRef)FList.getItem(Index);
	}

	public final int add()
	{
		FRecalculateValue = true;
		return FList.add_2(new TElCMSRevocationRef());
	}

	public final void clear()
	{
		for (int i = 0; i < FList.getCount(); i++)
			getRevocationRef(i).Free();
		FList.clear();
		FRecalculateValue = true;
	}

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	@Override
	protected byte[] getValue()
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			Tag.setTagId((byte)0x30);
			for (int i = 0; i < getRevocationRefCount(); i++)
				getRevocationRef(i).saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)), true, TSBCMSRevocationRefsWriteMode.rrwmBoth);
			FValue = TElCMSSignerIdentifier.der(Tag);
		}
		finally
		{
			Tag.Free();
		}
		FRecalculateValue = false;
		return SBUtils.cloneArray(FValue);
	}

	@Override
	protected void setValue(byte[] Value)
	{
		clear();
		super.setValue(Value);
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!Tag.loadFromBuffer(Value, 0, Value.length) || Tag.getCount() != 1 || !Tag.getField(0).checkType((byte)0x30, true))
				throw new EElCMSError(9218, "Invalid revocation references");
			TElASN1ConstrainedTag Seq = (TElASN1ConstrainedTag)Tag.getField(0);
			for (int i = 0; i < Seq.getCount(); i++)
			{
				if (!Seq.getField(i).checkType((byte)0x30, true))
					throw new EElCMSError(9218, "Invalid revocation references");
				getRevocationRef(add()).loadFromTag((TElASN1ConstrainedTag)Seq.getField(i));
			}
		}
		finally
		{
			Tag.Free();
		}
		FRecalculateValue = false;
	}
}
