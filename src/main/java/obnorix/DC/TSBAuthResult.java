package obnorix.DC;

/** Outcome of an authentication step or of a response check; arSuccess is ordinal 0. */
public enum TSBAuthResult
{
	arSuccess,
	arFailure;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
