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

/**
 * The <c><b>TElXMLSOAPElement</b></c> class represents a wrapper for the XML DOM elements.
 * This implementation includes common properties and methods for other elements in the <c><b>SOAPCore</b></c> package.
 */
public class TElXMLSOAPElement extends TElXMLCustomElement {
    /**
     * The element name
     */
    protected String FName;
    /**
     * The element version.
     */
    protected short FVersion;

    /**
     * The namespace URI of the element.
     */
    protected String FNamespaceURI;

    private static final class CreateFromVersionProc extends FpcBaseProcVarType {
        public CreateFromVersionProc(Object obj, String procName, Class[] parameters) {
            super(obj, procName, parameters);
        }

        public CreateFromVersionProc(TMethod method) {
            super(method);
        }

        public CreateFromVersionProc() {
            super();
        }

        public final TElXMLSOAPElement invoke(short aSOAPVersion, String aNamespaceURI, String aName) {
            TElXMLSOAPElement result = null;
            Object[] arguments = new Object[3];
            arguments[0] = aSOAPVersion;
            arguments[1] = aNamespaceURI;
            arguments[2] = aName;
            result = (TElXMLSOAPElement) invokeObjectFunc(arguments);
            return result;
        }
    }

    public static TElXMLSOAPElement create(Class val, short aSOAPVersion, String aNamespaceURI, String aName) {
        TElXMLSOAPElement result = null;
        CreateFromVersionProc p = new CreateFromVersionProc();
        // The parameter types (Class, short, String, String) select this overload by name; a
        // descendant must declare a static method with the same name and exact signature for it to
        // be chosen.
        new CreateFromVersionProc(val, "create__fpcvirtualclassmethod__", (new Class[]{Class.class, short.class, String.class, String.class})).fpcDeepCopy(p);
        result = p.invoke(aSOAPVersion, aNamespaceURI, aName);
        return result;
    }

    public static TElXMLSOAPElement create__fpcvirtualclassmethod__(Class val, short aSOAPVersion, String aNamespaceURI, String aName) {
        TElXMLSOAPElement result = null;
        result = new TElXMLSOAPElement(aSOAPVersion, aNamespaceURI, aName);
        return result;
    }

    private static final class CreateFromElementProc extends FpcBaseProcVarType {
        public CreateFromElementProc(Object obj, String procName, Class[] parameters) {
            super(obj, procName, parameters);
        }

        public CreateFromElementProc(TMethod method) {
            super(method);
        }

        public CreateFromElementProc() {
            super();
        }

        public final TElXMLSOAPElement invoke(TElXMLDOMElement aParentElement, TElXMLDOMElement aBeforeElement, short aSOAPVersion, String aNamespaceURI, String aName) {
            TElXMLSOAPElement result = null;
            Object[] arguments = new Object[5];
            arguments[0] = aParentElement;
            arguments[1] = aBeforeElement;
            arguments[2] = aSOAPVersion;
            arguments[3] = aNamespaceURI;
            arguments[4] = aName;
            result = (TElXMLSOAPElement) invokeObjectFunc(arguments);
            return result;
        }
    }

    public static TElXMLSOAPElement create(Class val, TElXMLDOMElement aParentElement, TElXMLDOMElement aBeforeElement, short aSOAPVersion, String aNamespaceURI, String aName) {
        TElXMLSOAPElement result = null;
        CreateFromElementProc p = new CreateFromElementProc();
        // This uses the same by-name lookup with six parameter types, which keeps it apart from
        // the three-argument create.
        new CreateFromElementProc(val, "create__fpcvirtualclassmethod__", (new Class[]{Class.class, TElXMLDOMElement.class, TElXMLDOMElement.class, short.class, String.class, String.class})).fpcDeepCopy(p);
        result = p.invoke(aParentElement, aBeforeElement, aSOAPVersion, aNamespaceURI, aName);
        return result;
    }

    public static TElXMLSOAPElement create__fpcvirtualclassmethod__(Class val, TElXMLDOMElement aParentElement, TElXMLDOMElement aBeforeElement, short aSOAPVersion, String aNamespaceURI, String aName) {
        TElXMLSOAPElement result = null;
        result = new TElXMLSOAPElement(aParentElement, aBeforeElement, aSOAPVersion, aNamespaceURI, aName);
        return result;
    }

    /**
     * Creates a new instance of the TElXMLSOAPElement class.
     *
     * @param aSOAPVersion The SOAP version to use.
     * @param aNamespaceURI The SOAP namespace URI.
     * @param aName The SOAP element name.
     */
    public TElXMLSOAPElement(short aSOAPVersion, String aNamespaceURI, String aName) {
        super();
        FVersion = aSOAPVersion;
        // A null or empty namespace falls back to the SOAP namespace for the version. For example,
        // passing "" gives the value of SBXMLSOAPCore.getSOAPNamespaceURI(aSOAPVersion).
        if (aNamespaceURI != null && aNamespaceURI.length() != 0)
            FNamespaceURI = aNamespaceURI;
        else
            FNamespaceURI = SBXMLSOAPCore.getSOAPNamespaceURI(FVersion);
        FName = aName;
    }

