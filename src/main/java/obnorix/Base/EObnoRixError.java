package obnorix.Base;

/**
 * Root of the library's errors. Unchecked, so generated code can raise it anywhere.
 * Carries an error code and a supplementary code; extra constructor arguments are the
 * Pascal-style format arguments of the message.
 */
public class EObnoRixError extends RuntimeException
{
	protected int FErrorCode;
	protected int FSupplErrorCode;

	public EObnoRixError()
	{
		super();
	}

	public EObnoRixError(String Message)
	{
		super(Message);
	}

	public EObnoRixError(String Message, Object[] Args)
	{
		super(fmt(Message, Args));
	}

	public EObnoRixError(String Message, Throwable cause)
	{
		super(Message, cause);
	}

	public EObnoRixError(Throwable cause)
	{
		super(cause);
	}

	public EObnoRixError(int ErrorCode, String Message)
	{
		super(Message);
		FErrorCode = ErrorCode;
	}

	public EObnoRixError(int ErrorCode, int SupplErrorCode, String Message)
	{
		super(Message);
		FErrorCode = ErrorCode;
		FSupplErrorCode = SupplErrorCode;
	}

	public EObnoRixError(int ErrorCode, String Message, Exception InnerException)
	{
		super(Message, InnerException);
		FErrorCode = ErrorCode;
	}

	/**
	 * Java has no "current exception" to wrap, so the flag asking for an inner
	 * exception leaves the cause empty.
	 */
	public EObnoRixError(int ErrorCode, String Message, boolean CreateInnerException)
	{
		this(ErrorCode, Message);
	}

	public EObnoRixError(int ErrorCode, String Message, String Arg1)
	{
		this(ErrorCode, 0, Message, new Object[] { Arg1 });
	}

	public EObnoRixError(int ErrorCode, String Message, int Arg1)
	{
		this(ErrorCode, 0, Message, new Object[] { Arg1 });
	}

	public EObnoRixError(int ErrorCode, String Message, String Arg1, int Arg2)
	{
		this(ErrorCode, 0, Message, new Object[] { Arg1, Arg2 });
	}

	public EObnoRixError(int ErrorCode, String Message, int Arg1, String Arg2)
	{
		this(ErrorCode, 0, Message, new Object[] { Arg1, Arg2 });
	}

	public EObnoRixError(int ErrorCode, String Message, int Arg1, int Arg2)
	{
		this(ErrorCode, 0, Message, new Object[] { Arg1, Arg2 });
	}

	public EObnoRixError(int ErrorCode, String Message, String Arg1, String Arg2)
	{
		this(ErrorCode, 0, Message, new Object[] { Arg1, Arg2 });
	}

	public EObnoRixError(int ErrorCode, String Message, String Arg1, int Arg2, int Arg3)
	{
		this(ErrorCode, 0, Message, new Object[] { Arg1, Arg2, Arg3 });
	}

	public EObnoRixError(int ErrorCode, String Message, int Arg1, int Arg2, int Arg3)
	{
		this(ErrorCode, 0, Message, new Object[] { Arg1, Arg2, Arg3 });
	}

	public EObnoRixError(int ErrorCode, String Message, int Arg1, int Arg2, int Arg3, int Arg4)
	{
		this(ErrorCode, 0, Message, new Object[] { Arg1, Arg2, Arg3, Arg4 });
	}

	public EObnoRixError(int ErrorCode, int SupplErrorCode, String Message, String Arg1)
	{
		this(ErrorCode, SupplErrorCode, Message, new Object[] { Arg1 });
	}

	public EObnoRixError(int ErrorCode, int SupplErrorCode, String Message, int Arg1)
	{
		this(ErrorCode, SupplErrorCode, Message, new Object[] { Arg1 });
	}

	public EObnoRixError(int ErrorCode, int SupplErrorCode, String Message, int Arg1, int Arg2)
	{
		this(ErrorCode, SupplErrorCode, Message, new Object[] { Arg1, Arg2 });
	}

	public EObnoRixError(int ErrorCode, int SupplErrorCode, String Message, int Arg1, String Arg2)
	{
		this(ErrorCode, SupplErrorCode, Message, new Object[] { Arg1, Arg2 });
	}

	public EObnoRixError(int ErrorCode, int SupplErrorCode, String Message, String Arg1, String Arg2)
	{
		this(ErrorCode, SupplErrorCode, Message, new Object[] { Arg1, Arg2 });
	}

	private EObnoRixError(int ErrorCode, int SupplErrorCode, String Message, Object[] Args)
	{
		super(fmt(Message, Args));
		FErrorCode = ErrorCode;
		FSupplErrorCode = SupplErrorCode;
	}

	/** A message that does not match its arguments is kept as written rather than lost. */
	private static String fmt(String Message, Object[] Args)
	{
		try
		{
			return SBStrUtils.format(Message, Args);
		}
		catch (RuntimeException e)
		{
			return Message;
		}
	}

	public int getErrorCode()
	{
		return FErrorCode;
	}

	public int getSupplErrorCode()
	{
		return FSupplErrorCode;
	}
}
