/*
 * Holds one postal address of a trusted list as six strings: language, street, locality, state or
 * province, postal code and country. It moves them between these fields and an XML element.
 * loadFromXML reads the xml:lang attribute and five child elements in the namespace chosen by the
 * version argument. saveToXML writes them back in the namespace for FTSLVersion, which has to be
 * set before saving. clear and Destroy hand each field to SBUtils.releaseString and keep whatever
 * reference it leaves, assign shares all six references with another address, and isEmpty treats
 * null and zero-length strings alike.
 */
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

public class TElTSLPostalAddress extends TElTSLNode
{
    /**
     * Each field starts as SBStrUtils.EmptyString, but the setters accept any value including
     * null, which isEmpty and the optional-element checks in saveToXML count as empty.
     */
    protected String FLanguage = SBStrUtils.EmptyString;
    protected String FStreetAddress = SBStrUtils.EmptyString;
    protected String FLocality = SBStrUtils.EmptyString;
    protected String FStateOrProvince = SBStrUtils.EmptyString;
    protected String FPostalCode = SBStrUtils.EmptyString;
    protected String FCountryName = SBStrUtils.EmptyString;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Default element name; the list's add(TElTSLPostalAddress) also forces this name onto objects
     * it receives.
     */
    public TElTSLPostalAddress()
    {
        super("PostalAddress");
    }

    public TElTSLPostalAddress(String xmlname)
    {
        super(xmlname);
    }

