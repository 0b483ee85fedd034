/*
 * Builds and reads SOAP-SEC signatures in a SOAP envelope. Each sign overload first creates a
 * SOAP-SEC:Signature element in the envelope header, then passes it to the base class's
 * element-taking sign, and removes that element again if signing throws. The actor, mustUnderstand
 * and id values are kept in FActor, FMustUnderstand and FID until FCalculated is set; after that
 * the accessors read and write attributes of FXMLElement directly. The initiateAsyncSign overloads
 * run the same sign calls between beginAsyncOperation and endAsyncOperation and return the
 * resulting state. Overloads that take a caller-chosen element always throw. On load, loadFromXML
 * leaves FXMLElement on the parent of the element the base class loaded, and resolveReferences
 * maps empty URIs and local id URIs to nodes.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBaseObject;
import obnorix.DC.TElDCParameters;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * Defaults set by both constructors and by reset: empty actor, empty id and mustUnderstand "1".
 */
public class TElXMLSOAPSignatureHandler extends TElXMLSOAPBaseSignatureHandler
{
    /**
     * Element ids go through the SBXMLSOAPCore helper pair, soapSecGetElementId and
     * soapSecSetElementId, so an id this handler writes is read back through the same convention.
     */
    protected String getStandardElementId(TElXMLDOMElement Element) 
	{
		return SBXMLSOAPCore.soapSecGetElementId(Element);
	}

    protected void setStandardElementId(TElXMLDOMElement Element, String Id) 
	{
    	SBXMLSOAPCore.soapSecSetElementId(Element, Id);
    }

    /**
     * Each standard reference from the base class gets one more TElXMLC14NTransform, appended
     * after any transforms the base already placed in the chain.
     */
    protected TElXMLReference createStandardReference()
	{
		TElXMLC14NTransform Transform = null;
		
		TElXMLReference Result;
		
		Result = super.createStandardReference();
		Transform = new TElXMLC14NTransform((short)1);
		Result.getTransformChain().add(Transform);
		return Result;
	}

    /**
     * The base class resolves first, and this pass handles only references still unresolved. An
     * empty URI with HasURI set maps to the root element of FXMLElement's document. Otherwise,
     * when extractIdFromLocalURI yields a non-empty id, the id is looked up starting from
     * FXMLElement, and then from the envelope element if that finds nothing.
     */
    protected void resolveReferences() 
	{
		TElXMLReferenceList refs;
		TElXMLReference ref;
		// A one-element array serves as the out parameter that extractIdFromLocalURI fills.
		String[] attrIdRef = new String[1];
		int i;
		

		super.resolveReferences();
		
		refs = getReferences();
		if (refs != null)
		{
			for (i = 0; i <= refs.getCount() - 1; i++)
			{
				ref = refs.getReference(i);
				// References the base pass already resolved are skipped so they keep their node.
				if (ref.isURIResolved()) continue;
				if ((ref.getURI() == null || ref.getURI().length()==0) && ref.getHasURI())
				{
					// This requires FXMLElement to be non-null, because its owner document
					// supplies the root element.
					ref.setURINode(FXMLElement.getOwnerDocument().getDocumentElement());
				}
				else
				{
					// Trying to resolve local reference
					if (SBXMLUtils.extractIdFromLocalURI(ref.getURI(), attrIdRef) && attrIdRef[0] != null && attrIdRef[0].length()>0)
					{
						ref.setURINode(SBXMLUtils.findElementById(FXMLElement, attrIdRef[0], "http://schemas.xmlsoap.org/soap/security/2000-12"));
						// The fallback widens the search to the whole envelope, so ids on the Body
						// or on other header blocks outside the signature can still resolve.
						if (ref.getURINode()==null)
							ref.setURINode(SBXMLUtils.findElementById(FSOAPMessage.getEnvelope().getXMLElement(), attrIdRef[0], "http://schemas.xmlsoap.org/soap/security/2000-12"));
					}
				}
			}
			// The out-parameter slot is released and cleared once every reference has been
			// visited.
			SBUtils.releaseString(attrIdRef); attrIdRef[0] = null;
		}
	}

