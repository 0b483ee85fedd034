package obnorix.Base;

/**
 * The CRL issuing distribution point: which distribution point the CRL serves and which kinds of
 * certificates it covers.
 */
public class TElIssuingDistributionPointCRLExtension extends TElCustomExtension
{
	protected TElGeneralNames FDistributionPoint = new TElGeneralNames();
	protected boolean FOnlyContainsUserCerts;
	protected boolean FOnlyContainsCACerts;
	protected boolean FIndirectCRL;
	protected boolean FOnlyContainsAttributeCerts;

	@Override
	protected void clear()
	{
		FDistributionPoint.clear();
		FOnlyContainsUserCerts = FOnlyContainsCACerts = FIndirectCRL = FOnlyContainsAttributeCerts = false;
	}

	@Override
	public void Destroy()
	{
		FDistributionPoint.Free();
		super.Destroy();
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBCRL.SB_OID_EXT_ISSUINGDISTRIBUTIONPOINT);
	}

	@Override
	public void setOID(byte[] value)
	{
	}

	/** Reads the fields; a name relative to the CRL issuer and the reason subset are not kept. */
	@Override
	public void setValue(byte[] value)
	{
		super.setValue(value);
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(value) || tag.getCount() != 1 || !tag.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
			{
				raiseInvalidExtensionError();
				return;
			}
			TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) tag.getField(0);
			for (int i = 0; i < seq.getCount(); i++)
			{
				TElASN1CustomTag f = seq.getField(i);
				switch (f.getTagId() & 0xFF)
				{
					case 0xA0:
						TElASN1ConstrainedTag dpn = (TElASN1ConstrainedTag) f;
						if (dpn.getCount() == 1 && dpn.getField(0).checkType(SBASN1Tree.SB_ASN1_A0, true))
							FDistributionPoint.loadFromTag((TElASN1ConstrainedTag) dpn.getField(0), false);
						break;
					case 0x81:
						FOnlyContainsUserCerts = flag(f);
						break;
					case 0x82:
						FOnlyContainsCACerts = flag(f);
						break;
					case 0x84:
						FIndirectCRL = flag(f);
						break;
					case 0x85:
						FOnlyContainsAttributeCerts = flag(f);
						break;
				}
			}
		}
		finally
		{
			tag.Free();
		}
	}

	static boolean flag(TElASN1CustomTag t)
	{
		byte[] c = SBX509.content(t);
		return c.length > 0 && c[0] != 0;
	}

	@Override
	public byte[] getValue()
	{
		TElByteArrayList parts = new TElByteArrayList();
		try
		{
			if (FDistributionPoint.getCount() > 0)
			{
				TElASN1ConstrainedTag names = TElASN1ConstrainedTag.createInstance();
				try
				{
					FDistributionPoint.saveToTag(names);
					names.setTagId(SBASN1Tree.SB_ASN1_A0);
					int[] size = { 0 };
					byte[][] buf = { new byte[0] };
					names.saveToBuffer(buf, size);
					buf[0] = new byte[size[0]];
					names.saveToBuffer(buf, size);
					parts.add(SBASN1.writePrimitive(SBASN1Tree.SB_ASN1_A0, SBUtils.cloneArray(buf[0], 0, size[0])));
				}
				finally
				{
					names.Free();
				}
			}
			boolean[] flags = { FOnlyContainsUserCerts, FOnlyContainsCACerts, false, FIndirectCRL, FOnlyContainsAttributeCerts };
			for (int i = 0; i < flags.length; i++)
				if (flags[i])
					parts.add(SBASN1.writePrimitive((byte) (0x81 + i), new byte[] { (byte) 0xFF }));
			return SBASN1.writeListSequence(parts);
		}
		finally
		{
			parts.Free();
		}
	}

	public TElGeneralNames getDistributionPoint()
	{
		return FDistributionPoint;
	}

	public boolean getOnlyContainsAttributeCerts()
	{
		return FOnlyContainsAttributeCerts;
	}
}
