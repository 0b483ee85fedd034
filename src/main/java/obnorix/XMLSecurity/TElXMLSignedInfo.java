/*
 * Maps the SignedInfo part of an XML signature between a DOM element and fields: an Id, a
 * canonicalization algorithm, an inclusive-namespace prefix list, a signature method and a list of
 * references. loadFromXML first calls clear, so each load starts from an empty state and then
 * fills the fields from the element's children. saveToXML builds a new element in the given
 * document and passes the children to the formatter in a fixed order. The reference list is either
 * created and owned here, through getReferences, or supplied by the caller through setReferences.
 * FOwnReferences records which, and clear and Destroy free the list only when it is owned. A
 * separate signed-properties reference in FSigPropRef is written among the references at position
 * FSigPropRefIndex.
 */
package obnorix.XMLSecurity;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.EElXMLTransformError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLSignedInfo extends TElXMLCustomElement
{

    protected String FID;
    protected String FCanonicalizationMethod;
    protected String FInclNSPrefixList;
    protected String FExclCanonPrefix;
    protected TElXMLSignatureMethodType FSignatureMethod;
    protected TElXMLReferenceList FReferences;
    protected TElXMLReference FSigPropRef;
    /**
     * Position in the reference list before which FSigPropRef is written on save. The constructor
     * and clear set it to -1, which matches no index, so the reference then goes after all the
     * others.
     */
    protected int FSigPropRefIndex;
    /**
     * True only after getReferences has created the list itself. setReferences turns it off, so a
     * caller's list is never freed here.
     */
    protected boolean FOwnReferences;

    /**
     * Creates an empty list on the first call and marks it as owned, so callers can add references
     * without checking for null. loadFromXML relies on this when it appends each parsed Reference.
     */
    public final TElXMLReferenceList getReferences()
    {
        TElXMLReferenceList result = null;
        if (FReferences == null)
        {
            FReferences = new TElXMLReferenceList();
            FOwnReferences = true;
        }
        
        return FReferences;
    }
    
    /**
     * Creates the signature method object on first use. No ownership flag is kept for it, so clear
     * and Destroy free whatever object is held, including one passed to setSignatureMethod.
     */
    public final TElXMLSignatureMethodType getSignatureMethod()
    {
        TElXMLSignatureMethodType result = null;
        if (FSignatureMethod == null)
            FSignatureMethod = new TElXMLSignatureMethodType();
        return FSignatureMethod;
    }

    /**
     * Passing the list already held does nothing. Otherwise a previously owned list is freed
     * first. The new list is marked as not owned, so clear and Destroy leave it alone and it stays
     * the caller's to release.
     */
    public final void setReferences(TElXMLReferenceList value)
    {
        if (FReferences != value)
        {
            if (FOwnReferences)
            {
                Object[] refsHolder = new Object[]{FReferences};
                SBUtils.freeAndNil(refsHolder);
                FReferences = (TElXMLReferenceList)refsHolder[0];
            }
            FOwnReferences = false;
            FReferences = value;
        }
    }

    public TElXMLSignedInfo()
    {
        super();
        FID = SBXMLDefs.EmptyXMLString;
        FCanonicalizationMethod = SBXMLDefs.EmptyXMLString;
        FInclNSPrefixList = SBXMLDefs.EmptyXMLString;
        // Default prefix that saveToXML binds to the exclusive-canonicalization namespace when it
        // writes an InclusiveNamespaces child.
        FExclCanonPrefix = "ec";
        FSigPropRefIndex = -1;
    }

    /**
     * Frees the signature method, the signed-properties reference and the reference list when it
     * is owned; a borrowed list is only dropped. The base class is torn down last, after every
     * field has been released.
     */
    public void Destroy()
    {
        Object[] sigMethodHolder = new Object[]{FSignatureMethod};
        SBUtils.freeAndNil(sigMethodHolder);
        FSignatureMethod = (TElXMLSignatureMethodType)sigMethodHolder[0];
        if (!FOwnReferences)
            FReferences = null;
        else
        {
            Object[] refsHolder = new Object[]{FReferences};
            SBUtils.freeAndNil(refsHolder);
            FReferences = (TElXMLReferenceList)refsHolder[0];
        }
        Object[] sigPropRefHolder = new Object[]{FSigPropRef};
        SBUtils.freeAndNil(sigPropRefHolder);
        FSigPropRef = (TElXMLReference)sigPropRefHolder[0];
        String[] idHolder = new String[]{FID};
        SBUtils.releaseString(idHolder);
        FID = idHolder[0];
        String[] canonHolder = new String[]{FCanonicalizationMethod};
        SBUtils.releaseString(canonHolder);
        FCanonicalizationMethod = canonHolder[0];
        String[] prefixListHolder = new String[]{FInclNSPrefixList};
        SBUtils.releaseString(prefixListHolder);
        FInclNSPrefixList = prefixListHolder[0];
        String[] exclPrefixHolder = new String[]{FExclCanonPrefix};
        SBUtils.releaseString(exclPrefixHolder);
        FExclCanonPrefix = exclPrefixHolder[0];
        super.Destroy();
    }

    /**
     * Returns the object to its constructed state except for FExclCanonPrefix, which keeps its
     * value. Ownership is reset after the free, so the next getReferences call builds a fresh
     * owned list.
     */
    public void clear()
    {
        super.clear();
        FID = SBXMLDefs.EmptyXMLString;
        FCanonicalizationMethod = SBXMLDefs.EmptyXMLString;
        FInclNSPrefixList = SBXMLDefs.EmptyXMLString;
        Object[] sigPropRefHolder = new Object[]{FSigPropRef};
        SBUtils.freeAndNil(sigPropRefHolder);
        FSigPropRef = (TElXMLReference)sigPropRefHolder[0];
        Object[] sigMethodHolder = new Object[]{FSignatureMethod};
        SBUtils.freeAndNil(sigMethodHolder);
        FSignatureMethod = (TElXMLSignatureMethodType)sigMethodHolder[0];
        if (!FOwnReferences)
            FReferences = null;
        else
        {
            Object[] refsHolder = new Object[]{FReferences};
            SBUtils.freeAndNil(refsHolder);
            FReferences = (TElXMLReferenceList)refsHolder[0];
        }
        FSigPropRefIndex = -1;
        FOwnReferences = false;
    }

    /**
     * A null string counts as length zero. The prefix list and the exclusive prefix are not
     * checked, so an object holding only a prefix list still reports empty.
     */
    public final boolean isEmpty()
    {
        boolean result = false;
        int l = 0;
        l = 0; 
        if (FID == null)
            l = 0;
        else
            l = FID.length();
            
        if (l != 0)
            return false;
        l = 0; 
        if (FCanonicalizationMethod == null)
            l = 0;
        else
            l = FCanonicalizationMethod.length();
            
        if (l != 0)
            return false;
        if ((FSignatureMethod != null) && !FSignatureMethod.isEmpty())
            return false;
        if ((FReferences != null) && (FReferences.getCount() > 0))
            return false;
        if (FSigPropRef != null)
            return false;
        
        return true; 
    }

    public void loadFromXML(TElXMLDOMElement elem)
    {
        TElXMLDOMElement el = null;
        TElXMLDOMNode n = null;
        TElXMLReference ref = null;

        ref = null;
        el = null;
        n = null;
        clear();
        // The null check runs after clear, so a null argument still wipes the previous contents
        // before the exception is thrown.
        if (elem == null)
            throw new EElXMLSecurityError(725006, "No XML element available.");
        // Accepts SignedInfo when it is in the XML-DSig namespace or carries the ds prefix. A
        // ds-prefixed element in some other namespace therefore also passes.
        if (!"SignedInfo".equals(elem.getLocalName()) || (!"http://www.w3.org/2000/09/xmldsig#".equals(elem.getNamespaceURI()) && !"ds".equals(elem.getPrefix())))
            throw new EElXMLSecurityError(725009, "Invalid XML element: expected %s:%s element", "ds", "SignedInfo");
        FXMLElement = elem;
        FID = elem.getAttribStrings("Id");
        // Only the child returned by findChildElementSig is read. Inside it, an
        // InclusiveNamespaces element in the exclusive-c14n namespace supplies the prefix list,
        // and text and comment nodes are skipped. Any other node aborts the load; for example, a
        // processing instruction (type 7) or an element of another name raises the error.
        el = SBXMLSec.findChildElementSig(elem, "CanonicalizationMethod");
        if (el != null)
        {
            FCanonicalizationMethod = el.getAttribStrings("Algorithm");
            n = el.getFirstChild();
            while (n != null)
            {
                // node types: 1 = element, 3 = text, 8 = comment
                if ((n.getNodeType() == 1) && "InclusiveNamespaces".equals(n.getLocalName()) && "http://www.w3.org/2001/10/xml-exc-c14n#".equals(n.getNamespaceURI()))
                    FInclNSPrefixList = ((TElXMLDOMElement)n).getAttribStrings("PrefixList");
                else
                    if ((n.getNodeType() != 3) && (n.getNodeType() != 8))
                        throw new EElXMLTransformError(725009, "Invalid XML element.");
                n = n.getNextSibling();
            }
        }
        el = SBXMLSec.findChildElementSig(elem, "SignatureMethod");
        if (el != null)
            getSignatureMethod().loadFromXML(el);
        // Reads every direct Reference child in document order. Each reference is added to the
        // list before it is parsed, so if its loadFromXML throws, the partly loaded entry remains
        // in the list.
        n = elem.getFirstChild();
        while (n != null)
        {
            if ((n.getNodeType() == 1) && "Reference".equals(n.getLocalName()) && ("http://www.w3.org/2000/09/xmldsig#".equals(n.getNamespaceURI()) || "ds".equals(n.getPrefix())))
            {
                ref = new TElXMLReference();
                getReferences().add(ref);
                ref.loadFromXML(((TElXMLDOMElement)n));
            }
            n = n.getNextSibling();
        }
    }

    public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter fmt)
    {
        TElXMLDOMElement result = null;
        TElXMLDOMElement el = null;
        TElXMLDOMElement result2 = null;
        int l = 0;
        boolean sigPropWritten;
        int i = 0;
        result = null;
        el = null;
        result2 = null;
        l = 0;
        if (doc == null)
            throw new EElXMLSecurityError(725002, "No XML document available.");
        // Each save replaces FXMLElement with a newly created element instead of reusing the one
        // that was loaded.
        FXMLElement = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "SignedInfo");
        
        l = 0; 
        if (FID == null)
            l = 0;
        else
            l = FID.length();
            
        if (l > 0)
            FXMLElement.setAttribStrings("Id", FID);
        l = 0; 
        if (FCanonicalizationMethod == null)
            l = 0;
        else
            l = FCanonicalizationMethod.length();
            
        // The prefix list is written only inside CanonicalizationMethod. With an empty
        // canonicalization method, a non-empty FInclNSPrefixList is not saved.
        if (l > 0)
        {
            el = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod");
            el.setAttribStrings("Algorithm", FCanonicalizationMethod);
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, fmt, FXMLElement, el);
            l = 0; 
            if (FInclNSPrefixList == null)
                l = 0;
            else
                l = FInclNSPrefixList.length();
                
            if (l > 0)
            {
                result2 = doc.createElementNS("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces");
                // Binds FExclCanonPrefix to the exclusive-c14n namespace on the
                // CanonicalizationMethod element before the InclusiveNamespaces child is attached
                // to it.
                SBXMLUtils.addPrefixes(el, FExclCanonPrefix, "http://www.w3.org/2001/10/xml-exc-c14n#");
                result2.setAttribStrings("PrefixList", FInclNSPrefixList);
                TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, fmt, el, result2);
            }
        }
        try
        {
            // A signature method that is absent or empty is left out. The references always come
            // after it.
            if ((FSignatureMethod != null) && !FSignatureMethod.isEmpty())
                TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, fmt, FXMLElement, FSignatureMethod, doc);
            sigPropWritten = false;
            if (FReferences != null)
            {
                // Walks indices 0 to count-1. When the index equals FSigPropRefIndex, the
                // signed-properties reference is written just before that reference. For example,
                // with three references and index 1, the output order is ref0, sigprop, ref1,
                // ref2.
                for (int stop = FReferences.getCount() - 1, i1 = 0; i1 <= stop; i1 += 1)
                {
                    i = i1;
                    if ((FSigPropRef != null) && (FSigPropRefIndex == i))
                    {
                        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, fmt, FXMLElement, FSigPropRef, doc);
                        sigPropWritten = true;
                    }
                    TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, fmt, FXMLElement, FReferences.getReference(i), doc);
                }
            }
            // Covers an index of -1, an index past the last reference, or no list at all; in each
            // case the signed-properties reference goes last. For example, index 5 with three
            // references gives ref0, ref1, ref2, sigprop.
            if ((FSigPropRef != null) && !sigPropWritten)
                TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, fmt, FXMLElement, FSigPropRef, doc);
            
            // Assigned as the last step of the try block, so the finally block can tell a
            // completed save from one that threw.
            result = FXMLElement;
        }
        finally
        {
            // the partially built element is freed when writing fails
            if (result == null)
            {
                Object[] elementHolder = new Object[]{FXMLElement};
                SBUtils.freeAndNil(elementHolder);
            }
        }
        return result;
    }

	public String getID()
    {
        String result = "";
        return FID;
    }

    public void setID(String value)
    {
        FID = value;
    }

    public String getCanonicalizationMethod()
    {
        String result = "";
        return FCanonicalizationMethod;
    }

    public void setCanonicalizationMethod(String value)
    {
        FCanonicalizationMethod = value;
    }

    public String getExclusiveCanonicalizationPrefix()
    {
        String result = "";
        return FExclCanonPrefix;
    }

    /**
     * Used only by the next saveToXML that writes a prefix list. clear leaves this value
     * unchanged.
     */
    public void setExclusiveCanonicalizationPrefix(String value)
    {
        FExclCanonPrefix = value;
    }

    public String getInclusiveNamespacesPrefixList()
    {
        String result = "";
        return FInclNSPrefixList;
    }

    public void setInclusiveNamespacesPrefixList(String value)
    {
        FInclNSPrefixList = value;
    }

	/**
	 * Replaces the held object without freeing the previous one. The new object is then freed by
	 * clear and Destroy, like one created on first use.
	 */
	public void setSignatureMethod(TElXMLSignatureMethodType value)
    {
        FSignatureMethod = value;
    }

    /**
     * Unlike the getters for references and signature method, this one never creates an object, so
     * it returns null while no signed-properties reference is held.
     */
    public TElXMLReference getSigPropRef()
    {
        TElXMLReference result = null;
        return FSigPropRef;
    }


    
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * The body is empty, so the static initializer that calls it has no effect.
	 */
	public static void fpc_init_typed_consts_helper()
	{
 	}			
	
}
