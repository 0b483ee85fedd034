/*
 * Models one XML Signature Reference element: its Id, Type and URI attributes, a transform chain,
 * a digest method with optional parameters, and the digest value. loadFromXML fills these fields
 * from a Reference element and saveToXML writes them back. The referenced content is never fetched
 * here; callers resolve the URI themselves and store the result as raw bytes, a DOM node, a node
 * set or a stream slice. processData then runs that content through the transform chain into a
 * hash, and updateDigestValue finishes the hash into the stored digest. So a content source, or an
 * OnProcessData handler, must be set before a digest is computed.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElStream;
import obnorix.XML.EElXMLError;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLNodeSet;

/**
 *  XML reference URI and transforms combination. 
 */
public class TElXMLReference extends TElXMLCustomElement {
    /**
     *  Transform chain. 
     */
    protected TElXMLTransformChain FTransformChain;
    /**
     *  Digest algorithm. 
     */
    protected short FDigestMethod;
    /**
     *  Digest value. 
     */
    protected byte[] FDigestValue;
    /**
     *  GOST R3411 (CryptoPro XML) properties. 
     */
    protected TElXMLAlgorithmParameters FDigestMethodParameters;
    /**
     *  ID property value. 
     */
    protected String FID;
    /**
     *  URI property value. 
     */
    protected String FURI;
    /**
     *  Type property value. 
     */
    protected String FRefType;
    /**
     *  URI data. 
     */
    protected byte[] FURIData;
    /**
     *  URI node. 
     */
    protected TElXMLDOMNode FURINode;
    /**
     *  URI nodeset. 
     */
    protected TElXMLNodeSet FURINodes;
    /**
     *  URI stream. 
     */
    protected TElStream FURIStream;
    /**
     *  URI stream offset. 
     */
    protected long FURIStreamOffset;
    /**
     *  URI stream length. 
     */
    protected long FURIStreamCount;
    /**
     *  Internal OnProcessData event. 
     */
    protected TSBXMLReferenceProcessDataEvent FOnProcessData = new TSBXMLReferenceProcessDataEvent();
    /**
     *  Internal URI flag. 
     */
    protected boolean FHasURI;
    /**
     *  Internal URI data flag. 
     */
    protected boolean FURIDataFlag;
    
    /**
     *  Sets DigestMethod property value. 
     */
    public final void setDigestMethod(short value) {
        // Parameters are replaced only when the method code actually changes, so setting the same
        // code again keeps any parameters already loaded or configured.
        if (FDigestMethod != value) {
            FDigestMethod = value;
            // The one-element array lets freeAndNil clear the reference it frees, and the field is
            // then read back from it, so it ends up null.
            Object[] paramsHolder = new Object[] { FDigestMethodParameters };
            SBUtils.freeAndNil(paramsHolder);
            FDigestMethodParameters = (TElXMLAlgorithmParameters) paramsHolder[0];
            // Method code 8 is the only code that gets a parameters object here, a fresh GOST
            // R3411 one. Any other code leaves the field null after the old parameters are freed.
            if (FDigestMethod == 8) {
                FDigestMethodParameters = new TElXMLGOSTR3411Parameters();
            }
            
        }
        
    }
    
    /**
     *  Sets DigestValue property value. 
     */
    public final void setDigestValue(byte[] value) {
        // The setter stores a clone, but getDigestValue returns the field itself, so callers of
        // the getter share the stored array.
        FDigestValue = SBUtils.cloneArray(value);
    }
    
    /**
     *  Sets URI property value. 
     */
    public final void setURI(String value) {
        FURI = value;
        // Setting a URI, even an empty one, marks it as present, so saveToXML will write a URI
        // attribute.
        FHasURI = true;
    }
    
    /**
     *  Sets URI data value. 
     */
    public final void setURIData(byte[] value) {
        FURIData = value;
        // The flag counts as a resolved URI in isURIResolved and lets processData hash the bytes
        // even when they are empty.
        FURIDataFlag = true;
    }
    
    /**
     *  Sets HasURI flag value. 
     */
    public final void setHasURI(boolean value) {
        FHasURI = value;
        // Turning the flag off also blanks the URI, so the two fields cannot disagree.
        if (!FHasURI)
            FURI = SBXMLDefs.EmptyXMLString;
        
    }
    
