/*
 * Serializes a list of multi-language URIs that holds scheme community rules, choosing the XML
 * form by TSL version. For version 4 or 5, saveToXML uses the inherited multi-language form. For
 * any other version it copies each entry's URI into a temporary TElTSLURIList, saves that, and
 * keeps the result in FXMLElement. The static create method finds create__fpcvirtualclassmethod__
 * on a given class by name and calls it through CreateProcVar.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 *  TSL type: SchemeTypeCommunityRules.
 */
public class TElTSLSchemeTypeCommunityRules extends TElTSLMultiLangURIList
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Uses the default tag SchemeTypeCommunityRules.
     */
    public TElTSLSchemeTypeCommunityRules() 
    {
        super("SchemeTypeCommunityRules");
    }

    public TElTSLSchemeTypeCommunityRules(String XMLTag) 
    {
        super(XMLTag);
    }

    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
    {
        TElTSLURIList list = null;
        // FTSLVersion is inherited, so the caller must set it before saving, or the wrong format
        // is chosen.
        short revision = FTSLVersion;
        if (revision == 4 || revision == 5)
            return super.saveToXML(document, formatter);
        // Other versions store the rules as a plain URI list
        list = new TElTSLURIList("SchemeTypeCommunityRules");
        // The finally block frees the temporary list on both the normal return and on an exception
        // from add or saveToXML.
        try
        {
            // The temporary list needs this object's version so it takes the same non-4/5 path
            // when it serializes.
            list.FTSLVersion = FTSLVersion;
            // Only the URI of each entry is copied, so other per-entry data is dropped in this
            // form. With a count of 0 the loop does nothing and an empty list is saved. Example:
            // version 3 with two entries gives a list of two URIs.
            for (int i = 0; i <= getCount() - 1; i++)
                list.add(getURIs(i).getURI());
            // The temporary list always uses the tag SchemeTypeCommunityRules, not the XMLTag this
            // object was built with.
            FXMLElement = list.saveToXML(document, formatter);
            return FXMLElement;
        }
        finally
        {
            Object[] listRef = new Object[1];
            listRef[0] = list;
            SBUtils.freeAndNil(listRef);
        }
    }

    public static TElTSLSchemeTypeCommunityRules create__fpcvirtualclassmethod__(Class c,
            String XMLTag)
    {
        return new TElTSLSchemeTypeCommunityRules(XMLTag);
    }

    /**
     * The method is found by name and by the parameter types (Class, String) on c. It is called
     * through the proc var with XMLTag, and the result is cast to this type.
     */
    public static TElTSLSchemeTypeCommunityRules create(Class c, String XMLTag)
    {
        CreateProcVar procVar = new CreateProcVar();
        Class[] paramTypes = new Class[2];
        paramTypes[0] = Class.class;
        paramTypes[1] = String.class;
        // Resolve the virtual constructor on the given class
        new CreateProcVar(c, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
        return procVar.invoke(XMLTag);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    private static final class CreateProcVar extends FpcBaseProcVarType
    {
        public CreateProcVar(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }

        public CreateProcVar(TMethod method)
        {
            super(method);
        }

        public CreateProcVar()
        {
        }

        /**
         * Packs XMLTag into the argument array and casts the returned object to
         * TElTSLSchemeTypeCommunityRules.
         */
        public final TElTSLSchemeTypeCommunityRules invoke(String XMLTag)
        {
            Object[] args = new Object[1];
            args[0] = XMLTag;
            return (TElTSLSchemeTypeCommunityRules) invokeObjectFunc(args);
        }
    }
}
