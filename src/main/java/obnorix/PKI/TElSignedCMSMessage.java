/*
 * Wraps a PKCS#7 message as CMS signed data and keeps its signer list in step with a list of
 * TElCMSSignature objects. After a load, afterLoad builds one signature object per signer, records
 * the content type and version, and marks the message detached when its content is empty. Before a
 * save, beforeSave does the reverse: it rebuilds every signer from the signature objects, picks
 * the signed-data version and embeds or keeps the content parts. The static extraction helpers
 * walk signatures, countersignatures and timestamps recursively, sharing one ExtractionContext
 * that collects certificates, CRLs and OCSP responses.
 */
package obnorix.PKI;

import obnorix.Base.ArrayList;
import obnorix.Base.SBPKCS7;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElMemoryCRLStorage;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElOCSPResponseStorage;
import obnorix.Base.TElPKCS7Message;
import obnorix.Base.TSBPKCS7ContentType;

/**
 * Provides signed CMS message interface.
 */
public class TElSignedCMSMessage extends TElCMSMessage
{
    
    /**
     * OID bytes of the signed content type; the constructor sets the PKCS#7 data OID, afterLoad
     * and switchBaseMessage take it from the message, and beforeSave writes it back and uses it to
     * choose the version.
     */
    protected byte[] FContentType;
    /**
     * After afterLoad and in beforeSave, entry i corresponds to signer i of the message's signed
     * data.
     */
    protected ArrayList FSignatures = new ArrayList();
    protected TElCustomCertStorage FCertStorage;
    protected TElCMSContentHash FContentHash;
    /**
     * Zero means the version is chosen automatically in beforeSave; any other value is written
     * unchanged.
     */
    protected int FContentVersion;
    /**
     * When true, beforeSave rebuilds the content parts even for a loaded multipart message instead
     * of keeping its cached content.
     */
    protected boolean FSerializeContentOnUpdate;
    /**
     * Replaced by a fresh stream on each getTempMemoryStream call.
     */
    protected TElMemoryStream FTempMemoryStream;

    /**
     * Shared state of the recursive extraction helpers.
     */
    public static class ExtractionContext {
        /**
         * Certificate target; the extractElements helpers skip any null target, while the
         * extractCertificates helpers pass Storage straight to exportTo.
         */
        public TElCustomCertStorage Storage;
        public TElMemoryCRLStorage Crls;
        /**
         * Receives the OCSP response objects returned by the storages and revocation values, added
         * with add_2.
         */
        public ArrayList Ocsps;
    }

    /**
     * Throws error 9254 unless the message content type ordinal is 1; signature objects are
     * appended to FSignatures, so existing entries stay in the list.
     */
    protected void afterLoad() {
        // check the message type (1 = signed data)
        if (FMessage.getContentType().fpcOrdinal() == 1) {
            // setup signatures
            setupSignatureRefs();
            // setup content
            if (FContent == null) {
                // Content is taken from the signed data only when no content object exists yet, so
                // one set beforehand is kept.
                FContent = new TElCMSContent(FMessage.getSignedData());
            }
            // set detached property
            if (FContent.getSize() != 0L) {
                // A content of size 0 counts as detached, so an embedded but zero-length content
                // is also treated as detached.
                this.FDetached = false;
            }
            else {
                this.FDetached = true;
            }
            // Content type and version are taken from the loaded signed data, so saving without
            // changes writes back the values that were read.
            FContentType = SBUtils.cloneArray(FMessage.getSignedData().getContentType());
            FContentVersion = FMessage.getSignedData().getVersion();
        }
        else {
            throw new EElCMSError(9254, "No signed data found");
        }
    }
    
