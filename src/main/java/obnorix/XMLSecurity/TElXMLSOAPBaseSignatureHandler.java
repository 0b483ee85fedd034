package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElStream;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBObject;
import obnorix.DC.TElDCParameters;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * Signature handler for XML-DSIG signatures in SOAP messages.
 * <para> Uses the
 * TElXMLVerifier and TElXMLSigner classes to perform the signature operations.</para>
 **/
public class TElXMLSOAPBaseSignatureHandler extends TElXMLSOAPCustomSignatureHandler {
    protected TElXMLVerifier FVerifier;
    protected TElXMLReferenceList FReferences;
    protected TElCustomCertStorage FCertificates;
    protected TElX509Certificate FSignerCertificate;
    protected TElXMLKeyInfoData FSignerKeyData;
    protected String FKeyName;
    protected short FReferencesDigestMethod;
    protected TSBXMLSOAPPrepareSignatureEvent FOnPrepareSignature;
    protected TSBXMLSOAPBeforeSignEvent FOnBeforeSign;
    protected TSBXMLSOAPAfterSignEvent FOnAfterSign;
    protected TElXAdESProcessor FXAdESProcessor;
    protected boolean FOwnXAdESProcessor;
    protected TElDCAsyncState FAsyncState;
    protected boolean FAsyncMode;
    protected TElDCParameters FAsyncPars;
    protected byte[] FAsyncData;

    static {
        fpc_init_typed_consts_helper();
    }

    protected TElXMLReference createStandardReference() {
        Object result = null;
        TElXMLReference Reference = new TElXMLReference();
        Reference.setDigestMethod(FReferencesDigestMethod);
        return Reference;
    }

    protected String getStandardElementId(TElXMLDOMElement Element) {
        String Result = "";
        return SBXMLUtils.getElementId(Element);
    }

    protected void setStandardElementId(TElXMLDOMElement Element, String AId) {
        if (Element != null) {
            Element.setAttribute("Id", AId);
        }
        else {
            throw new EElXMLSOAPSecurityError(725003, "No XML element available.");
        }
    }

    /**
     * Imports the certificates from the KeyInfo element of the loaded signature to the certificate storage.
     **/
    protected void loadCertificates() {
        Object Data = null;
        int I = 0;
        // Walks every KeyInfo item; both single certificates and whole certificate storages from
        // X.509 data are gathered into FCertificates.
        int tmp0 = FVerifier.getSignature().getKeyInfo().getCount() - 1;
        I = -1;
        if (tmp0 > I) {
            do {
                I++;
                if (FVerifier.getSignature().getKeyInfo().getItem(I) instanceof TElXMLKeyInfoX509Data) {
                    Data = (TElXMLKeyInfoX509Data) (FVerifier.getSignature().getKeyInfo().getItem(I));
                    if (((TElXMLKeyInfoX509Data) Data).getCertificate() != null) {
                        FCertificates.add(((TElXMLKeyInfoX509Data) Data).getCertificate(), true);
                    }
                    if (((TElXMLKeyInfoX509Data) Data).getCertStorage() != null) {
                        ((TElXMLKeyInfoX509Data) Data).getCertStorage().exportTo(FCertificates);
                    }
                }
            }
            while (!(tmp0 <= I));
        }
    }

    /**
     * Hook called after the signature is loaded; does nothing by default.
     **/
    protected void resolveReferences() {
    }

    /**
     * Fires the OnPrepareSignature event if a handler is assigned.
     **/
    protected void doPrepareSignature(TElXMLSigner ASigner) {
        // Events are only invoked when a handler method is assigned.
        if (FOnPrepareSignature.method.code != null) {
            FOnPrepareSignature.invoke(this, ASigner);
        }
    }

    /**
     * Fires the OnBeforeSign event if a handler is assigned.
     **/
    protected void doBeforeSign(TElXMLSigner ASigner) {
        if (FOnBeforeSign.method.code != null) {
            FOnBeforeSign.invoke(this, ASigner);
        }
    }

    /**
     * Fires the OnAfterSign event if a handler is assigned.
     **/
    protected void doAfterSign(TElXMLSigner ASigner) {
        if (FOnAfterSign.method.code != null) {
            FOnAfterSign.invoke(this, ASigner);
        }
    }

    /**
     * Adds a reference to the XML element to the list of references, assigning an Id to the element if needed.
     * Returns the index of the new reference.
     **/
    protected final int internalAddReference(TElXMLDOMElement Element, String AElementId, boolean CreateId) {
        String[] r = new String[1];
        String LElementId = "";
        int Result = 0;
        Object Reference = null;
        // References can only be added before a signature is calculated or loaded; afterwards the
        // list belongs to the verifier.
        if (!getIsCalculated()) {
            if (Element == null) {
                throw new EElXMLSOAPSecurityError(725003, "No XML element available.");
            }
            // An element whose parent is the document itself is the root, so the reference gets an
            // empty URI, meaning the whole document, and no Id is read or set on it.
            if (!(Element.getParentNode() instanceof TElXMLDOMDocument)) {
                LElementId = getStandardElementId(Element);
                int LElementIdLen;
                if (LElementId == null) {
                    LElementIdLen = 0;
                }
                else {
                    LElementIdLen = LElementId.length();
                }
                // An Id already on the element takes precedence over AElementId; AElementId is
                // only written when the element has none.
                if (LElementIdLen <= 0) {
                    int AElementIdLen;
                    if (AElementId == null) {
                        AElementIdLen = 0;
                    }
                    else {
                        AElementIdLen = AElementId.length();
                    }
                    if (AElementIdLen <= 0) {
                        // With no Id present, none supplied and CreateId false, the reference
                        // cannot be addressed, so adding it fails instead of producing an empty
                        // fragment.
                        if (!CreateId) {
                            throw new EElXMLSOAPSecurityError(729606, "The target element doesn't have an Id");
                        }
                        system.fpc_initialize_array_unicodestring(r, 0);
                        r[0] = LElementId;
                        // Only reached when the element has no Id and none was supplied; the
                        // generated Id is "id-" followed by a random decimal, e.g. "id-183920457".
                        // The random value is below 0x7FFFFFFF, so the mask leaves it
                        // non-negative.
                        system.fpc_unicodestr_concat(r, "id-", SBStrUtils.intToStr(SBRandom.sbRndGenerate(0x7FFFFFFF) & 0xFFFFFFFFL));
                        LElementId = r[0];
                    }
                    else {
                        LElementId = AElementId;
                    }
                    setStandardElementId(Element, LElementId);
                }
                system.fpc_initialize_array_unicodestring(r, 0);
                r[0] = LElementId;
                // The URI becomes a same-document fragment reference, e.g. Id "body1" gives
                // "#body1".
                system.fpc_unicodestr_concat(r, "#", LElementId);
                LElementId = r[0];
            }
            else {
                LElementId = "";
            }
            Reference = createStandardReference();
            ((TElXMLReference) Reference).setURI(LElementId);
            ((TElXMLReference) Reference).setURINode((Element));
            Result = getReferences().add(((TElXMLReference) Reference));
        }
        else {
            throw new EElXMLSOAPSecurityError(729603, "Cannot sign (signature already calculated)");
        }
        return Result;
    }

