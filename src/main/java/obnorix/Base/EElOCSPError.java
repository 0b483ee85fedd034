package obnorix.Base;

public class EElOCSPError extends EObnoRixError
{
	public EElOCSPError(String Message)
	{
		super(Message);
	}

	public EElOCSPError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}
}