    /**
     * Old signers are dropped and re-added from FSignatures in list order, so signature i becomes
     * signer i of the saved message.
     */
    protected void beforeSave() {
        boolean hasNonX509Signer;
        int i;
        int j;
        int idx;
        // switch message into signed data
        FMessage.setContentType(TSBPKCS7ContentType.ctSignedData);
        // clear signers
        while (FMessage.getSignedData().getSignerCount() > 0) {
            // Removing index 0 until the count reaches 0 empties the list whatever its length.
            FMessage.getSignedData().removeSigner(0);
        }
        // now reconstruct signers
        hasNonX509Signer = false;
        j = getSignatureCount() - 1;
        for (i = 0; i <= j; i++) {
            // Each signature's own beforeSave runs before its FPKCS7Signer is copied into the new
            // signer by assign.
            getSignature(i).beforeSave();
            idx = FMessage.getSignedData().addSigner();
            FMessage.getSignedData().getSigner(idx).assign(getSignature(i).FPKCS7Signer);
            // issuer type 0 = certificate issuer
            if (FMessage.getSignedData().getSigner(idx).getIssuer().getIssuerType().fpcOrdinal() != 0) {
                // Issuer type 0 is a certificate issuer; any other type on any signer forces
                // version 3 below.
                hasNonX509Signer = true;
            }
        }
        
        // choose the signed data version
        if (FContentVersion == 0) {
            // Example: version 0, content type equal to the data OID and every issuer of type 0
            // gives version 1; a different content type OID or one non-certificate issuer gives
            // version 3.
            if (hasNonX509Signer || !SBUtils.compareContent(FContentType, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_DATA))) {
                // must use version 3 if either content type differs from
                // plain data, or non-x509 signers are present
                FMessage.getSignedData().setVersion(3);
            }
            else {
                FMessage.getSignedData().setVersion(1);
            }
        }
        else {
            FMessage.getSignedData().setVersion(FContentVersion);
        }
        