    /**
     * Each field goes through a one-element array so SBUtils.releaseString can replace the
     * reference, and the array's content is stored back before the base class is destroyed.
     */
    public void Destroy()
    {
        {
            String[] stemp0 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp0, 0);
            stemp0[0] = FLanguage;
            SBUtils.releaseString(stemp0);
            FLanguage = stemp0[0];
        }
        {
            String[] stemp1 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp1, 0);
            stemp1[0] = FStreetAddress;
            SBUtils.releaseString(stemp1);
            FStreetAddress = stemp1[0];
        }
        {
            String[] stemp2 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp2, 0);
            stemp2[0] = FLocality;
            SBUtils.releaseString(stemp2);
            FLocality = stemp2[0];
        }
        {
            String[] stemp3 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp3, 0);
            stemp3[0] = FStateOrProvince;
            SBUtils.releaseString(stemp3);
            FStateOrProvince = stemp3[0];
        }
        {
            String[] stemp4 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp4, 0);
            stemp4[0] = FPostalCode;
            SBUtils.releaseString(stemp4);
            FPostalCode = stemp4[0];
        }
        {
            String[] stemp5 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp5, 0);
            stemp5[0] = FCountryName;
            SBUtils.releaseString(stemp5);
            FCountryName = stemp5[0];
        }

        super.Destroy();
    }

    /**
     * Throws EElTSLError 741381 unless src is a postal address; base state is copied first, then
     * the six string references are taken over from src.
     */
    public void assign(TElTSLNode src)
    {
        if (!(src instanceof TElTSLPostalAddress))
            throw new EElTSLError(741381, "Invalid type cast");

        super.assign(src);
        FLanguage = ((TElTSLPostalAddress)src).FLanguage;
        FStreetAddress = ((TElTSLPostalAddress)src).FStreetAddress;
        FLocality = ((TElTSLPostalAddress)src).FLocality;
        FStateOrProvince = ((TElTSLPostalAddress)src).FStateOrProvince;
        FPostalCode = ((TElTSLPostalAddress)src).FPostalCode;
        FCountryName = ((TElTSLPostalAddress)src).FCountryName;
    }

    /**
     * Base state is cleared first, then each field passes through SBUtils.releaseString exactly as
     * in Destroy.
     */
    public void clear()
    {
        super.clear();
        {
            String[] stemp0 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp0, 0);
            stemp0[0] = FLanguage;
            SBUtils.releaseString(stemp0);
            FLanguage = stemp0[0];
        }
        {
            String[] stemp1 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp1, 0);
            stemp1[0] = FStreetAddress;
            SBUtils.releaseString(stemp1);
            FStreetAddress = stemp1[0];
        }
        {
            String[] stemp2 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp2, 0);
            stemp2[0] = FLocality;
            SBUtils.releaseString(stemp2);
            FLocality = stemp2[0];
        }
        {
            String[] stemp3 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp3, 0);
            stemp3[0] = FStateOrProvince;
            SBUtils.releaseString(stemp3);
            FStateOrProvince = stemp3[0];
        }
        {
            String[] stemp4 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp4, 0);
            stemp4[0] = FPostalCode;
            SBUtils.releaseString(stemp4);
            FPostalCode = stemp4[0];
        }
        {
            String[] stemp5 = new String[1];
            system.fpc_initialize_array_unicodestring(stemp5, 0);
            stemp5[0] = FCountryName;
            SBUtils.releaseString(stemp5);
            FCountryName = stemp5[0];
        }
    }

    /**
     * True only when all six fields are null or of length zero; for example an address holding
     * just a postal code "1010" is not empty.
     */
    public boolean isEmpty()
    {
        boolean result = false;
        result = (!(((FLanguage == null) ? 0 : FLanguage.length()) > 0)) && (!(((FStreetAddress == null) ? 0 : FStreetAddress.length()) > 0)) && (!(((FLocality == null) ? 0 : FLocality.length()) > 0)) && (!(((FStateOrProvince == null) ? 0 : FStateOrProvince.length()) > 0)) && (!(((FPostalCode == null) ? 0 : FPostalCode.length()) > 0)) && (!(((FCountryName == null) ? 0 : FCountryName.length()) > 0));
        return result;
    }

    /**
     * Base loading runs first; a missing child element leaves its field unchanged, so loading into
     * an address that was not cleared keeps the old value for that element.
     */
    public void loadFromXML(TElXMLDOMElement xmlNode, short version)
    {
        String uri = "";
        TElXMLDOMElement child = null;
        super.loadFromXML(xmlNode, version);
        // The language comes from the xml:lang attribute in the XML namespace, not from the TSL
        // namespace used for the child elements.
        FLanguage = SBXMLUtils.xmlStringToString(xmlNode.getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang"));
        // The child namespace depends on the version passed in, so an element written for another
        // version may yield no children here.
        uri = SBTrustedListCore.getTSLNamespaceURI(version);
        child = SBXMLUtils.findChildElement(xmlNode, "StreetAddress", uri);
        if (child != null)
            FStreetAddress = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(child));
        child = SBXMLUtils.findChildElement(xmlNode, "Locality", uri);
        if (child != null)
            FLocality = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(child));
        child = SBXMLUtils.findChildElement(xmlNode, "StateOrProvince", uri);
        if (child != null)
            FStateOrProvince = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(child));
        child = SBXMLUtils.findChildElement(xmlNode, "PostalCode", uri);
        if (child != null)
            FPostalCode = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(child));
        child = SBXMLUtils.findChildElement(xmlNode, "CountryName", uri);
        if (child != null)
            FCountryName = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(child));
    }

    /**
     * Street, locality and country are always written, even when empty, while state or province
     * and postal code are written only when non-empty; the order is street, locality, state,
     * postal code, country.
     */
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument xmlDoc, TElXMLCustomFormatter formatter)
    {
        TElXMLDOMElement result = null;
        String uri = "";
        TElXMLDOMElement child = null;
        result = super.saveToXML(xmlDoc, formatter);
        // The xml:lang attribute is set on every call, including when FLanguage is empty.
        result.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:lang", SBXMLUtils.stringToXMLString(FLanguage));
        // Uses the stored FTSLVersion rather than an argument; the list's saveToXML copies its own
        // version into each entry before saving it.
        uri = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
        child = xmlDoc.createElementNS(uri, "StreetAddress");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, child, SBXMLUtils.stringToXMLString(FStreetAddress), (short)0);
        child = xmlDoc.createElementNS(uri, "Locality");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, child, SBXMLUtils.stringToXMLString(FLocality), (short)0);
        if (((FStateOrProvince == null) ? 0 : FStateOrProvince.length()) > 0)
        {
            child = xmlDoc.createElementNS(uri, "StateOrProvince");
                    TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, child, SBXMLUtils.stringToXMLString(FStateOrProvince), (short)0);
        }

        if (((FPostalCode == null) ? 0 : FPostalCode.length()) > 0)
        {
            child = xmlDoc.createElementNS(uri, "PostalCode");
                    TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, child, SBXMLUtils.stringToXMLString(FPostalCode), (short)0);
        }

        child = xmlDoc.createElementNS(uri, "CountryName");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result, child, SBXMLUtils.stringToXMLString(FCountryName), (short)0);

        return result;
    }

    public String getLanguage()
    {
        return FLanguage;
    }

    public void setLanguage(String value)
    {
        FLanguage = value;
    }

    public String getStreetAddress()
    {
        return FStreetAddress;
    }

    public void setStreetAddress(String value)
    {
        FStreetAddress = value;
    }

    public String getLocality()
    {
        return FLocality;
    }

    public void setLocality(String value)
    {
        FLocality = value;
    }

    public String getStateOrProvince()
    {
        return FStateOrProvince;
    }

    public void setStateOrProvince(String value)
    {
        FStateOrProvince = value;
    }

    public String getPostalCode()
    {
        return FPostalCode;
    }

    public void setPostalCode(String value)
    {
        FPostalCode = value;
    }

    public String getCountryName()
    {
        return FCountryName;
    }

    public void setCountryName(String value)
    {
        FCountryName = value;
    }


    /**
     * Target of the lookup by name in create; ignores pCls and builds a TElTSLPostalAddress with
     * the given element name.
     */
    public static TElTSLPostalAddress create__fpcvirtualclassmethod__(Class pCls, String xmlname)
    {
        TElTSLPostalAddress result;
        result = new TElTSLPostalAddress(xmlname);
        return result;
    }

    /**
     * Looks up create__fpcvirtualclassmethod__ by name on pCls, copies that method reference into
     * an empty CreateProcVar and invokes it with xmlname, so the class passed in decides which
     * static factory runs.
     */
    public static TElTSLPostalAddress create(Class pCls, String xmlname)
    {
        TElTSLPostalAddress  result;
        TElTSLPostalAddress.CreateProcVar lv_fpc_virtual_call_target = new TElTSLPostalAddress.CreateProcVar  ();

        TElTSLPostalAddress.CreateProcVar lv_method_pntr =
            new TElTSLPostalAddress.CreateProcVar(pCls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, String.class});
        lv_method_pntr.fpcDeepCopy(lv_fpc_virtual_call_target);
        result = lv_fpc_virtual_call_target.invoke(xmlname);
        return result;
    }

    /**
     * Called from the static initializer; its body is empty, so loading the class triggers no
     * further setup.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Wraps a method found by name so create can call it with one string argument and get a typed
     * result.
     */
    private final static class CreateProcVar extends FpcBaseProcVarType
    {
        public CreateProcVar(Object pObj, String pMethodName, Class<?>[] pParamTypes)
        {
            super(pObj, pMethodName, pParamTypes);
        }
        public CreateProcVar(TMethod pTMethod)
        { super(pTMethod); }
        public CreateProcVar()
        { super(); }
        /**
         * Packs xmlname as the only argument and casts the returned object to TElTSLPostalAddress.
         */
        final public TElTSLPostalAddress invoke(String xmlname)
        {
            Object result;
            Object[] _params = {xmlname};
            result = this.invokeObjectFunc(_params);
            return (TElTSLPostalAddress)result;
        }

    }

}
