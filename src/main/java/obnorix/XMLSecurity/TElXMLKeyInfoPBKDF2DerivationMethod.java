/*
 * Handles the PBKDF2 form of KeyDerivationMethod. Besides the Algorithm attribute, it reads and
 * writes a PBKDF2-params child holding Salt, IterationCount, KeyLength and PRF, and hands Salt and
 * PRF to their own element types. loadFromXML runs the parent check, requires the pbkdf2 algorithm
 * and every parameter, and rejects a zero count or length; saveToXML refuses the same zero values.
 * derive maps the PRF URI to an HMAC choice on a TElPKCS5PBE deriver, gives it the salt and count,
 * and frees it in a finally block.
 */
package obnorix.XMLSecurity;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElPKCS5PBE;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfoPBKDF2DerivationMethod extends TElXMLKeyInfoKeyDerivationMethod
{

    /**
     * Created in the constructor and freed in Destroy; the salt and PRF setters replace these
     * references as given.
     */
    protected TElXMLPBKDF2Salt FSalt;
    protected int FIterationCount;
    protected int FKeyLength;
    protected TElXMLPRFAlgorithmIdentifierType FPRFAlgorithm;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElXMLKeyInfoPBKDF2DerivationMethod() { 
        FSalt = new TElXMLPBKDF2Salt();
        FPRFAlgorithm = new TElXMLPRFAlgorithmIdentifierType();
        FIterationCount = 0;
        FKeyLength = 0;
        // Preset so the parent's saveToXML writes the pbkdf2 algorithm without the caller setting
        // it.
        FAlgorithm =  "http://www.w3.org/2009/xmlenc11#pbkdf2" ;
    }

    public void Destroy() {
        Object[] localFSalt = new Object[1];
        localFSalt[0] = FSalt;
        SBUtils.freeAndNil(localFSalt);
        FSalt = (TElXMLPBKDF2Salt)localFSalt[0];
        Object[] localFPRFAlgorithm = new Object[1];
        localFPRFAlgorithm[0] = FPRFAlgorithm;
        SBUtils.freeAndNil(localFPRFAlgorithm);
        FPRFAlgorithm = (TElXMLPRFAlgorithmIdentifierType)localFPRFAlgorithm[0];
        super.Destroy();
    }

    public void loadFromXML(TElXMLDOMElement element) {
        TElXMLDOMElement subElement = null;
        TElXMLDOMElement paramElement = null;

        // The parent checks the element name, fills FAlgorithm, and throws on a null element
        // before any child lookup below.
        super.loadFromXML(element);
        if (!(SBStrUtils.stringEquals(FAlgorithm,  "http://www.w3.org/2009/xmlenc11#pbkdf2" )))
            throw new EElXMLError(725009, "Invalid XML element.");
        paramElement = SBXMLUtils.findElementByName(element, "PBKDF2-params",  "http://www.w3.org/2009/xmlenc11#" );
        if (paramElement == null)
            throw new EElXMLError(725009, "Invalid XML element.");

        subElement = SBXMLUtils.findElementByName(paramElement, "IterationCount",  "http://www.w3.org/2009/xmlenc11#" );
        if (subElement != null)
            FIterationCount = SBStrUtils.strToInt(subElement.getTextContent());
        else
            throw new EElXMLError(725009, "Invalid XML element.");
        subElement = SBXMLUtils.findElementByName(paramElement, "KeyLength",  "http://www.w3.org/2009/xmlenc11#" );
        if (subElement != null)
            FKeyLength = SBStrUtils.strToInt(subElement.getTextContent());
        else
            throw new EElXMLError(725009, "Invalid XML element.");
        // Checked only after both values are parsed, so a missing element throws earlier and a
        // text of 0 throws here.
        if ((FIterationCount == 0) || (FKeyLength == 0))
            throw new EElXMLError(725009, "Invalid XML element.");
        subElement = SBXMLUtils.findElementByName(paramElement, "Salt",  "http://www.w3.org/2009/xmlenc11#" );
        if (subElement != null)
            FSalt.loadFromXML(subElement);
        else
            throw new EElXMLError(725009, "Invalid XML element.");
        subElement = SBXMLUtils.findElementByName(paramElement, "PRF",  "http://www.w3.org/2009/xmlenc11#" );
        if (subElement != null)
            FPRFAlgorithm.loadFromXML(subElement);
        else
            throw new EElXMLError(725009, "Invalid XML element.");
    }

    public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter) {
        TElXMLDOMElement result = null;
        TElXMLDOMNode paramElement = null;
        TElXMLDOMElement subElement = null;

        // Checked before anything is created, so invalid settings add no element to the document.
        if ((FIterationCount == 0) || (FKeyLength == 0))
            throw new EElXMLError(725009, "Invalid XML element.");
        result = super.saveToXML(document,formatter);
        // Children are appended as Salt, IterationCount, KeyLength, PRF, which is not the order
        // loadFromXML reads them in.
        paramElement = document.createElementNS( "http://www.w3.org/2009/xmlenc11#" , "PBKDF2-params");
        result.appendChild(paramElement);
        paramElement.appendChild(FSalt.saveToXML(document,formatter));
        subElement = document.createElementNS( "http://www.w3.org/2009/xmlenc11#" , "IterationCount");
        // counts are written as unsigned values
        subElement.setTextContent(SBStrUtils.intToStr(FIterationCount & 0xffffffffL));
        paramElement.appendChild(subElement);
        subElement = document.createElementNS( "http://www.w3.org/2009/xmlenc11#" , "KeyLength");
        subElement.setTextContent(SBStrUtils.intToStr(FKeyLength & 0xffffffffL));
        paramElement.appendChild(subElement);
        paramElement.appendChild(FPRFAlgorithm.saveToXML(document,formatter));

        return result;
    }

    public byte[] derive(byte[] AKey, int AKeyLength)  {
        byte[] result = new byte[0];
        String alg = "";
        // Created before the try so that the finally block always has a deriver to free.
        TElPKCS5PBE drv = new TElPKCS5PBE(28677, 28932, true);
        try {
            alg = FPRFAlgorithm.getAlgorithm();
            // The PRF URI picks one of four HMAC variants, SHA-1, SHA-256, SHA-384 or SHA-512; any
            // other URI throws before the salt or count is set.
            if (SBStrUtils.stringEquals(alg,  "http://www.w3.org/2000/09/xmldsig#hmac-sha1" ))
                drv.setPseudoRandomFunction(29441);
            else
            if (SBStrUtils.stringEquals(alg,  "http://www.w3.org/2001/04/xmldsig-more#hmac-sha256" ))
                drv.setPseudoRandomFunction(29443);
            else
            if (SBStrUtils.stringEquals(alg,  "http://www.w3.org/2001/04/xmldsig-more#hmac-sha384" ))
                drv.setPseudoRandomFunction(29444);
            else
            if (SBStrUtils.stringEquals(alg,  "http://www.w3.org/2001/04/xmldsig-more#hmac-sha512" ))
                drv.setPseudoRandomFunction(29445);
            else
            throw new EElXMLError(725763, "Hash algorithm not supported");
            drv.setSalt(FSalt.getSpecified());
            // The count is passed as stored; with KeyLength 32, the call below asks for 32 << 3 =
            // 256 bits.
            drv.setIterationCount(FIterationCount);
            // key length is in bytes, the deriver expects bits
            result = drv.deriveKey(AKey, (FKeyLength << 3));
        }
        finally {
            // Runs on success and on the unsupported-algorithm error alike, so the deriver is
            // released either way.
            Object[] localdrv = new Object[1];
            localdrv[0] = drv;
            SBUtils.freeAndNil(localdrv);
            drv = (TElPKCS5PBE)localdrv[0];
        }
        return result;
    }

    public TElXMLPBKDF2Salt getSalt() {
        return FSalt;
    }

    public void setSalt(TElXMLPBKDF2Salt v) {
        FSalt = v;
    }

    public int getIterationCount() {
        return FIterationCount;
    }

    public void setIterationCount(int v) {
        FIterationCount = v;
    }

    public int getKeyLength() {
        return FKeyLength;
    }

    public void setKeyLength(int v) {
        FKeyLength = v;
    }

    public TElXMLPRFAlgorithmIdentifierType getPRFAlgorithm() {
        return FPRFAlgorithm;
    }

    public void setPRFAlgorithm(TElXMLPRFAlgorithmIdentifierType v) {
        FPRFAlgorithm = v;
    }

    public static void fpc_init_typed_consts_helper() {}
}
