/*
 * Exception type that adds nothing to EElHTTPSError. Every constructor passes its arguments
 * unchanged to the superclass constructor with the same signature, and the static block runs an
 * empty helper.
 */
package obnorix.HTTPCommon;

/**
 * Because it extends EElHTTPSError, which extends EObnoRixError, a catch of either of those also
 * catches this type.
 */
public class EElHTTPSCompressionError extends EElHTTPSError
{

	static {
		fpc_init_typed_consts_helper ();
	}
	
	
	public EElHTTPSCompressionError (String message)
	{
		super (message);
	}
	
	
	public EElHTTPSCompressionError (int errorCode, String message)
	{
		super (errorCode, message);
	}
	
	
	/**
	 * Two ints come before the message, errorCode then _errorCode, and both are forwarded in that
	 * order.
	 */
	public EElHTTPSCompressionError (int errorCode, int _errorCode, String const_msg)
	{
		super (errorCode, _errorCode, const_msg);
	}
	
	
	public EElHTTPSCompressionError (int errorCode, String message, Exception parent)
	{
		super (errorCode, message, parent);
	}
	
	
	/**
	 * Overloads that share the same first two arguments are chosen by the third: a boolean picks
	 * this one, a String the next, and an int the one after that.
	 */
	public EElHTTPSCompressionError (int _errorCode, String const_msg, boolean longPort)
	{
		super (_errorCode, const_msg, longPort);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, String const_msg, String parameter)
	{
		super (_errorCode, const_msg, parameter);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, String const_msg, int parameter)
	{
		super (_errorCode, const_msg, parameter);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, String const_msg, String parameter, int parameter2)
	{
		super (_errorCode, const_msg, parameter, parameter2);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, String const_msg, int arg1, String arg2)
	{
		super (_errorCode, const_msg, arg1, arg2);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, String const_msg, int arg1, int arg2)
	{
		super (_errorCode, const_msg, arg1, arg2);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, String const_msg, String arg1, String arg2)
	{
		super (_errorCode, const_msg, arg1, arg2);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, String const_msg, String arg1, int arg2, int arg3)
	{
		super (_errorCode, const_msg, arg1, arg2, arg3);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, String const_msg, int arg1, int arg2, int arg3)
	{
		super (_errorCode, const_msg, arg1, arg2, arg3);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, String const_msg, int arg1, int arg2, int arg3, int arg4)
	{
		super (_errorCode, const_msg, arg1, arg2, arg3, arg4);
	}
	
	
	/**
	 * Here the second int comes before the message, so (1, 2, "m", "p") reaches this overload,
	 * while (1, "m", "p", 2) reaches the (int, String, String, int) one.
	 */
	public EElHTTPSCompressionError (int _errorCode, int longPort, String const_msg, String parameter)
	{
		super (_errorCode, longPort, const_msg, parameter);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, int longPort, String const_msg, int parameter)
	{
		super (_errorCode, longPort, const_msg, parameter);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, int longPort, String const_msg, int parameter, int parameter2)
	{
		super (_errorCode, longPort, const_msg, parameter, parameter2);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, int longPort, String const_msg, int arg1, String arg2)
	{
		super (_errorCode, longPort, const_msg, arg1, arg2);
	}
	
	
	public EElHTTPSCompressionError (int _errorCode, int longPort, String const_msg, String arg1, String arg2)
	{
		super (_errorCode, longPort, const_msg, arg1, arg2);
	}
	
	
	/**
	 * The message comes first, followed by an Object array that is handed on untouched.
	 */
	public EElHTTPSCompressionError (String message, Object[] _params)
	{
		super (message, _params);
	}
	
	
	/** Creates new EElHTTPSCompressionError */
	public EElHTTPSCompressionError () {}
	
	
	/**
	 * (String, Throwable) and (Throwable) take a cause with no error code, unlike (int, String,
	 * Exception), which takes a code first and puts the parent last.
	 */
	public EElHTTPSCompressionError (String message, Throwable cause)
	{
		super (message, cause);
	}
	
	
	public EElHTTPSCompressionError (Throwable cause)
	{
		super (cause);
	}
	
	
	public static void fpc_init_typed_consts_helper ()
	{
	}
	
	
}
