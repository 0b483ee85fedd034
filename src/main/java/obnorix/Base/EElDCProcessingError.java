package obnorix.Base;

/**
 * Raised when a server response does not complete the request it answers.
 */
public class EElDCProcessingError extends EObnoRixError
{
	public EElDCProcessingError(String message)
	{
		super(message);
	}

	public EElDCProcessingError(int code, String message)
	{
		super(code, message);
	}
}
