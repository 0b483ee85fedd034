package obnorix.Base;

/** The Netscape certificate type extension, as the SBX509Ext.ns* flags. */
public class TElNetscapeCertTypeExtension extends TElCustomExtension
{
	/** the flag each BIT STRING bit maps to; bit 4 is reserved */
	static final short[] FLAGS = { SBX509Ext.nsSSLClient, SBX509Ext.nsSSLServer, SBX509Ext.nsSMIME, SBX509Ext.nsObjectSign, 0,
		SBX509Ext.nsSSLCA, SBX509Ext.nsSMIMECA, SBX509Ext.nsObjectSignCA };

	protected short FCertType;

	@Override
	protected void clear()
	{
		FCertType = 0;
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CERT_TYPE);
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
			for (int b = 0; c.length > 1 && b < 8; b++)
				if ((c[1] & (0x80 >> b)) != 0)
					FCertType |= FLAGS[b];
		}
		finally
		{
			tag.Free();
		}
	}

	public short getCertType()
	{
		return FCertType;
	}

	public void setCertType(short value)
	{
		FCertType = value;
	}
}
