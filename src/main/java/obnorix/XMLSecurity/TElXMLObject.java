/*
 * Models a ds:Object element of an XML signature: three optional attributes (Id, MimeType,
 * Encoding) and an ordered list of content items. loadFromXML turns each child node into a typed
 * SignatureProperties, Manifest or Signature object or a cloned DOM node, and saveToXML walks the
 * same list to rebuild the element in a target document. The list owns its items; clearData frees
 * them, and both clear and loadFromXML go through it, so reloading releases the previous content
 * first.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLObject extends TElXMLCustomElement 
{
    protected String FID;
    protected String FMimeType;
    protected String FEncoding;
    /**
     * Holds typed objects and cloned DOM nodes in document order; saveToXML tells the mixed types
     * apart with instanceof.
     */
    protected ArrayList FDataList = new ArrayList();

    /**
     * Frees every item without a null check, so the list must hold only non-null objects, then
     * empties it.
     */
    protected final void clearData()
    {
        int i = 0;
        {
            int stop = FDataList.getCount() - 1;
            for (i = 0; i <= stop; i++)
            {
                ((TObject)(FDataList.getItem(i))).Free();
                FDataList.setItem(i, null);
            }
        }
        FDataList.clear();
    } /* clearData */


    public TElXMLObject()
    {
        // saveToXML writes an attribute only when its string is non-empty, so these defaults are
        // never written out unless they have content.
        FID = SBXMLDefs.EmptyXMLString;
        FMimeType = SBXMLDefs.EmptyXMLString;
        FEncoding = SBXMLDefs.EmptyXMLString;
    } /* TElXMLObject.Create */

    @Override
    public void Destroy() /* override */
    {
        // Items are freed before the list holding them, then the strings are released and the base
        // class is destroyed last.
        clearData();
        {
            Object[] tempVar = new Object[1];
            tempVar[0] = FDataList;
            SBUtils.freeAndNil(tempVar);
            FDataList = (ArrayList)(tempVar[0]);
        }
        {
            String[] tempVar = new String[1];
            org.freepascal.rtl.system.fpc_initialize_array_unicodestring(tempVar, 0);
            tempVar[0] = FID;
            SBUtils.releaseString(tempVar);
            FID = tempVar[0];
        }
        {
            String[] tempVar = new String[1];
            org.freepascal.rtl.system.fpc_initialize_array_unicodestring(tempVar, 0);
            tempVar[0] = FMimeType;
            SBUtils.releaseString(tempVar);
            FMimeType = tempVar[0];
        }
        {
            String[] tempVar = new String[1];
            org.freepascal.rtl.system.fpc_initialize_array_unicodestring(tempVar, 0);
            tempVar[0] = FEncoding;
            SBUtils.releaseString(tempVar);
            FEncoding = tempVar[0];
        }
        super.Destroy();
    } /* Destroy */

    @Override
    public void clear() /* override */
    {
        // Resets the base state first, then frees the items and resets the three attributes.
        super.clear();
        clearData();
        FID = SBXMLDefs.EmptyXMLString;
        FMimeType = SBXMLDefs.EmptyXMLString;
        FEncoding = SBXMLDefs.EmptyXMLString;
    } /* clear */


    public final boolean isEmpty()
    {
        boolean Result = false;
        // Null and zero-length strings count alike, so an object is empty only with no attribute
        // text and no items.
        Result = ((FID == null) || (FID.length() == 0)) && ((FMimeType == null) || (FMimeType.length() == 0)) && ((FEncoding == null) || (FEncoding.length() == 0)) && (FDataList.getCount() == 0);
        return Result;
    } /* isEmpty */


    @Override
    public void loadFromXML(TElXMLDOMElement Element)
    {
        TElXMLDOMNode Node = null;
        TElXMLSignature Sig = null;
        TElXMLProperties P = null;
        TElXMLManifest M = null;
        String S = null;
        // Clears first, so loading replaces any previous content rather than appending to it.
        clear();
        if (Element != null)
        {
            // Rejects the element unless the local name is Object and either the namespace is the
            // XML-DSig one or the prefix is ds; a wrong namespace with prefix ds still passes.
            if ((0 != system.fpc_unicodestr_compare_equal(Element.getLocalName(), "Object")) || ((0 != system.fpc_unicodestr_compare_equal(Element.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#")) && (0 != system.fpc_unicodestr_compare_equal(Element.getPrefix(), "ds"))))
            {
                throw new EElXMLSecurityError(725009, "Invalid XML element: expected %s:%s element","ds","Object" );
            }
            FXMLElement = Element;
            FID = Element.getAttribStrings("Id");
            FMimeType = Element.getAttribStrings("MimeType");
            FEncoding = Element.getAttribStrings("Encoding");
            Node = Element.getFirstChild();
            while (Node != null)
            {
                // Node type 1 is an element; only elements in the signature namespace or with
                // prefix ds are matched by local name.
                if ((Node.getNodeType() == 1) && ((0 == system.fpc_unicodestr_compare_equal(Node.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#")) || (0 == system.fpc_unicodestr_compare_equal(Node.getPrefix(), "ds"))))
                {
                    if (0 == system.fpc_unicodestr_compare_equal(Node.getLocalName(), "SignatureProperties"))
                    {
                        // Each typed object is added to the list before it loads, so if loading
                        // throws it is still owned by the list and freed by the next clear or
                        // Destroy.
                        P = new TElXMLSignatureProperties();
                        FDataList.add_2(P);
                        P.loadFromXML((TElXMLDOMElement)(Node));
                    }
                    else if (0 == system.fpc_unicodestr_compare_equal(Node.getLocalName(), "Manifest"))
                    {
                        M = new TElXMLManifest();
                        FDataList.add_2(M);
                        M.loadFromXML((TElXMLDOMElement)(Node));
                    }
                    else if (0 == system.fpc_unicodestr_compare_equal(Node.getLocalName(), "Signature"))
                    {
                        Sig = new TElXMLSignature();
                        FDataList.add_2(Sig);
                        Sig.loadFromXML((TElXMLDOMElement)(Node));
                    }
                    else
                    {
                        // Unrecognised ds elements are kept as deep clones so they are written
                        // back on save.
                        FDataList.add_2(Node.cloneNode(true));
                    }
                }
                else
                {
                    // Node type 3 is text; other nodes, including elements outside the signature
                    // namespace, comments and non-blank text, are cloned as they are.
                    if (Node.getNodeType() == 3)
                    {
                        // whitespace-only text nodes are skipped
                        S = SBStrUtils.stringTrim(Node.getNodeValue());
                        // Advances before continue, since the loop's own advance at the bottom is
                        // skipped.
                        if (((S == null) ? 0 : S.length()) <= 0)
                        {
                            Node = Node.getNextSibling();
                            continue;
                        }
                    }
                    FDataList.add_2(Node.cloneNode(true));
                }
                Node = Node.getNextSibling();
            }
        }
        else
        {
            throw new EElXMLSecurityError(725006, "No XML element available.");
        }
    } /* loadFromXML */


    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument Document, TElXMLCustomFormatter Formatter)
    {
        TElXMLDOMElement Result = null;
        TElXMLDOMElement E = null;
        int i = 0;
        if (Document != null)
        {
            // Always creates the element in the signature namespace and records it as FXMLElement,
            // whatever prefix was read.
            Result = Document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Object");
            FXMLElement = Result;
            if (((FID == null) ? 0 : FID.length()) > 0)
            {
                Result.setAttribStrings("Id", FID);
            }
            if (((FMimeType == null) ? 0 : FMimeType.length()) > 0)
            {
                Result.setAttribStrings("MimeType", FMimeType);
            }
            if (((FEncoding == null) ? 0 : FEncoding.length()) > 0)
            {
                Result.setAttribStrings("Encoding", FEncoding);
            }
            {
                // Items are written in list order; an item of a type not tested here is skipped
                // without error.
                int stop = FDataList.getCount() - 1;
                for (i = 0; i <= stop; i++)
                {
                    if ((FDataList.getItem(i) instanceof TElXMLSignatureProperties))
                    {
                        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter,(TElXMLDOMNode)(Result), (TElXMLSignatureProperties)(FDataList.getItem(i)), Document);
                    }
                    else if ((FDataList.getItem(i) instanceof TElXMLManifest))
                    {
                        // The manifest builds its own element while the formatter is pushed on the
                        // Object element, then is appended like the other children.
                        TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, Formatter, (TElXMLDOMNode) Result);
                        E = ((TElXMLManifest)(FDataList.getItem(i))).saveToXML(Document, Formatter);
                        TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, Formatter);
                        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, (TElXMLDOMNode) Result, E);
                    }
                    else if ((FDataList.getItem(i) instanceof TElXMLSignature))
                    {
                        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, (TElXMLDOMNode) Result, (TElXMLSignature)(FDataList.getItem(i)), Document);
                    }
                    else if ((FDataList.getItem(i) instanceof TElXMLDOMNode))
                    {
                        // DOM nodes are cloned into the target document so the stored copies stay
                        // owned by the list.
                        Result.appendChild(((TElXMLDOMNode)(FDataList.getItem(i))).cloneNode(true, Document));
                    }
                }
            }
        }
        else
        {
            throw new EElXMLSecurityError(725002, "No XML document available.");
        }
        return Result;
    } /* saveToXML */


    public String getID()
    {
        String Result = "";
        Result = FID;
        return Result;
    } /* getID */

    public void setID(String value)
    {
        FID = value;
    } /* setID */


    public String getMimeType()
    {
        String Result = "";
        Result = FMimeType;
        return Result;
    } /* getMimeType */

    public void setMimeType(String value)
    {
        FMimeType = value;
    } /* setMimeType */


    public String getEncoding()
    {
        String Result = "";
        Result = FEncoding;
        return Result;
    } /* getEncoding */

    public void setEncoding(String value)
    {
        FEncoding = value;
    } /* setEncoding */


    /**
     * Returns the owned list itself, so items a caller adds are freed by clearData and written by
     * saveToXML.
     */
    public ArrayList getDataList()
    {
        ArrayList Result = null;
        Result = FDataList;
        return Result;
    } /* getDataList */


    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }
} /* TElXMLObject */
