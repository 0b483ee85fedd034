package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TSBBaseObject;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLNamespaceMap;
import obnorix.XML.TElXMLNodeSet;

/**
 * Holds a parsed or newly built SOAP envelope together with the signature handlers and WS-Security
 * headers found in it or added to it. FSignatureHandlers lists every handler;
 * FOwnSignatureHandlers lists only those this object frees in clear(), so a handler added with
 * ownHandler false stays the caller's to free.
 */
public class TElXMLSOAPMessage extends TSBBaseObject
{
    TElXMLSOAPEnvelope FEnvelope;
    ArrayList FSignatureHandlers;
    ArrayList FOwnSignatureHandlers;
    ArrayList FSecurityHeaders;

    final void extractSignatures()
    {
        TElXMLNodeSet nodes = null;
        TElXMLSOAPCustomSignatureHandler sh = null;
        int i = 0;

        if (FEnvelope == null || FEnvelope.getXMLElement() == null)

            throw new EElXMLSOAPError(729105, "SOAP message is not loaded");

        TElXMLNamespaceMap namespaces = new TElXMLNamespaceMap();


        try
        {
            namespaces.addNamespace("ds", "http://www.w3.org/2000/09/xmldsig#");
            // The "//" query finds ds:Signature elements at any depth, not only in the SOAP
            // header. Elements are handled in the order the node set returns them.
            nodes = FEnvelope.getXMLElement().selectNodes("//ds:Signature", namespaces);

            // For an empty node set the bound is -1, so the loop body never runs.
            for (i = 0; i <= nodes.getCount() - 1; i++)
            {
                // Only element nodes are handed to a handler; other node kinds in the set are
                // skipped.
                if (nodes.getNode(i) instanceof TElXMLDOMElement)
                {
                    sh = SBXMLSOAP.getSOAPSignatureHandler((TElXMLDOMElement)nodes.getNode(i));
                    // When no specific handler matches the signature element, a base handler is
                    // used, so every signature found gets a handler.
                    if (sh == null)
                        sh = new TElXMLSOAPBaseSignatureHandler(null);
                    try
                    {
                        sh.loadFromXML((TElXMLDOMElement)(nodes.getNode(i)), this);
                        // Handlers found while loading are added to both lists, so clear() frees
                        // them.
                        FSignatureHandlers.add_2(sh);
                        FOwnSignatureHandlers.add_2(sh);
                    }
                    catch (Throwable e)
                    {
                        // A handler that fails to load is freed before the error is rethrown, so
                        // it never reaches either list. Handlers loaded earlier in the loop stay
                        // in both lists.
                        Object[] shRef = new Object[] { sh };
                        SBUtils.freeAndNil(shRef);
                        sh = (TElXMLSOAPCustomSignatureHandler)shRef[0];
                        throw e;
                    }
                }
            }

            // The node set is freed only on the normal path; when an exception is thrown it is not
            // freed here. The namespace map is always freed in the finally block.
            Object[] nodesRef = new Object[] { nodes };
            SBUtils.freeAndNil(nodesRef);
            nodes = (TElXMLNodeSet)nodesRef[0];
        }
        finally
        {
            Object[] namespacesRef = new Object[] { namespaces };
            SBUtils.freeAndNil(namespacesRef);
            namespaces = (TElXMLNamespaceMap)namespacesRef[0];
        }

    }