        FMessage.getSignedData().setContentType(FContentType);
        // configure signature encoding
        if (FNew || !FMessage.getSignedData().getIsMultipart() || FSerializeContentOnUpdate) {
            // Content parts are rebuilt for a new message, a non-multipart one, or when
            // FSerializeContentOnUpdate is set; otherwise the cached encoded content is kept.
            FMessage.getSignedData().setPreserveCachedContent(false);
            FMessage.getSignedData().clearContentParts();
            // embed content parts unless detached
            if (!this.getDetached()) {
                // Each content source is cloned into a new content part in source order; a
                // detached message leaves the part list empty.
                j = getContent().getSourceCount() - 1;
                for (i = 0; i <= j; i++) {
                    idx = FMessage.getSignedData().addContentPart();
                    getContent().getSource(i).clone(FMessage.getSignedData().getContentPart(idx));
                }
            }
        }
        else {
            // Keeps the content as it was loaded, so the content parts are not re-encoded.
            FMessage.getSignedData().setPreserveCachedContent(true);
        }
    }
    
    protected void reset() {
        // The null check lets reset run while FSignatures is still unset.
        if (FSignatures != null) {
            clearSignatures();
        }
        super.reset();
        // After the base reset the message is put back to signed data with version 0 and the data
        // content type.
        FMessage.setContentType(TSBPKCS7ContentType.ctSignedData);
        FMessage.getSignedData().setVersion(0);
        FMessage.getSignedData().setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
    }
    
    /**
     * Wraps signer i in a new TElCMSSignature and appends it; the list is not cleared first.
     */
    protected void setupSignatureRefs() {
        int i;
        TElCMSSignature sign;
        sign = null;
        i = 0;
        while (i <= (FMessage.getSignedData().getSignerCount() - 1)) {
            sign = new TElCMSSignature(this, FMessage.getSignedData().getSigner(i));
            FSignatures.add_2(sign);
            i++;
        }
    }
    
    /**
     * Reports false when there is no message.
     */
    public final boolean getUseImplicitContent() {
        boolean result;
        result = false;
        if (FMessage == null) {
            return result;
        }
        else {
            result = FMessage.getUseImplicitContent();
        }
        return result;
    }
    
    public final void setUseImplicitContent(boolean value) {
        if (FMessage != null) {
            FMessage.setUseImplicitContent(value);
        }
    }
    
    /**
     * Returns null when the message, its signed data or its certificate store is missing, so
     * callers check before use, as the extraction methods do.
     */
    public TElCustomCertStorage getCertificates() {
        TElCustomCertStorage result;
        result = null;
        if ((FMessage != null) && (FMessage.getSignedData() != null) && (FMessage.getSignedData().getCertificates() != null)) {
            result = FMessage.getSignedData().getCertificates();
        }
        return result;
    }
    
    public TElMemoryCRLStorage getCRLs() {
        TElMemoryCRLStorage result;
        result = null;
        if ((FMessage != null) && (FMessage.getSignedData() != null) && (FMessage.getSignedData().getCRLs() != null)) {
            result = FMessage.getSignedData().getCRLs();
        }
        return result;
    }
    
    public TElOCSPResponseStorage getOCSPResponses() {
        TElOCSPResponseStorage result;
        result = null;
        if ((FMessage != null) && (FMessage.getSignedData() != null) && (FMessage.getSignedData().getOCSPs() != null)) {
            result = FMessage.getSignedData().getOCSPs();
        }
        return result;
    }
    
    public final int getSignatureCount() {
        return FSignatures.getCount();
    }
    
    public final void setCertStorage(TElCustomCertStorage value) {
        if (FCertStorage != value) {
            FCertStorage = value;
        }
    }
    
    /**
     * Each call frees the previous stream and returns a new one, so a stream from an earlier call
     * must not be used after the next call.
     */
    protected final TElMemoryStream getTempMemoryStream() {
        if (FTempMemoryStream != null) {
            Object[] streamRef = new Object[] { FTempMemoryStream };
            SBUtils.freeAndNil(streamRef);
            FTempMemoryStream = (TElMemoryStream) streamRef[0];
        }
        FTempMemoryStream = new TElMemoryStream();
        return FTempMemoryStream;
    }
    
    /**
     * Replaces the wrapped message with newValue and rebinds each signature to the signer at the
     * same index of newValue, then frees the old message.
     */
    protected final void switchBaseMessage(TElPKCS7Message newValue) {
        int i;
        TElPKCS7Message oldValue;
        
        // 1 = signed data
        if (newValue.getContentType().fpcOrdinal() != 1) {
            // Error 9251 when newValue is not signed data, ordinal 1.
            throw new EElCMSError(9251, "No signed data found");
        }
        
        if (getSignatureCount() != newValue.getSignedData().getSignerCount()) {
            // Error 9289 when signer counts differ, since signatures are rebound strictly by
            // index.
            throw new EElCMSError(9289, "Bad template");
        }
        
        oldValue = FMessage;
        // update signatures' owners
        for (i = 0; i <= getSignatureCount() - 1; i++) {
            getSignature(i).updateOwner(this, newValue.getSignedData().getSigner(i));
        }
        
        // Read from FMessage before it is replaced, so content type and version come from the old
        // message, not from newValue.
        FContentType = SBUtils.cloneArray(FMessage.getSignedData().getContentType());
        FContentVersion = FMessage.getSignedData().getVersion();
        // assign message
        FMessage = newValue;
        Object[] oldRef = new Object[] { oldValue };
        // The old message is freed here, after all signatures have been moved to newValue.
        SBUtils.freeAndNil(oldRef);
    }
    
    public final TElCMSSignature getSignature(int index) {
        TElCMSSignature result;
        // No range check here; the index goes straight to the list.
        result = (TElCMSSignature) (FSignatures.getItem(index));
        return result;
    }
    
    /**
     * Creates the object instance.
     */
    public TElSignedCMSMessage() {
        // Defaults: attached content, the data OID as content type, version 0 for automatic
        // choice, and no temporary stream.
        FDetached = false;
        FContentType = TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA);
        FContentVersion = 0;
        FContentHash = new TElCMSContentHash();
        FSerializeContentOnUpdate = false;
        FTempMemoryStream = null;
    }
    
    /**
     * Destroys the object instance.
     */
    public void Destroy() {
        // Signature objects are freed before the list that holds them.
        clearSignatures();
        Object[] signaturesRef = new Object[] { FSignatures };
        SBUtils.freeAndNil(signaturesRef);
        FSignatures = (ArrayList) signaturesRef[0];
        Object[] contentHashRef = new Object[] { FContentHash };
        SBUtils.freeAndNil(contentHashRef);
        FContentHash = (TElCMSContentHash) contentHashRef[0];
        byte[][] contentTypeRef = new byte[][] { FContentType };
        SBUtils.releaseArray(contentTypeRef);
        FContentType = contentTypeRef[0];
        // The certificate storage is only dropped here, not freed.
        FCertStorage = null;
        super.Destroy();
    }
    
    /**
     * Adds new signature.
     * @return
     * Index of the added signature.
     */
    public final int addSignature() {
        int result;
        TElCMSSignature o = null;
        
        result = 0;
        // The new signature is empty and bound to this message; its index is what add_2 returns.
        o = new TElCMSSignature(this);
        result = FSignatures.add_2(o);
        return result;
    }
    
    /**
     * Removes signature.
     * @param index
     * Signature index.
     */
    public final void removeSignature(int index) {
        ((TElCMSSignature)(FSignatures.getItem(index))).Free();
        // The object is freed before its entry is removed, so after return the list holds no freed
        // object.
        FSignatures.removeAt(index);
    }
    
    /**
     * Clears signatures.
     */
    public final void clearSignatures() {
        int i;
        i = 0;
        for (i = 0; i <= FSignatures.getCount() - 1; i++) {
            ((TElCMSSignature)(FSignatures.getItem(i))).Free();
        }
        // All objects are freed first, then the list is emptied in one step.
        FSignatures.clear();
    }
    
    /**
     * Extracts certificates from message.
     * @param storage
     * Storage for extraction.
     */
    public final void extractAllCertificates(TElCustomCertStorage storage) {
        // Message-level certificates are exported first, then each signature tree; storage is
        // passed on without a null check.
        ExtractionContext context;
        int i;
        
        context = new ExtractionContext();
        context.Storage = storage;
        if (this.getCertificates() != null) {
            this.getCertificates().exportTo(context.Storage);
        }
        
        for (i = 0; i <= getSignatureCount() - 1; i++) {
            extractCertificatesFromSignature(context, getSignature(i));
        }
    }
    
    /**
     * Recursion order: the signature's own certificate values, its countersignatures, its
     * timestamps, validation timestamps and content timestamps, then the certificates inside each
     * OCSP response; recursion ends at signatures with no nested items.
     */
    public static final void extractCertificatesFromSignature(ExtractionContext context, TElCMSSignature signature) {
        int i;
        
        signature.getCertificateValues().exportTo(context.Storage);
        for (i = 0; i <= signature.getCountersignatureCount() - 1; i++) {
            extractCertificatesFromSignature(context, signature.getCountersignature(i));
        }
        
        for (i = 0; i <= signature.getTimestampCount() - 1; i++) {
            extractCertificatesFromTimestamp(context, signature.getTimestamp(i));
        }
        
        for (i = 0; i <= signature.getValidationTimestampCount() - 1; i++) {
            extractCertificatesFromTimestamp(context, signature.getValidationTimestamp(i));
        }
        
        for (i = 0; i <= signature.getContentTimestampCount() - 1; i++) {
            extractCertificatesFromTimestamp(context, signature.getContentTimestamp(i));
        }
        
        // OCSP response certificates are read here whatever the revocation values' included flag
        // is.
        for (i = 0; i <= signature.getRevocationValues().getOCSPResponseCount() - 1; i++) {
            signature.getRevocationValues().getOCSPResponse(i).getCertificates().exportTo(context.Storage);
        }
    }
    
    /**
     * Mutual recursion with extractCertificatesFromSignature, through the signatures inside the
     * timestamp.
     */
    public static final void extractCertificatesFromTimestamp(ExtractionContext context, TElCMSTimestamp timestamp) {
        int i;
        
        timestamp.FCertificates.exportTo(context.Storage);
        for (i = 0; i <= timestamp.getSignatureCount() - 1; i++) {
            extractCertificatesFromSignature(context, timestamp.getSignature(i));
        }
    }
    
    /**
     * Extracts all validation elements from message.
     * @param storage
     * Certificates storage.
     * @param crlStorage
     * CRLs storage.
     * @param ocspResponses
     * OCSP responses.
     */
    public final void extractAllValidationElements(TElCustomCertStorage storage, TElMemoryCRLStorage crlStorage, ArrayList ocspResponses) {
        // Each target may be null and is then skipped both here and in the recursive helpers.
        ExtractionContext context;
        int i;
        
        context = new ExtractionContext();
        context.Ocsps = ocspResponses;
        context.Crls = crlStorage;
        context.Storage = storage;
        if (context.Storage != null) {
            if (this.getCertificates() != null) {
                this.getCertificates().exportTo(context.Storage);
            }
        }
        if (context.Crls != null) {
            if (this.getCRLs() != null) {
                this.getCRLs().exportTo(context.Crls);
            }
        }
        if (context.Ocsps != null) {
            if (this.getOCSPResponses() != null) {
                for (i = 0; i <= this.getOCSPResponses().getCount() - 1; i++) {
                    context.Ocsps.add_2(this.getOCSPResponses().getResponse(i));
                }
            }
        }
        for (i = 0; i <= getSignatureCount() - 1; i++) {
            extractElementsFromSignature(context, getSignature(i));
        }
    }
    
    /**
     * Unlike extractCertificatesFromSignature, content timestamps are not visited, and CRLs and
     * OCSP responses are taken only when the revocation values are flagged as included.
     */
    public static final void extractElementsFromSignature(ExtractionContext context, TElCMSSignature signature) {
        int i;
        
        if (context.Storage != null) {
            signature.getCertificateValues().exportTo(context.Storage);
        }
        for (i = 0; i <= signature.getCountersignatureCount() - 1; i++) {
            extractElementsFromSignature(context, signature.getCountersignature(i));
        }
        
        for (i = 0; i <= signature.getTimestampCount() - 1; i++) {
            extractElementsFromTimestamp(context, signature.getTimestamp(i));
        }
        
        for (i = 0; i <= signature.getValidationTimestampCount() - 1; i++) {
            extractElementsFromTimestamp(context, signature.getValidationTimestamp(i));
        }
        
        if (signature.getRevocationValues().getIncluded()) {
            if (context.Crls != null) {
                for (i = 0; i <= signature.getRevocationValues().getCRLCount() - 1; i++) {
                    context.Crls.add(signature.getRevocationValues().getCRL(i));
                }
            }
            if (context.Ocsps != null) {
                for (i = 0; i <= signature.getRevocationValues().getOCSPResponseCount() - 1; i++) {
                    context.Ocsps.add_2(signature.getRevocationValues().getOCSPResponse(i));
                }
            }
        }
    }
    
    /**
     * Collects the timestamp's own certificates, CRLs and OCSP responses, then recurses into its
     * signatures.
     */
    public static final void extractElementsFromTimestamp(ExtractionContext context, TElCMSTimestamp timestamp) {
        int i;
        
        if (context.Storage != null) {
            timestamp.FCertificates.exportTo(context.Storage);
        }
        
        if (context.Crls != null) {
            timestamp.FCRLs.exportTo(context.Crls);
        }
        
        if (context.Ocsps != null) {
            for (i = 0; i <= timestamp.FOCSPResponses.getCount() - 1; i++) {
                context.Ocsps.add_2(timestamp.FOCSPResponses.getResponse(i));
            }
        }
        
        for (i = 0; i <= timestamp.getSignatureCount() - 1; i++) {
            extractElementsFromSignature(context, timestamp.getSignature(i));
        }
    }
    
    /**
     * Type of signed content.
     */
    public byte[] getContentType() {
        // Returns the stored array itself, so a caller changing it changes the content type that
        // is saved.
        byte[] result;
        result = new byte[0];
        result = FContentType;
        return result;
    }
    
    public void setContentType(byte[] value) {
        // Stores the given array as is; beforeSave compares it with the data OID to choose the
        // version.
        FContentType = value;
    }
    
    /**
     * Version Number of signed data. If CMS version is not
     * specified, it is automatic calculated during encoding.
     */
    public int getContentVersion() {
        // Zero here means beforeSave chooses 1 or 3.
        int result;
        result = 0;
        result = FContentVersion;
        return result;
    }
    
    public void setContentVersion(int value) {
        FContentVersion = value;
    }
    
    /**
     * True to re-serialize the content parts when an existing message is
     * saved again.
     */
    public boolean getSerializeContentOnUpdate() {
        boolean result;
        result = false;
        result = FSerializeContentOnUpdate;
        return result;
    }
    
    public void setSerializeContentOnUpdate(boolean value) {
        FSerializeContentOnUpdate = value;
    }
    
    /**
     * CertStorage property, allowing to specify certificate storage for CMS
     * object.
     */
    public TElCustomCertStorage getCertStorage() {
        TElCustomCertStorage result;
        result = null;
        result = FCertStorage;
        return result;
    }
    
    static {
        // The helper body is empty, so class loading does nothing extra.
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
}
