package obnorix.Base;

public class EElX509Error extends EObnoRixError
{
	public EElX509Error(String Message)
	{
		super(Message);
	}

	public EElX509Error(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}
}