    /**
     * Signs the document using the current reference list and returns the signature element.
     **/
    protected final TElXMLDOMElement internalSign(TElXMLDOMElement ASignatureParent, TElXMLKeyInfoData AKeyData, short ASignatureMethod, boolean AIncludeKey) {
        TSBObject Tmp = new TSBObject();
        Object Result = null;
        Object NextSibling = null;
        Object SignatureParent = null;
        TElXMLSigner tmp = new TElXMLSigner(null);
        try {
            tmp.setCryptoProviderManager(getCryptoProviderManager());
            // A verifier-type XAdES processor is ignored here; only a TElXAdESSigner is attached,
            // and its qualifying properties are generated if still absent.
            if (FXAdESProcessor instanceof TElXAdESSigner) {
                tmp.setXAdESProcessor(((TElXAdESSigner) FXAdESProcessor));
                if ((tmp).getXAdESProcessor().getQualifyingProperties() == null) {
                    (tmp).getXAdESProcessor().generate();
                }
            }
            (tmp).setReferences(getReferences());
            (tmp).setSignatureType((short) (4));
            (tmp).setCanonicalizationMethod((short) (1));
            (tmp).setSignatureMethod((ASignatureMethod));
            (tmp).setIncludeKey(AIncludeKey);
            (tmp).setKeyData(AKeyData);
            (tmp).setKeyName(FKeyName);
            // OnPrepareSignature runs after all signer settings are applied, so a handler can
            // still override any of them before the signature is generated.
            doPrepareSignature((tmp));
            if (!FAsyncMode) {
                (tmp).generateSignature();
            }
            else {
                (tmp).generateSignatureAsync();
            }
            // OnBeforeSign fires after the signature value has been generated (or the async
            // generation prepared) and before the signature is written into the document.
            doBeforeSign((tmp));
            if (!FAsyncMode) {
                // The signature parent is handed through a TSBObject holder because save and
                // initiateAsyncSign take it by reference and may replace it.
                TSBObject.assign((Object) ASignatureParent).fpcDeepCopy(Tmp);
                (tmp).save(Tmp);
                Result = (TElXMLDOMNode) (Tmp.value);
            }
            else {
                TSBObject.assign((Object) ASignatureParent).fpcDeepCopy(Tmp);
                // In async mode no signature value is produced here; the returned state is kept in
                // FAsyncState and completeAsyncSign later fills in the value.
                FAsyncState = (tmp).initiateAsyncSign(FAsyncPars, Tmp, FAsyncData);
                Result = (TElXMLDOMNode) (Tmp.value);
            }
            doAfterSign((tmp));
            // Whatever save or initiateAsyncSign placed in Tmp, the element returned is the one
            // owned by the signer's signature object.
            Result = (tmp).getSignature().getXMLElement();
        }
        finally {
            // The signer is always freed, even when signing throws; callers must not keep
            // references to the signer beyond the event handlers.
            Object[] os = new Object[1];
            os[0] = tmp;
            SBUtils.freeAndNil(os);
            tmp = (TElXMLSigner) os[0];
        }
        return (TElXMLDOMElement) Result;
    }

    /**
     * Validates the signature and then the digest of each reference.
     **/
    protected final TSBXMLSOAPSignatureValidationStatus internalValidate() {
        TSBXMLSOAPSignatureValidationStatus Result = TSBXMLSOAPSignatureValidationStatus.ssvsUnknown;
        int I = 0;
        // Reference digests are only checked when the signature value itself verifies; a bad
        // signature reports ssvsNoKey if the verifier still needs key data, otherwise
        // ssvsInvalidSignature.
        if (!FVerifier.validateSignature()) {
            if (!FVerifier.getKeyDataNeeded()) {
                Result = TSBXMLSOAPSignatureValidationStatus.ssvsInvalidSignature;
            }
            else {
                Result = TSBXMLSOAPSignatureValidationStatus.ssvsNoKey;
            }
        }
        else {
            Result = TSBXMLSOAPSignatureValidationStatus.ssvsValid;
            // Stops at the first reference whose digest does not match; with no references the
            // result stays ssvsValid.
            int tmp0 = FVerifier.getReferences().getCount() - 1;
            I = -1;
            if (tmp0 > I) {
                do {
                    I++;
                    if (!FVerifier.validateReference(FVerifier.getReferences().getReference(I))) {
                        Result = TSBXMLSOAPSignatureValidationStatus.ssvsInvalidReferenceDigest;
                        break;
                    }
                }
                while (!(tmp0 <= I));
            }
        }
        return Result;
    }

    public final String getKeyName() {
        String r = "";
        // Before the signature is calculated, or when no verifier exists, the name set by
        // setKeyName is returned; after loading, the name read from the signature is.
        if (!getIsCalculated() || FVerifier == null) {
            r = FKeyName;
        }
        else {
            r = FVerifier.getKeyName();
        }
        return r;
    }

    /**
     * The list of references.
     **/
    public final TElXMLReferenceList getReferences() {
        Object result = null;
        TElXMLSOAPBaseSignatureHandler tmp0 = this;
        // While building, references live in a lazily created local list; after a signature is
        // loaded they come from the verifier, so added references are not visible then.
        if (!(tmp0.FCalculated) || tmp0.FVerifier == null) {
            if (FReferences == null) {
                FReferences = new TElXMLReferenceList();
            }
            result = FReferences;
        }
        else {
            result = FVerifier.getReferences();
        }
        return (TElXMLReferenceList) result;
    }

    /**
     * Use this method to associate a Name with the signing key.
     **/
    public final void setKeyName(String Value) {
        if (!getIsCalculated()) {
            FKeyName = Value;
        }
        else {
            throw new EElXMLSOAPSecurityError(729603, "Cannot sign (signature already calculated)");
        }
    }

    /**
     * Assigns the XAdES processor, freeing the previous one if it is owned by this object.
     **/
    public final void setXAdESProcessor(TElXAdESProcessor AXAdESProcessor) {
        if (FXAdESProcessor != AXAdESProcessor) {
            // An owned processor is freed before being replaced; a non-owned one is only
            // forgotten. The ownership flag itself is not changed here.
            if (FOwnXAdESProcessor) {
                Object[] os = new Object[1];
                os[0] = FXAdESProcessor;
                SBUtils.freeAndNil(os);
                FXAdESProcessor = (TElXAdESProcessor) os[0];
            }
            FXAdESProcessor = AXAdESProcessor;
        }
    }

