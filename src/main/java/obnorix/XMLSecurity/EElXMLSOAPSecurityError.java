/*
 * Declares the most specific SOAP error in this package. It extends EElXMLSOAPError, so a catch
 * for EElXMLSOAPError or EElXMLSecurityError also receives it. Each constructor hands its
 * arguments, unchanged and in the same order, to the parent overload with the same parameter list,
 * and adds no fields or checks.
 */
package obnorix.XMLSecurity;

public class  EElXMLSOAPSecurityError extends EElXMLSOAPError
{
	public EElXMLSOAPSecurityError(String message)
	{
		super(message);
	}

	public EElXMLSOAPSecurityError(int code,String message)
	{
		super(code,message);
	}

	/**
	 * The first int is passed as code and the second as subCode, so (10, 3, "m") reaches
	 * EElXMLSOAPError with code 10 and subCode 3.
	 */
	public EElXMLSOAPSecurityError(int code,int subCode,String message)
	{
		super(code,subCode,message);
	}

	public EElXMLSOAPSecurityError(int code,String message,Exception innerException)
	{
		super(code,message,innerException);
	}

	public EElXMLSOAPSecurityError(int code,String message,boolean offline)
	{
		super(code,message,offline);
	}

	public EElXMLSOAPSecurityError(int code,String message,String param)
	{
		super(code,message,param);
	}

	public EElXMLSOAPSecurityError(int code,String message,int param)
	{
		super(code,message,param);
	}

	public EElXMLSOAPSecurityError(int code,String message,String param,int param2)
	{
		super(code,message,param,param2);
	}

	public EElXMLSOAPSecurityError(int code,String message,int param,String param2)
	{
		super(code,message,param,param2);
	}

	public EElXMLSOAPSecurityError(int code,String message,int param,int param2)
	{
		super(code,message,param,param2);
	}

	public EElXMLSOAPSecurityError(int code,String message,String param,String param2)
	{
		super(code,message,param,param2);
	}

	public EElXMLSOAPSecurityError(int code,String message,String param,int param2,int param3)
	{
		super(code,message,param,param2,param3);
	}

	public EElXMLSOAPSecurityError(int code,String message,int param,int param2,int param3)
	{
		super(code,message,param,param2,param3);
	}

	/**
	 * The longest code-first form: one int code and four int params, forwarded in the same order.
	 */
	public EElXMLSOAPSecurityError(int code,String message,int param,int param2,int param3,int param4)
	{
		super(code,message,param,param2,param3,param4);
	}

	public EElXMLSOAPSecurityError(int code,int subCode,String message,String offline)
	{
		super(code,subCode,message,offline);
	}

	public EElXMLSOAPSecurityError(int code,int subCode,String message,int offline)
	{
		super(code,subCode,message,offline);
	}

	public EElXMLSOAPSecurityError(int code,int subCode,String message,int offline,int param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElXMLSOAPSecurityError(int code,int subCode,String message,int offline,String param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElXMLSOAPSecurityError(int code,int subCode,String message,String offline,String param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElXMLSOAPSecurityError(String message,java.lang.Object[] args)
	{
		super(message,args);
	}

	/**
	 * Passes no arguments, so any code or message comes from the parent constructor alone.
	 */
	public EElXMLSOAPSecurityError()
	{
		super();
	}

	public EElXMLSOAPSecurityError(String message, Throwable cause)
	{
		super(message, cause);
	}

	public EElXMLSOAPSecurityError(Throwable cause)
	{
		super(cause);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Executed once at class initialization; it calls only the empty helper, so it sets up no
	 * state.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
}
