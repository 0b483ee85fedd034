package obnorix.Base;

/**
 * Raised by the SASL clients when a server message cannot be used.
 */
public class EElSASLError extends EObnoRixError
{
	public EElSASLError(int Code, String Msg)
	{
		super(Code, Msg);
	}
}
