/*
 * Root of the HTTPS error types in this package. EElHTTPSCompressionError and EElHTTPSContentError
 * both extend it, so one catch of EElHTTPSError covers both, while EElWebSocketException sits
 * beside it under EObnoRixError.
 */
package obnorix.HTTPCommon;

import obnorix.Base.EObnoRixError;

/**
 * Base class of the HTTPS errors here, built on EObnoRixError; every constructor forwards
 * to it unchanged.
 */
public class EElHTTPSError extends EObnoRixError
{

	static {
		// Runs once when the class is initialised. Subclasses also trigger it, because
		// initialising a subclass first initialises this class.
		fpc_init_typed_consts_helper ();
	}
	
	
	public EElHTTPSError (String message)
	{
		super (message);
	}
	
	
	public EElHTTPSError (int errorCode, String message)
	{
		super (errorCode, message);
	}
	
	
	/**
	 * errorCode and _errorCode are passed to EObnoRixError in the given order, with the message
	 * third.
	 */
	public EElHTTPSError (int errorCode, int _errorCode, String const_msg)
	{
		super (errorCode, _errorCode, const_msg);
	}
	
	
	public EElHTTPSError (int errorCode, String message, Exception parent)
	{
		super (errorCode, message, parent);
	}
	
	
	/**
	 * The three-argument overloads that start with (int, String, ...) are told apart by the type
	 * of the third argument: boolean, String or int.
	 */
	public EElHTTPSError (int _errorCode, String const_msg, boolean longPort)
	{
		super (_errorCode, const_msg, longPort);
	}
	
	
	public EElHTTPSError (int _errorCode, String const_msg, String parameter)
	{
		super (_errorCode, const_msg, parameter);
	}
	
	
	public EElHTTPSError (int _errorCode, String const_msg, int parameter)
	{
		super (_errorCode, const_msg, parameter);
	}
	
	
	public EElHTTPSError (int _errorCode, String const_msg, String parameter, int parameter2)
	{
		super (_errorCode, const_msg, parameter, parameter2);
	}
	
	
	public EElHTTPSError (int _errorCode, String const_msg, int arg1, String arg2)
	{
		super (_errorCode, const_msg, arg1, arg2);
	}
	
	
	public EElHTTPSError (int _errorCode, String const_msg, int arg1, int arg2)
	{
		super (_errorCode, const_msg, arg1, arg2);
	}
	
	
	public EElHTTPSError (int _errorCode, String const_msg, String arg1, String arg2)
	{
		super (_errorCode, const_msg, arg1, arg2);
	}
	
	
	public EElHTTPSError (int _errorCode, String const_msg, String arg1, int arg2, int arg3)
	{
		super (_errorCode, const_msg, arg1, arg2, arg3);
	}
	
	
	public EElHTTPSError (int _errorCode, String const_msg, int arg1, int arg2, int arg3)
	{
		super (_errorCode, const_msg, arg1, arg2, arg3);
	}
	
	
	/**
	 * The longest form takes an error code, a message and four int arguments.
	 */
	public EElHTTPSError (int _errorCode, String const_msg, int arg1, int arg2, int arg3, int arg4)
	{
		super (_errorCode, const_msg, arg1, arg2, arg3, arg4);
	}
	
	
	/**
	 * From here on, the overloads take a second int before the message, so (5, 7, "m", "x")
	 * matches this one.
	 */
	public EElHTTPSError (int _errorCode, int longPort, String const_msg, String parameter)
	{
		super (_errorCode, longPort, const_msg, parameter);
	}
	
	
	public EElHTTPSError (int _errorCode, int longPort, String const_msg, int parameter)
	{
		super (_errorCode, longPort, const_msg, parameter);
	}
	
	
	public EElHTTPSError (int _errorCode, int longPort, String const_msg, int parameter, int parameter2)
	{
		super (_errorCode, longPort, const_msg, parameter, parameter2);
	}
	
	
	public EElHTTPSError (int _errorCode, int longPort, String const_msg, int arg1, String arg2)
	{
		super (_errorCode, longPort, const_msg, arg1, arg2);
	}
	
	
	public EElHTTPSError (int _errorCode, int longPort, String const_msg, String arg1, String arg2)
	{
		super (_errorCode, longPort, const_msg, arg1, arg2);
	}
	
	
	/**
	 * The Object array is forwarded as the same reference.
	 */
	public EElHTTPSError (String message, Object[] _params)
	{
		super (message, _params);
	}
	
	
	/** Creates new EElHTTPSError */
	public EElHTTPSError () {}
	
	
	/**
	 * The Throwable forms accept any cause, including an Error, unlike the (int, String,
	 * Exception) form.
	 */
	public EElHTTPSError (String message, Throwable cause)
	{
		super (message, cause);
	}
	
	
	public EElHTTPSError (Throwable cause)
	{
		super (cause);
	}
	
	
	public static void fpc_init_typed_consts_helper ()
	{
	}
	
	
}
