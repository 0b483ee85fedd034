package obnorix.ZIP;

import obnorix.Base.EObnoRixError;

/**
 * Raised for a tar archive or header that cannot be read, or a header assigned from a wrong type.
 */
public class EElTarError extends EObnoRixError
{
	public EElTarError(String message)
	{
		super(message);
	}
}
