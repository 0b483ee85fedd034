/*
 * Exception type that adds no fields or logic. Every constructor forwards its arguments unchanged
 * to the EObnoRixError constructor with the same signature, and the static block calls an empty
 * helper.
 */
package obnorix.HTTPCommon;

import obnorix.Base.EObnoRixError;

/**
 * Extends EObnoRixError directly, not EElHTTPSError, so handlers for HTTPS errors do not
 * catch it.
 */
public class EElWebSocketException extends EObnoRixError
{

	static {
		// Runs when the class is initialised, which happens before the first instance is built.
		fpc_init_typed_consts_helper ();
	}
	
	
	public EElWebSocketException (String message)
	{
		super (message);
	}
	
	
	/**
	 * Error code first, then message; by contrast, (String, Throwable) takes the message first and
	 * no code.
	 */
	public EElWebSocketException (int errorCode, String message)
	{
		super (errorCode, message);
	}
	
	
	public EElWebSocketException (int errorCode, int _errorCode, String const_msg)
	{
		super (errorCode, _errorCode, const_msg);
	}
	
	
	/**
	 * Three arguments with parent last. parent must be an Exception, so wrapping an Error needs
	 * the (String, Throwable) form.
	 */
	public EElWebSocketException (int errorCode, String message, Exception parent)
	{
		super (errorCode, message, parent);
	}
	
	
	/**
	 * The boolean in third place is what selects this overload over the String and int forms
	 * below.
	 */
	public EElWebSocketException (int _errorCode, String const_msg, boolean longPort)
	{
		super (_errorCode, const_msg, longPort);
	}
	
	
	public EElWebSocketException (int _errorCode, String const_msg, String parameter)
	{
		super (_errorCode, const_msg, parameter);
	}
	
	
	public EElWebSocketException (int _errorCode, String const_msg, int parameter)
	{
		super (_errorCode, const_msg, parameter);
	}
	
	
	public EElWebSocketException (int _errorCode, String const_msg, String parameter, int parameter2)
	{
		super (_errorCode, const_msg, parameter, parameter2);
	}
	
	
	public EElWebSocketException (int _errorCode, String const_msg, int arg1, String arg2)
	{
		super (_errorCode, const_msg, arg1, arg2);
	}
	
	
	public EElWebSocketException (int _errorCode, String const_msg, int arg1, int arg2)
	{
		super (_errorCode, const_msg, arg1, arg2);
	}
	
	
	public EElWebSocketException (int _errorCode, String const_msg, String arg1, String arg2)
	{
		super (_errorCode, const_msg, arg1, arg2);
	}
	
	
	public EElWebSocketException (int _errorCode, String const_msg, String arg1, int arg2, int arg3)
	{
		super (_errorCode, const_msg, arg1, arg2, arg3);
	}
	
	
	public EElWebSocketException (int _errorCode, String const_msg, int arg1, int arg2, int arg3)
	{
		super (_errorCode, const_msg, arg1, arg2, arg3);
	}
	
	
	public EElWebSocketException (int _errorCode, String const_msg, int arg1, int arg2, int arg3, int arg4)
	{
		super (_errorCode, const_msg, arg1, arg2, arg3, arg4);
	}
	
	
	/**
	 * The int in second place, before const_msg, separates this group from the (int, String, ...)
	 * forms with the same number of arguments.
	 */
	public EElWebSocketException (int _errorCode, int longPort, String const_msg, String parameter)
	{
		super (_errorCode, longPort, const_msg, parameter);
	}
	
	
	public EElWebSocketException (int _errorCode, int longPort, String const_msg, int parameter)
	{
		super (_errorCode, longPort, const_msg, parameter);
	}
	
	
	public EElWebSocketException (int _errorCode, int longPort, String const_msg, int parameter, int parameter2)
	{
		super (_errorCode, longPort, const_msg, parameter, parameter2);
	}
	
	
	public EElWebSocketException (int _errorCode, int longPort, String const_msg, int arg1, String arg2)
	{
		super (_errorCode, longPort, const_msg, arg1, arg2);
	}
	
	
	public EElWebSocketException (int _errorCode, int longPort, String const_msg, String arg1, String arg2)
	{
		super (_errorCode, longPort, const_msg, arg1, arg2);
	}
	
	
	public EElWebSocketException (String message, Object[] _params)
	{
		// _params goes to EObnoRixError as the same array reference.
		super (message, _params);
	}
	
	
	/** Creates new EElWebSocketException */
	public EElWebSocketException () {}
	
	
	public EElWebSocketException (String message, Throwable cause)
	{
		super (message, cause);
	}
	
	
	/**
	 * Takes a lone cause; this class supplies no error code or message.
	 */
	public EElWebSocketException (Throwable cause)
	{
		super (cause);
	}
	
	
	/**
	 * The helper is empty, so the static block above has no effect of its own.
	 */
	public static void fpc_init_typed_consts_helper ()
	{
	}
	
	
}
