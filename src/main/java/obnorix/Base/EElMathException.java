package obnorix.Base;

/**
 * Raised by SBMath on a math failure or when a long operation is canceled through its progress
 * handler.
 */
public class EElMathException extends EObnoRixError
{
	public EElMathException(String message)
	{
		super(message);
	}
}
