package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * The to-be-signed fields of a certificate that are plain values: version (1..3 as in the
 * text form, not the encoded 0..2), serial number and validity.
 */
public class TElTBSCertificate extends TObject
{
	protected byte FVersion = 3;
	protected byte[] FSerialNumber = new byte[0];
	protected TValidity FValidity = new TValidity();

	public TElTBSCertificate()
	{
		FValidity.NotBefore = SBUtils.emptyDateTime();
		FValidity.NotAfter = SBUtils.emptyDateTime();
	}

	public byte getVersion()
	{
		return FVersion;
	}

	public void setVersion(byte value)
	{
		FVersion = value;
	}

	public byte[] getSerialNumber()
	{
		return FSerialNumber;
	}

	public void setSerialNumber(byte[] value)
	{
		FSerialNumber = SBUtils.cloneArray(value);
	}

	public TValidity getValidity()
	{
		return FValidity;
	}
}
