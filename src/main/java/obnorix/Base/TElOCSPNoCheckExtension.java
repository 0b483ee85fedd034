package obnorix.Base;

/** The OCSP no-check extension of an OCSP responder's certificate; its value is a NULL. */
public class TElOCSPNoCheckExtension extends TElCustomExtension
{
	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_OCSP_NO_CHECK);
	}

	@Override
	public void setOID(byte[] value)
	{
	}

	@Override
	public byte[] getValue()
	{
		return SBASN1.writeNULL();
	}
}
