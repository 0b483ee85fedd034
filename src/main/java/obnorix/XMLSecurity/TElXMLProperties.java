/*
 * Holds an ordered list of property entries plus an optional Id, and converts them to and from a
 * "<prefix>Properties" XML element whose children are "<prefix>Property" elements. loadFromXML
 * clears the list, checks the outer element's name, then walks its children and turns each
 * matching element into a TElXMLProperty that points at that element. saveToXML builds a new
 * element tree and deep-clones each property node's children into fresh Property elements.
 * FNamePrefix, FNamespaceURI and FPrefix are read here but not set before use, so they must
 * already hold the expected values when loading or saving. The list owns its items, so clearing,
 * deleting and destroying free them.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLProperties extends TElXMLCustomElement
{
    /**
     * Prepended to "Properties" and "Property" to form the element local names; with "Foo" the
     * names become "FooProperties" and "FooProperty".
     */
    protected String FNamePrefix;
    /**
     * During loading, an element passes the namespace test if either its namespace URI equals this
     * or its prefix equals FPrefix.
     */
    protected String FNamespaceURI;
    protected String FPrefix;
    protected String FID;
    /**
     * Holds only TElXMLProperty items, because add and insert reject null.
     */
    protected ArrayList FProperies = new ArrayList();
    
    public TElXMLProperties()
    {
        super();
    }
    
    /**
     * Frees every item before emptying the list; unlike clear, it leaves FID untouched.
     */
    protected final void clearProperties()
    {
        TElXMLProperty p;
        int i = 0;
        
        {
            // For an empty list stop is -1, so the do-while body never runs.
            int stop = FProperies.getCount() - 1;
            if (i <= stop)
            {
                do
                {
                    p = (TElXMLProperty)(FProperies.getItem(i));
                    p.Free();
                    FProperies.setItem(i, null);
                    i++;
                }
                while (i <= stop);
            }
        }
        
        FProperies.clear();
    }
    
    public final int getCount()
    {
        int result = 0;
        result = FProperies.getCount();
        
        return result;
    }
    
    /**
     * Valid indexes run from 0 to count minus one; with 3 items, Index 3 or -1 throws.
     */
    public final TElXMLProperty getPropery(int Index)
    {
        TElXMLProperty result = null;
        if (Index < 0 || getCount() <= Index)
            throw new EElXMLError(724995, "Index out of bounds (%d).", Index);
        
        result = (TElXMLProperty)(FProperies.getItem(Index));
        
        return result;
    }
    
    public void Destroy()
    {
        // Items are freed through clearProperties before the list itself is released, and the base
        // destructor runs last.
        clearProperties();
        
        Object[] objRef = new Object[] { FProperies };
        SBUtils.freeAndNil(objRef);
        FProperies = (ArrayList)(objRef[0]);
        
        String[] strRef = new String[] { FID };
        SBUtils.releaseString(strRef);
        FID = strRef[0];
        
        strRef = new String[] { FNamePrefix };
        SBUtils.releaseString(strRef);
        FNamePrefix = strRef[0];
        
        strRef = new String[] { FNamespaceURI };
        SBUtils.releaseString(strRef);
        FNamespaceURI = strRef[0];
        
        strRef = new String[] { FPrefix };
        SBUtils.releaseString(strRef);
        FPrefix = strRef[0];
        
        super.Destroy();
    }
    
    public final boolean isEmpty()
    {
        boolean result = false;
        // True only when the Id is null or zero-length and the list holds no items.
        result = ((FID == null ? 0 : FID.length()) == 0 && (FProperies.getCount() == 0));
        
        return result;
    }
    
    public void loadFromXML(TElXMLDOMElement El)
    {
        TElXMLDOMNode N = null;
        TElXMLDOMElement NEl = null;
        TElXMLProperty Item = null;
        
        // Loading replaces the current contents, but an exception partway through leaves the items
        // added so far in the list.
        clear();
        
        if (El != null)
        {
            // The local name must match exactly, while either the namespace URI or the prefix may
            // match; the compare helper returns 0 when the strings are equal.
            if (!(system.fpc_unicodestr_compare_equal(El.getLocalName(), "" + FNamePrefix + "Properties") == 0 && (system.fpc_unicodestr_compare_equal(El.getNamespaceURI(), FNamespaceURI) == 0 || system.fpc_unicodestr_compare_equal(El.getPrefix(), FPrefix) == 0)))
                throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", FPrefix, "" + FNamePrefix + "Properties");
            FXMLElement = El;
            
            FID = (El.getAttribStrings("Id"));
            
            N = El.getFirstChild();
            while (N != null)
            {
                // Node type 1 is an element, 3 is text and 8 is a comment. An element that fails
                // both the namespace and prefix tests falls to the else branch and throws, because
                // its type is 1.
                if (N.getNodeType() == 1 && (system.fpc_unicodestr_compare_equal(N.getNamespaceURI(), FNamespaceURI) == 0 || system.fpc_unicodestr_compare_equal(N.getPrefix(), FPrefix) == 0))
                {
                    if (!(system.fpc_unicodestr_compare_equal(N.getLocalName(), "" + FNamePrefix + "Property") == 0))
                        throw new EElXMLError(725009, "Invalid XML element.");
                    
                    NEl = ((TElXMLDOMElement)(N));
                    Item = new TElXMLProperty();
                    Item.setID((NEl.getAttribStrings("Id")));
                    Item.setTarget((NEl.getAttribStrings("Target")));
                    // The item only references the loaded element and leaves its own-node flag
                    // false, so freeing the item does not free this element.
                    Item.setPropertyNode(NEl);
                    add(Item);
                }
                else if (N.getNodeType() != 3 && N.getNodeType() != 8)
                    throw new EElXMLError(725008, "Invalid XML node.");
                
                N = N.getNextSibling();
            }
        }
        else
            throw new EElXMLError(725003, "No XML element available.");
    }
    
    /**
     * Builds a new element every time and makes it the current FXMLElement. Each Property element
     * always gets a Target attribute, even an empty one, but gets an Id only when the Id is
     * non-empty.
     */
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument Document, TElXMLCustomFormatter formatter)
    {
        TElXMLDOMElement result = null;
        TElXMLDOMElement N = null;
        TElXMLDOMElement Cur = null;
        TElXMLDOMNode N2 = null;
        int i = 0;
        
        N = Document.createElementNS(FNamespaceURI, "" + FNamePrefix + "Properties");
        FXMLElement = N;
        
        if ((FID == null ? 0 : FID.length()) > 0)
            N.setAttribStrings("Id", (FID));
        
        {
            int stop = FProperies.getCount() - 1;
            if (i <= stop)
            {
                do
                {
                    Cur = Document.createElementNS(FNamespaceURI, "" + FNamePrefix + "Property");
                    if ((((TElXMLProperty)(FProperies.getItem(i))).getID() == null ? 0 : ((TElXMLProperty)(FProperies.getItem(i))).getID().length()) > 0)
                        Cur.setAttribStrings("Id", (((TElXMLProperty)(FProperies.getItem(i))).getID()));
                    Cur.setAttribStrings("Target", (((TElXMLProperty)(FProperies.getItem(i))).getTarget()));
                    
                    if (((TElXMLProperty)(FProperies.getItem(i))).getPropertyNode() != null)
                    {{
                            // Only the children are copied, because Cur stands in for the property
                            // element itself. Cloning into Document lets the source node stay in
                            // its own document.
                            N2 = ((TElXMLProperty)(FProperies.getItem(i))).getPropertyNode().getFirstChild();
                            while (N2 != null)
                            {
                                Cur.appendChild(N2.cloneNode(true, Document));
                                N2 = N2.getNextSibling();
                            }
                        }}
                    
                    // The formatter attaches Cur to the Properties element N.
                    TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter,N, Cur);
                    
                    i++;
                }
                while (i <= stop);
            }
        }
        
        result = N;
        return result;
    }
    
    public final int add(TElXMLProperty Item)
    {
        int result = 0;
        // A null item is not stored and yields -1; otherwise the result of add_2 is returned.
        result = (Item == null ? -1 : FProperies.add_2(Item));
        return result;
    }
    
    /**
     * A null item is skipped silently, and Index is not checked in this method.
     */
    public final void insert(int Index, TElXMLProperty Item)
    {
        if (Item != null)
            FProperies.insert(Index, Item);
    }
    
    public final void delete(int Index)
    {
        if (Index < 0 || getCount() <= Index)
            throw new EElXMLError(724995, "Index out of bounds (%d).", Index);
        
        ((TElXMLProperty)(FProperies.getItem(Index))).Free();
        FProperies.removeAt(Index);
    }
    
    /**
     * Unlike clearProperties, this also resets the Id.
     */
    public void clear()
    {
        clearProperties();
        FID = SBXMLDefs.EmptyXMLString;
    }
    
    public String getID(){return FID;}
    
    public void setID(String newValue){ FID = newValue; }
}
