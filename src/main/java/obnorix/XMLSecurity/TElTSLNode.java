/*
 * Serves as the abstract base for trusted list XML nodes, keeping the expected local name of the
 * element and the TSL version that picks its namespace. loadFromXML resets the node through the
 * virtual clear, checks that the element's local name and namespace match, and records the element
 * and version. Subclasses call it first and then read their own content. saveToXML creates the
 * bare element in the namespace of the stored version for subclasses to fill, and the
 * three-argument overload sets that version first.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public abstract class TElTSLNode extends TElXMLCustomElement {
    /**
     * This is the local name that loaded elements must carry and that saved elements are created
     * with.
     */
    protected String FXMLName;
    /**
     * Starts at the latest TSL version and selects the namespace used when saving.
     */
    protected short FTSLVersion;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElTSLNode() {
        super();
        FXMLName = SBXMLDefs.EmptyXMLString;
        FTSLVersion = SBTrustedListCore.TSL_LAST_VERSION;
    }

    public TElTSLNode(String newXMLName) {
        super();
        FXMLName = newXMLName;
        FTSLVersion = SBTrustedListCore.TSL_LAST_VERSION;
    }

    @Override
    public void Destroy() {
        // releaseString takes the name inside a one-element array, and its new value is copied
        // back into FXMLName.
        String[] nameHolder = new String[]{FXMLName};
        SBUtils.releaseString(nameHolder);
        FXMLName = nameHolder[0];
        super.Destroy();
    }

    /**
     * Copies only the name and version with no type check; subclasses do that check before calling
     * this.
     */
    public void assign(TElTSLNode source) {
        FXMLName = source.FXMLName;
        FTSLVersion = source.FTSLVersion;
    }

    public abstract boolean isEmpty();

    @Override
    public void loadFromXML(TElXMLDOMElement xmlElement) {
        // Without a version, the input is checked against the latest version's namespace.
        loadFromXML(xmlElement, SBTrustedListCore.TSL_LAST_VERSION);
    }

    public void loadFromXML(TElXMLDOMElement xmlElement, short version) {
        // clear runs before the null check, so even a call that fails leaves the node reset.
        clear();
        if (xmlElement != null) {
            // Both the local name and the namespace must match; for example, an element with this
            // name but in another version's namespace is rejected.
            if ((system.fpc_unicodestr_compare_equal(xmlElement.getLocalName(), FXMLName) != 0) ||
                    (system.fpc_unicodestr_compare_equal(xmlElement.getNamespaceURI(),
                            SBTrustedListCore.getTSLNamespaceURI(version)) !=
                            0)) {
                throw new EElTSLXMLError(741645, "Invalid XML element: expected %s:%s element",
                        SBTrustedListCore.getTSLVersionedPrefix(version), FXMLName);
            }

            // The element and version are stored only after validation passes.
            FXMLElement = xmlElement;
            FTSLVersion = version;
        } else {
            throw new EElTSLXMLError(741643, "No XML element available.");
        }
    }

    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument dom, TElXMLCustomFormatter formatter) {
        TElXMLDOMElement result;
        if (dom != null) {
            result =
                    dom.createElementNS(SBTrustedListCore.getTSLNamespaceURI(FTSLVersion),
                            FXMLName);
            // The new element is kept as the node's current element, just as loadFromXML does.
            FXMLElement = result;
            return result;
        } else {
            throw new EElTSLXMLError(741644, "No XML document available.");
        }
    }

    public final TElXMLDOMElement saveToXML(TElXMLDOMDocument dom,
                                            TElXMLCustomFormatter formatter, short version) {
        TElXMLDOMElement result = null;
        // The version stays on the node, so later two-argument saves use it too.
        FTSLVersion = version;
        result = saveToXML(dom, formatter);
        return result;
    }

    public short getTSLVersion() {
        short result;

        result = FTSLVersion;

        return result;
    }

    /**
     * Returns null, so create resolving to this abstract class yields no node; each subclass
     * supplies its own factory.
     */
    public static TElTSLNode create__fpcvirtualclassmethod__(
            Class<? extends TElTSLNode> __fpcvirtualclassparam, String newXMLName) {
        return null;
    }

    public static TElTSLNode create(Class selfClass, String newXMLName) {
        CreateProcVar __fpcvirtualclassmethodtemp = new CreateProcVar();
        TElTSLNode result = null;
        (new CreateProcVar(selfClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class,
                        String.class})).fpcDeepCopy(__fpcvirtualclassmethodtemp);
        result = __fpcvirtualclassmethodtemp.invoke(newXMLName);
        return result;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    private static final class CreateProcVar extends FpcBaseProcVarType {
        public CreateProcVar(Object __fpcselftype, String __fpcmthname, Class[] __fpccallparams) {
            super(__fpcselftype, __fpcmthname, __fpccallparams);
        }

        public CreateProcVar(TMethod value) {
            super(value);
        }

        public CreateProcVar() {
            super();
        }

        public final TElTSLNode invoke(String newXMLName) {
            TElTSLNode result = null;
            Object[] __callparams = null;
            __callparams = new Object[1];
            __callparams[0] = newXMLName;
            result = (TElTSLNode) invokeObjectFunc(__callparams);
            return result;
        }
    }
}
