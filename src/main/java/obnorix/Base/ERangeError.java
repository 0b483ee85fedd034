package obnorix.Base;

public class ERangeError extends EObnoRixError
{
	public ERangeError(String Message)
	{
		super(Message);
	}
}
