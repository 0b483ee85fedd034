package obnorix.Base;

/** The KeyUsage extension: the BIT STRING flags of what the key may be used for. */
public class TElKeyUsageExtension extends TElCustomExtension
{
	/** bit i of the BIT STRING, counting from the first (most significant) bit */
	protected int FBits;

	@Override
	protected void clear()
	{
		FBits = 0;
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_KEY_USAGE);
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
			if (!tag.loadFromBuffer(value) || tag.getCount() != 1 || !tag.getField(0).checkType(SBASN1Tree.SB_ASN1_BITSTRING, false))
			{
				raiseInvalidExtensionError();
				return;
			}
			byte[] c = SBX509.content(tag.getField(0));
			for (int i = 1; i < c.length && i < 3; i++)
				for (int b = 0; b < 8; b++)
					if ((c[i] & (0x80 >> b)) != 0)
						FBits |= 1 << ((i - 1) * 8 + b);
		}
		finally
		{
			tag.Free();
		}
	}

	protected final boolean bit(int i)
	{
		return (FBits & (1 << i)) != 0;
	}

	protected final void setBit(int i, boolean on)
	{
		FBits = on ? FBits | (1 << i) : FBits & ~(1 << i);
	}

	public boolean getDigitalSignature()
	{
		return bit(0);
	}

	public void setDigitalSignature(boolean value)
	{
		setBit(0, value);
	}

	public boolean getNonRepudiation()
	{
		return bit(1);
	}

	public void setNonRepudiation(boolean value)
	{
		setBit(1, value);
	}

	public boolean getKeyEncipherment()
	{
		return bit(2);
	}

	public void setKeyEncipherment(boolean value)
	{
		setBit(2, value);
	}

	public boolean getDataEncipherment()
	{
		return bit(3);
	}

	public boolean getKeyAgreement()
	{
		return bit(4);
	}

	public void setKeyAgreement(boolean value)
	{
		setBit(4, value);
	}

	public boolean getKeyCertSign()
	{
		return bit(5);
	}

	public void setKeyCertSign(boolean value)
	{
		setBit(5, value);
	}

	public boolean getCRLSign()
	{
		return bit(6);
	}

	public void setCRLSign(boolean value)
	{
		setBit(6, value);
	}

	public boolean getEncipherOnly()
	{
		return bit(7);
	}

	public boolean getDecipherOnly()
	{
		return bit(8);
	}
}
