package obnorix.Base;

/**
 * Raised when a DC message is assigned from, or read as, the wrong kind of message.
 */
public class EElDCMessageError extends EObnoRixError
{
	public EElDCMessageError(String message)
	{
		super(message);
	}

	public EElDCMessageError(int code, String message)
	{
		super(code, message);
	}
}
