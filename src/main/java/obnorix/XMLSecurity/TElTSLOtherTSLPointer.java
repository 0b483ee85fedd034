package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * This class is used to store an information about Other TSL Pointer.<br>
 * Other TSL Pointer contains information about a single Other TSL.<br>
 * Other TSL is a TSL issued by some authority different from TSP or quality assessment body and also different from TSL scheme operator.
 */
public class TElTSLOtherTSLPointer extends TElTSLNode {
    /**
     * The node owns this list and the additional information object; Destroy frees both, so
     * callers must not free the instances returned by the getters.
     */
    protected TElTSLServiceDigitalIdentityList FServiceDigitalIdentities = new TElTSLServiceDigitalIdentityList();
    protected String FTSLLocation;
    protected TElTSLAdditionalInformation FAdditionalInformation = new TElTSLAdditionalInformation();

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * The default element name is "OtherTSLPointer"; the other constructor lets a caller give any
     * element name.
     */
    public TElTSLOtherTSLPointer() {
        super("OtherTSLPointer");
        FTSLLocation = SBStrUtils.EmptyString;
    }

    public TElTSLOtherTSLPointer(String baseElementName) {
        super(baseElementName);
        FTSLLocation = SBStrUtils.EmptyString;
    }

    /**
     * Frees both owned children and releases the location string before the base node is
     * destroyed, so nothing is used after super.Destroy().
     */
    public void Destroy() {
        Object[] tempObj1 = new Object[] { FServiceDigitalIdentities };
        SBUtils.freeAndNil(tempObj1);
        FServiceDigitalIdentities = (TElTSLServiceDigitalIdentityList)tempObj1[0];
        Object[] tempObj2 = new Object[] { FAdditionalInformation };
        SBUtils.freeAndNil(tempObj2);
        FAdditionalInformation = (TElTSLAdditionalInformation)tempObj2[0];
        final String[] tempStr = new String[1];
        system.fpc_initialize_array_unicodestring(tempStr, 0);
        tempStr[0] = FTSLLocation;
        SBUtils.releaseString(tempStr);
        FTSLLocation = tempStr[0];
        super.Destroy();
    }

    /**
     * Copies this object from other object.
     *
     * @param source Object to copy from.
     */
    public void assign(TElTSLNode source) {
        // Only another TElTSLOtherTSLPointer is accepted; any other node type throws instead of
        // being partially copied.
        if (!(source instanceof TElTSLOtherTSLPointer))
            throw new EElTSLError(741381, "Invalid type cast");
        super.assign(source);
        // Child objects are copied into this node's own instances rather than shared, so later
        // edits to the source do not show here.
        FServiceDigitalIdentities.assign(((TElTSLOtherTSLPointer)source).FServiceDigitalIdentities);
        FTSLLocation = ((TElTSLOtherTSLPointer)source).FTSLLocation;
        FAdditionalInformation.assign(((TElTSLOtherTSLPointer)source).FAdditionalInformation);
    }

    /**
     * Deletes all inner elements and resets to defaults.
     */
    public void clear() {
        super.clear();
        FServiceDigitalIdentities.clear();
        // The location string is released through the same helper that Destroy uses, which resets
        // the field.
        final String[] tempStr = new String[1];
        system.fpc_initialize_array_unicodestring(tempStr, 0);
        tempStr[0] = FTSLLocation;
        SBUtils.releaseString(tempStr);
        FTSLLocation = tempStr[0];
        FAdditionalInformation.clear();
    }

    /**
     * Indicates if object is empty.
     *
     * @return Value indicating if object is empty.
     */
    public boolean isEmpty() {
        // A null location counts as length zero, so a pointer with a null location and empty
        // children is empty.
        return (FServiceDigitalIdentities.isEmpty() && FAdditionalInformation.isEmpty() && (((FTSLLocation) == null) ? 0 : FTSLLocation.length()) == 0);
    }