    /**
     *  Updates digest value. 
     */
    public final void updateDigestValue(int usageType) {
        // Passes null for the manager and provider, leaving provider selection to whatever the
        // hash function does without them.
        updateDigestValue(usageType, null, null);
    }
    
    /**
     *  Updates digest value, using the given provider. 
     */
    public final void updateDigestValue(int usageType, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
        byte[] data = new byte[0];
        TElXMLDOMElement transformedElement = null;
        TElXMLDOMNode childNode = null;
        boolean needToCreateFakeContext = false;
        int cnt = 0;
        int i = 0;
        try {
            // Only usage types 1 and 2 do anything; for any other value the method returns without
            // touching the digest.
            if (usageType == 1) {
                // A fake context is needed only when no raw data is set, the URI node is a
                // prefixed element that sees a non-empty namespace for the empty prefix, and
                // either a URI is present or the element is not the document root.
                if ((getURIData() != null ? getURIData().length : 0) == 0 && getURINode() != null && getURINode() instanceof TElXMLDOMElement) {
                    needToCreateFakeContext = ((getURINode().getPrefix() != null ? getURINode().getPrefix().length() : 0) > 0) && ((((TElXMLDOMElement) (getURINode())).getCurrentNSURI("") != null ? ((TElXMLDOMElement) (getURINode())).getCurrentNSURI("").length() : 0) > 0) && (((FURI != null ? FURI.length() : 0) > 0) || !(getURINode().getParentNode() instanceof TElXMLDOMDocument));
                } else {
                    needToCreateFakeContext = false;
                }
                
                // the digest is only recalculated here when a fake context is required
                if (!needToCreateFakeContext)
                    return ;
                
                // We need to create a "fake" context
                transformedElement = getURINode().getOwnerDocument().createElementNS(((TElXMLDOMElement) (getURINode())).getCurrentNSURI(""), getURINode().getLocalName());
                // cnt is the last attribute index, so an element with three attributes gives cnt =
                // 2 and the loop copies indices 0, 1 and 2. With no attributes, cnt is -1 and
                // nothing is copied.
                cnt = ((TElXMLDOMElement) (getURINode())).getAttributes().getCount() - 1;
                i = 0;
                while (true) {
                    if (!(i <= cnt))
                        break;
                    
                    // The copy is built in the empty-prefix namespace with the node's local name.
                    // Its attributes and children are deep clones, so the original element is
                    // never changed.
                    transformedElement.getAttributes().add_2(((TElXMLDOMElement) (getURINode())).getAttributes().getItem_2(i).cloneNode(true));
                    i++;
                }
                childNode = getURINode().getFirstChild();
                while (true) {
                    if (!(childNode != null))
                        break;
                    
                    transformedElement.appendChild(childNode.cloneNode(true));
                    childNode = childNode.getNextSibling();
                }
                try {
                    // The copy is transformed with the original node's parent as its context, so
                    // it is processed as if it sat where the original element is.
                    data = getTransformChain().transformData(((TElXMLDOMNode) (transformedElement)), getURINode().getParentNode(), (short) 1);
                } finally {
                    Object[] childHolder = new Object[] { childNode };
                    SBUtils.freeAndNil(childHolder);
                    childNode = (TElXMLDOMNode) childHolder[0];
                }
                
                // An empty transform result is an error here rather than being hashed as empty
                // input.
                if ((data != null ? data.length : 0) > 0) {
                    FDigestValue = SBXMLSec.calculateDigest(data, FDigestMethod, cryptoProviderManager, cryptoProvider);
                } else {
                    throw new EElXMLSecurityError(725506, "Transform chain returned no data");
                }
                
            } else if (usageType == 2) {
                // Any Base64 transforms in the chain are put in old mode for a single
                // recalculation through the normal path.
                boolean hasBase64 = false;
                for (int i1 = 0, stop_2 = FTransformChain.getCount() - 1; i1 <= stop_2; i1++)
                    if (FTransformChain.getTransform(i1) instanceof TElXMLBase64Transform) {
                        ((TElXMLBase64Transform) (FTransformChain.getTransform(i1))).setOldMode(true);
                        hasBase64 = true;
                    }
                
                // With no Base64 transform, the old mode changes nothing, so the existing digest
                // is kept.
                if (!hasBase64)
                    return ;
                
                try {
                    // Old mode is switched back off in the finally block, so a failing
                    // recalculation cannot leave the chain in old mode.
                    updateDigestValue(cryptoProviderManager, cryptoProvider);
                } finally {
                    for (int i1 = 0, stop_3 = FTransformChain.getCount() - 1; i1 <= stop_3; i1++)
                        if (FTransformChain.getTransform(i1) instanceof TElXMLBase64Transform) {
                            ((TElXMLBase64Transform) (FTransformChain.getTransform(i1))).setOldMode(false);
                        }
                    
                }
            }
            
        } finally {
            // The working buffer is released on every exit path, including the early returns and
            // thrown errors.
            byte[][] dataHolder = new byte[][] { data };
            SBUtils.releaseArray(dataHolder);
            data = dataHolder[0];
        }
    }
    
