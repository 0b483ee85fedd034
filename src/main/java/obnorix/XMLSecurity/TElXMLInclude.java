package obnorix.XMLSecurity;

import obnorix.Base.SBStrUtils;
import obnorix.Base.TElHashFunction;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * XAdES Include of a timestamp: a URI to time-stamped data. With referencedData the data is
 * the output of the signature reference of that Id, else the canonical element.
 */
public class TElXMLInclude extends TElXMLAdESElement
{
	protected String FURI = "";
	protected boolean FReferencedData;
	protected TElXMLDOMNode FURINode;
	protected TElXMLReference FURIReference;

	public TElXMLInclude(short version)
	{
		super(version, "Include", false);
	}

	@Override
	public void clear()
	{
		super.clear();
		FURI = "";
		FReferencedData = false;
	}

	@Override
	public boolean isEmpty()
	{
		return FURI.length() == 0;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		super.loadFromXML(element);
		FURI = element.getAttribStrings("URI");
		FReferencedData = element.getAttribStrings("referencedData").trim().equals("true");
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = super.saveToXML(document, formatter);
		result.setAttribStrings("URI", FURI);
		if (FReferencedData)
			result.setAttribStrings("referencedData", "true");
		return result;
	}

	/**
	 * Feeds the included data into hash: the reference's transformed data, or the node in the
	 * given canonical form.
	 */
	public final void processIncludeData(short canonicalizationMethod, TElHashFunction hash)
	{
		if (FURIReference != null)
			FURIReference.processData(hash, canonicalizationMethod);
		else if (FURINode != null)
		{
			byte[] data = SBStrUtils.strToUTF8(FURINode.getOuterXMLCanonical(canonicalizationMethod));
			hash.update(data, 0, data.length);
		}
		else
			throw new EElXMLAdESError(726281, "Include has no context.");
	}

	public String getURI()
	{
		return FURI;
	}

	public boolean getReferencedData()
	{
		return FReferencedData;
	}

	public TElXMLReference getURIReference()
	{
		return FURIReference;
	}

	public void setURIReference(TElXMLReference value)
	{
		FURIReference = value;
	}

	public void setURINode(TElXMLDOMNode value)
	{
		FURINode = value;
	}
}
