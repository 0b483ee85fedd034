/*
 * Base for key-info entries: loadFromXML ignores its element and saveToXML returns null, so
 * subclasses override both to read and write XML.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfoItem extends TObject 
{
    static {
        fpc_init_typed_consts_helper();
    }

    protected void loadFromXML(TElXMLDOMNode element) {
    }

    protected TElXMLDOMNode saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter) {
        TElXMLDOMNode result = null;
        return result;
    }

    protected static void fpc_init_typed_consts_helper() {}
}
