package obnorix.XMLSecurity;

import obnorix.XML.TElXMLDOMElement;

/**
 * SOAP signature handler registry.
 */
public final class SBXMLSOAP
{
	private static final Class<?>[] HANDLERS = { TElXMLWSSSignatureHandler.class, TElXMLSOAPSignatureHandler.class };

	private SBXMLSOAP()
	{
	}

	/**
	 * A new handler of the first registered kind that supports the signature element; null when
	 * none does.
	 */
	public static TElXMLSOAPCustomSignatureHandler getSOAPSignatureHandler(TElXMLDOMElement signature)
	{
		for (Class<?> c : HANDLERS)
			if (TElXMLSOAPCustomSignatureHandler.isSignatureSupported(c, signature))
				return TElXMLSOAPCustomSignatureHandler.create(c);
		return null;
	}
}
