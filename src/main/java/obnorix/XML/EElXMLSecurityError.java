package obnorix.XML;

/**
 * Root of the XML security (signature, encryption) errors.
 */
public class EElXMLSecurityError extends EElXMLError
{
	public EElXMLSecurityError()
	{
		super();
	}

	public EElXMLSecurityError(String Message)
	{
		super(Message);
	}

	public EElXMLSecurityError(String Message, Object[] Args)
	{
		super(Message, Args);
	}

	public EElXMLSecurityError(String Message, Throwable cause)
	{
		super(Message, cause);
	}

	public EElXMLSecurityError(Throwable cause)
	{
		super(cause);
	}

	public EElXMLSecurityError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}

	public EElXMLSecurityError(int ErrorCode, int SupplErrorCode, String Message)
	{
		super(ErrorCode, SupplErrorCode, Message);
	}

	public EElXMLSecurityError(int ErrorCode, String Message, Exception InnerException)
	{
		super(ErrorCode, Message, InnerException);
	}

	public EElXMLSecurityError(int ErrorCode, String Message, boolean CreateInnerException)
	{
		super(ErrorCode, Message, CreateInnerException);
	}

	public EElXMLSecurityError(int ErrorCode, String Message, String Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}

	public EElXMLSecurityError(int ErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}

	public EElXMLSecurityError(int ErrorCode, String Message, String Arg1, int Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLSecurityError(int ErrorCode, String Message, int Arg1, String Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLSecurityError(int ErrorCode, String Message, int Arg1, int Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLSecurityError(int ErrorCode, String Message, String Arg1, String Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLSecurityError(int ErrorCode, String Message, String Arg1, int Arg2, int Arg3)
	{
		super(ErrorCode, Message, Arg1, Arg2, Arg3);
	}

	public EElXMLSecurityError(int ErrorCode, String Message, int Arg1, int Arg2, int Arg3)
	{
		super(ErrorCode, Message, Arg1, Arg2, Arg3);
	}

	public EElXMLSecurityError(int ErrorCode, String Message, int Arg1, int Arg2, int Arg3, int Arg4)
	{
		super(ErrorCode, Message, Arg1, Arg2, Arg3, Arg4);
	}

	public EElXMLSecurityError(int ErrorCode, int SupplErrorCode, String Message, String Arg1)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1);
	}

	public EElXMLSecurityError(int ErrorCode, int SupplErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1);
	}

	public EElXMLSecurityError(int ErrorCode, int SupplErrorCode, String Message, int Arg1, int Arg2)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLSecurityError(int ErrorCode, int SupplErrorCode, String Message, int Arg1, String Arg2)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLSecurityError(int ErrorCode, int SupplErrorCode, String Message, String Arg1, String Arg2)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1, Arg2);
	}
}