    /**
     * Throws 729602 when no message or envelope is attached, and creates a header if the envelope
     * has none. The new element is appended as the last child of the header before signing, so the
     * base sign works on an element already in the document. actor and mustUnderstand are written
     * in the envelope's own namespace, and id is written without a namespace.
     */
    protected final TElXMLDOMElement createSOAPSignatureElement()
	{
		TElXMLDOMElement Result;
		
		Result = null;

		if (FSOAPMessage == null || FSOAPMessage.getEnvelope() == null)
			throw new EElXMLSOAPSecurityError(729602,"The signature handler is not attached to the envelope");

		
		if (FSOAPMessage.getEnvelope().getHeader() == null)
			FSOAPMessage.getEnvelope().createHeader();

		Result = FSOAPMessage.getEnvelope().getXMLElement().getOwnerDocument().createElementNS("http://schemas.xmlsoap.org/soap/security/2000-12", "SOAP-SEC:Signature");

		FSOAPMessage.getEnvelope().getHeader().getXMLElement().appendChild(Result);
		
		// Empty fields are skipped. With default values only mustUnderstand="1" is written;
		// setting it to an empty string leaves the attribute out.
		if (FActor != null && FActor.length()>0)
			Result.setAttributeNS(FSOAPMessage.getEnvelope().getNamespaceURI(), "actor", FActor);
		if (FMustUnderstand != null && FMustUnderstand.length()>0)
			Result.setAttributeNS(FSOAPMessage.getEnvelope().getNamespaceURI(), "mustUnderstand", FMustUnderstand);
		if (FID != null && FID.length()>0)
			Result.setAttribute("id", FID);
		
		return Result;
	}

	public TElXMLSOAPSignatureHandler(TSBBaseObject BaseObject)
	{
		super(BaseObject);
		
		// Same defaults as reset, so a new handler and a reset handler produce the same
		// attributes.
		FActor = SBXMLDefs.EmptyXMLString;
		FID = SBXMLDefs.EmptyXMLString;
		FMustUnderstand = "1";
		
	}
	
	public TElXMLSOAPSignatureHandler()
	{
		super();
		FActor = SBXMLDefs.EmptyXMLString;
		FID = SBXMLDefs.EmptyXMLString;
		FMustUnderstand = "1";
	}
	
	/**
	 * FActor and FID are passed to SBUtils.releaseString through one-element arrays, and the
	 * fields take back whatever the helper leaves there; FMustUnderstand is not passed.
	 */
	public void Destroy()
	{
		//S:Actor 
		String[] actorRef = new String[] { FActor };
		SBUtils.releaseString(actorRef); FActor = actorRef[0];
		// Id 
		String[] idRef = new String[] { FID };
		SBUtils.releaseString(idRef); FID = idRef[0];
		super.Destroy();
	}

	protected static boolean isSignatureSupported__fpcvirtualclassmethod__(Class ASecurityHandlerClass, TElXMLDOMElement AXMLElement)
	{
		boolean Result;
		
		// && binds tighter than ||, so this is true in two cases. The first is when the parent is
		// an element named Signature in the SOAP-SEC namespace, as for a signature nested inside
		// SOAP-SEC:Signature. The second is when the element itself is that SOAP-SEC Signature. A
		// null element gives false. fpc_unicodestr_compare_equal returns 0 on a match.
		Result = ((AXMLElement != null) && AXMLElement.getParentNode() instanceof TElXMLDOMElement && (
				(system.fpc_unicodestr_compare_equal(AXMLElement.getParentNode().getLocalName(), "Signature") == 0)) && (system.fpc_unicodestr_compare_equal(AXMLElement.getParentNode().getNamespaceURI(), "http://schemas.xmlsoap.org/soap/security/2000-12") == 0) || (AXMLElement != null) && (system.fpc_unicodestr_compare_equal(AXMLElement.getLocalName(), "Signature") == 0) && (system.fpc_unicodestr_compare_equal(AXMLElement.getNamespaceURI(), "http://schemas.xmlsoap.org/soap/security/2000-12") == 0));

		return Result;
	}

