package obnorix.XML;

/**
 * Errors of the signature transforms; they are XML security errors, so a handler for
 * EElXMLSecurityError also sees them.
 */
public class EElXMLTransformError extends EElXMLSecurityError
{
	public EElXMLTransformError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}

	public EElXMLTransformError(int ErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}

	public EElXMLTransformError(int ErrorCode, String Message, String Arg1, String Arg2)
	{
		super(ErrorCode, Message, Arg1, Arg2);
	}
}
