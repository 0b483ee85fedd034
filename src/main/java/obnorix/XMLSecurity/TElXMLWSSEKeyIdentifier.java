/*
 * Models a WS-Security KeyIdentifier, holding an ID, encoding type, value type and text value, and
 * moves them to and from a secext KeyIdentifier DOM element. loadFromXML validates the element and
 * reads the wsu ID, both type attributes and the strict text. saveToXML builds a fresh element and
 * writes only the non-empty fields. setData and setCertificate store base64 text and set the
 * Base64Binary encoding type. extractCertificates reverses setCertificate, decoding the value and
 * adding a parsed X.509 certificate to a storage only when both type URIs match.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElX509Certificate;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

//
// KeyIdentifier element
//
public class TElXMLWSSEKeyIdentifier extends TElXMLCustomElement  {
    /**
     * Kept as base64 text exactly as it appears in the XML; decoding happens only in getData.
     */
    protected String FValue;
    protected String FID;
    protected String FEncodingType;
    protected String FValueType;

    static {
        fpc_init_typed_consts_helper();
    }
    
    //
    // Returns or updates data stored in this identifier.
    //
    public final byte[] getData()
    {
        byte[] Result = {};
        // Decodes on every call, so each call returns a newly decoded array.
        Result = SBXMLUtils.convertFromBase64String(FValue);
        return Result;
    }
    public final void setData(byte[] value)
    {
        // The encoding type is set together with the value so saveToXML emits a matching
        // attribute; FValueType is left unchanged.
        FValue = SBXMLUtils.convertToBase64String(value);
        FEncodingType = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";
    }
    @Override
    public void Destroy() {
        // Each field is released through a one-element array and the returned reference is written
        // back.
        String[] idRef = new String[] {FID};
        SBUtils.releaseString(idRef);
        FID = idRef[0];
        String[] valueTypeRef = new String[] {FValueType};
        SBUtils.releaseString(valueTypeRef);
        FValueType = valueTypeRef[0];
        String[] encodingTypeRef = new String[] {FEncodingType};
        SBUtils.releaseString(encodingTypeRef);
        FEncodingType = encodingTypeRef[0];
        String[] valueRef = new String[] {FValue};
        SBUtils.releaseString(valueRef);
        FValue = valueRef[0];
        super.Destroy();
    }
    
    @Override
    public void clear() {
        super.clear();
        // All four fields are reset, so a later saveToXML emits nothing left over from an earlier
        // load.
        FID = SBXMLDefs.EmptyXMLString;
        FValueType = SBXMLDefs.EmptyXMLString;
        FEncodingType = SBXMLDefs.EmptyXMLString;
        FValue = SBXMLDefs.EmptyXMLString;
    }
    
    @Override
    public void loadFromXML(TElXMLDOMElement element)
    {
        clear();
        if (element != null) {
            // Same name and namespace check as the base element, with the local name fixed to
            // KeyIdentifier.
            if ((system.fpc_unicodestr_compare_equal(element.getLocalName(), "KeyIdentifier") != 0) || (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd") != 0))
                throw new EElXMLWSSError(725009,"Invalid XML element.");
            FXMLElement = element;
            // The ID comes through the wsu helper rather than a plain attribute read.
            FID = SBXMLWSSCore.wsuGetElementId(FXMLElement);
            FEncodingType = FXMLElement.getAttribStrings("EncodingType");
            FValueType = FXMLElement.getAttribStrings("ValueType");
            // The text is stored undecoded; getData converts it only when asked.
            FValue = SBXMLUtils.getStrictTextFromXMLElement(element);
        }
        else 
            throw new EElXMLWSSError(725003,"No XML element available.");
    }
    
    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
    {
        
        TElXMLDOMElement Result = null;
        if (document != null) {
            // A new element is created on each call and replaces FXMLElement; this method does not
            // append it anywhere.
            Result = document.createElementNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "KeyIdentifier");
            FXMLElement = Result;
            // Null or empty fields are skipped. For example, with FID empty and FValue set, the
            // element gets text but no ID attribute.
            if ((FID == null ? 0 : FID.length()) > 0)
                SBXMLWSSCore.wsuSetElementId(FXMLElement, FID);
            if ((FEncodingType == null ? 0 : FEncodingType.length()) > 0)
                FXMLElement.setAttribStrings("EncodingType", FEncodingType);
            if ((FValueType == null ? 0 : FValueType.length()) > 0)
                FXMLElement.setAttribStrings("ValueType", FValueType);
            if ((FValue == null ? 0 : FValue.length()) > 0)
                TElXMLCustomFormatter.appendText(TElXMLCustomFormatter.class,formatter, Result, FValue, (short) 1);
        }
        else 
            
            throw new EElXMLWSSError(725002,"No XML document available.");
        return Result;
    }
    
    public final void extractCertificates(TElCustomCertStorage storage)
    {
        byte[] certData = {};
        TElX509Certificate cert = null;
        // Both type URIs must match exactly. An X509v3 value type with any other encoding is
        // silently skipped and nothing is added.
        if ((system.fpc_unicodestr_compare_equal(FValueType, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3") == 0) && (system.fpc_unicodestr_compare_equal(FEncodingType, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary") == 0)) {
            certData = getData();
            // An empty decoded value adds nothing to the storage.
            if ((certData!= null ? certData.length : 0) != 0) {
                cert = new TElX509Certificate(null);
                try {
                    // Parses the whole decoded buffer, from offset 0 for its full length.
                    cert.loadFromBuffer(certData, 0,(certData!= null ? certData.length : 0));
                    
                    storage.add(cert, true);
                }
                finally {
                    // The finally block frees the local certificate and releases the buffer even
                    // after a successful add, and also when loading throws, in which case the
                    // exception still propagates.
                    Object[] certRef = new Object[] {cert};
                    SBUtils.freeAndNil(certRef);
                    cert = (TElX509Certificate) certRef[0];
                    byte[][] certDataRef = new byte[][] {certData};
                    SBUtils.releaseArray(certDataRef);
                    certData = certDataRef[0];
                }
            }
        }
    }
    //
    //Sets a certificate associated with this identifier.
    //
    public final void setCertificate(TElX509Certificate cert)
    {
        byte[] data = {};
        // Sizes the buffer to getCertificateSize. A null cert throws NullPointerException here,
        // before any field changes.
        data = (byte[])system.fpc_setlength_dynarr_generic(data, new byte[cert.getCertificateSize()], false, true);
        // Copies exactly getCertificateSize bytes from the start of the certificate binary.
        SBUtils.sbMove(cert.getCertificateBinary(), 0, data, 0, cert.getCertificateSize());
        FValue = SBXMLUtils.convertToBase64String(data);
        byte[][] dataRef = new byte[][] {data};
        SBUtils.releaseArray(dataRef);
        data = dataRef[0];
        // Sets the X509v3 value type and Base64Binary encoding, the pair extractCertificates
        // requires to read this value back as a certificate.
        FValueType = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";
        FEncodingType = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";
    }
    //
    //Accesses the identifier's value.
    //
    public String getValue()
    {
        String Result = "";
        Result = FValue;
        return Result;
    }
    public void setValue(String value)
    {
        // Stored as given, without base64 checks; getData later decodes whatever text is here.
        FValue = value;
    }
    //
    //Accesses the identifier's ID.
    //
    public String getID()
    {
        String Result = "";
        Result = FID;
        return Result;
    }
    public void setID(String value)
    {
        FID = value;
    }
    //
    //Accesses the identifier's URI type.
    //
    public String getValueType()
    {
        String Result = "";
        Result = FValueType;
        return Result;
    }
    public void setValueType(String value)
    {
        FValueType = value;
    }
    //
    //Accesses the encoding used in the identifier.
    //
    public String getEncodingType()
    {
        String Result = "";
        Result = FEncodingType;
        return Result;
    }
    public void setEncodingType(String value)
    {
        FEncodingType = value;
    }
    /**
     * Empty. Called once from the static initializer.
     */
    public static void fpc_init_typed_consts_helper() {    }
}
