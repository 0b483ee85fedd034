package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * The <c><b>TElXMLSOAPBodyEntry</b></c> class represents a wrapper for the XML element DOM tree representing a SOAP
 * entry in the SOAP message body.
 */
public class TElXMLSOAPBodyEntry extends TElXMLCustomElement {
    /**
     * The field holding the namespace URI of the body entry.
     */
    String FNamespaceURI;

    /**
     * This property holds the encodingStyle attribute of this header block.
     */
    public final String getEncodingStyle() {
        // The attribute is looked up in FNamespaceURI, the namespace given to the constructor, not
        // in any fixed SOAP namespace. After the no-argument constructor that field is null.
        String empty = "";
        if (FXMLElement != null) {
            return FXMLElement.getAttributeNS(FNamespaceURI, "encodingStyle");
        } else {
            // The getter throws instead of returning an empty value when no element is loaded, so
            // call it only after loadFromXML.
            throw new EElXMLSOAPError(729104, "Header block is not loaded");
        }
    }

    /**
     * This property holds the encodingStyle attribute of this header block.
     */
    public final void setEncodingStyle(String encodingStyle) {
        if (FXMLElement != null) {
            FXMLElement.setAttributeNS(FNamespaceURI, "encodingStyle", encodingStyle);
        } else {
            throw new EElXMLSOAPError(729104, "Header block is not loaded");
        }
    }

    /**
     * Creates a new instance of the TElXMLSOAPBodyEntry class.
     *
     * @param namespaceURI the namespace URI of the body entry.
     */
    public TElXMLSOAPBodyEntry(String namespaceURI) {
        super();
        FNamespaceURI = namespaceURI;
    }

    /**
     * Frees all resources occupied by the element.
     */
    @Override
    public void Destroy() {
        // The field goes through a one-element array so that releaseString can replace it, and the
        // result is written back before the base Destroy runs.
        String[] holder = new String[1];
        system.fpc_initialize_array_unicodestring(holder, 0);
        String[] ref = holder;
        ref[0] = FNamespaceURI;
        SBUtils.releaseString(ref);
        FNamespaceURI = ref[0];
        super.Destroy();
    }

    /**
     * Reads the SOAPBodyEntry from an XML DOM tree.
     *
     * @param element The element representing XML tree with the SOAPBodyEntry.
     * @throws EElXMLSOAPError The exception is thrown if the element is not specified.
     * @remarks The method loads the SOAPBodyEntry from an XML element.
     */
    @Override
    public void loadFromXML(TElXMLDOMElement element) {
        // clear runs before the null check, so a null argument still leaves this entry emptied
        // before the exception.
        clear();
        if (element == null)
            throw new EElXMLSOAPError(725003, "No XML element available.");
        // Unlike TElXMLSOAPElement.loadFromXML, no name or namespace check is made here; any
        // element is accepted as the body entry.
        FXMLElement = element;
    }

    /**
     * Saving a SOAPBodyEntry to XML is not supported.
     *
     * @param document  A TElXMLDOMDocument object representing XML document to create element in.
     * @param formatter The formatter to use for the generated element.
     * @throws EElXMLSOAPError The exception is always thrown, as the operation is not supported.
     */
    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter) {
        TElXMLDOMElement result = null;
        throw new EElXMLSOAPError(729093, "This operation is not supported");
    }

    /**
     * This property holds the namespace URI of the element.
     */
    public String getNamespaceURI() {
        String empty = "";
        return FNamespaceURI;
    }

    /**
     * This constructor leaves FNamespaceURI null, so the encodingStyle accessors then use a null
     * namespace.
     */
    public TElXMLSOAPBodyEntry() {
        super();
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
