package obnorix.XML;

/**
 * An external or unparsed entity declared in the document type.
 */
public class TElXMLDOMEntity extends TElXMLDOMNode
{
	protected String fNodeName = "";
	protected String fPublicID = "";
	protected String fSystemID = "";
	protected String fNotationName = "";

	protected TElXMLDOMEntity(TElXMLDOMDocument ownerDocument)
	{
		super(ownerDocument);
	}

	public TElXMLDOMEntity()
	{
		super();
	}

	@Override
	public int getNodeType()
	{
		return 6;
	}

	@Override
	public String getLocalName()
	{
		return fNodeName;
	}

	@Override
	public TElXMLDOMNode cloneNode(boolean deep, TElXMLDOMDocument targetDocument)
	{
		TElXMLDOMEntity e = new TElXMLDOMEntity(targetDocument);
		e.fNodeName = fNodeName;
		e.fPublicID = fPublicID;
		e.fSystemID = fSystemID;
		e.fNotationName = fNotationName;
		return e;
	}
}
