package obnorix.XMLSecurity;

/** Outcome of a XAdES timestamp or certificate check. */
public enum TSBXAdESValidity
{
	xsvValid,
	xsvInvalid,
	xsvIncomplete;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