    protected final void beginAsyncOperation(TElDCParameters AParameters, byte[] AData) {
        FAsyncMode = true;
        FAsyncPars = AParameters;
        FAsyncState = null;
        // The data is copied, so the caller may reuse its array after the call.
        FAsyncData = SBUtils.cloneArray(AData);
    }

    /**
     * Clears the parameters and leaves async mode, whether signing succeeded or failed.
     */
    protected final TElDCAsyncState endAsyncOperation() {
        Object result = null;
        FAsyncPars = null;
        FAsyncMode = false;
        return FAsyncState;
    }

    public TElXMLSOAPBaseSignatureHandler(TSBBaseObject AOwner) {
        super(AOwner);
        FOnPrepareSignature = new TSBXMLSOAPPrepareSignatureEvent();
        FOnBeforeSign = new TSBXMLSOAPBeforeSignEvent();
        FOnAfterSign = new TSBXMLSOAPAfterSignEvent();
        // The certificate storage is created once here and reused across loads; reset only clears
        // it.
        FCertificates = new TElMemoryCertStorage(null);
        // References default to digest method 1 until setReferencesDigestMethod changes it; it
        // also feeds the signature method chosen from a certificate.
        FReferencesDigestMethod = 1;
        FAsyncMode = false;
    }

    public TElXMLSOAPBaseSignatureHandler() {
        FOnPrepareSignature = new TSBXMLSOAPPrepareSignatureEvent();
        FOnBeforeSign = new TSBXMLSOAPBeforeSignEvent();
        FOnAfterSign = new TSBXMLSOAPAfterSignEvent();
        FCertificates = new TElMemoryCertStorage(null);
        FReferencesDigestMethod = 1;
        FAsyncMode = false;
    }

    @Override
    public void Destroy() {
        // reset runs first because it frees the references, verifier and an owned XAdES processor
        // and empties FCertificates, which is freed only afterwards.
        this.reset();
        Object[] os = new Object[1];
        os[0] = FCertificates;
        SBUtils.freeAndNil(os);
        FCertificates = (TElCustomCertStorage) os[0];
        String[] ss = new String[1];
        system.fpc_initialize_array_unicodestring(ss, 0);
        ss[0] = FKeyName;
        SBUtils.releaseString(ss);
        FKeyName = ss[0];
        super.Destroy();
    }

    public static String getName__fpcvirtualclassmethod__(Class ThisClass) {
        String result = "";
        result = "XML-DSIG Signature Handler";
        return result;
    }

    /**
     * Loads the signature from the XML element and prepares the verifier and the certificate storage.
     **/
    @Override
    public void loadFromXML(TElXMLDOMElement AXMLElement, TElXMLSOAPMessage ASOAPMessage) {
        // reset clears any previous state, including an owned XAdES processor, before a new
        // verifier and a new owned XAdES verifier are created.
        this.reset();
        FSOAPMessage = ASOAPMessage;
        FXMLElement = AXMLElement;
        // From here on the handler counts as calculated, so further signing and adding references
        // throw until reset.
        FCalculated = true;
        FVerifier = new TElXMLVerifier(null);
        FOwnXAdESProcessor = true;
        FXAdESProcessor = new TElXAdESVerifier(null);
        FVerifier.setXAdESProcessor(((TElXAdESVerifier) FXAdESProcessor));
        FVerifier.load(AXMLElement);
        // Certificates are collected before resolveReferences so overrides can rely on
        // FCertificates being filled.
        this.loadCertificates();
        this.resolveReferences();
    }

    @Override
    public void reset() {
        super.reset();
        Object[] os = new Object[1];
        os[0] = FReferences;
        SBUtils.freeAndNil(os);
        FReferences = (TElXMLReferenceList) os[0];
        Object[] os1 = new Object[1];
        os1[0] = FVerifier;
        SBUtils.freeAndNil(os1);
        FVerifier = (TElXMLVerifier) os1[0];
        // The certificate storage is emptied, not freed; it lives for the whole object lifetime
        // and is freed only in Destroy.
        FCertificates.clear();
        FSignerCertificate = null;
        FSignerKeyData = null;
        FAsyncMode = false;
        // Ownership decides the fate of the XAdES processor: a shared one is only dropped, an
        // owned one is freed.
        if (!FOwnXAdESProcessor) {
            FXAdESProcessor = null;
        }
        else {
            Object[] os2 = new Object[1];
            os2[0] = FXAdESProcessor;
            SBUtils.freeAndNil(os2);
            FXAdESProcessor = (TElXAdESProcessor) os2[0];
        }
    }

