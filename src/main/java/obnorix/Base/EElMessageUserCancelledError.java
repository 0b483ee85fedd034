package obnorix.Base;

public class EElMessageUserCancelledError extends EElMessageError
{
	public EElMessageUserCancelledError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}
}
