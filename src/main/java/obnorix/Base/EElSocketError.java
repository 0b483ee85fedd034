package obnorix.Base;

/**
 * Raised by TElSocket; the error code is the socket error (a WSA-style code or one of the
 * SB_SOCKET_ERROR_* values).
 */
public class EElSocketError extends EObnoRixError
{
	public EElSocketError(int Code, String Msg)
	{
		super(Code, Msg);
	}

	public EElSocketError(int Code, String Msg, int P1)
	{
		super(Code, Msg, P1);
	}
}
