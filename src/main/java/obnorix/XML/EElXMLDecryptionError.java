/*
 * Exception type with no state or behaviour of its own: each constructor passes its arguments
 * unchanged, in the same order, to a superclass constructor, and any catch on EElXMLError also
 * catches it.
 */
package obnorix.XML;

public class EElXMLDecryptionError extends EElXMLError
{
	/**
	 * A literal null as the only argument does not compile, because it fits this constructor and
	 * the Throwable one alike; cast it to String or Throwable.
	 */
	public EElXMLDecryptionError(String tmpMessage)
	{
		super (tmpMessage);
	}
	
	public EElXMLDecryptionError(int code, String msg)
	{
		super (code, msg);
	}
	
	public EElXMLDecryptionError(int ErrorCode, int SubCode, String Message)
	{
		super (ErrorCode, SubCode, Message);
	}
	
	public EElXMLDecryptionError(int ErrorCode, String Message, Exception InnerException)
	{
		super (ErrorCode, Message, InnerException);
	}
	
	/**
	 * The third parameter is a primitive boolean, so (1, "m", true) binds here and a null third
	 * argument can never select this overload.
	 */
	public EElXMLDecryptionError(int ErrorCode, String Message, boolean CreateInnerException)
	{
		super (ErrorCode, Message, CreateInnerException);
	}
	
	public EElXMLDecryptionError(int ErrorCode, String Message, String InvalidProperty)
	{
		super (ErrorCode, Message, InvalidProperty);
	}
	
	public EElXMLDecryptionError(int ErrorCode, String Message, int StorageCode)
	{
		super (ErrorCode, Message, StorageCode);
	}
	
	/**
	 * Argument order alone picks between this and the next overload: (1, "m", "p", 2) binds here,
	 * while (1, "m", 2, "p") binds there.
	 */
	public EElXMLDecryptionError(int ErrorCode, String Message, String InvalidProperty, int StorageCode)
	{
		super (ErrorCode, Message, InvalidProperty, StorageCode);
	}
	
	public EElXMLDecryptionError(int ErrorCode, String Message, int StorageCode, String InvalidProperty)
	{
		super (ErrorCode, Message, StorageCode, InvalidProperty);
	}
	
	/**
	 * (1, "m", 2, 3) binds here, while (1, 2, "m", 3) binds to the overload taking SubCode second,
	 * so the position of the String decides.
	 */
	public EElXMLDecryptionError(int ErrorCode, String Message, int HTTPResponseCode, int AuthorizationFailure)
	{
		super (ErrorCode, Message, HTTPResponseCode, AuthorizationFailure);
	}
	
	public EElXMLDecryptionError(int ErrorCode, String Message, String InvalidProperty1, String InvalidProperty2)
	{
		super (ErrorCode, Message, InvalidProperty1, InvalidProperty2);
	}
	
	public EElXMLDecryptionError(int ErrorCode, String Message, String InvalidProperty, int HTTPResponseCode, int AuthorizationFailed)
	{
		super (ErrorCode, Message, InvalidProperty, HTTPResponseCode, AuthorizationFailed);
	}
	
	public EElXMLDecryptionError(int ErrorCode, String Message, int StorageCode, int InvalidCertIndex, int InvalidCertLevel)
	{
		super (ErrorCode, Message, StorageCode, InvalidCertIndex, InvalidCertLevel);
	}
	
	public EElXMLDecryptionError(int ErrorCode, String Message, int ElementPosition, int ElementLine, int ElementCol, int ElementLen)
	{
		super (ErrorCode, Message, ElementPosition, ElementLine, ElementCol, ElementLen);
	}
	
	public EElXMLDecryptionError(int ErrorCode, int SubCode, String Module, String Error)
	{
		super (ErrorCode, SubCode, Module, Error);
	}
	
	public EElXMLDecryptionError(int ErrorCode, int SubCode, String Message, int OperationCode)
	{
		super (ErrorCode, SubCode, Message, OperationCode);
	}
	
	public EElXMLDecryptionError(int ErrorCode, int SubCode, String Module, int ElementPosition, int ElementLine)
	{
		super (ErrorCode, SubCode, Module, ElementPosition, ElementLine);
	}
	
	public EElXMLDecryptionError(int ErrorCode, int SubCode, String Module, int HTTPResponseCode, String InvalidCommand)
	{
		super (ErrorCode, SubCode, Module, HTTPResponseCode, InvalidCommand);
	}
	
	public EElXMLDecryptionError(int ErrorCode, int SubCode, String Module, String Error, String StatusString)
	{
		super (ErrorCode, SubCode, Module, Error, StatusString);
	}
	
	/**
	 * Args is a plain array parameter, not varargs, so callers build it themselves, as in new
	 * Object[] { 5 }.
	 */
	public EElXMLDecryptionError(String Message, Object[] Args)
	{
		super (Message, Args);
	}
	
	public EElXMLDecryptionError()
	{
		super ();
	}
	
	public EElXMLDecryptionError(String Message, Throwable cause)
	{
		super (Message, cause);
	}
	
	public EElXMLDecryptionError(Throwable cause)
	{
		super (cause);
	}
	
	/**
	 * Runs once, when the class is initialized, before its first instance is built.
	 */
	static
	{
		fpc_init_typed_consts_helper ();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
