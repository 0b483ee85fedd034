package obnorix.XMLSecurity;

import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * The SOAP Envelope: an optional Header and the Body. A new envelope gets an empty Body.
 */
public class TElXMLSOAPEnvelope extends TElXMLSOAPElement
{
	protected TElXMLSOAPHeader FHeader;

	public TElXMLSOAPEnvelope(short version, String namespaceURI)
	{
		super(version, namespaceURI, "Envelope");
	}

	/**
	 * A new envelope as the document element of document.
	 */
	public TElXMLSOAPEnvelope(TElXMLDOMDocument document, short version, String namespaceURI)
	{
		super(version, namespaceURI, "Envelope");
		FXMLElement = document.createElementNS(FNamespaceURI, FName);
		document.appendChild(FXMLElement);
		FXMLElement.appendChild(document.createElementNS(FNamespaceURI, "Body"));
	}

	/**
	 * A new envelope as the last child of parent.
	 */
	public TElXMLSOAPEnvelope(TElXMLDOMElement parent, short version, String namespaceURI)
	{
		super(parent, null, version, namespaceURI, "Envelope");
		FXMLElement.appendChild(FXMLElement.getOwnerDocument().createElementNS(FNamespaceURI, "Body"));
	}

	@Override
	public void Destroy()
	{
		if (FHeader != null)
			FHeader.Free();
		super.Destroy();
	}

	@Override
	public void clear()
	{
		super.clear();
		if (FHeader != null)
			FHeader.Free();
		FHeader = null;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		super.loadFromXML(element);
		for (TElXMLDOMNode n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == 1 && n.getLocalName().equals("Header") && FNamespaceURI.equals(n.getNamespaceURI()))
			{
				FHeader = new TElXMLSOAPHeader(FVersion, FNamespaceURI);
				FHeader.loadFromXML((TElXMLDOMElement)n);
				break;
			}
	}

	public final TElXMLSOAPHeader getHeader()
	{
		return FHeader;
	}

	/**
	 * Adds an empty Header as the first child of the envelope, unless one is there.
	 */
	public final void createHeader()
	{
		if (FHeader != null)
			return;
		TElXMLDOMNode first = FXMLElement.getFirstChild();
		while (first != null && first.getNodeType() != 1)
			first = first.getNextSibling();
		String prefix = FXMLElement.getPrefix();
		TElXMLDOMElement el = FXMLElement.getOwnerDocument().createElementNS(FNamespaceURI, prefix.length() > 0 ? prefix + ":Header" : "Header");
		FXMLElement.insertBefore(el, first);
		FHeader = new TElXMLSOAPHeader(FVersion, FNamespaceURI);
		FHeader.loadFromXML(el);
	}
}
