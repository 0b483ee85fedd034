package obnorix.Base;

/**
 * Raised when a DC node tree cannot be encoded or decoded.
 */
public class EElDCEncodingError extends EObnoRixError
{
	public EElDCEncodingError(String message)
	{
		super(message);
	}

	public EElDCEncodingError(int code, String message)
	{
		super(code, message);
	}
}
