package obnorix.XML;

import obnorix.Base.TElStream;

public final class SBJNLP
{
	/**
	 * Facility base code; the single error code below is this base plus 1.
	 */
	public static final int ERROR_FACILITY_JLNP = 225280;
	public static final int SB_JLNP_ERROR_NODE_NOT_FOUND = 225281;
	public static final String SNodeNotFound = "<jnlp> node not found";

	/**
	 * Reads a JNLP descriptor from stream into document and returns its root element, which
	 * must be <jnlp>.
	 */
	public static TElXMLDOMElement loadJNLP(TElXMLDOMDocument document, TElStream stream)
	{
		document.loadFromStream(stream);
		TElXMLDOMElement root = document.getDocumentElement();
		if (!root.getNodeName().equals("jnlp"))
			throw new EElJNLPError(SB_JLNP_ERROR_NODE_NOT_FOUND, SNodeNotFound);
		return root;
	}
}
