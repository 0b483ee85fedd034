package obnorix.SSLCommon;

import obnorix.Base.SBUtils;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TSBBaseObject;

/**
 * One entry of the trusted_ca_keys extension (RFC 6066): how the CA is named and the name itself,
 * a SHA-1 hash in Value for key and certificate hashes or a distinguished name in RDN.
 */
public class TElSSLTrustedCA extends TSBBaseObject
{
	protected TSBCAIdentifierType FIdentifierType = TSBCAIdentifierType.itPreAgreed;
	protected byte[] FValue = new byte[0];
	protected TElRelativeDistinguishedName FRDN = new TElRelativeDistinguishedName();

	public TSBCAIdentifierType getIdentifierType()
	{
		return FIdentifierType;
	}

	public byte[] getValue()
	{
		return FValue;
	}

	public void setValue(byte[] value)
	{
		FValue = SBUtils.cloneArray(value);
	}

	public TElRelativeDistinguishedName getRDN()
	{
		return FRDN;
	}

	@Override
	public void Destroy()
	{
		FRDN.Free();
		super.Destroy();
	}
}
