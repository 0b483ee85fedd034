package obnorix.Base;

public class EElMessageError extends EObnoRixError
{
	public EElMessageError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}

	public EElMessageError(int ErrorCode, int SupplErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1);
	}
}
