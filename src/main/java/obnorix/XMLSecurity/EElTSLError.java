/*
 * Defines the root exception of the TSL error family in this package, with no fields of its own.
 * Each constructor passes its arguments straight to the EObnoRixError constructor with the same
 * parameter list. Java does not inherit constructors, so every overload is spelled out here and
 * again in each subclass that offers it.
 */
package obnorix.XMLSecurity;

import obnorix.Base.EObnoRixError;

/**
 * Base error for TSL handling; EElTSLSecurityError and EElTSLXMLError extend it, so catching this
 * type also catches both. Every constructor passes its arguments unchanged to
 * EObnoRixError.
 */
public  class EElTSLError extends EObnoRixError
{
	public EElTSLError(String message)
	{
		super(message);
	}

	public EElTSLError(int code,String message)
	{
		super(code,message);
	}

	/**
	 * Two leading ints select this form, so new EElTSLError(5, 7, "x") binds here as code 5 and
	 * subCode 7; a String second argument selects one of the code-only forms instead.
	 */
	public EElTSLError(int code,int subCode,String message)
	{
		super(code,subCode,message);
	}

	/**
	 * A bare null third argument after an int code and a String message fits both this overload
	 * and the String param one, so it will not compile without a cast such as (Exception) null.
	 */
	public EElTSLError(int code,String message,Exception innerException)
	{
		super(code,message,innerException);
	}

	public EElTSLError(int code,String message,boolean offline)
	{
		super(code,message,offline);
	}

	public EElTSLError(int code,String message,String param)
	{
		super(code,message,param);
	}

	public EElTSLError(int code,String message,int param)
	{
		super(code,message,param);
	}

	public EElTSLError(int code,String message,String param,int param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLError(int code,String message,int param,String param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLError(int code,String message,int param,int param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLError(int code,String message,String param,String param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLError(int code,String message,String param,int param2,int param3)
	{
		super(code,message,param,param2,param3);
	}

	public EElTSLError(int code,String message,int param,int param2,int param3)
	{
		super(code,message,param,param2,param3);
	}

	public EElTSLError(int code,String message,int param,int param2,int param3,int param4)
	{
		super(code,message,param,param2,param3,param4);
	}

	/**
	 * Here the argument named offline is a String, so it lands in a different EObnoRixError
	 * overload than the boolean form.
	 */
	public EElTSLError(int code,int subCode,String message,String offline)
	{
		super(code,subCode,message,offline);
	}

	public EElTSLError(int code,int subCode,String message,int offline)
	{
		super(code,subCode,message,offline);
	}

	public EElTSLError(int code,int subCode,String message,int offline,int param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElTSLError(int code,int subCode,String message,int offline,String param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElTSLError(int code,int subCode,String message,String offline,String param)
	{
		super(code,subCode,message,offline,param);
	}

	/**
	 * A bare null second argument is likewise ambiguous between this overload and the (String,
	 * Throwable) one.
	 */
	public EElTSLError(String message,java.lang.Object[] args)
	{
		super(message,args);
	}

	public EElTSLError()
	{
		super();
	}

	public EElTSLError(String message, Throwable cause)
	{
		super(message, cause);
	}

	public EElTSLError(Throwable cause)
	{
		super(cause);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Runs once when the class is first initialized; fpc_init_typed_consts_helper has an empty
	 * body, so this sets up no state.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
}
