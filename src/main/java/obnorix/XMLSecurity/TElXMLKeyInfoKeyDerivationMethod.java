/*
 * Reads and writes a KeyDerivationMethod element and keeps only its Algorithm attribute in
 * FAlgorithm. loadFromXML accepts the element when its local name matches and its namespace or
 * prefix is xenc11; it throws EElXMLError otherwise, and also on null. saveToXML creates the
 * element in the xenc11 namespace and sets the stored algorithm on it. In this class derive
 * returns an empty array, and the PBKDF2 subclass overrides it.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLError;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLKeyInfoKeyDerivationMethod extends TElXMLCustomElement
{

    protected String FAlgorithm = SBStrUtils.EmptyString;

    static {
        fpc_init_typed_consts_helper();
    }

    public void Destroy() {
        String[] tmpObjParam = new String[1];
        system.fpc_initialize_array_unicodestring(tmpObjParam, 0);
        tmpObjParam[0] = FAlgorithm;
        SBUtils.releaseString(tmpObjParam);
        FAlgorithm = tmpObjParam[0];
        super.Destroy();
    }

    public void loadFromXML(TElXMLDOMElement element) {
        if (element != null)
        {
            // The local name must always match, but either the namespace URI or the xenc11 prefix
            // is enough, so a prefixed element with another namespace still passes.
            if (!((system.fpc_unicodestr_compare_equal(element.getLocalName(), "KeyDerivationMethod") == 0) && ((system.fpc_unicodestr_compare_equal(element.getNamespaceURI(),  "http://www.w3.org/2009/xmlenc11#" ) == 0) || (system.fpc_unicodestr_compare_equal(element.getPrefix(), "xenc11") == 0))))
                throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", "xenc11", "KeyDerivationMethod");
            FAlgorithm = element.getAttribStrings("Algorithm");
        }
        else
        throw new EElXMLError(725003, "No XML element available.");
    }

    public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter) {
        TElXMLDOMElement result = null;
        if (document != null)
        {
            result = document.createElementNS( "http://www.w3.org/2009/xmlenc11#" , "KeyDerivationMethod");
            result.setAttribute("Algorithm", FAlgorithm);
        }
        else
        {
            throw new EElXMLError(725002, "No XML document available.");
        }
        return result;
    }

    public byte[] derive(byte[] AKey, int AKeyLength)  {
        byte[] result = new byte[0];
        return result;
    }

    public String getAlgorithm()  {
        String result = "";
        result = FAlgorithm;
        return result;
    }

    public static void fpc_init_typed_consts_helper() {}
}
