package obnorix.Base;

/** Outcome of a CMS signature check; callers read the ordinals 0 to 3. */
public enum TSBCMSSignatureValidity
{
	csvValid,
	csvSignatureCorrupted,
	csvSignerNotFound,
	csvFailure;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
