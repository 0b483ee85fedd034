package obnorix.Base;

public class EElCRLError extends EObnoRixError
{
	public EElCRLError(String Message)
	{
		super(Message);
	}

	public EElCRLError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}
}
