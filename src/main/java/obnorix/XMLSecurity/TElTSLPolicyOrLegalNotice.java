package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * Represents a &lt;PolicyOrLegalNotice&gt; TSL element.<br>
 * This element keeps the information about TSL policies and legal notices applied to TSP service that are declared using this object.<br>
 */
public class TElTSLPolicyOrLegalNotice extends TElTSLNode {
    /**
     * Both lists are owned by this node and freed in Destroy; callers must not free the lists
     * returned by the getters.
     */
    protected TElTSLMultiLangURIList FTSLPolicies = new TElTSLMultiLangURIList();
    protected TElTSLMultiLangStringList FTSLLegalNotices = new TElTSLMultiLangStringList();

    static {
        fpc_init_typed_consts_helper();
    }

    public TElTSLPolicyOrLegalNotice() {
        super("PolicyOrLegalNotice");
    }

    public TElTSLPolicyOrLegalNotice(String baseElementName) {
        super(baseElementName);
    }

    public void Destroy() {
        Object[] tempObj1 = new Object[] { FTSLPolicies };
        SBUtils.freeAndNil(tempObj1);
        FTSLPolicies = (TElTSLMultiLangURIList)tempObj1[0];
        Object[] tempObj2 = new Object[] { FTSLLegalNotices };
        SBUtils.freeAndNil(tempObj2);
        FTSLLegalNotices = (TElTSLMultiLangStringList)tempObj2[0];
        super.Destroy();
    }

    /**
     * Copies this object from other object.
     *
     * @param source Object to copy from.
     */
    public void assign(TElTSLNode source) {
        // Only another TElTSLPolicyOrLegalNotice is accepted as source.
        if (!(source instanceof TElTSLPolicyOrLegalNotice))
            throw new EElTSLError(741381, "Invalid type cast");
        super.assign(source);
        // Lists are copied into this node's own instances, not shared with the source.
        FTSLPolicies.assign(((TElTSLPolicyOrLegalNotice)source).FTSLPolicies);
        FTSLLegalNotices.assign(((TElTSLPolicyOrLegalNotice)source).FTSLLegalNotices);
    }

    /**
     * Deletes all inner elements and resets to defaults.
     */
    public void clear() {
        super.clear();
        FTSLPolicies.clear();
        FTSLLegalNotices.clear();
    }

    /**
     * Indicates if object is empty.
     *
     * @return Value indicating if object is empty.
     */
    public boolean isEmpty() {
        // A node with neither policies nor legal notices is empty.
        return FTSLPolicies.isEmpty() && FTSLLegalNotices.isEmpty();
    }

    /**
     * Loads from the specified XML element.
     *
     * @param xe XML element to load node from.
     * @param tslVer TSL specification version used to read element.
     */
    public void loadFromXML(TElXMLDOMElement xe, short tslVer) {
        TElXMLDOMNode node = null;
        TElTSLMultiLangURI pol = null;
        TElTSLMultiLangString lgl = null;
        super.loadFromXML(xe, tslVer);
        node = xe.getFirstChild();
        while (node != null) {
            // Element children named "TSLPolicy" become URI items and those named "TSLLegalNotice"
            // become string items; any other child is skipped, and the namespace is not checked.
            if (node.getNodeType() == 1 && system.fpc_unicodestr_compare_equal(node.getLocalName(), "TSLPolicy") == 0) {
                pol = new TElTSLMultiLangURI("TSLPolicy");
                try {
                    pol.loadFromXML((TElXMLDOMElement)node, tslVer);
                    // An item is added only after it has loaded; on failure it is freed and the
                    // error is passed on.
                    FTSLPolicies.add(pol);
                }
                catch (Throwable tempObj1) {
                    Object[] tempObj2 = new Object[] { pol };
                    SBUtils.freeAndNil(tempObj2);
                    pol = (TElTSLMultiLangURI)tempObj2[0];
                    throw tempObj1;
                }
            }
            else {
                if ((node.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(node.getLocalName(), "TSLLegalNotice") == 0)) {
                    lgl = new TElTSLMultiLangString("TSLLegalNotice");
                    try {
                        lgl.loadFromXML((TElXMLDOMElement)node, tslVer);
                        FTSLLegalNotices.add(lgl);
                    }
                    catch (Throwable tempObj3) {
                        Object[] tempObj4 = new Object[] { lgl };
                        SBUtils.freeAndNil(tempObj4);
                        lgl = (TElTSLMultiLangString)tempObj4[0];
                        throw tempObj3;
                    }
                }
            }
            node = node.getNextSibling();
        }
    }

