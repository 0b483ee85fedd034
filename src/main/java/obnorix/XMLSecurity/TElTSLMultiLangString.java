/*
 * Holds one text value and its xml:lang language tag as a TSL node, and reads and writes both
 * through a DOM element built or read by the TElTSLNode base. loadFromXML decodes the element text
 * using the normalization flag and reads the lang attribute in the XML namespace. saveToXML lets
 * the base produce the element, then appends the text and sets xml:lang. assign, clear and Destroy
 * each chain to the base and handle the two strings. create builds instances through a class
 * method looked up by name on the given class.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElTSLMultiLangString extends TElTSLNode
{

    protected String FValue = SBStrUtils.EmptyString;
    protected String FLanguage = SBStrUtils.EmptyString;
    /**
     * Used only when decoding the element text in loadFromXML; the language attribute is decoded
     * without it, and saveToXML ignores it.
     */
    protected boolean FNormalizedString;
    public TElTSLMultiLangString()
    {
        super();
        // This constructor and the one-argument form both leave normalization off; only the
        // two-argument constructor can turn it on.
        FNormalizedString = false;
    }

    public TElTSLMultiLangString(String AXMLName)
    {
        super(AXMLName);
        FNormalizedString = false;
    }

    public TElTSLMultiLangString(String AXMLName, boolean ANormalizedString)
    {
        super(AXMLName);
        FNormalizedString = ANormalizedString;
    }

    public void Destroy()
    {
        // Each string is handed over in a one-element array so releaseString can replace the
        // reference, and whatever it leaves there is written back before the base is destroyed.
        String[] __SetTempV1 = new String[1];
        __SetTempV1[0] = FValue;
        SBUtils.releaseString(__SetTempV1);
        FValue = __SetTempV1[0];
        String[] __SetTempV2 = new String[1];
        __SetTempV2[0] = FLanguage;
        SBUtils.releaseString(__SetTempV2);
        FLanguage = __SetTempV2[0];
        super.Destroy();
    }

    public void assign(TElTSLNode Source)
    {
        // Only a TElTSLMultiLangString or a subclass is accepted; any other node, even a
        // TElTSLMultiLangURI holding the same two kinds of data, raises error 741381.
        if (!(Source instanceof TElTSLMultiLangString))
        {
            throw new EElTSLError(741381, "Invalid type cast");
        }

        super.assign(Source);
        // Java strings are immutable, so sharing the references is enough; the flag is copied too,
        // so the copy decodes text the same way.
        FLanguage = ((TElTSLMultiLangString) Source).FLanguage;
        FValue = ((TElTSLMultiLangString) Source).FValue;
        FNormalizedString = ((TElTSLMultiLangString) Source).FNormalizedString;
    }

    public void clear()
    {
        super.clear();
        String[] __SetTempV3 = new String[1];
        __SetTempV3[0] = FValue;
        SBUtils.releaseString(__SetTempV3);
        FValue = __SetTempV3[0];
        String[] __SetTempV4 = new String[1];
        __SetTempV4[0] = FLanguage;
        SBUtils.releaseString(__SetTempV4);
        FLanguage = __SetTempV4[0];
        // The flag is reset as well, so a node built with normalization on loses that setting once
        // cleared.
        FNormalizedString = false;
    }

    public boolean isEmpty()
    {
        // A null field counts the same as a zero-length one, and the node is empty only when both
        // are, so value "" with language "en" gives false.
        return ((FValue == null ? 0 : FValue.length()) == 0) && ((FLanguage == null ? 0 : FLanguage.length()) == 0);
    }

    public void loadFromXML(TElXMLDOMElement Element, short Objects)

    {
        super.loadFromXML(Element, Objects);
        FValue = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(Element), FNormalizedString);
        // Looked up by the XML namespace URI and the local name "lang", which matches the
        // "xml:lang" qualified name that saveToXML writes.
        FLanguage = SBXMLUtils.xmlStringToString(Element.getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang"));
    }

    public TElXMLDOMElement saveToXML(TElXMLDOMDocument Document, TElXMLCustomFormatter Formatter)

    {
        TElXMLDOMElement Result = null;
        Result = super.saveToXML(Document, Formatter);
        // The text goes into the element the base returned, so the base call above must come
        // first.
        TElXMLCustomFormatter.appendText(TElXMLCustomFormatter.class, Formatter, Result, SBXMLUtils.stringToXMLString(FValue), ((short) (0)));
        Result.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:lang", SBXMLUtils.stringToXMLString(FLanguage));
        return Result;
    }

    public String getLanguage()
    {
        String Result = "";
        Result = FLanguage;
        return Result;
    }

    public void setLanguage(String AValue)
    {
        FLanguage = AValue;
    }

    public String getValue()
    {
        String Result = "";
        Result = FValue;
        return Result;
    }

    public void setValue(String AValue)
    {
        FValue = AValue;
    }

    public static TElTSLMultiLangString create(Class CD, String AXMLName)
    {
        // The static method create__fpcvirtualclassmethod__ is found on CD by name and parameter
        // types, copied into a fresh CreateProc and invoked with AXMLName, so the result is
        // whatever that method builds.
        CreateProc _tempCreateProc = new CreateProc();
        // resolves the virtual class constructor of CD by name
        new CreateProc(CD, "create__fpcvirtualclassmethod__", new Class[]{Class.class, String.class}).fpcDeepCopy(_tempCreateProc);
        return _tempCreateProc.invoke(AXMLName);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static TElTSLMultiLangString create__fpcvirtualclassmethod__(Class CD, String AXMLName)
    {
        // CD is not used here; the result is a plain TElTSLMultiLangString with normalization off.
        return new TElTSLMultiLangString(AXMLName);
    }

    private static final class CreateProc extends FpcBaseProcVarType
    {
        public CreateProc(TMethod m)
        {
            super(m);
        }

        public CreateProc()
        {
            super();
        }

        public CreateProc(Object data, String methodName, Class[] methodTypes)
        {
            super(data, methodName, methodTypes);
        }

        public final TElTSLMultiLangString invoke(String aXMLName)
        {
            // If the resolved method returns an object of another type, this cast throws
            // ClassCastException.
            return (TElTSLMultiLangString)invokeObjectFunc(new Object[]{aXMLName});
        }

    }

}
