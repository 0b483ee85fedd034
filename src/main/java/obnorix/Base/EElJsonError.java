package obnorix.Base;

/** Raised on malformed JSON text and on access to a JSON member of the wrong kind. */
public class EElJsonError extends EObnoRixError
{
	public EElJsonError(String Message)
	{
		super(Message);
	}
}
