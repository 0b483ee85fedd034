package obnorix.Base;

/** Failure of the local redirect receiver: socket errors and malformed requests. */
public class EElOAuth2RedirectReceiverError extends EElOAuth2Error
{
	public EElOAuth2RedirectReceiverError(String Message)
	{
		super(Message);
	}

	public EElOAuth2RedirectReceiverError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}

	public EElOAuth2RedirectReceiverError(int ErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}

	public EElOAuth2RedirectReceiverError(int ErrorCode, String Message, String Arg1, int Arg2, int Arg3)
	{
		super(ErrorCode, Message, Arg1, Arg2, Arg3);
	}

	public EElOAuth2RedirectReceiverError(int ErrorCode, int SupplErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1);
	}
}