    /**
     * Creates a new instance of the TElXMLSOAPElement class.
     *
     * @param aSOAPVersion The SOAP version to use.
     * @param aNamespaceURI The element namespace URI.
     */
    public TElXMLSOAPElement(short aSOAPVersion, String aNamespaceURI) {
        super();
        FVersion = aSOAPVersion;
        FName = SBXMLDefs.EmptyXMLString;
        if (aNamespaceURI != null && aNamespaceURI.length() != 0)
            FNamespaceURI = aNamespaceURI;
        else
            FNamespaceURI = SBXMLSOAPCore.getSOAPNamespaceURI(FVersion);
    }

    /**
     * Creates a new instance of the TElXMLSOAPElement class and attaches it to the parent element.
     *
     * @param aParentElement The parent XML element the new element is attached to.
     * @param aBeforeElement The child element of the parent element before which the new element will be attached.
     * @param aSOAPVersion The SOAP version to use.
     * @param aNamespaceURI The element namespace URI.
     * @param aName The element name.
     */
    public TElXMLSOAPElement(TElXMLDOMElement aParentElement, TElXMLDOMElement aBeforeElement, short aSOAPVersion, String aNamespaceURI, String aName) {
        super();
        // The parent is checked before any field is set, so a failure here creates and attaches
        // nothing.
        if (aParentElement == null)
            throw new EElXMLSOAPError(725003, "No XML element available.");
        FVersion = aSOAPVersion;
        FName = aName;
        if (aNamespaceURI != null && aNamespaceURI.length() != 0)
            FNamespaceURI = aNamespaceURI;
        else
            FNamespaceURI = SBXMLSOAPCore.getSOAPNamespaceURI(FVersion);
        // FNamespaceURI must be resolved before this line, because the new element is created with
        // it in the parent's owner document. Reordering would create the element in a null or
        // empty namespace.
        FXMLElement = aParentElement.getOwnerDocument().createElementNS(FNamespaceURI, FName);
        // When aBeforeElement is given, it is meant to be a child of aParentElement; otherwise the
        // new element goes last.
        if (aBeforeElement != null)
            aParentElement.insertBefore(FXMLElement, aBeforeElement);
        else
            aParentElement.appendChild(FXMLElement);
    }

    /**
     * This form of construction is not supported and always throws.
     *
     * @param aParentElement The parent XML element.
     * @param aSOAPVersion The SOAP version to use.
     * @param aName The element name.
     */
    public TElXMLSOAPElement(TElXMLDOMElement aParentElement, short aSOAPVersion, String aName) {
        super();
        // This constructor always throws after the base constructor runs, so no usable instance is
        // ever produced.
        throw new EElXMLSOAPError(729093, "This operation is not supported");
    }

    /**
     * Frees all resources occupied by the element.
     */
    @Override
    public void Destroy() {
        // Each string goes through a one-element array so that releaseString can replace it, and
        // the result is written back to the field.
        String[] nameHolder = new String[1];
        system.fpc_initialize_array_unicodestring(nameHolder, 0);
        String[] nameRef = nameHolder;
        nameRef[0] = FName;
        SBUtils.releaseString(nameRef);
        FName = nameRef[0];
        String[] uriHolder = new String[1];
        system.fpc_initialize_array_unicodestring(uriHolder, 0);
        String[] uriRef = uriHolder;
        uriRef[0] = FNamespaceURI;
        SBUtils.releaseString(uriRef);
        FNamespaceURI = uriRef[0];
        super.Destroy();
    }

    /**
     * Reads the SOAPElement from an XML DOM tree.
     *
     * @param element The element representing XML tree with the SOAPElement.
     * @throws EElXMLSOAPError The exception is thrown if the element is not specified or its name or namespace does
     * not match.
     * @remarks The method loads the SOAPElement from an XML element.
     */
    @Override
    public void loadFromXML(TElXMLDOMElement element) {
        // clear runs before validation, so a rejected or null element still leaves this object
        // emptied.
        clear();
        if (element == null)
            throw new EElXMLSOAPError(725003, "No XML element available.");
        // Both the local name and the namespace must match exactly; a nonzero compare result means
        // they differ. After the two-argument constructor FName is SBXMLDefs.EmptyXMLString, so
        // only an element whose local name equals that value passes.
        if (system.fpc_unicodestr_compare_equal(element.getLocalName(), FName) != 0 || system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), FNamespaceURI) != 0)
            throw new EElXMLSOAPError(725009, "Invalid XML element.");
        FXMLElement = element;
    }

    /**
     * Saving a SOAPElement to XML is not supported.
     *
     * @param document A TElXMLDOMDocument object representing XML document to create element in.
     * @param formatter The formatter to use for the generated element.
     * @throws EElXMLSOAPError The exception is always thrown, as the operation is not supported.
     */
    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter) {
        TElXMLDOMElement result = null;
        throw new EElXMLSOAPError(729093, "This operation is not supported");
    }

    /**
     * The version property contains SOAP version specified for this object.
     */
    public short getSOAPVersion() {
        short result = 0;
        result = FVersion;
        return result;
    }

    /**
     * The namespace URI of the element.
     */
    public String getNamespaceURI() {
        String empty = "";
        return FNamespaceURI;
    }

    /**
     * This constructor leaves the name and namespace null and the version 0, so loadFromXML then
     * compares against null values.
     */
    public TElXMLSOAPElement() {
        super();
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
