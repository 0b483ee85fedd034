package obnorix.Base;

/** Why a connection was closed: by a call to close, or after an error. */
public enum TSBCloseReason
{
	crClose,
	crError;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