    final void extractSecurityHeaders()
    {
        TElXMLDOMNode node = null;
        TElXMLWSSESecurity s = null;
        int i = 0;

        if (FEnvelope == null || FEnvelope.getXMLElement() == null)
            throw new EElXMLSOAPError(729105, "SOAP message is not loaded");

        if (FEnvelope.getHeader() != null)
        {

            for (i = 0; i <= FEnvelope.getHeader().getBlockCount() - 1; i++)
            {
                node = FEnvelope.getHeader().getBlock(i).getXMLElement();
                if (node != null)
                {
                    // Only header blocks named Security in the WSS 1.0 secext namespace are
                    // treated as WS-Security headers; all other blocks are ignored.
                    if (system.fpc_unicodestr_compare_equal(node.getLocalName(), "Security") == 0 &&
                        system.fpc_unicodestr_compare_equal(node.getNamespaceURI(),
                            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd") == 0)
                    {
                        s = new TElXMLWSSESecurity();
                        try
                        {
                            s.loadFromHeaderBlock(FEnvelope.getHeader().getBlock(i));
                            FSecurityHeaders.add_2(s);
                        }
                        catch (Throwable e)
                        {
                            // A header that fails to load is freed and the error is rethrown, so
                            // FSecurityHeaders never holds a half-loaded header.
                            Object[] sRef = new Object[] { s };
                            SBUtils.freeAndNil(sRef);
                            s = (TElXMLWSSESecurity)sRef[0];
                            throw e;
                        }
                    }
                }
            }
        }
    }

    public final short getSOAPVersion()
    {
        if (FEnvelope != null)

            return FEnvelope.getSOAPVersion();
        else
            throw new EElXMLSOAPError(729105, "SOAP message is not loaded");
    }

    public final boolean getIsSigned()
    {

        return getSignatureHandlerCount() > 0;            
    }

    /**
     * This counts every handler, owned or not.
     */
    public final int getSignatureHandlerCount() { return FSignatureHandlers.getCount(); }

    public final int getSecurityHeaderCount() { return FSecurityHeaders.getCount(); }

    public final TElXMLSOAPCustomSignatureHandler getSignatureHandler(int index) 
    {
        TElXMLSOAPCustomSignatureHandler Result;
        // Valid indices run from 0 to count-1; an index outside that range throws error 724995.
        if ((index < 0) || (FSignatureHandlers.getCount() <= index))
            throw new EElXMLSOAPError(724995, "Index out of bounds (%d).", index);

        Result = (TElXMLSOAPCustomSignatureHandler)FSignatureHandlers.getItem(index);
        return Result;
    }

    public final TElXMLWSSESecurity getSecurityHeader(int index) 
    {
        TElXMLWSSESecurity Result;
        if ((index < 0) || (FSecurityHeaders.getCount() <= index))
            throw new EElXMLSOAPError(724995, "Index out of bounds (%d).", index);

        Result = (TElXMLWSSESecurity)FSecurityHeaders.getItem(index);
        return Result;
    }

    /**
     * AOwner is not used.
     */
    public TElXMLSOAPMessage(TSBBaseObject AOwner)
    {
        FEnvelope = null;
        FSignatureHandlers = new ArrayList();
        FOwnSignatureHandlers = new ArrayList();
        FSecurityHeaders = new ArrayList();
    }

    public TElXMLSOAPMessage()
    {
        FEnvelope = null;
        FSignatureHandlers = new ArrayList();
        FOwnSignatureHandlers = new ArrayList();
        FSecurityHeaders = new ArrayList();
    }

    @Override
    public void Destroy()
    {
        // clear() frees the owned objects first; only after that are the lists themselves freed.
        clear();
        Object[] signatureHandlersRef = new Object[] { FSignatureHandlers };
        SBUtils.freeAndNil(signatureHandlersRef);
        FSignatureHandlers = (ArrayList)signatureHandlersRef[0];
        Object[] ownSignatureHandlersRef = new Object[] { FOwnSignatureHandlers };
        SBUtils.freeAndNil(ownSignatureHandlersRef);
        FOwnSignatureHandlers = (ArrayList)ownSignatureHandlersRef[0];
        Object[] securityHeadersRef = new Object[] { FSecurityHeaders };
        SBUtils.freeAndNil(securityHeadersRef);
        FSecurityHeaders = (ArrayList)securityHeadersRef[0];
        super.Destroy();
    }

    public final void clear()
    {

        int i = 0;

        // The envelope is freed first; after clear() every method that checks FEnvelope throws
        // "SOAP message is not loaded" until an envelope is created or loaded again.
        Object[] envelopeRef = new Object[] { FEnvelope };
        SBUtils.freeAndNil(envelopeRef);
        FEnvelope = (TElXMLSOAPEnvelope)envelopeRef[0];
        // Owned handlers are freed here, but FSignatureHandlers only has its references dropped,
        // so a handler added with ownHandler false is left for the caller to free.
        for (i = 0; i <= FOwnSignatureHandlers.getCount() - 1; i++)
        {
            ((TElXMLSOAPCustomSignatureHandler)FOwnSignatureHandlers.getItem(i)).Free();
            FOwnSignatureHandlers.setItem(i, null);
        }
        FOwnSignatureHandlers.clear();
        FSignatureHandlers.clear();

        for (i = 0; i <= FSecurityHeaders.getCount() - 1; i++)
        {
            ((TElXMLWSSESecurity)FSecurityHeaders.getItem(i)).Free();
            FSecurityHeaders.setItem(i, null);
        }

        FSecurityHeaders.clear();
       
    }

    /*
    Creates a new SOAP envelope with default namespace prefix for the specified SOAP version and associates it with the provided XML document.
    'xmlDocument'
    A TElXMLDOMDocument instance which will be associated with the newly created SOAP envelope.
    'version'
    Specifies the SOAP version of the message to be created.


    */
    public final void createEnvelope(TElXMLDOMDocument xmlDocument, short version)
    {
        // version 1 is SOAP 1.1
        if (version != 1)            
            createEnvelope(xmlDocument, version, "env");
        else
            createEnvelope(xmlDocument, version, "SOAP-ENV");

    }

    /* Creates a new SOAP envelope with the specified SOAP version and namespace prefix and associates it with the provided XML document.

    'xmlDocument'
    A TElXMLDOMDocument instance which will be associated with the newly created SOAP envelope.
    'version'
    Specifies the SOAP version of the message to be created.
    'soapNamespacePrefix'
    Specifies the namespace prefix to be used for the newly created SOAP envelope.


    */
    public final void createEnvelope(TElXMLDOMDocument xmlDocument, short version, String soapNamespacePrefix)
    {
        // The existing message is cleared before the document is checked, so an invalid argument
        // still discards the previous contents.
        clear();

        if (xmlDocument != null)
        {
            // The envelope becomes the document's root element, so the document must not already
            // have one.
            if (xmlDocument.getDocumentElement() == null)
            {

                FEnvelope = new TElXMLSOAPEnvelope(xmlDocument, version, "");
                // Any version other than 1 gets the SOAP 1.2 envelope namespace; only version 1
                // gets the 1.1 namespace.
                if (version != 1)                
                SBXMLUtils.addPrefixes(FEnvelope.getXMLElement(), soapNamespacePrefix, SBXMLDefs.xmlSOAPEnvelopeNamespace_v1_2.getDefaultVersion());
                else
                    SBXMLUtils.addPrefixes(FEnvelope.getXMLElement(), soapNamespacePrefix, "http://schemas.xmlsoap.org/soap/envelope/");                
            }                
            else
                throw new EElXMLSOAPError(729099, "The XML document already contains a DocumentElement");
        }                        
        else
            throw new EElXMLSOAPError(725002, "No XML document available.");
    }

    /*
    Creates a new SOAP envelope with default namespace prefix for the specified SOAP version and associates it with the provided XML element.
    'xmlElement'
    A TElXMLDOMElement instance which will be associated with the newly created SOAP envelope.
    'version'
    Specifies the SOAP version the SOAP envelope to be created is compatible with.
    */
    public final void createEnvelope(TElXMLDOMElement xmlElement, short version)
    {
        // The default prefix is "SOAP-ENV" for version 1 and "env" for every other version.
        if (version != 1)            
            createEnvelope(xmlElement, version, "env");
        else
            createEnvelope(xmlElement, version, "SOAP-ENV");                 
    }

    /*
    Creates a new SOAP envelope with the specified SOAP version and namespace prefix and associates it with the provided XML element.

    'xmlElement'
    A TElXMLDOMElement instance which will be associated with the newly created SOAP envelope.
    'version'
    Specifies the SOAP version the SOAP envelope to be created is compatible with.
    'soapNamespacePrefix'
    Specifies the namespace prefix to be used for the newly created SOAP envelope.


    */
    public final void createEnvelope(TElXMLDOMElement xmlElement, short version, String soapNamespacePrefix)
    {
        clear();

        if (xmlElement != null)
        {
            FEnvelope = new TElXMLSOAPEnvelope(xmlElement, version, "");
            if (version != 1)                
                SBXMLUtils.addPrefixes(FEnvelope.getXMLElement(), soapNamespacePrefix, SBXMLDefs.xmlSOAPEnvelopeNamespace_v1_2.getDefaultVersion());
            else
                SBXMLUtils.addPrefixes(FEnvelope.getXMLElement(), soapNamespacePrefix, "http://schemas.xmlsoap.org/soap/envelope/");
        }
        else
            throw new EElXMLSOAPError(725003, "No XML element available.");
    }

    /* Loads a SOAP Envelope from an XML Element.

    'xmlElement'
    A TElXMLDOMElement to be loaded as a SOAP Envelope.


    */
    public final void loadFromXML(TElXMLDOMElement xmlElement)
    {
        clear();
        if (xmlElement != null)
        {
            if (system.fpc_unicodestr_compare_equal(xmlElement.getLocalName(), "Envelope") == 0)
            {
                short version;
                // Version 1 is used for the SOAP 1.1 envelope namespace and version 2 for the 1.2
                // namespace. Any other namespace is rejected, and FEnvelope stays null because
                // clear() has already run.
                if (system.fpc_unicodestr_compare_equal(xmlElement.getNamespaceURI(), "http://schemas.xmlsoap.org/soap/envelope/") != 0)
                {
                    if (SBXMLDefs.xmlSOAPEnvelopeNamespace_v1_2.isEqual(xmlElement.getNamespaceURI()))                    
                        version = 2;
                    else
                        throw new EElXMLSOAPError(725009, "Invalid XML element.");
                }
                else
                    version = 1;

                // The envelope is built with the namespace URI exactly as it appears on the
                // element.
                FEnvelope = new TElXMLSOAPEnvelope(version, xmlElement.getNamespaceURI());
                FEnvelope.loadFromXML(xmlElement);

                // Security headers are collected before signatures, so both lists are filled once
                // the envelope has been parsed.
                extractSecurityHeaders();

                extractSignatures();
            }

            else
                throw new EElXMLSOAPError(725009, "Invalid XML element.");
        }
        else
        {
            throw new EElXMLSOAPError(725003, "No XML element available.");
        }
    }

    /*Loads a SOAP Envelope from an XML Document.

    'xmlDocument'
    A TElXMLDOMDocument to be loaded as a SOAP Envelope.*/

    public final void loadFromXML(TElXMLDOMDocument xmlDocument)
    {
        // A document with no root element still reaches the element overload, which clears the
        // message and throws "No XML element available.".
        if (xmlDocument != null)
            loadFromXML(xmlDocument.getDocumentElement());

        else
        {            
            // The message is cleared before throwing, so a failed load never leaves the previous
            // contents in place.
            clear();
            throw new EElXMLSOAPError(725002, "No XML document available.");
        }
    }

    /* Completes asynchronous signing.

    'signatureHandler'
    A TElXMLSOAPCustomSignatureHandler describing the signature to be completed.
    'operation'
    The state of the asynchronous sign operation.*/

    public final void completeAsyncSign(TElXMLSOAPCustomSignatureHandler signatureHandler, TElDCAsyncState operation)
    {

        // No envelope check is made here; the handler completes the operation on its own.
        signatureHandler.completeAsyncSign(operation);
    }

    /*Adds a signature to the signature handler collection.
    'signatureHandler'
     A TElXMLSOAPCustomSignatureHandler to be added to the handlers collection.


    */
    public final int addSignature(TElXMLSOAPCustomSignatureHandler signatureHandler)
    {

        return TElXMLSOAPMessage.this.addSignature(signatureHandler, false);            
    }

    /*Adds a signature to the signature handler collection.
    'signatureHandler'
    A TElXMLSOAPCustomSignatureHandler to be added to the handlers collection.*/

    public final int addSignature(TElXMLSOAPCustomSignatureHandler signatureHandler, boolean ownHandler)
    {
        int Result; 
        if (FEnvelope == null || FEnvelope.getXMLElement() == null)

            throw new EElXMLSOAPError(729105, "SOAP message is not loaded");

        // The handler is reset and bound to this message before it is added, so a handler that
        // earlier belonged to another message is re-targeted here.
        signatureHandler.reset();
        signatureHandler.FSOAPMessage = this;
        // The returned value is the handler's index in FSignatureHandlers, which is the index that
        // getSignatureHandler and removeSignature expect.
        Result = FSignatureHandlers.add_2(signatureHandler);
        if (ownHandler)
            FOwnSignatureHandlers.add_2(signatureHandler);

        return Result;
    }

    /* Removes a signature from the SOAP message. */

    public final void removeSignature(int nSign)
    {
        TElXMLSOAPCustomSignatureHandler sh = null;
        int i = 0;

        sh = getSignatureHandler(nSign);
        // Only a calculated signature has been written into the document, so only then is its
        // element detached from the XML.
        if (sh.getIsCalculated() && sh.getXMLElement() != null)
        {
            if (sh.getXMLElement().getParentNode() != null)
                sh.getXMLElement().getParentNode().removeChild(sh.getXMLElement());
        }
        // The handler leaves the public list by position, but its slot in the owned list is found
        // by identity, since the two lists hold different subsets in different orders. It is freed
        // only when it was owned.
        FSignatureHandlers.removeAt(nSign);
        i = FOwnSignatureHandlers.indexOf(sh);
        if (i >= 0)
        {
            FOwnSignatureHandlers.removeAt(i);
            Object[] shRef = new Object[] { sh };
            SBUtils.freeAndNil(shRef);
            sh = (TElXMLSOAPCustomSignatureHandler)shRef[0];
        }
        
    }

    /* Adds a Security SOAP header to the SOAP envelope. */
    public final int addSecurityHeader()
    {
        int Result; 
        TElXMLWSSESecurity h = null;
        if (FEnvelope == null || FEnvelope.getXMLElement() == null)
            throw new EElXMLSOAPError(729105, "SOAP message is not loaded");
        // A Header element is created on demand, because a Security header can only be placed
        // inside one.
        if (FEnvelope.getHeader() == null)
            FEnvelope.createHeader();

        h = new TElXMLWSSESecurity(FEnvelope.getHeader().getXMLElement());
        // The index returned is the header's position in FSecurityHeaders, taken before the header
        // block is attached.
        Result = FSecurityHeaders.add_2(h);
        h.setHeaderBlock(FEnvelope.getHeader().loadBlockFromXML(h.getXMLElement()));
        return Result;
    }

    /*
    Removes a Security SOAP header from the SOAP envelope.

    'index'
    Specifies the index of the Security header to be removed.
    */
    public final void removeSecurityHeader(int index)
    {
        TElXMLCustomElement e = null;

        e = getSecurityHeader(index);
        if (e.getXMLElement() != null)
        {
            if (e.getXMLElement().getParentNode() != null)
                e.getXMLElement().getParentNode().removeChild(e.getXMLElement());
        }
        // Reloading calls clear(), which frees every owned handler and every security header,
        // including the one just detached, and then rebuilds both lists from the XML. Handler and
        // header objects obtained before this call must not be used afterwards, and signatures
        // added but not yet written to the XML are dropped from the lists.
        loadFromXML(FEnvelope.getXMLElement()); // Reloads the message so the header and signature lists match the XML.
    }

    /*
    Provides access to the SOAP Envelope object, the base for SOAP security operations.

    */
    public TElXMLSOAPEnvelope getEnvelope()
    {
        TElXMLSOAPEnvelope Result;

        Result = FEnvelope;
        return Result;
    }

}
