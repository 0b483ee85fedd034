/*
 * Represents a TSL node with three parts: a multilingual URI, an InformationValue string and an
 * OtherInformation any-type element. loadFromXML looks up each part as a child with the matching
 * name in the TSL namespace for the given version, and leaves a part as it was when that child is
 * absent. saveToXML always writes the URI, but writes InformationValue only when it is non-empty
 * and OtherInformation only when it is not empty. The URI and OtherInformation objects are owned
 * by the node: both are created in the constructors and freed in Destroy.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMElement;

public class TElTSLAdditionalServiceInformation extends TElTSLNode
{
    protected TElTSLMultiLangURI FURI;
    protected TElTSLAnyType FOtherInformation;
    /**
     * A null or zero-length value counts as absent in both isEmpty and saveToXML.
     */
    protected String FInformationValue;

    public void Destroy()
    {
        Object[] uri = new Object[] { FURI };
        SBUtils.freeAndNil(uri);
        FURI = (TElTSLMultiLangURI) uri[0];
        Object[] otherInformation = new Object[] { FOtherInformation };
        SBUtils.freeAndNil(otherInformation);
        FOtherInformation = (TElTSLAnyType) otherInformation[0];
        // Released through a one-element array, and the value written back is stored in the field.
        String[] informationValue = new String[] { FInformationValue };
        SBUtils.releaseString(informationValue);
        FInformationValue = informationValue[0];
        super.Destroy();
    }

    public void assign( obnorix.XMLSecurity.TElTSLNode source )
    {
        // Any node that is not this class or a subclass raises EElTSLError before any field is
        // touched.
        if (!(source instanceof obnorix.XMLSecurity.TElTSLAdditionalServiceInformation))
            throw new EElTSLError(741381, "Invalid type cast");
        super.assign(source);
        FURI.assign(((TElTSLAdditionalServiceInformation)source).FURI);
        // The string reference is shared, which is harmless because Java strings are immutable.
        FInformationValue = ((TElTSLAdditionalServiceInformation)source).FInformationValue;
        FOtherInformation.assign(((TElTSLAdditionalServiceInformation)source).FOtherInformation);
    }

    public void clear()
    {
        super.clear();
        FURI.clear();
        String[] informationValue = new String[] { FInformationValue };
        SBUtils.releaseString(informationValue);
        FInformationValue = informationValue[0];
        FOtherInformation.clear();
    }

    public boolean isEmpty()
    {
        boolean result = false;
        // Null InformationValue counts as length 0, so the result is true only when the URI, the
        // text and OtherInformation are all empty.
        result = FURI.isEmpty() && (((FInformationValue == null) ? 0 : FInformationValue.length()) == 0) &&  FOtherInformation.isEmpty();
        return result;
    }

    public void loadFromXML( obnorix.XML.TElXMLDOMElement node, short ver )
    {
        String tslNS = new String();
        TElXMLDOMElement element = null;
        // Base-class fields are loaded first, then each child is looked up independently.
        super.loadFromXML(node, ver);
        // The namespace depends on ver, so children in a different version's namespace are not
        // found.
        tslNS = SBTrustedListCore.getTSLNamespaceURI(ver);
        element = SBXMLUtils.findChildElement(node, "URI", tslNS);
        // With no URI child, FURI keeps whatever content it already had, since nothing here clears
        // it.
        if (element != null)
        {
            FURI.loadFromXML(element, ver);
        };
        element = SBXMLUtils.findChildElement(node, "InformationValue", tslNS);
        if (element != null)
            FInformationValue = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(element));
        element = SBXMLUtils.findChildElement(node, "OtherInformation", tslNS);
        if (element != null)
            FOtherInformation.loadFromXML(element, ver);
    }

    public obnorix.XML.TElXMLDOMElement saveToXML( obnorix.XML.TElXMLDOMDocument document, obnorix.XML.TElXMLCustomFormatter formatter )
    {
        obnorix.XML.TElXMLDOMElement result = null;
        String tslNS = new String();
        TElXMLDOMElement element = null;
        String text = new String();
        result = super.saveToXML(document, formatter);
        // The namespace comes from this node's own FTSLVersion, which is also pushed to each child
        // object before it is written.
        tslNS = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
        FURI.FTSLVersion = FTSLVersion;
        // The URI is appended even when it is empty.
        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FURI, document);
        // A null or "" value writes no InformationValue element at all.
        if (((FInformationValue == null) ? 0 : FInformationValue.length()) > 0)
        {
            element = document.createElementNS(tslNS, "InformationValue");
            text = SBXMLUtils.stringToXMLString(FInformationValue);
            // The value is XML-encoded before being written as the element's text.
            TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, element, text, (short) 0);
        };
        // An empty OtherInformation is skipped, unlike the URI.
        if (!FOtherInformation.isEmpty())
        {
            FOtherInformation.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FOtherInformation, document);
        };
        return result;
    }

    public TElTSLMultiLangURI getURI(  )
    {
        TElTSLMultiLangURI result = null;
        result = FURI;
        return result;
    }

    public String getInformationValue(  )
    {
        String result = new String();
        result = FInformationValue;
        return result;
    }

    public void setInformationValue( String a )
    {
        FInformationValue = a;
    }

    public TElTSLAnyType getOtherInformation(  )
    {
        TElTSLAnyType result = null;
        result = FOtherInformation;
        return result;
    }

    public static TElTSLAdditionalServiceInformation create__fpcvirtualclassmethod__(Class cls, String localName)
    {
        return new TElTSLAdditionalServiceInformation(localName);
    }

    // Dispatches to the virtual class constructor of the given class
    public static TElTSLAdditionalServiceInformation create(Class cls, String localName)
    {
        VirtualClassMethod method = new VirtualClassMethod();
        new VirtualClassMethod(cls, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class, String.class }).fpcDeepCopy(method);
        return method.invoke(localName);
    }

    public static void fpc_init_typed_consts_helper(  )
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    private static class VirtualClassMethod extends FpcBaseProcVarType
    {
        public final TElTSLAdditionalServiceInformation invoke( String localName )
        {
            Object[] args = null;
            args = new Object[1];
            args[0] = localName;
            return (TElTSLAdditionalServiceInformation)this.invokeObjectFunc(args);
        }

        public VirtualClassMethod()
        {
            super();
        }

        public VirtualClassMethod( TMethod aMethodPointer )
        {
            super(aMethodPointer);
        }

        public VirtualClassMethod( Object aMethodCodePointer, String aMethodDataPointer, Class<?>[] parameterTypes )
        {
            super(aMethodCodePointer, aMethodDataPointer, parameterTypes);
        }

    }

    /**
     * The default constructor uses the name AdditionalServiceInformation, and in both constructors
     * OtherInformation is always created with the element name OtherInformation.
     */
    public TElTSLAdditionalServiceInformation()
    {
        super("AdditionalServiceInformation");
        FInformationValue = SBStrUtils.EmptyString;
        FURI = new TElTSLMultiLangURI();
        FOtherInformation = new TElTSLAnyType("OtherInformation");
    }

    public TElTSLAdditionalServiceInformation( String localName )
    {
        super(localName);
        FInformationValue = SBStrUtils.EmptyString;
        FURI = new TElTSLMultiLangURI();
        FOtherInformation = new TElTSLAnyType("OtherInformation");
    }

}
