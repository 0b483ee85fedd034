package obnorix.Base;

public class EElRelativeDistinguishedNameError extends EObnoRixError
{
	public EElRelativeDistinguishedNameError(String Message)
	{
		super(Message);
	}
}
