/*
 * Declares the XML branch of the TSL error family, a sibling of EElTSLSecurityError under
 * EElTSLError, so a catch for either sibling never receives the other. Every constructor forwards
 * its arguments unchanged to the EElTSLError overload with the same signature.
 */
package obnorix.XMLSecurity;

public class  EElTSLXMLError extends EElTSLError
{
	/**
	 * new EElTSLXMLError("x") resolves here because this is the only one-argument overload that
	 * takes a String; a Throwable argument resolves to the cause form at the end.
	 */
	public EElTSLXMLError(String message)
	{
		super(message);
	}

	public EElTSLXMLError(int code,String message)
	{
		super(code,message);
	}

	public EElTSLXMLError(int code,int subCode,String message)
	{
		super(code,subCode,message);
	}

	public EElTSLXMLError(int code,String message,Exception innerException)
	{
		super(code,message,innerException);
	}

	public EElTSLXMLError(int code,String message,boolean offline)
	{
		super(code,message,offline);
	}

	public EElTSLXMLError(int code,String message,String param)
	{
		super(code,message,param);
	}

	public EElTSLXMLError(int code,String message,int param)
	{
		super(code,message,param);
	}

	/**
	 * Argument order chooses the overload: (1, "m", "p", 2) binds here, while (1, "m", 2, "p")
	 * binds to the next constructor, and each reaches the EElTSLError overload of the same shape.
	 */
	public EElTSLXMLError(int code,String message,String param,int param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLXMLError(int code,String message,int param,String param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLXMLError(int code,String message,int param,int param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLXMLError(int code,String message,String param,String param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLXMLError(int code,String message,String param,int param2,int param3)
	{
		super(code,message,param,param2,param3);
	}

	public EElTSLXMLError(int code,String message,int param,int param2,int param3)
	{
		super(code,message,param,param2,param3);
	}

	public EElTSLXMLError(int code,String message,int param,int param2,int param3,int param4)
	{
		super(code,message,param,param2,param3,param4);
	}

	public EElTSLXMLError(int code,int subCode,String message,String offline)
	{
		super(code,subCode,message,offline);
	}

	public EElTSLXMLError(int code,int subCode,String message,int offline)
	{
		super(code,subCode,message,offline);
	}

	public EElTSLXMLError(int code,int subCode,String message,int offline,int param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElTSLXMLError(int code,int subCode,String message,int offline,String param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElTSLXMLError(int code,int subCode,String message,String offline,String param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElTSLXMLError(String message,java.lang.Object[] args)
	{
		super(message,args);
	}

	public EElTSLXMLError()
	{
		super();
	}

	public EElTSLXMLError(String message, Throwable cause)
	{
		super(message, cause);
	}

	public EElTSLXMLError(Throwable cause)
	{
		super(cause);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Calls the empty fpc_init_typed_consts_helper once when the class initializes, so no state is
	 * set up.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
}