	protected static boolean isSignatureSupported(Class ASecurityHandlerClass, TElXMLDOMElement AXMLElement)
	{
		boolean Result;
		
		// Forwards to the base class's static method with the same class argument; this handler's
		// own test is the __fpcvirtualclassmethod__ variant above.
		Result = TElXMLSOAPBaseSignatureHandler.isSignatureSupported(ASecurityHandlerClass, AXMLElement);

		return Result;
	}

	public static String getName__fpcvirtualclassmethod__(Class ASecurityHandlerClass)
	{
		String Result;
		
		// Fixed display name for this handler type.
		Result = "SOAP Signature Handler";

		return Result;
	}

	public static String getName(Class ASecurityHandlerClass)
	{
		String Result;
		
		// Forwards to the base class's static getName with the class argument; the fixed name is
		// returned by the variant above.
		Result = TElXMLSOAPBaseSignatureHandler.getName(ASecurityHandlerClass);

		return Result;
	}

	/**
	 * A null element throws 725003. When the SOAP-SEC wrapper is passed, its children are walked,
	 * and the node the walk stops on replaces AXMLElement before the base load; if the walk runs
	 * past the last child, the wrapper itself is passed on.
	 */
	public void loadFromXML(TElXMLDOMElement AXMLElement, TElXMLSOAPMessage ASOAPMessage)
	{
		TElXMLDOMNode Node;

		if (AXMLElement == null)
			throw new EElXMLSOAPSecurityError(725003, "No XML element available.");

		
		// searching for signature element inside SOAP-SEC:Signature
		if (system.fpc_unicodestr_compare_equal(AXMLElement.getLocalName(), "Signature") == 0 && system.fpc_unicodestr_compare_equal(AXMLElement.getNamespaceURI(), "http://schemas.xmlsoap.org/soap/security/2000-12") == 0)
		{
			Node = AXMLElement.getFirstChild();
			while (Node != null)
			{
				if (Node.getNodeType() != 1 && system.fpc_unicodestr_compare_equal(Node.getLocalName(), "Signature") != 0 && system.fpc_unicodestr_compare_equal(Node.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") != 0)
					Node = Node.getNextSibling();
				else
					break;
			}
			if (Node != null)
				AXMLElement = (TElXMLDOMElement)Node;
		}
		
		super.loadFromXML(AXMLElement, ASOAPMessage);
		// Moving FXMLElement up to its parent element means that, once FCalculated is set, the
		// attribute accessors act on the element that carries actor, mustUnderstand and id, as
		// created by createSOAPSignatureElement.
		if (FXMLElement != null && FXMLElement.getParentNode() instanceof TElXMLDOMElement)
			FXMLElement = (TElXMLDOMElement)(FXMLElement.getParentNode());
	}

	public void reset()
	{
		// The base state is reset first, and then this class's three fields go back to their
		// constructor defaults.
		super.reset();
		// Actor - default is empty
		FActor = SBXMLDefs.EmptyXMLString;
		// ID - default is empty
		FID = SBXMLDefs.EmptyXMLString;
		FMustUnderstand = "1";
	}

	public final TElDCAsyncState initiateAsyncSign()
	{
		TElDCAsyncState Result;
		
		// The parameterless form uses a null certificate, no chain, no certificate and handling
		// mode 0. The certificate forms below instead default to chain true, certificate true and
		// mode 8.
		Result = initiateAsyncSign((TElX509Certificate)(null), false, false, (short)(0));

		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElX509Certificate ACertificate)
	{
		TElDCAsyncState Result;
		
		Result = initiateAsyncSign(ACertificate, true);

		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElX509Certificate ACertificate, boolean AIncludeChain)
	{
		TElDCAsyncState Result;
		
		Result = initiateAsyncSign(ACertificate, AIncludeChain, true, (short)(8));

		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElX509Certificate ACertificate, boolean AIncludeChain, boolean AIncludeCertificate, short AHandlingMode)
	{
		TElDCAsyncState Result;
		
		// A null parameter object and an empty state array start the operation; the overloads
		// taking State pass the caller's bytes instead.
		beginAsyncOperation(null, SBUtils.emptyArray());
		try
		{
			sign(ACertificate, AIncludeChain, AIncludeCertificate, AHandlingMode);
		}
		finally
		{
			// endAsyncOperation runs even when sign throws. In that case the exception still
			// propagates after it, and no state is returned.
			Result = endAsyncOperation();
		}

		return Result;
	}

	/**
	 * Certificate-store form: AUseSubjectDNOrSKI defaults to true, and then certificate true and
	 * mode 8 through the overload below.
	 */
	public final TElDCAsyncState initiateAsyncSign(TElCustomCertStorage ACertificateList)
	{
		TElDCAsyncState Result;
		
		Result = initiateAsyncSign(ACertificateList, true);

		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElCustomCertStorage ACertificateList, boolean AIncludeChain)
	{
		TElDCAsyncState Result;
		
		Result = initiateAsyncSign(ACertificateList, AIncludeChain, true, (short)(8));

		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElCustomCertStorage ACertificateList, boolean AUseSubjectDNOrSKI, 
			boolean AIncludeCertificate, short AHandlingMode)
	{
		TElDCAsyncState Result;
		
		beginAsyncOperation(null, SBUtils.emptyArray());
		try
		{
			sign(ACertificateList, AUseSubjectDNOrSKI, AIncludeCertificate, AHandlingMode);
		}
		finally
		{
			Result = endAsyncOperation();
		}

		return Result;
	}

	/**
	 * Key-info form, which has no defaults; it runs the key-info sign overload in the same
	 * begin/end frame as the certificate forms.
	 */
	public final TElDCAsyncState initiateAsyncSign(TElXMLKeyInfoData AKeyInfo, short AKeyInfoInclusionMode, 
			boolean AIncludeLocalCertificates)
	{
		TElDCAsyncState Result;
		
		beginAsyncOperation(null, SBUtils.emptyArray());
		try
		{
			sign(AKeyInfo, AKeyInfoInclusionMode, AIncludeLocalCertificates);
		}
		finally
		{
			Result = endAsyncOperation();
		}

		return Result;
	}

	public TElDCAsyncState initiateAsyncSign(TElXMLDOMElement AElement, TElX509Certificate ACertificate, boolean AIncludeChain, boolean AIncludeCertificate, short AHandlingMode)
	{
		// Every overload that takes a target element throws 729612; this handler places the
		// signature only in the element made by createSOAPSignatureElement.
		throw new EElXMLSOAPSecurityError(729612,"This combination of parameters could not be used for this signature handler");
	}

	public TElDCAsyncState initiateAsyncSign(TElXMLDOMElement AElement, TElCustomCertStorage ACertificateList, 
			boolean AUseSubjectDNOrSKI, boolean AIncludeCertificate, short AHandlingMode)
	{
		throw new EElXMLSOAPSecurityError(729612,"This combination of parameters could not be used for this signature handler");
	}

	public TElDCAsyncState initiateAsyncSign(TElXMLDOMElement AElement, TElXMLKeyInfoData AKeyInfo, 
			short AKeyInfoInclusionMode, boolean AIncludeLocalCertificates)
	{
		throw new EElXMLSOAPSecurityError(729612,"This combination of parameters could not be used for this signature handler");
	}

	public final TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters)
	{
		TElDCAsyncState Result;
		
		// Same defaults as the parameterless form, with ACustomParameters handed to
		// beginAsyncOperation.
		Result = initiateAsyncSign(ACustomParameters, (TElX509Certificate)(null), false, false, (short)(0));

		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElX509Certificate ACertificate)
	{
		TElDCAsyncState Result;
		
		Result = initiateAsyncSign(ACustomParameters, ACertificate, true);

		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElX509Certificate ACertificate, boolean AIncludeChain)
	{
		TElDCAsyncState Result;
		
		Result = initiateAsyncSign(ACustomParameters, ACertificate, AIncludeChain, true, (short)(8));

		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElX509Certificate ACertificate, boolean AIncludeChain, boolean AIncludeCertificate, short AHandlingMode)
	{
		TElDCAsyncState Result;
		
		Result = null;
		// The only difference from the overload without parameters is that ACustomParameters is
		// passed to beginAsyncOperation; the sign call and finally handling are the same.
		beginAsyncOperation(ACustomParameters, SBUtils.emptyArray());
		try
		{
			sign(ACertificate, AIncludeChain, AIncludeCertificate, AHandlingMode);
}
		finally
		{
			Result = endAsyncOperation();
		}
		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElCustomCertStorage ACertificateList)
	{
		TElDCAsyncState Result;
		
		Result = initiateAsyncSign(ACustomParameters, ACertificateList, true);

		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElCustomCertStorage ACertificateList, 
			boolean AUseSubjectDNOrSKI)
	{
		TElDCAsyncState Result;
		
		Result = initiateAsyncSign(ACustomParameters, ACertificateList, AUseSubjectDNOrSKI, true, (short)(8));

		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElCustomCertStorage ACertificateList, 
			boolean AUseSubjectDNOrSKI, boolean AIncludeCertificate, short AHandlingMode)
	{
		TElDCAsyncState Result;
		
		Result = null;
		beginAsyncOperation(ACustomParameters, SBUtils.emptyArray());
		try
		{
			sign(ACertificateList, AUseSubjectDNOrSKI, AIncludeCertificate, AHandlingMode);
}
		finally
		{
			Result = endAsyncOperation();
		}
		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElXMLKeyInfoData AKeyInfo, 
			short AKeyInfoInclusionMode, boolean AIncludeLocalCertificates)
	{
		TElDCAsyncState Result;
		
		Result = null;
		beginAsyncOperation(ACustomParameters, SBUtils.emptyArray());
		try
		{
			sign(AKeyInfo, AKeyInfoInclusionMode, AIncludeLocalCertificates);
}
		finally
		{
			Result = endAsyncOperation();
		}
		return Result;
	}

	public TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElXMLDOMElement AElement, 
			TElX509Certificate ACertificate, boolean AIncludeChain, boolean AIncludeCertificate, short AHandlingMode)
	{
		// Parameter-carrying forms with a target element are rejected with the same 729612 error.
		throw new EElXMLSOAPSecurityError(729612,"This combination of parameters could not be used for this signature handler");
	}

