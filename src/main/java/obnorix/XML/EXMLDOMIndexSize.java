package obnorix.XML;

/**
 * Raised for an offset outside the character data.
 */
public class EXMLDOMIndexSize extends EElXMLError
{
	public EXMLDOMIndexSize(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}
}
