package obnorix.XML;

/**
 * A string literal (node type 18) or a number (node type 19) in an XPath expression.
 */
public class TElLiteralNode extends TElXPathNode
{
	String m_sValue = "";

	public TElLiteralNode(TElXPath path, int nodeType, String value)
	{
		super(path);
		m_iNodeType = nodeType;
		m_sValue = value;
	}

	public TElLiteralNode()
	{
		super();
	}
}
