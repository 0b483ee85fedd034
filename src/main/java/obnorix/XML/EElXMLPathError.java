package obnorix.XML;

/**
 * Raised for an XPath value or node of the wrong kind.
 */
public class EElXMLPathError extends EElXMLError
{
	public EElXMLPathError(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}
}
