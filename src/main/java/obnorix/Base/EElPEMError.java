package obnorix.Base;

public class EElPEMError extends EObnoRixError
{
	public EElPEMError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}
}
