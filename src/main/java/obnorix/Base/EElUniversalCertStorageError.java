package obnorix.Base;

public class EElUniversalCertStorageError extends EObnoRixError
{
	public EElUniversalCertStorageError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}

	public EElUniversalCertStorageError(int ErrorCode, String Message, String Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}
}
