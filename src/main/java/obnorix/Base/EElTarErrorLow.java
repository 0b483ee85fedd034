package obnorix.Base;

/**
 * Raised by TElTarReaderLow for an index out of range, a short read or write, or corrupt data.
 */
public class EElTarErrorLow extends EObnoRixError
{
	public EElTarErrorLow(String message)
	{
		super(message);
	}
}
