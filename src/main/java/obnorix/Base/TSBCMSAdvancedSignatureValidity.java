package obnorix.Base;

/** Detailed outcome of an advanced (CAdES/PAdES) signature validation. */
public enum TSBCMSAdvancedSignatureValidity
{
	casvValid,
	casvSignatureCorrupted,
	casvSignerNotFound,
	casvFailure,
	casvChainValidationFailed,
	casvUnknown;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
