/*
 * Models one trust service provider of a trusted list as a node that owns two child nodes, an
 * information part and a services part, on top of TElTSLNode's own state. Each of assign, clear,
 * loadFromXML and saveToXML first runs the base-class version and then applies the same operation
 * to both children. Destroy frees the children before the base class runs. Loading looks up the
 * two child elements by local name in the namespace chosen for the given version. Saving stamps
 * this node's FTSLVersion onto each child just before the formatter appends it, and the static
 * create reaches construction reflectively through create__fpcvirtualclassmethod__.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElTSLTSPType extends TElTSLNode {
    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Created together with the node and freed in Destroy; the services child below follows the
     * same rule.
     */
    protected TElTSLTSPInformation FTSPInformation = new TElTSLTSPInformation();
    protected TElTSLTSPServices FTSPServices = new TElTSLTSPServices();
    public TElTSLTSPType() {
        // The default element name is the one that TElTSLTrustServiceProviderList matches when
        // loading and forces in add(Value).
        this("TrustServiceProvider");
    }

    public TElTSLTSPType(String XMLName) {
        super(XMLName);
    }

    @Override
    public void Destroy() {
        // freeAndNil receives the reference in a one-element array so it can overwrite it; copying
        // ref[0] back puts that result into the field before super.Destroy runs.
        Object[] ref = new Object[1];
        try {
            ref[0] = FTSPInformation;
            SBUtils.freeAndNil(ref);
            FTSPInformation = (TElTSLTSPInformation)ref[0];
        } finally {
        }
        Object[] ref1 = new Object[1];
        try {
            ref1[0] = FTSPServices;
            SBUtils.freeAndNil(ref1);
            FTSPServices = (TElTSLTSPServices)ref1[0];
        } finally {
        }
        super.Destroy();
    }

    @Override
    public void assign(TElTSLNode Source) {
        // The source's type is checked before anything is changed, so a rejected source (error
        // 741381) leaves this node as it was.
        if (!(Source instanceof TElTSLTSPType)) {
            throw new EElTSLError(741381, "Invalid type cast");
        }
        super.assign(Source);
        // assign is called on this node's existing children with the source's children, so the
        // child objects themselves are kept rather than replaced by the source's references.
        FTSPInformation.assign(((TElTSLTSPType)Source).FTSPInformation);
        FTSPServices.assign(((TElTSLTSPType)Source).FTSPServices);
    }

    @Override
    public void clear() {
        super.clear();
        FTSPInformation.clear();
        FTSPServices.clear();
    }

    @Override
    public boolean isEmpty() {
        boolean result = false;
        // Only the two children are consulted, so any state held by the base class does not make
        // the node non-empty.
        result = FTSPInformation.isEmpty() && FTSPServices.isEmpty();
        return result;
    }

    @Override
    public void loadFromXML(TElXMLDOMElement aNode, short version) {
        String NSURI = "";
        TElXMLDOMElement Node = null;
        super.loadFromXML(aNode, version);
        // The namespace depends on the version, so child elements in another namespace are not
        // found; a missing child element leaves the matching child unchanged rather than cleared.
        NSURI = SBTrustedListCore.getTSLNamespaceURI(version);
        Node = SBXMLUtils.findChildElement(aNode, "TSPInformation", NSURI);
        if (Node != null) {
            FTSPInformation.loadFromXML(Node, version);
        }
        Node = SBXMLUtils.findChildElement(aNode, "TSPServices", NSURI);
        if (Node != null) {
            FTSPServices.loadFromXML(Node, version);
        }
    }

    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument ADocument, TElXMLCustomFormatter Formatter) {
        TElXMLDOMElement result = null;
        result = super.saveToXML(ADocument, Formatter);
        SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
        // Each child takes the parent's version before it is appended, so the whole subtree is
        // written for the same version.
        FTSPInformation.FTSLVersion = FTSLVersion;
        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, FTSPInformation, ADocument);
        FTSPServices.FTSLVersion = FTSLVersion;
        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, FTSPServices, ADocument);
        return result;
    }

    public TElTSLTSPInformation getTSPInformation () {
        TElTSLTSPInformation result = null;
        result = FTSPInformation;
        return result;

    }
    /**
     * The previous object is replaced without being freed, and the new value is the one Destroy
     * will later free.
     */
    public void setTSPInformation (TElTSLTSPInformation value) {
        FTSPInformation = value;
    }

    public TElTSLTSPServices getTSPServices () {
        TElTSLTSPServices result = null;
        result = FTSPServices;
        return result;
    }

    /**
     * ACls is not used here; the result is always a TElTSLTSPType built with the given element
     * name.
     */
    public static TElTSLTSPType create__fpcvirtualclassmethod__(Class ACls, String AXMLName) {
        TElTSLTSPType result = null;
        result = new TElTSLTSPType(AXMLName);
        return result;

    }
    // dispatches to create__fpcvirtualclassmethod__ of the given class
    public static TElTSLTSPType create(Class ACls, String AXMLName) {
        final VirtualClassMethodProc proc = new VirtualClassMethodProc();
        TElTSLTSPType result = null;
        Class[]argclss = new Class[2];
        try {
            argclss[0] = Class.class;
            argclss[1] = String.class;
            // A proc bound to ACls and its create__fpcvirtualclassmethod__ is copied into proc, so
            // the call below runs whatever that class declares under that name.
            new VirtualClassMethodProc(ACls, "create__fpcvirtualclassmethod__", argclss).fpcDeepCopy(proc);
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
        public final TElTSLTSPType invoke(String AXMLName) {
            TElTSLTSPType result = null;
            Object[]args = new Object[1];
            try {
                args[0] = AXMLName;
                // The cast throws ClassCastException if the reflected method returns something
                // other than a TElTSLTSPType.
                result = (TElTSLTSPType)invokeObjectFunc(args);
            } finally {
            }
            return result;
        }
    }
    public static void fpc_init_typed_consts_helper() {
    }
}
