package obnorix.Base;

import org.freepascal.rtl.TObject;

/** ResponderID of an OCSP response: the responder's name, or the SHA-1 hash of its public key. */
public class TElOCSPResponderID extends TObject
{
	protected TElRelativeDistinguishedName FName = new TElRelativeDistinguishedName();
	protected byte[] FSHA1KeyHash = new byte[0];

	@Override
	public void Destroy()
	{
		Object[] ref = new Object[] { FName };
		SBUtils.freeAndNil(ref);
		FName = (TElRelativeDistinguishedName) ref[0];
		super.Destroy();
	}

	public void clear()
	{
		FName.clear();
		FSHA1KeyHash = new byte[0];
	}

	public TElRelativeDistinguishedName getName()
	{
		return FName;
	}

	public byte[] getSHA1KeyHash()
	{
		return FSHA1KeyHash;
	}

	public void setSHA1KeyHash(byte[] value)
	{
		FSHA1KeyHash = SBUtils.cloneArray(value);
	}
}
