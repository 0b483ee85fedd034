package obnorix.Base;

public class EElCertStorageError extends EObnoRixError
{
	public EElCertStorageError()
	{
		super();
	}

	public EElCertStorageError(String Message)
	{
		super(Message);
	}

	public EElCertStorageError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}

	public EElCertStorageError(int ErrorCode, int SupplErrorCode, String Message)
	{
		super(ErrorCode, SupplErrorCode, Message);
	}

	public EElCertStorageError(int ErrorCode, String Message, Exception InnerException)
	{
		super(ErrorCode, Message, InnerException);
	}

	public EElCertStorageError(int ErrorCode, String Message, boolean CreateInnerException)
	{
		super(ErrorCode, Message, CreateInnerException);
	}

	public EElCertStorageError(int ErrorCode, String Message, String Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}

	public EElCertStorageError(int ErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}

	public EElCertStorageError(int ErrorCode, String Message, String Arg1, int Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElCertStorageError(int ErrorCode, String Message, int Arg1, String Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElCertStorageError(int ErrorCode, String Message, int Arg1, int Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElCertStorageError(int ErrorCode, String Message, String Arg1, String Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElCertStorageError(int ErrorCode, String Message, String Arg1, int Arg2, int Arg3)
	{
		super(ErrorCode, Message, Arg1, Arg2, Arg3);
	}

	public EElCertStorageError(int ErrorCode, String Message, int Arg1, int Arg2, int Arg3)
	{
		super(ErrorCode, Message, Arg1, Arg2, Arg3);
	}

	public EElCertStorageError(int ErrorCode, String Message, int Arg1, int Arg2, int Arg3, int Arg4)
	{
		super(ErrorCode, Message, Arg1, Arg2, Arg3, Arg4);
	}

	public EElCertStorageError(int ErrorCode, int SupplErrorCode, String Message, String Arg1)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1);
	}

	public EElCertStorageError(int ErrorCode, int SupplErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1);
	}

	public EElCertStorageError(int ErrorCode, int SupplErrorCode, String Message, int Arg1, int Arg2)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1, Arg2);
	}

	public EElCertStorageError(int ErrorCode, int SupplErrorCode, String Message, int Arg1, String Arg2)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1, Arg2);
	}

	public EElCertStorageError(int ErrorCode, int SupplErrorCode, String Message, String Arg1, String Arg2)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1, Arg2);
	}

	public EElCertStorageError(String Message, Object[] Args)
	{
		super(Message, Args);
	}

	public EElCertStorageError(String Message, Throwable cause)
	{
		super(Message, cause);
	}

	public EElCertStorageError(Throwable cause)
	{
		super(cause);
	}
}