    /**
     *  Creates an instance of TElXMLReference class. 
     */
    public TElXMLReference() {
        super();
        
        // The chain is created here and owned by this object; Destroy frees it and clone_2
        // replaces it.
        FTransformChain = new TElXMLTransformChain("");
        // Method code 1 is the default; clear restores it, and neither path creates digest
        // parameters.
        FDigestMethod = (short) (1);
        FDigestValue = new byte[0];
        
        FDigestMethodParameters = null;
        FID = SBXMLDefs.EmptyXMLString;
        FURI = SBXMLDefs.EmptyXMLString;
        FRefType = SBXMLDefs.EmptyXMLString;
        FURIData = new byte[0];
        FURINode = null;
        FURINodes = null;
        FURIStream = null;
        FURIStreamOffset = 0;
        FURIStreamCount = 0;
        FHasURI = false;
        FURIDataFlag = false;
    }
    
    /**
     *  Used internally. 
     */
    public void Destroy() {
        // The chain and parameter objects are owned and freed here, while the node, node set and
        // stream are only set to null, not freed.
        Object[] chainHolder = new Object[] { FTransformChain };
        SBUtils.freeAndNil(chainHolder);
        FTransformChain = (TElXMLTransformChain) chainHolder[0];
        Object[] paramsHolder = new Object[] { FDigestMethodParameters };
        SBUtils.freeAndNil(paramsHolder);
        FDigestMethodParameters = (TElXMLAlgorithmParameters) paramsHolder[0];
        byte[][] digestHolder = new byte[][] { FDigestValue };
        SBUtils.releaseArray(digestHolder);
        FDigestValue = digestHolder[0];
        byte[][] uriDataHolder = new byte[][] { FURIData };
        SBUtils.releaseArray(uriDataHolder);
        FURIData = uriDataHolder[0];
        String[] idHolder = new String[] { FID };
        SBUtils.releaseString(idHolder);
        FID = idHolder[0];
        String[] uriHolder = new String[] { FURI };
        SBUtils.releaseString(uriHolder);
        FURI = uriHolder[0];
        String[] refTypeHolder = new String[] { FRefType };
        SBUtils.releaseString(refTypeHolder);
        FRefType = refTypeHolder[0];
        FURINode = null;
        FURINodes = null;
        FURIStream = null;
        // The inherited cleanup runs last, after this class has dropped its own fields.
        super.Destroy();
    }
    
    /**
     *  Clones the current entry. 
     *
     *  @return  the copy. 
     */
    public final TElXMLReference clone_2() {
        TElXMLReference result = null;
        result = new TElXMLReference();
        // The chain that the new object's constructor created is freed before the cloned
        // transforms take its place.
        Object[] chainHolder = new Object[] { result.FTransformChain };
        SBUtils.freeAndNil(chainHolder);
        result.FTransformChain = (TElXMLTransformChain) chainHolder[0];
        result.FTransformChain = FTransformChain.cloneTransforms("");
        result.setID(getID());
        // Assigning the field directly instead of calling setURI keeps setURI from forcing the
        // flag to true; the flag is copied on the next lines.
        result.FURI = getURI();
        result.setRefType(getRefType());
        result.FHasURI = getHasURI();
        result.FURIDataFlag = FURIDataFlag;
        result.FDigestMethod = getDigestMethod();
        // setDigestValue clones the array, so the copy's digest is separate from the source's
        // digest.
        result.setDigestValue(getDigestValue());
        if (FDigestMethodParameters != null) {
            // Parameters are cloned only when present; otherwise the copy keeps the null its
            // constructor set.
            result.FDigestMethodParameters = FDigestMethodParameters.clone_2();
        } 
        result.FURIData = SBUtils.cloneArray(getURIData());
        // The node, node set and stream fields receive the same object references, so the source
        // and the copy hash the same content.
        result.FURINode = getURINode();
        result.FURINodes = getURINodes();
        result.FURIStream = getURIStream();
        result.FURIStreamOffset = getURIStreamOffset();
        result.FURIStreamCount = getURIStreamCount();
        // The event handler is copied into the clone as well, so the clone behaves the same when
        // its URI is unresolved.
        FOnProcessData.fpcDeepCopy(result.FOnProcessData);
        return result;
    }
    