    /**
     * Initiates an async sign operation on the message element.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElXMLDOMElement ASignatureParent) {
        Object result = null;
        // A null certificate is accepted only in async mode; sign then uses signature method 2 and
        // no key data.
        result = initiateAsyncSign(ASignatureParent, (TElX509Certificate) null, false, false, (short) 0);
        return (TElDCAsyncState) result;
    }

    /**
     * Initiates an async sign operation on the message element using the certificate specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElXMLDOMElement ASignatureParent, TElX509Certificate ACertificate) {
        Object result = null;
        result = initiateAsyncSign(ASignatureParent, ACertificate, true);
        return (TElDCAsyncState) result;
    }

    /**
     * Initiates an async sign operation on the message element using the certificate specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElXMLDOMElement ASignatureParent, TElX509Certificate ACertificate, boolean AIncludeKey) {
        Object result = null;
        result = initiateAsyncSign(ASignatureParent, ACertificate, AIncludeKey, true, (short) (8));
        return (TElDCAsyncState) result;
    }

    /**
     * Initiates an async sign operation on the message element using the certificate specified.
     **/
    public TElDCAsyncState initiateAsyncSign(TElXMLDOMElement ASignatureParent, TElX509Certificate ACertificate, boolean AIncludeKey, boolean AIncludeKeyValue, short AIncludeDataParams) {
        Object result = null;
        // Every initiateAsyncSign overload follows the same pattern: switch to async mode, run the
        // matching sign call, and always leave through endAsyncOperation so the parameters are
        // cleared on success and on failure.
        beginAsyncOperation(null, SBUtils.emptyArray());
        try {
            sign(ASignatureParent, ACertificate, AIncludeKey, AIncludeKeyValue, AIncludeDataParams);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        // The returned state is the one stored by internalSign; it is null if sign did not reach
        // the async signing step.
        return endAsyncOperation();
    }

    /**
     * Initiates an async sign operation on the message element using the certificates specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElXMLDOMElement ASignatureParent, TElCustomCertStorage ACertificates) {
        Object result = null;
        result = initiateAsyncSign(ASignatureParent, ACertificates, true);
        return (TElDCAsyncState) result;
    }

    /**
     * Initiates an async sign operation on the message element using the certificates specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElXMLDOMElement ASignatureParent, TElCustomCertStorage ACertificates, boolean AIncludeKey) {
        Object result = null;
        result = initiateAsyncSign(ASignatureParent, ACertificates, AIncludeKey, true, (short) (8));
        return (TElDCAsyncState) result;
    }

    /**
     * Initiates an async sign operation on the message element using the certificates specified.
     **/
    public TElDCAsyncState initiateAsyncSign(TElXMLDOMElement ASignatureParent, TElCustomCertStorage ACertificates, boolean AIncludeKey, boolean AIncludeKeyValue, short AIncludeDataParams) {
        Object result = null;
        beginAsyncOperation(null, SBUtils.emptyArray());
        try {
            sign(ASignatureParent, ACertificates, AIncludeKey, AIncludeKeyValue, AIncludeDataParams);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        return endAsyncOperation();
    }

    /**
     * Initiates an async sign operation on the message element using the key data and signature method specified.
     **/
    public TElDCAsyncState initiateAsyncSign(TElXMLDOMElement ASignatureParent, TElXMLKeyInfoData AKeyData, short ASignatureMethod, boolean AIncludeKey) {
        Object result = null;
        beginAsyncOperation(null, SBUtils.emptyArray());
        try {
            sign(ASignatureParent, AKeyData, ASignatureMethod, AIncludeKey);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        return endAsyncOperation();
    }

    /**
     * Initiates an async sign operation on the message element.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElDCParameters AParameters, TElXMLDOMElement ASignatureParent) {
        Object result = null;
        result = initiateAsyncSign(AParameters, ASignatureParent, (TElX509Certificate) null, false, false, (short) 0);
        return (TElDCAsyncState) result;
    }

    /**
     * Initiates an async sign operation on the message element using the certificate specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElDCParameters AParameters, TElXMLDOMElement ASignatureParent, TElX509Certificate ACertificate) {
        Object result = null;
        result = initiateAsyncSign(AParameters, ASignatureParent, ACertificate, true);
        return (TElDCAsyncState) result;
    }

    /**
     * Initiates an async sign operation on the message element using the certificate specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElDCParameters AParameters, TElXMLDOMElement ASignatureParent, TElX509Certificate ACertificate, boolean AIncludeKey) {
        Object result = null;
        result = initiateAsyncSign(AParameters, ASignatureParent, ACertificate, AIncludeKey, true, (short) (8));
        return (TElDCAsyncState) result;
    }

    /**
     * Initiates an async sign operation on the message element using the certificate specified.
     **/
    public TElDCAsyncState initiateAsyncSign(TElDCParameters AParameters, TElXMLDOMElement ASignatureParent, TElX509Certificate ACertificate, boolean AIncludeKey, boolean AIncludeKeyValue, short AIncludeDataParams) {
        Object result = null;
        beginAsyncOperation(AParameters, SBUtils.emptyArray());
        try {
            sign(ASignatureParent, ACertificate, AIncludeKey, AIncludeKeyValue, AIncludeDataParams);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        return endAsyncOperation();
    }

    /**
     * Initiates an async sign operation on the message element using the certificates specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElDCParameters AParameters, TElXMLDOMElement ASignatureParent, TElCustomCertStorage ACertificates) {
        Object result = null;
        result = initiateAsyncSign(AParameters, ASignatureParent, ACertificates, true);
        return (TElDCAsyncState) result;
    }

    /**
     * Initiates an async sign operation on the message element using the certificates specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElDCParameters AParameters, TElXMLDOMElement ASignatureParent, TElCustomCertStorage ACertificates, boolean AIncludeKey) {
        Object result = null;
        result = initiateAsyncSign(AParameters, ASignatureParent, ACertificates, AIncludeKey, true, (short) (8));
        return (TElDCAsyncState) result;
    }

    /**
     * Initiates an async sign operation on the message element using the certificates specified.
     **/
    public TElDCAsyncState initiateAsyncSign(TElDCParameters AParameters, TElXMLDOMElement ASignatureParent, TElCustomCertStorage ACertificates, boolean AIncludeKey, boolean AIncludeKeyValue, short AIncludeDataParams) {
        Object result = null;
        beginAsyncOperation(AParameters, SBUtils.emptyArray());
        try {
            sign(ASignatureParent, ACertificates, AIncludeKey, AIncludeKeyValue, AIncludeDataParams);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        return endAsyncOperation();
    }

    /**
     * Initiates an async sign operation on the message element using the key data and signature method specified.
     **/
    public TElDCAsyncState initiateAsyncSign(TElDCParameters AParameters, TElXMLDOMElement ASignatureParent, TElXMLKeyInfoData AKeyData, short ASignatureMethod, boolean AIncludeKey) {
        Object result = null;
        beginAsyncOperation(AParameters, SBUtils.emptyArray());
        try {
            sign(ASignatureParent, AKeyData, ASignatureMethod, AIncludeKey);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        return endAsyncOperation();
    }

    /**
     * Initiates an async sign operation on the message element using the certificate specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElXMLDOMElement ASignatureParent, TElX509Certificate ACertificate, boolean AIncludeKey, boolean AIncludeKeyValue, short AIncludeDataParams, byte[] AData) {
        Object result = null;
        beginAsyncOperation(null, AData);
        try {
            sign(ASignatureParent, ACertificate, AIncludeKey, AIncludeKeyValue, AIncludeDataParams);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        return endAsyncOperation();
    }

    /**
     * Initiates an async sign operation on the message element using the certificates specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElXMLDOMElement ASignatureParent, TElCustomCertStorage ACertificates, boolean AIncludeKey, boolean AIncludeKeyValue, short AIncludeDataParams, byte[] AData) {
        Object result = null;
        beginAsyncOperation(null, AData);
        try {
            sign(ASignatureParent, ACertificates, AIncludeKey, AIncludeKeyValue, AIncludeDataParams);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        return endAsyncOperation();
    }

    /**
     * Initiates an async sign operation on the message element using the key data and signature method specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElXMLDOMElement ASignatureParent, TElXMLKeyInfoData AKeyData, short ASignatureMethod, boolean AIncludeKey, byte[] AData) {
        Object result = null;
        beginAsyncOperation(null, AData);
        try {
            sign(ASignatureParent, AKeyData, ASignatureMethod, AIncludeKey);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        return endAsyncOperation();
    }

    /**
     * Initiates an async sign operation on the message element using the certificate specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElDCParameters AParameters, TElXMLDOMElement ASignatureParent, TElX509Certificate ACertificate, boolean AIncludeKey, boolean AIncludeKeyValue, short AIncludeDataParams, byte[] AData) {
        Object result = null;
        beginAsyncOperation(AParameters, AData);
        try {
            sign(ASignatureParent, ACertificate, AIncludeKey, AIncludeKeyValue, AIncludeDataParams);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        return endAsyncOperation();
    }

    /**
     * Initiates an async sign operation on the message element using the certificates specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElDCParameters AParameters, TElXMLDOMElement ASignatureParent, TElCustomCertStorage ACertificates, boolean AIncludeKey, boolean AIncludeKeyValue, short AIncludeDataParams, byte[] AData) {
        Object result = null;
        beginAsyncOperation(AParameters, AData);
        try {
            sign(ASignatureParent, ACertificates, AIncludeKey, AIncludeKeyValue, AIncludeDataParams);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        return endAsyncOperation();
    }

    /**
     * Initiates an async sign operation on the message element using the key data and signature method specified.
     **/
    public final TElDCAsyncState initiateAsyncSign(TElDCParameters AParameters, TElXMLDOMElement ASignatureParent, TElXMLKeyInfoData AKeyData, short ASignatureMethod, boolean AIncludeKey, byte[] AData) {
        Object result = null;
        beginAsyncOperation(AParameters, AData);
        try {
            sign(ASignatureParent, AKeyData, ASignatureMethod, AIncludeKey);
        }
        catch (Throwable e) {
            endAsyncOperation();
            throw e;
        }
        int tmp1 = 0;
        return endAsyncOperation();
    }

    /**
     * Completes an async sign operation and reloads the resulting signature.
     **/
    @Override
    public void completeAsyncSign(TElDCAsyncState AState) {
        Object LXMLSec = null;
        // The signature element and its document must come from an earlier async sign on this
        // handler; otherwise there is nothing to complete.
        if (FXMLElement == null || FXMLElement.getOwnerDocument() == null) {
            throw new EElXMLSOAPSecurityError(729605, "Cannot complete async sign (no signature)");
        }
        LXMLSec = new TElXMLSigner(null);
        try {
            ((TElXMLSigner) LXMLSec).setCryptoProviderManager(getCryptoProviderManager());
            ((TElXMLSigner) LXMLSec).completeAsyncSign(FXMLElement.getOwnerDocument(), AState);
            // After the value is inserted into the document the signature is reloaded, which
            // resets this handler and rebuilds the verifier and certificate list.
            this.loadFromXML(FXMLElement, FSOAPMessage);
        }
        finally {
            Object[] os = new Object[1];
            os[0] = LXMLSec;
            SBUtils.freeAndNil(os);
            LXMLSec = os[0];
        }
    }

    /**
     * Signs the message using the certificate specified.
     **/
    public final void sign(TElXMLDOMElement ASignatureParent, TElX509Certificate ACertificate) {
        this.sign(ASignatureParent, ACertificate, true);
    }

    /**
     * Signs the message using the certificate specified.
     **/
    public final void sign(TElXMLDOMElement ASignatureParent, TElX509Certificate ACertificate, boolean AIncludeKey) {
        this.sign(ASignatureParent, ACertificate, AIncludeKey, true, (short) (8));
    }

    /**
     * Signs the document using the certificate specified.
     **/
    public void sign(TElXMLDOMElement ASignatureParent, TElX509Certificate ACertificate, boolean AIncludeKey, boolean AIncludeKeyValue, short AIncludeDataParams) {
        short LSigMethod = 0;
        Object KeyData = null;
        if (!getIsCalculated()) {
            if (FSOAPMessage == null) {
                throw new EElXMLSOAPSecurityError(729602, "The signature handler is not attached to the envelope");
            }
            if (getReferences().getCount() == 0) {
                throw new EElXMLSOAPSecurityError(729607, "Nothing to sign");
            }
            // A missing certificate is an error only for synchronous signing; async signing
            // proceeds without key data.
            if (ACertificate == null && !FAsyncMode) {
                throw new EElXMLSOAPSecurityError(729608, "No certificate");
            }
            TElXMLDOMElement SignatureElement;
            if (ACertificate == null) {
                LSigMethod = (short) (2);
                SignatureElement = internalSign(ASignatureParent, null, LSigMethod, AIncludeKey);
            }
            else {
                KeyData = new TElXMLKeyInfoX509Data(false, FCryptoProviderManager, null);
                try {
                    ((TElXMLKeyInfoX509Data) KeyData).setCertificate(ACertificate);
                    ((TElXMLKeyInfoX509Data) KeyData).setIncludeDataParams(AIncludeDataParams);
                    ((TElXMLKeyInfoX509Data) KeyData).setIncludeKeyValue(AIncludeKeyValue);
                    // The signature method follows the certificate's public key algorithm combined
                    // with the references digest method.
                    LSigMethod = SBXMLSec.chooseSignatureMethodByCertificateAlgorithm(ACertificate.getPublicKeyAlgorithm(), FReferencesDigestMethod, false);
                    SignatureElement = internalSign(ASignatureParent, (TElXMLKeyInfoData) KeyData, LSigMethod, AIncludeKey);
                }
                finally {
                    Object[] os = new Object[1];
                    os[0] = KeyData;
                    SBUtils.freeAndNil(os);
                    KeyData = os[0];
                }
            }
            // The freshly created signature is loaded back, so after signing the handler behaves
            // as if it had read the signature for validation.
            this.loadFromXML(SignatureElement, FSOAPMessage);
        }
        else {
            throw new EElXMLSOAPSecurityError(729603, "Cannot sign (signature already calculated)");
        }
    }

    /**
     * Signs the document using the certificates specified.
     * <para> The algorithm of the first certificate in the storage determines</para>
     * <para>the signature method.</para>
     **/
    public final void sign(TElXMLDOMElement ASignatureParent, TElCustomCertStorage ACertificates) {
        this.sign(ASignatureParent, ACertificates, true);
    }

    /**
     * Signs the document using the certificates specified.
     * <para> The algorithm of the first certificate in the storage determines</para>
     * <para>the signature method.</para>
     **/
    public final void sign(TElXMLDOMElement ASignatureParent, TElCustomCertStorage ACertificates, boolean AIncludeKey) {
        this.sign(ASignatureParent, ACertificates, AIncludeKey, true, (short) (8));
    }

    /**
     * Signs the document using the certificates specified.
     * <para> The algorithm of the first certificate in the storage determines</para>
     * <para>the signature method.</para>
     **/
    public void sign(TElXMLDOMElement ASignatureParent, TElCustomCertStorage ACertificates, boolean AIncludeKey, boolean AIncludeKeyValue, short AIncludeDataParams) {
        short LSigMethod = 0;
        Object KeyData = null;
        if (!getIsCalculated()) {
            if (FSOAPMessage == null) {
                throw new EElXMLSOAPSecurityError(729602, "The signature handler is not attached to the envelope");
            }
            if (getReferences().getCount() == 0) {
                throw new EElXMLSOAPSecurityError(729607, "Nothing to sign");
            }
            if (ACertificates == null || ACertificates.getCount() == 0) {
                throw new EElXMLSOAPSecurityError(729608, "No certificate");
            }
            KeyData = new TElXMLKeyInfoX509Data(false, FCryptoProviderManager, null);
            try {
                ((TElXMLKeyInfoX509Data) KeyData).setCertStorage(ACertificates);
                ((TElXMLKeyInfoX509Data) KeyData).setIncludeDataParams(AIncludeDataParams);
                ((TElXMLKeyInfoX509Data) KeyData).setIncludeKeyValue(AIncludeKeyValue);
                // Only the first certificate in the storage determines the signature method.
                if (ACertificates.getCount() > 0) {
                    LSigMethod = SBXMLSec.chooseSignatureMethodByCertificateAlgorithm(ACertificates.getCertificate(0).getPublicKeyAlgorithm(), FReferencesDigestMethod, false);
                    this.loadFromXML(internalSign(ASignatureParent, (TElXMLKeyInfoData) KeyData, LSigMethod, AIncludeKey), FSOAPMessage);
                }
                else {
                    throw new EElXMLSOAPSecurityError(729608, "No certificate");
                }
            }
            finally {
                Object[] os = new Object[1];
                os[0] = KeyData;
                SBUtils.freeAndNil(os);
                KeyData = os[0];
            }
        }
        else {
            throw new EElXMLSOAPSecurityError(729603, "Cannot sign (signature already calculated)");
        }
    }

    /**
     * Signs the document using the key data and signature method specified.
     **/
    public void sign(TElXMLDOMElement ASignatureParent, TElXMLKeyInfoData AKeyData, short ASignatureMethod, boolean AIncludeKey) {
        Object KeyData = null;
        if (!getIsCalculated()) {
            if (FSOAPMessage == null) {
                throw new EElXMLSOAPSecurityError(729602, "The signature handler is not attached to the envelope");
            }
            if (getReferences().getCount() == 0) {
                throw new EElXMLSOAPSecurityError(729607, "Nothing to sign");
            }
            if (AKeyData == null) {
                throw new EElXMLSOAPSecurityError(729609, "No key data");
            }
            // The returned signature element is loaded immediately; AKeyData is used as given and
            // not freed here.
            KeyData = null;
            KeyData = internalSign(ASignatureParent, AKeyData, ASignatureMethod, AIncludeKey);
            this.loadFromXML((TElXMLDOMElement) KeyData, FSOAPMessage);
        }
        else {
            throw new EElXMLSOAPSecurityError(729603, "Cannot sign (signature already calculated)");
        }
    }

    /**
     * Verifies the signature using the certificates found in the signature, then the other KeyInfo key data.
     **/
    public final TSBXMLSOAPSignatureValidationStatus validate() {
        TSBXMLSOAPSignatureValidationStatus Result = TSBXMLSOAPSignatureValidationStatus.ssvsUnknown;
        Object KeyData = null;
        Object Cert = null;
        int I = 0;
        FSignerCertificate = null;
        FSignerKeyData = null;
        // Validation needs a loaded or calculated signature; a handler still building its
        // references cannot validate.
        if (!getIsCalculated() || FVerifier == null) {
            throw new EElXMLSOAPSecurityError(729604, "Cannot validate (signature is not calculated)");
        }
        Result = TSBXMLSOAPSignatureValidationStatus.ssvsNoKey;
        KeyData = new TElXMLKeyInfoX509Data(false, this.getCryptoProviderManager(), null);
        FVerifier.setKeyData((TElXMLKeyInfoX509Data) KeyData);
        try {
            Cert = (TElX509Certificate) null;
            // The first chain's certificate is tried first; a result other than ordinal 2 (no key)
            // ends the search, whether valid or not.
            if (FCertificates.getChainCount() > 0) {
                Cert = FCertificates.getCertificate(FCertificates.getChain(0));
                ((TElXMLKeyInfoX509Data) KeyData).setCertificate((TElX509Certificate) Cert);
                Result = internalValidate();
                if (Result.fpcOrdinal() != 2) {
                    FSignerCertificate = FVerifier.getSignerCertificate();
                    return Result;
                }
            }
            int tmp0 = FCertificates.getCount() - 1;
            I = -1;
            if (tmp0 > I) {
                do {
                    I++;
                    // Skips the certificate already tried through the first chain; every other
                    // certificate from KeyInfo is tried in storage order.
                    if (FCertificates.getCertificate(I) != Cert) {
                        ((TElXMLKeyInfoX509Data) KeyData).setCertificate(FCertificates.getCertificate(I));
                        Result = internalValidate();
                        if (Result.fpcOrdinal() != 2) {
                            FSignerCertificate = FVerifier.getSignerCertificate();
                            return Result;
                        }
                    }
                }
                while (!(tmp0 <= I));
            }
        }
        finally {
            // The temporary key data is freed and detached from the verifier before the non-X.509
            // key data are tried.
            Object[] os = new Object[1];
            os[0] = KeyData;
            SBUtils.freeAndNil(os);
            KeyData = os[0];
            FVerifier.setKeyData((TElXMLKeyInfoData) null);
        }
        // no certificate matched: try the non-X.509 key data from KeyInfo
        int tmp1 = FVerifier.getSignature().getKeyInfo().getCount() - 1;
        I = -1;
        if (tmp1 > I) {
            do {
                I++;
                // X.509 entries are skipped here because their certificates were already tried
                // through FCertificates.
                if (FVerifier.getSignature().getKeyInfo().getItem(I) instanceof TElXMLKeyInfoData && !(FVerifier.getSignature().getKeyInfo().getItem(I) instanceof TElXMLKeyInfoX509Data)) {
                    FVerifier.setKeyData((TElXMLKeyInfoData) (FVerifier.getSignature().getKeyInfo().getItem(I)));
                    Result = internalValidate();
                    // KeyInfo items are owned by the signature, so they are only detached from the
                    // verifier, never freed.
                    FVerifier.setKeyData((TElXMLKeyInfoData) null);
                    if (Result.fpcOrdinal() != 2) {
                        // On a match the signer is recorded as key data, not as a certificate, so
                        // getSignerCertificate stays null.
                        FSignerKeyData = (TElXMLKeyInfoData) (FVerifier.getSignature().getKeyInfo().getItem(I));
                        return Result;
                    }
                }
            }
            while (!(tmp1 <= I));
        }
        // Reaching this point means no key gave a decision; the result is ssvsNoKey or the last
        // internalValidate result.
        return Result;
    }

    /**
     * Verifies the signature using the certificate specified.
     **/
    public final TSBXMLSOAPSignatureValidationStatus validate(TElX509Certificate ACertificate) {
        TSBXMLSOAPSignatureValidationStatus Result = TSBXMLSOAPSignatureValidationStatus.ssvsUnknown;
        Object KeyData = null;
        FSignerCertificate = null;
        FSignerKeyData = null;
        if (ACertificate == null) {
            throw new EElXMLSOAPSecurityError(729608, "No certificate");
        }
        if (!getIsCalculated() || FVerifier == null) {
            throw new EElXMLSOAPSecurityError(729604, "Cannot validate (signature is not calculated)");
        }
        KeyData = new TElXMLKeyInfoX509Data(false, this.getCryptoProviderManager(), null);
        ((TElXMLKeyInfoX509Data) KeyData).setCertificate(ACertificate);
        FVerifier.setKeyData((TElXMLKeyInfoX509Data) KeyData);
        try {
            Result = internalValidate();
        }
        finally {
            Object[] os = new Object[1];
            os[0] = KeyData;
            SBUtils.freeAndNil(os);
            KeyData = os[0];
        }
        // The signer certificate is only recorded when a key decision was made, whether the
        // signature is valid or not.
        if (Result.fpcOrdinal() != 2) {
            FSignerCertificate = FVerifier.getSignerCertificate();
        }
        return Result;
    }

    /**
     * Verifies the signature using the custom key data.
     **/
    public final TSBXMLSOAPSignatureValidationStatus validate(TElXMLKeyInfoData AKeyData) {
        TSBXMLSOAPSignatureValidationStatus Result = TSBXMLSOAPSignatureValidationStatus.ssvsUnknown;
        FSignerCertificate = null;
        FSignerKeyData = null;
        if (AKeyData == null) {
            throw new EElXMLSOAPSecurityError(729609, "No key data");
        }
        if (!getIsCalculated() || FVerifier == null) {
            throw new EElXMLSOAPSecurityError(729604, "Cannot validate (signature is not calculated)");
        }
        FVerifier.setKeyData(AKeyData);
        Result = internalValidate();
        // The caller's key data is kept as the signer key data and stays attached to the verifier;
        // it is not freed here.
        if (Result.fpcOrdinal() != 2) {
            FSignerKeyData = AKeyData;
        }
        return Result;
    }

    /**
     * Verifies the signature with the internally found keys and, if that fails to find a key,
     * with the certificates from the storage specified.
     **/
    public final TSBXMLSOAPSignatureValidationStatus validate(TElCustomCertStorage ACertificates) {
        TSBXMLSOAPSignatureValidationStatus Result = TSBXMLSOAPSignatureValidationStatus.ssvsUnknown;
        Object KeyData = null;
        Object Cert = null;
        int I = 0;
        Result = validate();
        // The storage is only consulted when the built-in search found no key or ended with
        // ordinal 4; any other result is returned at once.
        if (Result.fpcOrdinal() != 2 && Result.fpcOrdinal() != 4) {
            return Result;
        }
        KeyData = new TElXMLKeyInfoX509Data(false, this.getCryptoProviderManager(), null);
        FVerifier.setKeyData((TElXMLKeyInfoX509Data) KeyData);
        try {
            // Certificates are tried in storage order and the first result other than ordinal 2 is
            // returned.
            int tmp0 = ACertificates.getCount() - 1;
            I = -1;
            if (tmp0 > I) {
                do {
                    I++;
                    ((TElXMLKeyInfoX509Data) KeyData).setCertificate(ACertificates.getCertificate(I));
                    Result = internalValidate();
                    if (Result.fpcOrdinal() != 2) {
                        FSignerCertificate = FVerifier.getSignerCertificate();
                        return Result;
                    }
                }
                while (!(tmp0 <= I));
            }
        }
        finally {
            Object[] os = new Object[1];
            os[0] = KeyData;
            SBUtils.freeAndNil(os);
            KeyData = os[0];
            FVerifier.setKeyData((TElXMLKeyInfoData) null);
        }
        return Result;
    }

    /**
     * Adds the element as a new reference and returns the new reference index.
     **/
    public final int addReference(TElXMLDOMElement AElement) {
        int result = 0;
        // No Id is generated: the element must already carry one or be the document root,
        // otherwise adding fails.
        result = internalAddReference(AElement, "", false);
        return result;
    }

    /**
     * Adds the element as a new reference and returns the new reference index.
     * <para> If ACreateId is set, an Id is generated for an element that has none.</para>
     **/
    public final int addReference(TElXMLDOMElement AElement, boolean ACreateId) {
        int result = 0;
        result = internalAddReference(AElement, "", ACreateId);
        return result;
    }

    /**
     * Adds the element as a new reference and returns the new reference index.
     * <para> AElementID is assigned to an element that has no Id.</para>
     **/
    public final int addReference(TElXMLDOMElement AElement, String AElementID) {
        int result = 0;
        result = internalAddReference(AElement, AElementID, false);
        return result;
    }

    /**
     * Adds the element as a new reference and returns the new reference index.
     **/
    public final int addReference(TElXMLCustomElement AElement) {
        int result = 0;
        if (AElement == null)
            throw new EElXMLSOAPSecurityError(725003, "No XML element available.");
        // The wrapper is checked here because its XML element is read before internalAddReference
        // can check it.
        result = internalAddReference(AElement.getXMLElement(), "", false);
        return result;
    }

    /**
     * Adds the element as a new reference and returns the new reference index.
     * <para> If ACreateId is set, an Id is generated for an element that has none.</para>
     **/
    public final int addReference(TElXMLCustomElement AElement, boolean ACreateId) {
        int result = 0;
        if (AElement == null)
            throw new EElXMLSOAPSecurityError(725003, "No XML element available.");
        result = internalAddReference(AElement.getXMLElement(), "", ACreateId);
        return result;
    }

    /**
     * Adds the element as a new reference and returns the new reference index.
     * <para> AElementID is assigned to an element that has no Id.</para>
     **/
    public final int addReference(TElXMLCustomElement AElement, String AElementID) {
        int result = 0;
        if (AElement == null)
            throw new EElXMLSOAPSecurityError(725003, "No XML element available.");
        result = internalAddReference(AElement.getXMLElement(), AElementID, false);
        return result;
    }

    /**
     * Adds the stream data as a new reference to the Signature.
     **/
    public final int addReference(TElStream AStream, String AURI) {
        int result = 0;
        Object Reference = null;
        if (!getIsCalculated()) {
            Reference = new TElXMLReference();
            ((TElXMLReference) Reference).setDigestMethod(FReferencesDigestMethod);
            ((TElXMLReference) Reference).setURI(AURI);
            ((TElXMLReference) Reference).setURIStream(AStream);
            // Stream references use the URI exactly as given; no Id handling or "#" prefix is
            // applied.
            result = getReferences().add(((TElXMLReference) Reference));
        }
        else
            throw new EElXMLSOAPSecurityError(729603, "Cannot sign (signature already calculated)");
        return result;
    }

    /**
     * Signature verifier object, available after the signature is loaded.
     **/
    public TElXMLVerifier getVerifier() {
        Object result = null;
        result = FVerifier;
        return (TElXMLVerifier) result;
    }

    /**
     * The storage containing the certificates found in the signature's KeyInfo element.
     **/
    public TElCustomCertStorage getCertificates() {
        Object result = null;
        result = FCertificates;
        return (TElCustomCertStorage) result;
    }

    /**
     * The signer certificate found during validation, if any.
     **/
    public TElX509Certificate getSignerCertificate() {
        Object result = null;
        result = FSignerCertificate;
        return (TElX509Certificate) result;
    }

    /**
     * The signer custom key data found during validation, if any.
     **/
    public TElXMLKeyInfoData getSignerKeyData() {
        Object result = null;
        result = FSignerKeyData;
        return (TElXMLKeyInfoData) result;
    }

    /**
     * The digest method to be used to create references.
     **/
    public short getReferencesDigestMethod() {
        short result = 0;
        result = FReferencesDigestMethod;
        return result;
    }

    /**
     * The digest method to be used to create references.
     **/
    public void setReferencesDigestMethod(short Value) {
        FReferencesDigestMethod = Value;
    }

    /**
     * The XAdES processor; may be null.
     **/
    public TElXAdESProcessor getXAdESProcessor() {
        Object result = null;
        result = FXAdESProcessor;
        return (TElXAdESProcessor) result;
    }

    /**
     * Shows whether this object frees the XAdESProcessor object when it is reset or replaced.
     **/
    public boolean getOwnXAdESProcessor() {
        boolean result = false;
        result = FOwnXAdESProcessor;
        return result;
    }

    /**
     * Shows whether this object frees the XAdESProcessor object when it is reset or replaced.
     **/
    public void setOwnXAdESProcessor(boolean Value) {
        FOwnXAdESProcessor = Value;
    }

    /**
     * This event is fired when the signer object is configured, before the signature is generated.
     **/
    public TSBXMLSOAPPrepareSignatureEvent getOnPrepareSignature() {
        // Event getters return a copy, so changing the returned object does not change the
        // handler; use the setter to assign a handler.
        TSBXMLSOAPPrepareSignatureEvent result = new TSBXMLSOAPPrepareSignatureEvent();
        FOnPrepareSignature.fpcDeepCopy(result);
        return result;
    }

    /**
     * This event is fired when the signer object is configured, before the signature is generated.
     **/
    public void setOnPrepareSignature(TSBXMLSOAPPrepareSignatureEvent Value) {
        (Value).fpcDeepCopy(FOnPrepareSignature);
    }

    /**
     * This event is fired after the signature is generated and before it is saved.
     **/
    public TSBXMLSOAPBeforeSignEvent getOnBeforeSign() {
        TSBXMLSOAPBeforeSignEvent result = new TSBXMLSOAPBeforeSignEvent();
        FOnBeforeSign.fpcDeepCopy(result);
        return result;
    }

    /**
     * This event is fired after the signature is generated and before it is saved.
     **/
    public void setOnBeforeSign(TSBXMLSOAPBeforeSignEvent Value) {
        (Value).fpcDeepCopy(FOnBeforeSign);
    }

    /**
     * This event is fired after the signature is saved.
     **/
    public TSBXMLSOAPAfterSignEvent getOnAfterSign() {
        TSBXMLSOAPAfterSignEvent result = new TSBXMLSOAPAfterSignEvent();
        FOnAfterSign.fpcDeepCopy(result);
        return result;
    }

    /**
     * This event is fired after the signature is saved.
     **/
    public void setOnAfterSign(TSBXMLSOAPAfterSignEvent Value) {
        (Value).fpcDeepCopy(FOnAfterSign);
    }

    protected static boolean isSignatureSupported__fpcvirtualclassmethod__(Class ThisClass, TElXMLDOMElement AXMLElement) {
        boolean result = false;
        result = TElXMLSOAPCustomSignatureHandler.isSignatureSupported__fpcvirtualclassmethod__(ThisClass, AXMLElement);
        return result;
    }

    public static TElXMLSOAPBaseSignatureHandler create__fpcvirtualclassmethod__(Class ThisClass) {
        TElXMLSOAPBaseSignatureHandler result = null;
        result = new TElXMLSOAPBaseSignatureHandler();
        return result;
    }

    public static TElXMLSOAPBaseSignatureHandler create(Class ThisClass) {
        __fpc_virtualclassmethod_pv_t205 vmt = new __fpc_virtualclassmethod_pv_t205();
        Object tmp = null;
        vmt = new __fpc_virtualclassmethod_pv_t205(ThisClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
        return vmt.invoke();
    }

    public static String getName(Class ThisClass) {
        String result = "";
        result = TElXMLSOAPCustomSignatureHandler.getName(ThisClass);
        return result;
    }

    protected static boolean isSignatureSupported(Class ThisClass, TElXMLDOMElement AXMLElement) {
        boolean result = false;
        result = TElXMLSOAPCustomSignatureHandler.isSignatureSupported(ThisClass, AXMLElement);
        return result;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    private static final class __fpc_virtualclassmethod_pv_t205 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t205(Object aself, String aprocName, Class[] acls) {
            super(aself, aprocName, acls);
        }

        public __fpc_virtualclassmethod_pv_t205(TMethod v) {
            super(v);
        }

        public __fpc_virtualclassmethod_pv_t205() {
            super();
        }

        public final TElXMLSOAPBaseSignatureHandler invoke() {
            Object result = null;
            Object[] invokeargs = new Object[]{};
            result = (TElXMLSOAPBaseSignatureHandler) (invokeObjectFunc(invokeargs));
            return (TElXMLSOAPBaseSignatureHandler) result;
        }
    }

}