	public TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElXMLDOMElement AElement, 
			TElCustomCertStorage ACertificateList, boolean AUseSubjectDNOrSKI, boolean AIncludeCertificate, 
			short AHandlingMode)
	{
		throw new EElXMLSOAPSecurityError(729612,"This combination of parameters could not be used for this signature handler");
	}

	public TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElXMLDOMElement AElement, 
			TElXMLKeyInfoData AKeyInfo, short AKeyInfoInclusionMode, boolean AIncludeLocalCertificates)
	{
		throw new EElXMLSOAPSecurityError(729612,"This combination of parameters could not be used for this signature handler");
	}

	public final TElDCAsyncState initiateAsyncSign(TElX509Certificate ACertificate, boolean AIncludeChain, boolean AIncludeCertificate, short AHandlingMode, byte[] State)
	{
		TElDCAsyncState Result;
		
		// The caller's State bytes are passed to beginAsyncOperation in place of an empty array,
		// with null custom parameters.
		beginAsyncOperation(null, State);
		try
		{
			sign(ACertificate, AIncludeChain, AIncludeCertificate, AHandlingMode);
}
		finally
		{
			Result = endAsyncOperation();
		}
		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElCustomCertStorage ACertificateList, boolean AUseSubjectDNOrSKI, 
			boolean AIncludeCertificate, short AHandlingMode, byte[] State)
	{
		TElDCAsyncState Result;
		
		beginAsyncOperation(null, State);
		try
		{
			sign(ACertificateList, AUseSubjectDNOrSKI, AIncludeCertificate, AHandlingMode);
}
		finally
		{
			Result = endAsyncOperation();
		}
		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElXMLKeyInfoData AKeyInfo, short AKeyInfoInclusionMode, 
			boolean AIncludeLocalCertificates, byte[] State)
	{
		TElDCAsyncState Result;
		
		beginAsyncOperation(null, State);
		try
		{
			sign(AKeyInfo, AKeyInfoInclusionMode, AIncludeLocalCertificates);
}
		finally
		{
			Result = endAsyncOperation();
		}
		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElX509Certificate ACertificate, 
			boolean AIncludeChain, boolean AIncludeCertificate, short AHandlingMode, byte[] State)
	{
		TElDCAsyncState Result;
		
		// Combines caller parameters and caller State; sign runs as in the other certificate
		// forms.
		beginAsyncOperation(ACustomParameters, State);
		try
		{
			sign(ACertificate, AIncludeChain, AIncludeCertificate, AHandlingMode);
}
		finally
		{
			Result = endAsyncOperation();
		}
		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElCustomCertStorage ACertificateList, 
			boolean AUseSubjectDNOrSKI, boolean AIncludeCertificate, short AHandlingMode, byte[] State)
	{
		TElDCAsyncState Result;
		
		beginAsyncOperation(ACustomParameters, State);
		try
		{
			sign(ACertificateList, AUseSubjectDNOrSKI, AIncludeCertificate, AHandlingMode);
}
		finally
		{
			Result = endAsyncOperation();
		}
		return Result;
	}

	public final TElDCAsyncState initiateAsyncSign(TElDCParameters ACustomParameters, TElXMLKeyInfoData AKeyInfo, 
			short AKeyInfoInclusionMode, boolean AIncludeLocalCertificates, byte[] State)
	{
		TElDCAsyncState Result;
		
		beginAsyncOperation(ACustomParameters, State);
		try
		{
			sign(AKeyInfo, AKeyInfoInclusionMode, AIncludeLocalCertificates);
}
		finally
		{
			Result = endAsyncOperation();
		}
		return Result;
	}

	public final void sign(TElX509Certificate ACertificate)
	{
		// Defaults chain through: include chain true, then include certificate true and handling
		// mode 8.
		sign(ACertificate, true);
	}

	public final void sign(TElX509Certificate ACertificate, boolean AIncludeChain)
	{
		sign(ACertificate, AIncludeChain, true, (short)(8));
	}

	public final void sign(TElX509Certificate ACertificate, boolean AIncludeChain, boolean AIncludeCertificate, 
			short AHandlingMode)
	{
		TElXMLDOMElement element;
		
		// The element must exist before signing, because the base sign fills it in place.
		element = createSOAPSignatureElement();
		try
		{
			// super is called explicitly because the element-taking overloads of this class always
			// throw.
			super.sign(element, ACertificate, AIncludeChain, AIncludeCertificate, AHandlingMode);
		}
		catch(java.lang.Throwable __exception)
		{
			// On any failure the half-built signature element is detached from the header before
			// rethrowing, so a failed sign does not leave an empty SOAP-SEC:Signature in the
			// message. The header created in createSOAPSignatureElement is not removed.
			element.getParentNode().removeChild(element);
			throw __exception;
		}
	}

	public final void sign(TElCustomCertStorage ACertificateList)
	{
		sign(ACertificateList, true);
	}

	public final void sign(TElCustomCertStorage ACertificateList, boolean AUseSubjectDNOrSKI)
	{
		// Defaults for the store form match the certificate form: include certificate true and
		// handling mode 8.
		sign(ACertificateList, AUseSubjectDNOrSKI, true, (short)(8));
	}

	public final void sign(TElCustomCertStorage ACertificateList, boolean AUseSubjectDNOrSKI, 
			boolean AIncludeCertificate, short AHandlingMode)
	{
		TElXMLDOMElement element;
		
		element = createSOAPSignatureElement();
		try
		{
			super.sign(element, ACertificateList, AUseSubjectDNOrSKI, AIncludeCertificate, AHandlingMode);
		}
		catch(java.lang.Throwable __exception)
		{
			element.getParentNode().removeChild(element);
			throw __exception;
		}
	}

	public final void sign(TElXMLKeyInfoData AKeyInfo, short AKeyInfoInclusionMode, boolean AIncludeSPKI)
	{
		TElXMLDOMElement element;
		
		element = createSOAPSignatureElement();
		try
		{
			// Same create, delegate and detach-on-failure order as the certificate overload, for
			// key-info signing.
			super.sign(element, AKeyInfo, AKeyInfoInclusionMode, AIncludeSPKI);
		}
		catch(java.lang.Throwable __exception)
		{
			element.getParentNode().removeChild(element);
			throw __exception;
		}
	}

	public void sign(TElXMLDOMElement AElement, TElX509Certificate ACertificate, boolean AIncludeChain, boolean AIncludeCertificate, short AHandlingMode)
	{
		// Overrides of the base element-taking sign that always throw; code in this class reaches
		// the base versions through super.
		throw new EElXMLSOAPSecurityError(729612,"This combination of parameters could not be used for this signature handler");
	}

	public void sign(TElXMLDOMElement AElement, TElCustomCertStorage ACertificateList, boolean AUseSubjectDNOrSKI, boolean AIncludeCertificate, short AHandlingMode)
	{
		throw new EElXMLSOAPSecurityError(729612,"This combination of parameters could not be used for this signature handler");
	}

	public void sign(TElXMLDOMElement AElement, TElXMLKeyInfoData AKeyInfo, short AKeyInfoInclusionMode, boolean AIncludeLocalCertificates)
	{
		throw new EElXMLSOAPSecurityError(729612,"This combination of parameters could not be used for this signature handler");
	}

	public static TElXMLSOAPSignatureHandler create__fpcvirtualclassmethod__(Class ASecurityHandlerClass)
	{
		TElXMLSOAPSignatureHandler Result;

		// Builds a handler with the no-argument constructor, so it has the default actor, id and
		// mustUnderstand.
		Result = new TElXMLSOAPSignatureHandler();
		
		return Result;
	}

	public static TElXMLSOAPSignatureHandler create(Class ASecurityHandlerClass)
	{
		TElXMLSOAPSignatureHandler Result;
		CreateProcVar createFunc = new CreateProcVar();

		// dispatches to create__fpcvirtualclassmethod__ of the given class
		new CreateProcVar(ASecurityHandlerClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(createFunc);
		// The bound method is looked up by name on ASecurityHandlerClass, and CreateProcVar.invoke
		// casts its result, so the method found must return a TElXMLSOAPSignatureHandler or a
		// subclass.
		Result = createFunc.invoke();
		
		return Result;
	}
	
    public final String getActor()
   { 
    // Before FCalculated the stored field is returned. After it, the actor attribute is read from
    // FXMLElement in the envelope namespace, the same one createSOAPSignatureElement writes to. A
    // missing element, message or envelope throws 729611.
    if (!FCalculated)
	  return FActor;  
    else
   {
	if ((FXMLElement==null)||(FSOAPMessage==null)||(FSOAPMessage.getEnvelope()==null)) throw new EElXMLSOAPSecurityError(729611,"Failed to modify signature element");
	return FXMLElement.getAttributeNS(FSOAPMessage.getEnvelope().getNamespaceURI(), "actor");
   }
  }
    
    public final String getMustUnderstand()
  { 
   // Same two-phase rule as getActor, for the mustUnderstand attribute.
   if (!FCalculated)
	 return FMustUnderstand;  
   else
  {
	if ((FXMLElement==null)||(FSOAPMessage==null)||(FSOAPMessage.getEnvelope()==null)) throw new EElXMLSOAPSecurityError(729611,"Failed to modify signature element");
	return FXMLElement.getAttributeNS(FSOAPMessage.getEnvelope().getNamespaceURI(), "mustUnderstand");
  }
 }

    public final String getID()
    { 
     // The id attribute has no namespace, so only FXMLElement has to be present once FCalculated
     // is set.
     if (!FCalculated)
	  return FID;  
       else
     {
      if (FXMLElement==null) throw new EElXMLSOAPSecurityError(729611,"Failed to modify signature element");
	  return FXMLElement.getAttribute("id");
     }
    }
  
    public final void setActor(String Value)
    {
     // Before FCalculated, the value waits in FActor until createSOAPSignatureElement writes it.
     // After that it goes straight onto the element, and FActor keeps its old value.
     if (!FCalculated)
	  FActor=Value;  
     else 
     {
     	if ((FXMLElement==null)||(FSOAPMessage==null)||(FSOAPMessage.getEnvelope()==null)) throw new EElXMLSOAPSecurityError(729611,"Failed to modify signature element");
	 	FXMLElement.setAttributeNS(FSOAPMessage.getEnvelope().getNamespaceURI(),"actor",Value);
    }
   }
    
    public final void setMustUnderstand(String Value)
    {
     // Same two-phase rule as setActor. An empty value stored before signing means no
     // mustUnderstand attribute is written.
     if (!FCalculated)
      FMustUnderstand=Value;  
     else
     {
     	if ((FXMLElement==null)||(FSOAPMessage==null)||(FSOAPMessage.getEnvelope()==null)) throw new EElXMLSOAPSecurityError(729611,"Failed to modify signature element");
      	FXMLElement.setAttributeNS(FSOAPMessage.getEnvelope().getNamespaceURI(),"mustUnderstand",Value);
     }
    }
 
    public final void setID(String Value)
    {
     // After FCalculated the unqualified id attribute is set directly on FXMLElement, and FID is
     // left unchanged.
     if (!FCalculated)
      FID=Value;  
     else
     {
	   if (FXMLElement==null) throw new EElXMLSOAPSecurityError(729611,"Failed to modify signature element");
	   FXMLElement.setAttribute("id",Value);  
     }
    }

	/**
	 * Actor value held until the signature element is built; it is written only when non-empty.
	 */
	protected String FActor;
	
	/**
	 * mustUnderstand value held until the signature element is built; it defaults to "1".
	 */
	protected String FMustUnderstand;
	
	/**
	 * Id value held until the signature element is built; it is written as an unqualified id
	 * attribute.
	 */
	protected String FID;

	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		// Runs the helper once when the class is loaded; its body is empty.
		fpc_init_typed_consts_helper();
	}

	/**
	 * Holds a method reference by target, name and parameter types through FpcBaseProcVarType, and
	 * is used by create to call a factory method chosen by class.
	 */
	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object Target, String MethodName, Class[] ParamTypes)
		{
			super(Target, MethodName, ParamTypes);
		}

		public CreateProcVar(TMethod Method)
		{
			super(Method);
		}

		public CreateProcVar()
		{
		}

		public final TElXMLSOAPSignatureHandler invoke()
		{
			// Calls the bound method with no arguments and casts the returned object to the
			// handler type.
			return (TElXMLSOAPSignatureHandler) invokeObjectFunc(new Object[0]);
		}
	}
	
}
