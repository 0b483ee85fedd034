/*
 * Declares the SOAP error type. It extends EElXMLSecurityError from obnorix.XML rather than
 * EElTSLError, so handlers for TSL errors never catch it. Each constructor forwards its arguments
 * unchanged to the EElXMLSecurityError constructor with the same parameter list.
 * EElXMLSOAPSecurityError in turn extends this class.
 */
package obnorix.XMLSecurity;

import obnorix.XML.EElXMLSecurityError;

public  class EElXMLSOAPError extends EElXMLSecurityError
{
	public EElXMLSOAPError(String message)
	{
		super(message);
	}

	public EElXMLSOAPError(int code,String message)
	{
		super(code,message);
	}

	public EElXMLSOAPError(int code,int subCode,String message)
	{
		super(code,subCode,message);
	}

	/**
	 * Only an Exception fits here as the inner exception, not every Throwable; an Error such as
	 * AssertionError has to go through the (String, Throwable) form, which takes no code.
	 */
	public EElXMLSOAPError(int code,String message,Exception innerException)
	{
		super(code,message,innerException);
	}

	public EElXMLSOAPError(int code,String message,boolean offline)
	{
		super(code,message,offline);
	}

	public EElXMLSOAPError(int code,String message,String param)
	{
		super(code,message,param);
	}

	public EElXMLSOAPError(int code,String message,int param)
	{
		super(code,message,param);
	}

	public EElXMLSOAPError(int code,String message,String param,int param2)
	{
		super(code,message,param,param2);
	}

	public EElXMLSOAPError(int code,String message,int param,String param2)
	{
		super(code,message,param,param2);
	}

	public EElXMLSOAPError(int code,String message,int param,int param2)
	{
		super(code,message,param,param2);
	}

	public EElXMLSOAPError(int code,String message,String param,String param2)
	{
		super(code,message,param,param2);
	}

	public EElXMLSOAPError(int code,String message,String param,int param2,int param3)
	{
		super(code,message,param,param2,param3);
	}

	public EElXMLSOAPError(int code,String message,int param,int param2,int param3)
	{
		super(code,message,param,param2,param3);
	}

	public EElXMLSOAPError(int code,String message,int param,int param2,int param3,int param4)
	{
		super(code,message,param,param2,param3,param4);
	}

	public EElXMLSOAPError(int code,int subCode,String message,String offline)
	{
		super(code,subCode,message,offline);
	}

	public EElXMLSOAPError(int code,int subCode,String message,int offline)
	{
		super(code,subCode,message,offline);
	}

	public EElXMLSOAPError(int code,int subCode,String message,int offline,int param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElXMLSOAPError(int code,int subCode,String message,int offline,String param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElXMLSOAPError(int code,int subCode,String message,String offline,String param)
	{
		super(code,subCode,message,offline,param);
	}

	/**
	 * A bare null for args is ambiguous with the (String, Throwable) overload below, so callers
	 * must cast it, for example (Object[]) null.
	 */
	public EElXMLSOAPError(String message,java.lang.Object[] args)
	{
		super(message,args);
	}

	public EElXMLSOAPError()
	{
		super();
	}

	public EElXMLSOAPError(String message, Throwable cause)
	{
		super(message, cause);
	}

	public EElXMLSOAPError(Throwable cause)
	{
		super(cause);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Runs once on class initialization and only calls the empty helper above.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
}
