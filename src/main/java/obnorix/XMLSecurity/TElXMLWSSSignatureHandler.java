package obnorix.XMLSecurity;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBaseObject;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMElement;

/**
 * WS-Security (OASIS SOAP Message Security 1.0) signatures: the ds:Signature sits in the
 * wsse:Security header, signed elements are named by wsu:Id and digested in exclusive C14N.
 */
public class TElXMLWSSSignatureHandler extends TElXMLSOAPBaseSignatureHandler
{
	public TElXMLWSSSignatureHandler(TSBBaseObject owner)
	{
		super(owner);
	}

	public TElXMLWSSSignatureHandler()
	{
		this(null);
	}

	@Override
	protected String getStandardElementId(TElXMLDOMElement element)
	{
		return SBXMLWSSCore.wsuGetElementId(element);
	}

	@Override
	protected void setStandardElementId(TElXMLDOMElement element, String id)
	{
		SBXMLWSSCore.wsuSetElementId(element, id);
	}

	@Override
	protected TElXMLReference createStandardReference()
	{
		TElXMLReference result = super.createStandardReference();
		result.getTransformChain().add(new TElXMLC14NTransform((short)3));
		return result;
	}

	/**
	 * Binds "#id" references to the element with that wsu:Id in the envelope.
	 */
	@Override
	protected void resolveReferences()
	{
		String[] id = { "" };
		TElXMLReferenceList refs = getReferences();
		for (int i = 0; refs != null && i < refs.getCount(); i++)
		{
			TElXMLReference ref = refs.getReference(i);
			if (!ref.isURIResolved() && SBXMLUtils.extractIdFromLocalURI(ref.getURI(), id))
				ref.setURINode(SBXMLUtils.findElementById(FSOAPMessage.getEnvelope().getXMLElement(), id[0], SBXMLDefs.xmlWSUNamespace));
		}
	}

	/**
	 * Signs the references with the certificate's key into the first wsse:Security header,
	 * which is added when the message has none; the certificate goes into KeyInfo.
	 */
	public final void sign(TElX509Certificate certificate)
	{
		if (FSOAPMessage == null)
			throw new EElXMLSOAPSecurityError(729602, "The signature handler is not attached to the envelope");
		if (FSOAPMessage.getSecurityHeaderCount() == 0)
			FSOAPMessage.addSecurityHeader();
		sign(FSOAPMessage.getSecurityHeader(0).getXMLElement(), certificate, true, true, (short)8);
	}

	protected static boolean isSignatureSupported__fpcvirtualclassmethod__(Class cls, TElXMLDOMElement element)
	{
		return element != null && element.getParentNode() instanceof TElXMLDOMElement
			&& "Security".equals(element.getParentNode().getLocalName()) && SBXMLDefs.xmlWSSENamespace_v1_0.equals(element.getParentNode().getNamespaceURI());
	}

	public static TElXMLWSSSignatureHandler create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElXMLWSSSignatureHandler();
	}
}
