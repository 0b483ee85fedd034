package obnorix.PKI;

/** Outcome of a CAdES validation. */
public enum TSBCAdESSignatureValidity
{
	asvValid,
	asvIncomplete,
	asvInvalid;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
