package obnorix.Base;

/**
 * Raised when a bzip2 stream cannot be set up.
 */
public class EElBzip2Error extends EObnoRixError
{
	public EElBzip2Error(String message)
	{
		super(message);
	}
}