    /**
     *  Used internally to reset the object fields. 
     */
    public void clear() {
        // Every field returns to its constructor value, except that the existing chain is emptied
        // rather than recreated.
        super.clear();
        FTransformChain.clear();
        FDigestMethod = (short) (1);
        FDigestValue = new byte[0];
        // The parameters are freed because a reloaded DigestMethod may not need them; loadFromXML
        // recreates them only for method code 8.
        Object[] paramsHolder = new Object[] { FDigestMethodParameters };
        SBUtils.freeAndNil(paramsHolder);
        FDigestMethodParameters = (TElXMLAlgorithmParameters) paramsHolder[0];
        FID = SBXMLDefs.EmptyXMLString;
        FURI = SBXMLDefs.EmptyXMLString;
        FRefType = SBXMLDefs.EmptyXMLString;
        FURIData = new byte[0];
        FURINode = null;
        FURINodes = null;
        FURIStream = null;
        FURIStreamOffset = 0;
        FURIStreamCount = 0;
        FHasURI = false;
        FURIDataFlag = false;
    }
    
    /**
     *  Loads object settings from XML. 
     *
     *  @param AElement is the element to load from. 
     */
    public void loadFromXML(TElXMLDOMElement AElement) {
        String s = "";
        TElXMLDOMElement child = null;
        
        // Fields are reset before the element is checked, so a failed load leaves the object
        // cleared rather than half-filled from an earlier load.
        clear();
        if (AElement != null) {
            // Only the local name is compared, so a Reference element in any namespace or with any
            // prefix is accepted.
            if (system.fpc_unicodestr_compare_equal(AElement.getLocalName(), "Reference") == 0) {
                FXMLElement = AElement;
                setID(AElement.getAttribStrings("Id"));
                FRefType = AElement.getAttribStrings("Type");
                FURI = AElement.getAttribStrings("URI");
                // An absent URI attribute and an empty one are told apart. For example, URI=""
                // sets the flag to true, so saveToXML writes URI="" back, while no attribute
                // leaves it false.
                if (((FURI != null ? FURI.length() : 0) == 0) && (AElement.getAttributeNode("URI") == null)) {
                    FHasURI = false;
                } else {
                    FHasURI = true;
                }
                
                // Transforms is optional; without it, the chain cleared above stays empty.
                child = SBXMLSec.findChildElementSig(AElement, "Transforms");
                if (child != null) {
                    FTransformChain.loadFromXML(child);
                }
                
                child = SBXMLSec.findChildElementSig(AElement, "DigestMethod");
                if (child != null) {
                    // Parameters are created right after the algorithm is read, so the
                    // ParametersR3411 check below depends on this step coming first.
                    FDigestMethod = SBXMLSec.uriToDigestMethod(child.getAttribStrings("Algorithm"));
                    if (FDigestMethod == 8) {
                        FDigestMethodParameters = new TElXMLGOSTR3411Parameters();
                    }
                    
                    // The search starts from the DigestMethod element, and child is reused, so it
                    // no longer points at DigestMethod afterwards.
                    child = SBXMLUtils.findChildElement(child, "ParametersR3411", "urn:ietf:params:xml:ns:cpxmlsec", "cpxmlsec");
                    if (child != null) {
                        // A ParametersR3411 element under any method other than code 8 is
                        // rejected, because no GOST parameters object exists then.
                        if (!(FDigestMethodParameters instanceof TElXMLGOSTR3411Parameters))
                            throw new EElXMLError(725009, "Invalid XML element.");
                        
                        FDigestMethodParameters.loadFromXML(child);
                    }
                    
                } else {
                    // DigestMethod is required; a Reference without it fails to load.
                    throw new EElXMLError(725010, "XML element '%s' not found.", "Reference" +"\\" + "DigestMethod");
                }
                
                child = SBXMLSec.findChildElementSig(AElement, "DigestValue");
                if (child != null) {
                    s = SBXMLUtils.getTextFromXMLElement(child);
                    try {
                        // The digest text is decoded from Base64, and the temporary string is
                        // released whether or not decoding succeeds.
                        FDigestValue = SBXMLUtils.convertFromBase64String(s);
                    } finally {
                        String[] textHolder = new String[] { s };
                        SBUtils.releaseString(textHolder);
                        s = textHolder[0];
                    }
                } else {
                    // DigestValue is also required, so an unsigned template without it cannot be
                    // loaded.
                    throw new EElXMLError(725010, "XML element '%s' not found.", "Reference" +"\\" + "DigestValue");
                }
                
            } else {
                throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", "ds", "Reference");
            }
            
        } else {
            throw new EElXMLError(725003, "No XML element available.");
        }
        
        
    }
    
