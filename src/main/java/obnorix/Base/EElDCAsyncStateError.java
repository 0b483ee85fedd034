package obnorix.Base;

/**
 * Raised when a serialized asynchronous state has an unknown format.
 */
public class EElDCAsyncStateError extends EObnoRixError
{
	public EElDCAsyncStateError(String message)
	{
		super(message);
	}

	public EElDCAsyncStateError(int code, String message)
	{
		super(code, message);
	}
}
