/*
 * Provides the common base for WS-Security elements. Each element has a local name and a fixed
 * secext namespace URI. loadFromXML checks an incoming DOM element against both before binding it
 * to FXMLElement. The (element, name) constructor instead creates a new child element under a
 * given parent. Saving is not supported at this level and always throws. The static create
 * overloads build instances through a procedure reference to the matching
 * create__fpcvirtualclassmethod__ factory.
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

//
// Base class for WS-Security elements
//
public class TElXMLWSSEElement extends TElXMLCustomElement  {
    /**
     * Local name that loadFromXML requires. The name constructors set it, and the no-argument
     * constructor sets it to SBXMLDefs.EmptyXMLString.
     */
    protected String FName;
    /**
     * Namespace that loadFromXML requires. Every constructor sets it to the same secext URI.
     */
    protected String FNamespaceURI;

    static {
        fpc_init_typed_consts_helper();
    }

    @Override
    public void loadFromXML(TElXMLDOMElement element)
    {
        // clear runs before validation, so whatever clear resets is reset even when this load then
        // throws.
        clear();
        if (element != null) {
            // The comparison returns nonzero on a mismatch, and both the local name and the
            // namespace must match. For example, an element with the right local name in another
            // namespace is still rejected with 725009.
            if ( (system.fpc_unicodestr_compare_equal(element.getLocalName(), FName) != 0) || (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), FNamespaceURI) != 0))
                throw new EElXMLWSSError(725009,"Invalid XML element.");
            // Only the reference is stored; no attributes or text are read at this level.
            FXMLElement = element;
        }
        else 
            throw new EElXMLWSSError(725003,"No XML element available.");
    }
    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
    {
        // Always throws error 729093 without touching the document or formatter.
        throw new EElXMLWSSError(729093,"This operation is not supported");
    }
    public TElXMLWSSEElement(String name) {
        super();
        FName = name;
        FNamespaceURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    }
    public TElXMLWSSEElement() {
        super();
        FName = SBXMLDefs.EmptyXMLString;
        FNamespaceURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    }
    
    public TElXMLWSSEElement(TElXMLDOMElement element) {
        super();
        // Always throws 729093 once the superclass constructor returns, so this overload never
        // yields an instance.
        throw new EElXMLWSSError(729093,"This operation is not supported");
    }
    public TElXMLWSSEElement(TElXMLDOMElement element,String name) {
        super();
        // A null parent is rejected before any field is set.
        if (element == null)
            throw new EElXMLWSSError(725003,"No XML element available.");
        FName = name;
        FNamespaceURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        // The new element comes from the parent's owner document, so it belongs to the same tree.
        // It is added as the parent's last child, and its name is FName with the secext namespace.
        FXMLElement = element.getOwnerDocument().createElementNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", FName);
        element.appendChild(FXMLElement);
    }
    
    @Override
    public void Destroy() {
        // releaseString takes a one-element array so it can replace the reference, and the
        // possibly changed value is copied back into the field afterwards.
        String[] nameRef = new String[] {FName};
        SBUtils.releaseString(nameRef);
        FName = nameRef[0];
        String[] namespaceRef = new String[] {FNamespaceURI};
        SBUtils.releaseString(namespaceRef);
        FNamespaceURI = namespaceRef[0];
        super.Destroy();
    }

    /**
     * The string-only create overload reaches this factory by its name.
     */
    public static TElXMLWSSEElement create__fpcvirtualclassmethod__(Class c__fpcvirtualclassparam, String name){
        TElXMLWSSEElement self__ = null;
        self__ = new TElXMLWSSEElement(name);
        return self__;
    }

    public static TElXMLWSSEElement create(Class c__fpcvirtualclassparam, String name)   {
        TElXMLWSSEElement.CreateStringProc procInstance = new TElXMLWSSEElement.CreateStringProc();
        TElXMLWSSEElement vObject = null;
        // Builds a procedure reference from the given class, the factory name and the (Class,
        // String) parameter types. It copies that reference into procInstance and then invokes it
        // with only the name.
        new TElXMLWSSEElement.CreateStringProc(c__fpcvirtualclassparam, "create__fpcvirtualclassmethod__", Class.class, String.class).fpcDeepCopy(procInstance);
        vObject = procInstance.invoke(name);
        return vObject;
    }

    public static TElXMLWSSEElement create__fpcvirtualclassmethod__(Class c__fpcvirtualclassparam, TElXMLDOMElement element, String name){
        TElXMLWSSEElement self__ = null;
        self__ = new TElXMLWSSEElement(element, name);
        return self__;
    }

    public static TElXMLWSSEElement create(Class c__fpcvirtualclassparam, TElXMLDOMElement element, String name)   {
        TElXMLWSSEElement.CreateElementProc procInstance = new TElXMLWSSEElement.CreateElementProc();
        TElXMLWSSEElement vObject = null;
        // Same pattern as the string overload, with the (Class, TElXMLDOMElement, String)
        // signature and the element passed through.
        new TElXMLWSSEElement.CreateElementProc(c__fpcvirtualclassparam, "create__fpcvirtualclassmethod__", Class.class, TElXMLDOMElement.class, String.class).fpcDeepCopy(procInstance);
        vObject = procInstance.invoke(element, name);
        return vObject;
    }

    /**
     * Wraps the reflective factory call and casts its result to this class.
     */
    private static final class CreateStringProc extends FpcBaseProcVarType  {
        public CreateStringProc(Object data,String procName,Class<?> ... paramTypes){
           super(data,procName,paramTypes);
        }
        public CreateStringProc(TMethod method){super(method);}
        public CreateStringProc() {}
        public final TElXMLWSSEElement invoke(String name)   {
            TElXMLWSSEElement vTElXMLWSSEElement = null;
            vTElXMLWSSEElement = (TElXMLWSSEElement)invokeObjectFunc(new Object[] {name});
            return vTElXMLWSSEElement;
        } 
    }
    private static final class CreateElementProc extends FpcBaseProcVarType  {
        public CreateElementProc(Object data,String procName,Class<?> ... paramTypes){
           super(data,procName,paramTypes);
        }
        public CreateElementProc(TMethod method){super(method);}
        public CreateElementProc() {}
        public final TElXMLWSSEElement invoke(TElXMLDOMElement element, String name)   {
            TElXMLWSSEElement vTElXMLWSSEElement = null;
            vTElXMLWSSEElement = (TElXMLWSSEElement)invokeObjectFunc(new Object[] {element, name});
            return vTElXMLWSSEElement;
        } 
    }
    /**
     * Empty. The static initializer calls it once when the class loads.
     */
    public static void fpc_init_typed_consts_helper() {    }
}
