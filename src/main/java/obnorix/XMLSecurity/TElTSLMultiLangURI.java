/*
 * Holds a URI and its xml:lang language tag as a TSL node on top of the TElTSLNode base.
 * loadFromXML reads the lang attribute in the XML namespace and the element text. saveToXML sets
 * the attribute on the element the base builds and then appends the URI as text. Unlike the
 * multi-language string node, no normalization flag is applied when decoding the text.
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

public class TElTSLMultiLangURI extends TElTSLNode
{

    protected String FURI = SBStrUtils.EmptyString;
    protected String FLanguage = SBStrUtils.EmptyString;
    public TElTSLMultiLangURI()
    {
        // The default constructor names the element "URI", while the one-argument form accepts any
        // name.
        super("URI");
    }

    public TElTSLMultiLangURI(String AXMLName)
    {
        super(AXMLName);
    }

    public void Destroy()
    {
        // Each string is passed to releaseString in a one-element array so the call can replace
        // the reference, and the result is written back before the base is destroyed.
        String[] __SetTempV5 = new String[1];
        __SetTempV5[0] = FURI;
        SBUtils.releaseString(__SetTempV5);
        FURI = __SetTempV5[0];
        String[] __SetTempV6 = new String[1];
        __SetTempV6[0] = FLanguage;
        SBUtils.releaseString(__SetTempV6);
        FLanguage = __SetTempV6[0];
        super.Destroy();
    }

    public void assign(TElTSLNode Source)
    {
        // Only a TElTSLMultiLangURI or a subclass is accepted; a TElTSLMultiLangString raises
        // error 741381 even though it holds a value and a language too.
        if (!(Source instanceof TElTSLMultiLangURI))
        {
            throw new EElTSLError(741381, "Invalid type cast");
        }

        super.assign(Source);
        FLanguage = ((TElTSLMultiLangURI) Source).FLanguage;
        FURI = ((TElTSLMultiLangURI) Source).FURI;
    }

    public void clear()
    {
        // The base is cleared first, then both strings are released the same way as in Destroy.
        super.clear();
        String[] __SetTempV7 = new String[1];
        __SetTempV7[0] = FURI;
        SBUtils.releaseString(__SetTempV7);
        FURI = __SetTempV7[0];
        String[] __SetTempV8 = new String[1];
        __SetTempV8[0] = FLanguage;
        SBUtils.releaseString(__SetTempV8);
        FLanguage = __SetTempV8[0];
    }

    public boolean isEmpty()
    {
        // A null field counts as empty; a node with a URI set but no language gives false.
        return ((FURI == null ? 0 : FURI.length()) == 0) && ((FLanguage == null ? 0 : FLanguage.length()) == 0);
    }

    public void loadFromXML(TElXMLDOMElement Element, short Objects)

    {
        super.loadFromXML(Element, Objects);
        // Looked up by namespace URI and the local name "lang", which pairs with the "xml:lang"
        // qualified name written by saveToXML.
        FLanguage = SBXMLUtils.xmlStringToString(Element.getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang"));
        FURI = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(Element));
    }

    public TElXMLDOMElement saveToXML(TElXMLDOMDocument Document, TElXMLCustomFormatter Formatter)

    {
        TElXMLDOMElement Result = null;
        Result = super.saveToXML(Document, Formatter);
        // Both the attribute and the text go onto the element returned by the base, so the base
        // call must come first.
        Result.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:lang", SBXMLUtils.stringToXMLString(FLanguage));
        TElXMLCustomFormatter.appendText(TElXMLCustomFormatter.class, Formatter, Result, SBXMLUtils.stringToXMLString(FURI), ((short) (0)));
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

    public String getURI()
    {
        String Result = "";
        Result = FURI;
        return Result;
    }

    public void setURI(String AValue)
    {
        FURI = AValue;
    }

    public static TElTSLMultiLangURI create(Class CD, String AXMLName)
    {
        // The static method create__fpcvirtualclassmethod__ is found on CD by name and parameter
        // types, copied into a fresh CreateProc and invoked with AXMLName.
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

    public static TElTSLMultiLangURI create__fpcvirtualclassmethod__(Class CD, String AXMLName)
    {
        // CD is not used; this always returns a plain TElTSLMultiLangURI whose element name is
        // AXMLName.
        return new TElTSLMultiLangURI(AXMLName);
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

        public final TElTSLMultiLangURI invoke(String aXMLName)
        {
            // If the resolved method returns an object of another type, this cast throws
            // ClassCastException.
            return (TElTSLMultiLangURI)invokeObjectFunc(new Object[]{aXMLName});
        }

    }

}
