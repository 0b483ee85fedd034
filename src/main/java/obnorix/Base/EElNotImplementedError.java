package obnorix.Base;

public class EElNotImplementedError extends EObnoRixError
{
	public EElNotImplementedError(String Message)
	{
		super(Message);
	}
}
