/*
 * Holds an ordered list of URI strings for a trusted-list node and maps it to XML as a sequence of
 * URI child elements. The strings live in FURIs. add, insert, delete and the indexed getter act on
 * it directly, and only getURI and delete check bounds. Loading appends the converted text of
 * every direct child element whose local name is URI, without clearing first. Saving creates one
 * URI element per string in the namespace chosen from FTSLVersion and hands each one, with its
 * text, to the formatter.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElStringList;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElTSLURIList extends TElTSLNode {
    
    static {
        fpc_init_typed_consts_helper();
    }
/**
 * The strings are kept in insertion order, and that order is the order saveToXML writes them in.
 */
protected TElStringList FURIs = new TElStringList ();
    public final int getCount() {
        int result = 0;
        result = FURIs.getCount();
        return result;

    }
/**
 * Valid indexes run from 0 to getCount()-1. For example, with 2 URIs, index -1 or 2 raises error
 * 741379.
 */
protected final String getURI(int Index) {
        String result = "";
        if (Index < 0 || getCount() <= Index) {
            throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
        }
        result = FURIs.getString(Index);
        return result;
    }
/**
 * No element name is passed here, so the name is whatever the base class's no-argument constructor
 * leaves.
 */
public TElTSLURIList() {
}
public TElTSLURIList(String aXMLName) {
    super(aXMLName);
}
    @Override
    public void Destroy() {
        // The strings are cleared before the list object is released and its field overwritten
        // through freeAndNil.
        FURIs.clear();
        Object[] ref = new Object[1];
        try {
            ref[0] = FURIs;
            SBUtils.freeAndNil(ref);
            FURIs = (TElStringList)ref[0];
        } finally {
        }
        super.Destroy();
    }
    @Override
    public void assign(TElTSLNode Source) {
        // The type check comes before any change, so a rejected source keeps the current URIs.
        if (!(Source instanceof TElTSLURIList)) {
            throw new EElTSLError(741381, "Invalid type cast");
        }
        super.assign(Source);
        // The list is emptied first so that after assign it holds only the source's URIs.
        FURIs.clear();
        FURIs.assign(((TElTSLURIList)Source).FURIs);
    }
    @Override
    public void clear() {
        super.clear();
        FURIs.clear();
    }
    @Override
    public boolean isEmpty() {
        boolean result = false;
        // Only the URI count is checked, so base-class state does not make the node non-empty.
        result = FURIs.getCount() == 0;
        return result;
    }
    public final int add(String Value) {
        int result = 0;
        // The position reported by the string list is returned as the new URI's index.
        result = FURIs.add(Value);
        return result;

    }
    public final void insert(int Index, String Value) {
        // insert is not bounds-checked here, unlike delete.
        FURIs.insert(Index, Value);
    }
    public final void delete(int Index) {
        if (Index < 0 || getCount() <= Index) {
            throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
        }
        FURIs.removeAt(Index);
    }
    @Override
    public void loadFromXML(TElXMLDOMElement aNode, short version) {
        TElXMLDOMNode curNode = null;
        super.loadFromXML(aNode, version);
        curNode = aNode.getFirstChild();
        while (curNode != null) {
            // Node type 1 is the DOM element type; matching is by local name only, so URI elements
            // in any namespace are taken.
            if ((curNode.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(curNode.getLocalName(), "URI") == 0)) {
                // The element's text is read with getStrictTextFromXMLElement and turned from XML
                // string form into a plain string before it is stored.
                FURIs.add(SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)curNode)));
            }
            curNode = curNode.getNextSibling();
        }
    }
    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument ADocument, TElXMLCustomFormatter Formatter) {
        TElXMLDOMElement result = null;
        String NS = "";
        TElXMLDOMElement Node = null;
        int i = 0;
        result = super.saveToXML(ADocument, Formatter);
        // The namespace is worked out once per save from the node's version and shared by every
        // URI element.
        NS = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
        for (i = 0; i <= (FURIs.getCount() - 1); i++) {
            // Each string gets its own new element, so the list's order is kept; with no strings,
            // only the base element is produced.
            Node = ADocument.createElementNS(NS, "URI");
            // Each string is converted back to XML string form, the reverse of the conversion used
            // in loadFromXML.
            TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, Formatter, result, Node, SBXMLUtils.stringToXMLString(FURIs.getString(i)), (short)0);
        }
        return result;

    }
public final String getURIs(int Index) {
        String result = "";
        result = getURI(Index);
        return result;
    }
    /**
     * ACls is not used; the result is always a TElTSLURIList with the given element name.
     */
    public static TElTSLURIList create__fpcvirtualclassmethod__(Class ACls, String AXMLName) {
        TElTSLURIList result = null;
        result = new TElTSLURIList(AXMLName);
        return result;
    }
    // dispatches to create__fpcvirtualclassmethod__ of the given class
    public static TElTSLURIList create(Class ACls, String AXMLName) {
        final VirtualClassMethodProc proc = new VirtualClassMethodProc();
        TElTSLURIList result = null;
        Class[]argclss = new Class[2];
        try {
            argclss[0] = Class.class;
            argclss[1] = String.class;
            new VirtualClassMethodProc(ACls, "create__fpcvirtualclassmethod__", argclss).fpcDeepCopy(proc);
            // The proc copied from the one bound to ACls runs that class's
            // create__fpcvirtualclassmethod__ with the element name.
            result = proc.invoke(AXMLName);
        } finally {
        }
        return result;

    }
    private static final class VirtualClassMethodProc extends FpcBaseProcVarType  {
        public VirtualClassMethodProc(Object target, String methodName, Class[] argclss) {
            super(target, methodName, argclss);
        }
        public VirtualClassMethodProc(TMethod tm) {
            super(tm);
        }
        public VirtualClassMethodProc() {}
        public final TElTSLURIList invoke(String AXMLName) {
            TElTSLURIList result = null;
            Object[]args = new Object[1];
            try {
                args[0] = AXMLName;
                result = (TElTSLURIList)invokeObjectFunc(args);
            } finally {
            }
            return result;
        }
    }
    public
    static void fpc_init_typed_consts_helper() {
    }
}
