package obnorix.Base;

/** OAuth 2 client error; the message arguments are formatted in, as EObnoRixError does. */
public class EElOAuth2Error extends EObnoRixError
{
	public EElOAuth2Error(String Message)
	{
		super(Message);
	}

	public EElOAuth2Error(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}

	public EElOAuth2Error(int ErrorCode, String Message, String Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}

	public EElOAuth2Error(int ErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}

	public EElOAuth2Error(int ErrorCode, String Message, String Arg1, int Arg2, int Arg3)
	{
		super(ErrorCode, Message, Arg1, Arg2, Arg3);
	}

	public EElOAuth2Error(int ErrorCode, int SupplErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1);
	}

	public EElOAuth2Error(int ErrorCode, int SupplErrorCode, String Message, int Arg1, int Arg2)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1, Arg2);
	}
}