    /**
     *  Saves the object settings to the specified XML element. 
     *
     *  @param ADocument is the XML document. 
     *  @param AFormatter is the XML formatter. 
     *
     *  @return  the XML element created. 
     */
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument ADocument, TElXMLCustomFormatter AFormatter) {
        TElXMLDOMElement result = null;
        TElXMLDOMElement child = null;
        TElXMLDOMElement child2 = null;
        
        if (ADocument != null) {
            // The element is always created in the XML Signature namespace, whatever namespace the
            // loaded element used.
            result = ADocument.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Reference");
            FXMLElement = result;
            if ((FID != null ? FID.length() : 0) > 0) {
                result.setAttribStrings("Id", FID);
            }
            
            if ((FRefType != null ? FRefType.length() : 0) > 0) {
                result.setAttribStrings("Type", FRefType);
            }
            
            // The URI attribute follows the HasURI flag rather than the string's length, which is
            // how an empty URI="" survives a load and save.
            if (FHasURI) {
                result.setAttribStrings("URI", FURI);
            }
            
            // Transforms is written only when the chain has at least one transform, mirroring the
            // optional element on load.
            if (FTransformChain.getCount() > 0) {
                TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, result, FTransformChain, ADocument);
            }
            
            child2 = ADocument.createElementNS("http://www.w3.org/2000/09/xmldsig#", "DigestMethod");
            child2.setAttribStrings("Algorithm", SBXMLSec.digestMethodToURI(FDigestMethod));
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, result, child2);
            if (FDigestMethodParameters != null) {
                // Parameters are nested inside DigestMethod, where loadFromXML looks for them.
                TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, child2, FDigestMethodParameters, ADocument);
            }
            
            child = ADocument.createElementNS("http://www.w3.org/2000/09/xmldsig#", "DigestValue");
            // The digest is written as Base64 text, after Transforms and DigestMethod, which fixes
            // the child order.
            TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, result, child, SBXMLUtils.convertToBase64String(FDigestValue), (short) 1);
        } else {
            throw new EElXMLError(725002, "No XML document available.");
        }
        
        
        return result;
    }
    
    /**
     *  Returns True if URI is resolved to either node, data or stream. 
     *
     *  @return  True, if if URI is resolved. 
     */
    public final boolean isURIResolved() {
        // The flag alone counts as resolved even when the data array is empty, so raw data that
        // was explicitly set to nothing still counts as resolved.
        return (getURINode() != null) || ((getURIData() != null ? getURIData().length : 0) > 0) || FURIDataFlag || (getURINodes() != null) || (getURIStream() != null);
    }
    
    /**
     *  Processes data with hash. 
     *
     *  @param hash is the hash object. 
     */
    public final void processData(TElHashFunction hash) {
        // Usage code 1 is the default used by updateDigestValue.
        processData(hash, (short) 1);
    }
    
    /**
     *  Processes data with hash for the specified purpose. 
     *
     *  @param hash is the hash object. 
     *  @param usage specifies the usage code. 
     */
    public final void processData(TElHashFunction hash, short usage) {
        byte[] data = new byte[0];
        
        // The condition short-circuits: the handler runs only when one is set and the URI is
        // unresolved, and built-in hashing is skipped only when it returns true.
        try {
            // the handler is only asked for references whose URI is not resolved
            if (FOnProcessData.method.code == null || isURIResolved() || !FOnProcessData.invoke(this, hash, usage)) {

                // 1. Processing data chain.
                if ((getURIData() != null ? getURIData().length : 0) > 0) {
                    // Sources are tried in a fixed order: non-empty raw data, then node, then node
                    // set, then stream. Only the first one found is hashed.
                    data = getTransformChain().transformData(getURIData(), usage);
                } else if (getURINode() != null) {
                    data = getTransformChain().transformData(getURINode(), usage);
                } else if (getURINodes() != null) {
                    // each node of the set is transformed and hashed separately
                    for (int i = 0, stop = getURINodes().getCount() - 1; i <= stop; i++) {
                        // Hashing each node's output as it is produced means the node set is never
                        // joined into one buffer.
                        data = getTransformChain().transformData(getURINodes().getNode(i), usage);
                        hash.update(data, 0, (data != null ? data.length : 0));
                    }
                    // Returning here skips the empty-result check below, so a node set whose
                    // transforms yield nothing still succeeds.
                    return ;
                } else if (getURIStream() != null) {
                    // count is what remains after the offset and is capped by a positive stream
                    // count. For example, with length 100 and offset 10, count is 90; a stream
                    // count of 50 gives 50, while 0 or 200 keeps 90.
                    FURIStream.setPosition(FURIStreamOffset);
                    long count = FURIStream.getLength() - FURIStream.getPosition();
                    if (FURIStreamCount > 0L && FURIStreamCount < count)
                        count = FURIStreamCount;
                    if (getTransformChain().getCount() == 0) {
                        // With no transforms the stream is hashed directly from the offset.
                        hash.updateStream(FURIStream, count);
                        return ;
                    }
                    
                    // With transforms, the slice is read into memory because the chain takes a
                    // byte array.
                    data = new byte[(int) count];
                    FURIStream.read(data, 0, (int) count);
                    data = getTransformChain().transformData(data, usage);
                } else {
                    // Reaching this branch means no source holds content, so it succeeds only when
                    // data was explicitly set, even to empty.
                    if (!FURIDataFlag)
                        throw new EElXMLSecurityError(725505, "Reference requires a context");
                    
                    data = getTransformChain().transformData(getURIData(), usage);
                }
                
                // Empty output is an error only when none of the explicit-data flag, a node or a
                // stream is present; in practice, when non-empty raw data transforms to nothing.
                if (!((data != null ? data.length : 0) > 0) && !FURIDataFlag && (getURINode() == null) && (getURIStream() == null)) {
                    throw new EElXMLSecurityError(725506, "Transform chain returned no data");
                }
                
                // Each branch that reaches here feeds its result into the hash exactly once.
                hash.update(data, 0, (data != null ? data.length : 0));
                
            }
            
        } finally {
            byte[][] dataHolder = new byte[][] { data };
            SBUtils.releaseArray(dataHolder);
            data = dataHolder[0];
        }
    }
    
    /**
     *  Updates digest value. 
     */
    public final void updateDigestValue() {
        // Uses the default provider lookup, the same as passing nulls.
        updateDigestValue(null, null);
    }
    
    /**
     *  Updates digest value, using the given provider. 
     */
    public final void updateDigestValue(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
        TElHashFunction hash = null;
        TElCPParameters cpParams = null;
        
        cpParams = null;
        if (FDigestMethodParameters != null) {
            // Provider parameters come only from the digest method parameters, which exist only
            // for method code 8.
            cpParams = FDigestMethodParameters.getCryptoProviderParameters();
        }
        
        // The hash algorithm follows the digest method code at call time, so setDigestMethod must
        // be called before this.
        hash = new TElHashFunction(SBXMLSec.digestMethodToHashAlgorithm(FDigestMethod), cpParams, cryptoProviderManager, cryptoProvider);
        try {
            processData(hash);
            // The stored digest is replaced only after processData finishes, so a failure leaves
            // the previous value in place.
            FDigestValue = hash.finish();
        } finally {
            // The hash and the provider parameters are freed here on every path, so neither
            // outlives this call.
            Object[] hashHolder = new Object[] { hash };
            SBUtils.freeAndNil(hashHolder);
            hash = (TElHashFunction) hashHolder[0];
            Object[] paramsHolder = new Object[] { cpParams };
            SBUtils.freeAndNil(paramsHolder);
            cpParams = (TElCPParameters) paramsHolder[0];
        }
        
    }
    
    /**
     *  Transform chain element. 
     */
    public TElXMLTransformChain getTransformChain() {
        TElXMLTransformChain result;
        result = FTransformChain;
        return result;
    }
    
    /**
     *  Digest algorithm. 
     */
    public short getDigestMethod() {
        short result;
        result = FDigestMethod;
        return result;
    }
    
    /**
     *  Digest value. 
     */
    public byte[] getDigestValue() {
        byte[] result = new byte[0];
        // The internal array is returned as is, so changing it changes the stored digest.
        result = FDigestValue;
        return result;
    }
    
    /**
     *  Digest algorithm properties. 
     */
    public TElXMLAlgorithmParameters getDigestMethodParameters() {
        TElXMLAlgorithmParameters result;
        result = FDigestMethodParameters;
        return result;
    }
    
    /**
     *  ID property value. 
     */
    public String getID() {
        String result = "";
        result = FID;
        return result;
    }
    
    /**
     *  Sets ID property value. 
     */
    public void setID(String _value) {
        // Unlike setURI and setURIData, this setter has no flag to keep in step.
        FID = _value;
    }
    
    /**
     *  URI property value. 
     */
    public String getURI() {
        String result = "";
        result = FURI;
        return result;
    }
    
    /**
     *  Reference type. 
     */
    public String getRefType() {
        String result = "";
        result = FRefType;
        return result;
    }
    
    /**
     *  Sets RefType property value. 
     */
    public void setRefType(String _value) {
        FRefType = _value;
    }
    
    /**
     *  HasURI property value. 
     */
    public boolean getHasURI() {
        boolean result;
        result = FHasURI;
        return result;
    }
    
    /**
     *  URI data. 
     */
    public byte[] getURIData() {
        byte[] result = new byte[0];
        result = FURIData;
        return result;
    }
    
    /**
     *  URI node. 
     */
    public TElXMLDOMNode getURINode() {
        TElXMLDOMNode result;
        result = FURINode;
        return result;
    }
    
    /**
     *  Sets URINode property value. 
     */
    public void setURINode(TElXMLDOMNode _value) {
        // The node is referenced, not owned: Destroy and clear only drop the reference.
        FURINode = _value;
    }
    
    /**
     *  URI nodeset. 
     */
    public TElXMLNodeSet getURINodes() {
        TElXMLNodeSet result;
        result = FURINodes;
        return result;
    }
    
    /**
     *  Sets URINodes property value. 
     */
    public void setURINodes(TElXMLNodeSet _value) {
        // Like the node, the set is only referenced; processData hashes each of its nodes
        // separately.
        FURINodes = _value;
    }
    
    /**
     *  URI stream. 
     */
    public TElStream getURIStream() {
        TElStream result;
        result = FURIStream;
        return result;
    }
    
    /**
     *  Sets URIStream property value. 
     */
    public void setURIStream(TElStream _value) {
        // The stream's position is moved by processData, which seeks to the offset before reading.
        FURIStream = _value;
    }
    
    /**
     *  URI stream offset. 
     */
    public long getURIStreamOffset() {
        long result;
        result = FURIStreamOffset;
        return result;
    }
    
    /**
     *  Sets URIStreamOffset property value. 
     */
    public void setURIStreamOffset(long _value) {
        // processData seeks to this offset each time, so the stream's current position does not
        // matter.
        FURIStreamOffset = _value;
    }
    
    /**
     *  URI stream length. Defaults to 0 (full stream). 
     */
    public long getURIStreamCount() {
        long result;
        result = FURIStreamCount;
        return result;
    }
    
    /**
     *  Sets URIStreamCount property value. 
     */
    public void setURIStreamCount(long _value) {
        // Zero or a value past the end both mean "to the end of the stream", as processData caps
        // count.
        FURIStreamCount = _value;
    }
    
    /**
     *  Occurs when the digest is calculated for a reference whose URI is not resolved. 
     */
    public TSBXMLReferenceProcessDataEvent getOnProcessData() {
        TSBXMLReferenceProcessDataEvent result = new TSBXMLReferenceProcessDataEvent();
        // The caller gets a separate copy, so changing the returned object does not change the
        // stored handler.
        FOnProcessData.fpcDeepCopy(result);
        return result;
    }
    
    /**
     *  Occurs when the digest is calculated for a reference whose URI is not resolved. 
     */
    public void setOnProcessData(TSBXMLReferenceProcessDataEvent _value) {
        // The handler is copied into the existing field object, so later changes to the argument
        // have no effect here.
        _value.fpcDeepCopy(FOnProcessData);
    }
    
    /**
     * The body is empty, so calling it has no effect.
     */
    public static void fpc_init_typed_consts_helper() {
    }
    
}