    /**
     * Saves to XML element using the specified XML document.
     *
     * @param doc XML document used to save node.
     * @param formatter XML formatter used to format the tree.
     * @return Newly created XML element or nil.
     */
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter) {
        TElXMLDOMElement result = null;
        int i = 0;
        TElTSLNode item = null;
        result = super.saveToXML(doc, formatter);
        // All policies are written before all legal notices, whatever order they were read in, so
        // mixed input comes out reordered.
        for (i = 0; i <= FTSLPolicies.getCount() - 1; ++i) {
            item = FTSLPolicies.getURIs(i);
            // The element name and version are set on each item before it is written, so items
            // added with any other name are still written as TSLPolicy.
            item.FXMLName = "TSLPolicy";
            item.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, item, doc);
        }
        for (i = 0; i <= FTSLLegalNotices.getCount() - 1; ++i) {
            item = FTSLLegalNotices.getStrings(i);
            // Legal notice items are always written as TSLLegalNotice.
            item.FXMLName = "TSLLegalNotice";
            item.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, item, doc);
        }
        return result;
    }

    /**
     * Returns the list of TSL policies.
     *
     * @return List of TSL policies.
     */
    public TElTSLMultiLangURIList getTSLPolicies() {
        TElTSLMultiLangURIList result = null;
        result = FTSLPolicies;
        return result;
    }

    /**
     * Returns the list of TSL legal notices.
     *
     * @return List of TSL legal notices.
     */
    public TElTSLMultiLangStringList getTSLLegalNotices() {
        TElTSLMultiLangStringList result = null;
        result = FTSLLegalNotices;
        return result;
    }

    /**
     * Called by name through CreateProcVar; it always builds this exact class.
     */
    public static TElTSLPolicyOrLegalNotice create__fpcvirtualclassmethod__(Class cls, String baseElementName) {
        TElTSLPolicyOrLegalNotice result = null;
        result = new TElTSLPolicyOrLegalNotice(baseElementName);
        return result;
    }

    /**
     * Resolves create__fpcvirtualclassmethod__ on cls by name, so that method's name and parameter
     * list must stay as they are.
     */
    public static TElTSLPolicyOrLegalNotice create(Class cls, String baseElementName) {
        TElTSLPolicyOrLegalNotice result = null;
        final CreateProcVar procVar = new CreateProcVar();
        (new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, String.class })).fpcDeepCopy(procVar);
        result = procVar.invoke(baseElementName);
        return result;
    }

    /**
     * Invokes the named class method and casts its result to TElTSLPolicyOrLegalNotice.
     */
    private static final class CreateProcVar extends FpcBaseProcVarType
    {
        public CreateProcVar(Object obj, String nameOrdinal, Class[] params) {
            super(obj, nameOrdinal, params);
        }
        public CreateProcVar(TMethod method) {
            super(method);
        }
        public CreateProcVar() {
            super();
        }
        public final TElTSLPolicyOrLegalNotice invoke(String baseElementName) {
            TElTSLPolicyOrLegalNotice result = null;
            result = (TElTSLPolicyOrLegalNotice) invokeObjectFunc(new Object[]{baseElementName});
            return result;
        }
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
