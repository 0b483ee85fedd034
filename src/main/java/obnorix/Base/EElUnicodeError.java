package obnorix.Base;

/**
 * Raised when text cannot be converted, such as when no Unicode string converter is set up.
 */
public class EElUnicodeError extends EObnoRixError
{
	public EElUnicodeError(String aMessage)
	{
		super(aMessage);
	}
}
