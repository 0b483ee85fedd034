package obnorix.Base;

/** Raised by SBMSKeyBlob for a key blob it cannot read or write. */
public class EElMSKeyBlobError extends EObnoRixError
{
	public EElMSKeyBlobError(String Message)
	{
		super(Message);
	}
}
