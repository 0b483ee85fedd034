/*
 * Declares the security branch of the TSL error family. It extends EElTSLError, so a handler for
 * EElTSLError also receives it, while catching this type alone lets EElTSLXMLError instances pass.
 * Each constructor forwards its arguments unchanged to the EElTSLError overload with the same
 * parameter list, and that overload forwards them to EObnoRixError.
 */
package obnorix.XMLSecurity;

public class  EElTSLSecurityError extends EElTSLError
{
	public EElTSLSecurityError(String message)
	{
		super(message);
	}

	public EElTSLSecurityError(int code,String message)
	{
		super(code,message);
	}

	public EElTSLSecurityError(int code,int subCode,String message)
	{
		super(code,subCode,message);
	}

	public EElTSLSecurityError(int code,String message,Exception innerException)
	{
		super(code,message,innerException);
	}

	/**
	 * A boolean third argument selects this form; a String there selects the param form below, and
	 * an int selects the int param form, each forwarded with the same types.
	 */
	public EElTSLSecurityError(int code,String message,boolean offline)
	{
		super(code,message,offline);
	}

	public EElTSLSecurityError(int code,String message,String param)
	{
		super(code,message,param);
	}

	public EElTSLSecurityError(int code,String message,int param)
	{
		super(code,message,param);
	}

	public EElTSLSecurityError(int code,String message,String param,int param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLSecurityError(int code,String message,int param,String param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLSecurityError(int code,String message,int param,int param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLSecurityError(int code,String message,String param,String param2)
	{
		super(code,message,param,param2);
	}

	public EElTSLSecurityError(int code,String message,String param,int param2,int param3)
	{
		super(code,message,param,param2,param3);
	}

	public EElTSLSecurityError(int code,String message,int param,int param2,int param3)
	{
		super(code,message,param,param2,param3);
	}

	public EElTSLSecurityError(int code,String message,int param,int param2,int param3,int param4)
	{
		super(code,message,param,param2,param3,param4);
	}

	/**
	 * With two leading ints, the fourth argument named offline is a String here and an int in the
	 * next overload, matching two distinct EElTSLError overloads.
	 */
	public EElTSLSecurityError(int code,int subCode,String message,String offline)
	{
		super(code,subCode,message,offline);
	}

	public EElTSLSecurityError(int code,int subCode,String message,int offline)
	{
		super(code,subCode,message,offline);
	}

	public EElTSLSecurityError(int code,int subCode,String message,int offline,int param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElTSLSecurityError(int code,int subCode,String message,int offline,String param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElTSLSecurityError(int code,int subCode,String message,String offline,String param)
	{
		super(code,subCode,message,offline,param);
	}

	public EElTSLSecurityError(String message,java.lang.Object[] args)
	{
		super(message,args);
	}

	public EElTSLSecurityError()
	{
		super();
	}

	public EElTSLSecurityError(String message, Throwable cause)
	{
		super(message, cause);
	}

	public EElTSLSecurityError(Throwable cause)
	{
		super(cause);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Static initializer that runs once at class initialization; the helper it calls is empty, so
	 * nothing else happens here.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
}
