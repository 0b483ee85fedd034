package obnorix.XML;

/**
 * Raised when an attribute already held by an element is added to another.
 */
public class EXMLDOMInUseAttribute extends EElXMLError
{
	public EXMLDOMInUseAttribute(int ErrorCode, String Message)
	{
		super(ErrorCode, Message);
	}
}
