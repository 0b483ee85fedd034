package obnorix.XML;

import obnorix.Base.EObnoRixError;

/**
 * Root of the XML errors; the constructors pass their arguments to EObnoRixError.
 */
public class EElXMLError extends EObnoRixError
{
	public EElXMLError()
	{
		super();
	}

	public EElXMLError(String Message)
	{
		super(Message);
	}

	public EElXMLError(String Message, Object[] Args)
	{
		super(Message, Args);
	}

	public EElXMLError(String Message, Throwable cause)
	{
		super(Message, cause);
	}

	public EElXMLError(Throwable cause)
	{
		super(cause);
	}

	public EElXMLError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}

	public EElXMLError(int ErrorCode, int SupplErrorCode, String Message)
	{
		super(ErrorCode, SupplErrorCode, Message);
	}

	public EElXMLError(int ErrorCode, String Message, Exception InnerException)
	{
		super(ErrorCode, Message, InnerException);
	}

	public EElXMLError(int ErrorCode, String Message, boolean CreateInnerException)
	{
		super(ErrorCode, Message, CreateInnerException);
	}

	public EElXMLError(int ErrorCode, String Message, String Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}

	public EElXMLError(int ErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}

	public EElXMLError(int ErrorCode, String Message, String Arg1, int Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLError(int ErrorCode, String Message, int Arg1, String Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLError(int ErrorCode, String Message, int Arg1, int Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLError(int ErrorCode, String Message, String Arg1, String Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLError(int ErrorCode, String Message, String Arg1, int Arg2, int Arg3)
	{
		super(ErrorCode, Message, Arg1, Arg2, Arg3);
	}

	public EElXMLError(int ErrorCode, String Message, int Arg1, int Arg2, int Arg3)
	{
		super(ErrorCode, Message, Arg1, Arg2, Arg3);
	}

	public EElXMLError(int ErrorCode, String Message, int Arg1, int Arg2, int Arg3, int Arg4)
	{
		super(ErrorCode, Message, Arg1, Arg2, Arg3, Arg4);
	}

	public EElXMLError(int ErrorCode, int SupplErrorCode, String Message, String Arg1)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1);
	}

	public EElXMLError(int ErrorCode, int SupplErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1);
	}

	public EElXMLError(int ErrorCode, int SupplErrorCode, String Message, int Arg1, int Arg2)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLError(int ErrorCode, int SupplErrorCode, String Message, int Arg1, String Arg2)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1, Arg2);
	}

	public EElXMLError(int ErrorCode, int SupplErrorCode, String Message, String Arg1, String Arg2)
	{
		super(ErrorCode, SupplErrorCode, Message, Arg1, Arg2);
	}
}
