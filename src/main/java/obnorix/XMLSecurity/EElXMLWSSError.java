package obnorix.XMLSecurity;

/**
 * WS-Security errors are SOAP errors, so a SOAP error handler also catches them.
 */
public class EElXMLWSSError extends EElXMLSOAPError
{
	public EElXMLWSSError(int code, String message)
	{
		super(code, message);
	}

	public EElXMLWSSError(int code, String message, int param)
	{
		super(code, message, param);
	}
}