    /**
     * Loads from the specified XML element.
     *
     * @param xe XML element to load node from.
     * @param tslVer TSL specification version used to read element.
     */
    public void loadFromXML(TElXMLDOMElement xe, short tslVer) {
        String str = "";
        TElXMLDOMElement el = null;
        super.loadFromXML(xe, tslVer);
        // Child elements are looked up in the namespace for the given TSL version, so a document
        // read under the wrong version finds none of them.
        str = SBTrustedListCore.getTSLNamespaceURI(tslVer);
        el = SBXMLUtils.findChildElement(xe, "ServiceDigitalIdentities", str);
        // A missing child element leaves the current value as it is, so load into a cleared object
        // to avoid keeping older data.
        if (el != null)
            FServiceDigitalIdentities.loadFromXML(el, tslVer);
        el = SBXMLUtils.findChildElement(xe, "TSLLocation", str);
        if (el != null)
            FTSLLocation = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(el));
        el = SBXMLUtils.findChildElement(xe, "AdditionalInformation", str);
        if (el != null)
            FAdditionalInformation.loadFromXML(el, tslVer);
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
        String str = "";
        TElXMLDOMElement el = null;
        // FTSLVersion, set before saving, decides the namespace of the TSLLocation element created
        // below.
        result = super.saveToXML(doc, formatter);
        str = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
        // Empty child objects are left out of the output, but TSLLocation is always written, even
        // when the location is empty.
        if (!FServiceDigitalIdentities.isEmpty()) {
            // The version is pushed down to the child so it writes itself in the same namespace as
            // this node.
            FServiceDigitalIdentities.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FServiceDigitalIdentities, doc);
        }
        el = doc.createElementNS(str, "TSLLocation");
        TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, el, SBXMLUtils.stringToXMLString(FTSLLocation), (short)(0));
        if (!FAdditionalInformation.isEmpty()) {
            FAdditionalInformation.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FAdditionalInformation, doc);
        }
        return result;
    }

    /**
     * Returns TSP service digital identities.
     *
     * @return Digital identities of TSP services.
     */
    public TElTSLServiceDigitalIdentityList getServiceDigitalIdentities() {
        TElTSLServiceDigitalIdentityList result = null;
        result = FServiceDigitalIdentities;
        return result;
    }

    /**
     * Contains URL what keeps the location of referenced TSL in internet network.
     *
     * @return URL What Keeps The Location of Referenced TSL.
     */
    public String getTSLLocation() {
        String result = "";
        result = FTSLLocation;
        return result;
    }

    /**
     * Property setter.
     * @param value new property value.
     */
    public void setTSLLocation(String value) {
        FTSLLocation = value;
    }

    /**
     * Returns additional information.
     *
     * @return Additional information.
     */
    public TElTSLAdditionalInformation getAdditionalInformation() {
        TElTSLAdditionalInformation result = null;
        result = FAdditionalInformation;
        return result;
    }

    /**
     * Called through CreateProcVar by name; it always builds this exact class, whatever class is
     * passed in cls.
     */
    public static TElTSLOtherTSLPointer create__fpcvirtualclassmethod__(Class cls, String baseElementName) {
        TElTSLOtherTSLPointer result = null;
        result = new TElTSLOtherTSLPointer(baseElementName);
        return result;
    }

    /**
     * Builds the instance by invoking create__fpcvirtualclassmethod__ on cls by name, so that
     * method's name and parameter list must stay as they are.
     */
    public static TElTSLOtherTSLPointer create(Class cls, String baseElementName) {
        TElTSLOtherTSLPointer result = null;
        final CreateProcVar procVar = new CreateProcVar();
        (new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, String.class })).fpcDeepCopy(procVar);
        result = procVar.invoke(baseElementName);
        return result;
    }

    /**
     * Invokes the named class method and casts its result to TElTSLOtherTSLPointer.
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
        public final TElTSLOtherTSLPointer invoke(String baseElementName) {
            TElTSLOtherTSLPointer result = null;
            result = (TElTSLOtherTSLPointer) invokeObjectFunc(new Object[]{baseElementName});
            return result;
        }
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
