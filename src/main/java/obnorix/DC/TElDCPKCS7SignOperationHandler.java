/*
 * Produces a signature over an already computed hash with a message signer, taking every signing
 * setting from an attribute RDN passed to sign. sign picks the signing certificate from
 * FCertStorage, loads the RDN into a parameters object, and configures the signer from it. Two
 * events can take part: OnTSPClientNeeded may supply a timestamp client, and OnSignerPrepared may
 * adjust the finished signer. The signer then signs in two passes, one to size the output and one
 * to fill it. The static helpers share one SignPKCS7Vars context, and setCertStorage must be
 * called before sign.
 */
package obnorix.DC;

import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBDC;
import obnorix.Base.SBDCPKIConstants;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElDCPKCS7SignParameters;
import obnorix.Base.TElDumper;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMessageSigner;
import obnorix.Base.TElPKCS7Attributes;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDCOperation;
import obnorix.Base.TSBDCRequestedCertificatesOption;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBMessageSignatureType;

public class TElDCPKCS7SignOperationHandler extends TElDCSignOperationHandler {
    /**
     * Used both to choose the signing certificate and as the signer's certificate storage. sign
     * throws while it is null, and Destroy only drops the reference without freeing it.
     */
    protected TElCustomCertStorage FCertStorage;
    protected TSBDCPKCS7SignerPreparedEvent FOnSignerPrepared;
    protected TSBDCPKCS7TSPClientNeededEvent FOnTSPClientNeeded;

    // -------------------------------------------------------------------------
    // Helper routines
    // -------------------------------------------------------------------------
    public static final byte[] $sign$139$readParameter(SignPKCS7Vars ctx, byte[] oid, byte[] defaultVal)
    {
        int i;
        // Scans InputPars from the first entry and returns the value of the first entry whose OID
        // equals oid. If nothing matches, including when the list is empty, it returns defaultVal;
        // either way the result goes through cloneArray.
        for(int index = 0, last = ctx.InputPars.getCount() - 1; index <= last; ++index)
        {
            i = index;
            if (SBUtils.compareContent(oid, ctx.InputPars.getOID(i)))
            {
                return SBUtils.cloneArray(ctx.InputPars.getValue(i));
            }
        }
        return SBUtils.cloneArray(defaultVal);
    }

    public static final boolean $sign$139$readBooleanParameter(SignPKCS7Vars ctx, byte[] oid, boolean defaultVal)
    {
        // The lookup itself uses an empty default. defaultVal goes to the converter, which
        // receives an empty array when the OID is absent.
        return SBDC.dcByteArrayToBool($sign$139$readParameter(ctx, oid, SBUtils.emptyArray()), defaultVal);
    }

    public static final void $sign$139$readAttributesParameter(SignPKCS7Vars ctx, byte[] oid, TElPKCS7Attributes attrs)
    {
        byte[] ar;
        ar = $sign$139$readParameter(ctx, oid, SBUtils.emptyArray());
        // A missing or empty value leaves attrs untouched, so attributes it already holds survive.
        if ((ar != null ? ar.length : 0) > 0)
            attrs.loadFromBuffer(ar, 0, ar != null ? ar.length : 0);
    }

    public static final void $sign$139$checkSigningOption(SignPKCS7Vars ctx, short option, boolean value)
    {
        // Clears the bits of option when value is false and sets them when it is true. For
        // example, options 0x11 with option 16 and false gives 0x11 & ~0x10 = 0x01.
        if (!value)
            ctx.Signer.setSigningOptions((short) (ctx.Signer.getSigningOptions() & (short) (~ option)));
        else
            ctx.Signer.setSigningOptions((short) (ctx.Signer.getSigningOptions() | option));
    }

    @Override
    protected boolean isOperationSupported(TSBDCOperation operation, String operationId)
    {
        boolean result;
        TElDumper str0;
        TSBDumperDetailLevel str1;
        String str2;
        String[] str3;
        String str4;
        TElDumper str5;
        TSBDumperDetailLevel str6;
        String str7;
        String[] str8;
        String str9;
        int str10;
        result = false;
        // Logging runs only when a dumper exists and its level ordinal is non-zero, and the result
        // is logged again before returning.
        if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
        {
            str4 = "";
            str3 = new String[1];
            system.fpc_initialize_array_unicodestring(str3, 0);
            str3[0] = str4;
            system.fpc_unicodestr_concat(str3, "Operation: ", SBStrUtils.intToStr(operation.fpcOrdinal()));
            str2 = str3[0];
            str1 = TSBDumperDetailLevel.ddlDebug;
            str0 = SBDumper.Dumper;
            str0.writeString(str1, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "IsOperationSupported", str2);
            str7 = "";
            str8 = new String[1];
            system.fpc_initialize_array_unicodestring(str8, 0);
            str8[0] = str7;
            system.fpc_unicodestr_concat(str8, "OperationID: ", operationId);
            str9 = str8[0];
            str6 = TSBDumperDetailLevel.ddlDebug;
            str5 = SBDumper.Dumper;
            str5.writeString(str6, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "IsOperationSupported", str9);
        }
        // Only the operation whose ordinal is 2 can pass, and any other operation returns false
        // without consulting the ID list.
        if (operation.fpcOrdinal() != 2)
            result = false;
        else
            result = true;
        if (result)
        {
            // A null ID is treated like an empty one.
            if (operationId == null)
                str10 = 0;
            else
                str10 = operationId.length();
            // An empty ID is accepted when no IDs are registered, or when the list contains it. A
            // non-empty ID must be in FAcceptedOperationIDs, so it is rejected while that list is
            // empty.
            if (str10 <= 0)
            {
                if ((FAcceptedOperationIDs.getCount() == 0) || (FAcceptedOperationIDs.indexOf(operationId) >= 0))
                    result = true;
                else
                    result = false;
            }
            else
            if (FAcceptedOperationIDs.indexOf(operationId) < 0)
                result = false;
            else
                result = true;
        }
        if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
        {
            str9 = "";
            str8 = new String[1];
            system.fpc_initialize_array_unicodestring(str8, 0);
            str8[0] = str9;
            system.fpc_unicodestr_concat(str8, "Result: ", SBUtils.sbBoolToStr(result));
            str7 = str8[0];
            str6 = TSBDumperDetailLevel.ddlDebug;
            str5 = SBDumper.Dumper;
            str5.writeString(str6, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "IsOperationSupported", str7);
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // Construction/destruction
    // -------------------------------------------------------------------------

    public TElDCPKCS7SignOperationHandler()
    {
        // The events start with no handler attached, so the code != null checks in sign skip them
        // until a handler is set.
        FOnSignerPrepared = new TSBDCPKCS7SignerPreparedEvent();
        FOnTSPClientNeeded = new TSBDCPKCS7TSPClientNeededEvent();
        FCertStorage = null;
    }

    @Override
    public void Destroy()
    {
        // Only clears the reference, and the storage object is not freed here.
        FCertStorage = null;
        super.Destroy();
    }

    @Override
    protected byte[] sign(byte[] hash, byte[] hashAlgorithm, TSBDCRequestedCertificatesOption reqcerts,
        TElRelativeDistinguishedName signingCertInfo, TElRelativeDistinguishedName attributes, TElRelativeDistinguishedName result, TElRelativeDistinguishedName operationInfo) {
        SignPKCS7Vars ctx;
        TElCustomCertStorage tmpStorage;
        TElX509Certificate signCert;
        TElX509Certificate[] signCertRef;
        TElDCPKCS7SignParameters pars;
        int res;
        byte[] signature;
        TElCustomTSPClient tspClient;
        TElCustomTSPClient[] tspClientRef;
        TSBInteger size;
        TSBBoolean success;
        byte[] timestampServiceId;
        Object[] freeRef;
        String[] str;
        // ctx carries InputPars and the signer to the static helpers. InputPars is the attributes
        // RDN, so every setting read during signing comes from it.
        ctx = new SignPKCS7Vars();
        size = new TSBInteger();
        success = new TSBBoolean();
        signature = new byte[0];
        tspClient = null;
        tmpStorage = null;
        signCert = null;
        pars = null;
        ctx.Signer = null;
        ctx.InputPars = attributes;
        if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
        {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "Sign", "Data:");
            SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "Sign", hash, 0, hash != null ? hash.length : 0);
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "Sign", "HashAlg:");
            SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "Sign", hashAlgorithm, 0, hashAlgorithm != null ? hashAlgorithm.length : 0);
            str = new String[1];
            system.fpc_initialize_array_unicodestring(str, 0);
            str[0] = "";
            system.fpc_unicodestr_concat(str, "RequestedCertificates: ", SBStrUtils.intToStr(reqcerts.fpcOrdinal()));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "Sign", str[0]);
            str = new String[1];
            system.fpc_initialize_array_unicodestring(str, 0);
            str[0] = "";
            system.fpc_unicodestr_concat(str, "SigningCertInfo Count: ", SBStrUtils.intToStr(signingCertInfo.getCount()));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "Sign", str[0]);
            str = new String[1];
            system.fpc_initialize_array_unicodestring(str, 0);
            str[0] = "";
            system.fpc_unicodestr_concat(str, "InputPars Count: ", SBStrUtils.intToStr(ctx.InputPars.getCount()));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "Sign", str[0]);
            str = new String[1];
            system.fpc_initialize_array_unicodestring(str, 0);
            str[0] = "";
            system.fpc_unicodestr_concat(str, "Keys Count: ", SBStrUtils.intToStr(result.getCount()));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "Sign", str[0]);
        }
        // The check comes before tmpStorage is allocated, so this early exit has nothing to free.
        if (FCertStorage == null)
            throw new EElDCPKCS7SignOperationHandlerError(131078,
                    "No signing certificate");
        // Receives any extra certificates prepareCertificates chooses. They are copied into result
        // before the outer finally frees the storage.
        tmpStorage = new TElMemoryCertStorage(null);
        try {
            // The one-element array lets prepareCertificates hand back the chosen signing
            // certificate. If the slot comes back null, the next check aborts signing.
            signCertRef = new TElX509Certificate[1];
            signCertRef[0] = signCert;
            prepareCertificates(reqcerts, signingCertInfo, FCertStorage, signCertRef, tmpStorage);
            signCert = signCertRef[0];
            if (signCert == null)
                throw new EElDCPKCS7SignOperationHandlerError(131078,
                        "No signing certificate");
            pars = new TElDCPKCS7SignParameters();
            try {
                pars.loadFromRDN(ctx.InputPars);
                ctx.Signer = new TElMessageSigner(null);
                try {
                    // The hash argument is signed as a digest, so hashAlgorithm must be the OID of
                    // the algorithm that produced it.
                    ctx.Signer.setInputIsHash(true);
                    ctx.Signer.setSignatureType(TSBMessageSignatureType.mstPublicKey);
                    ctx.Signer.setCertStorage(FCertStorage);
                    ctx.Signer.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(hashAlgorithm));
                    // The custom signed and unsigned attributes from the parameters are copied
                    // into the signer's authenticated and unauthenticated attribute sets.
                    pars.getCustomSignedAttributes().copy(ctx.Signer.getAuthenticatedAttributes());
                    pars.getCustomUnsignedAttributes().copy(ctx.Signer.getUnauthenticatedAttributes());
                    ctx.Signer.setContentType(SBUtils.cloneArray(pars.getContentType()));
                    ctx.Signer.setSigningTime(pars.getSigningTime());
                    ctx.Signer.setIncludeCertificates(pars.getIncludeCertsToSgnData());
                    ctx.Signer.setIncludeChain(pars.getIncludeCertChain());
                    ctx.Signer.setUseUndefSize(pars.getUseUndefSize());
                    // Each call sets or clears one signer option bit to match its parameter. The
                    // signer's existing value for that bit is overwritten either way.
                    $sign$139$checkSigningOption(ctx, (short) 32, pars.getUseGeneralizedTimeFormat());
                    $sign$139$checkSigningOption(ctx, (short) 1, pars.getInsertMessageDigests());
                    $sign$139$checkSigningOption(ctx, (short) 2, pars.getIgnoreTimestampFailure());
                    $sign$139$checkSigningOption(ctx, (short) 16, pars.getInsertSigningTime());
                    if (pars.getTimestamp()) {
                        timestampServiceId = pars.getTimestampServiceID();
                        // success is preset to true. With no handler attached, it stays true and
                        // tspClient stays null, so signing goes on without a timestamp client. A
                        // handler can set success to false to abort with an error.
                        TSBBoolean.assign(true).fpcDeepCopy(success);
                        tspClient = null;
                        if (FOnTSPClientNeeded.method.code != null) {
                            tspClientRef = new TElCustomTSPClient[1];
                            tspClientRef[0] = tspClient;
                            FOnTSPClientNeeded.invoke(this, timestampServiceId, tspClientRef, success);
                            tspClient = tspClientRef[0];
                        }
                        if (TSBBoolean.not(success))
                            throw new EElDCPKCS7SignOperationHandlerError("Failed to acquire a TSP client object");
                        // The timestamp hash algorithm is set on the client before the client is
                        // attached to the signer.
                        if (tspClient != null) {
                            tspClient.setHashAlgorithm(pars.getTimestampHashAlgorithm());
                            ctx.Signer.setTSPClient(tspClient);
                        }
                    }

                    // The handler runs after every parameter has been applied, so any changes it
                    // makes to the signer take precedence.
                    if (FOnSignerPrepared.method.code != null)
                        FOnSignerPrepared.invoke(this, ctx.Signer);
                    signature = new byte[0];
                    // The first call only reports the required signature size
                    TSBInteger.assign(0).fpcDeepCopy(size);
                    res = ctx.Signer.sign(hash, 0, hash != null ? hash.length : 0, signature, 0, size, true);
                    // The buffer is grown to the size the first pass reported, then filled by the
                    // second pass. The first pass's return code is not checked; only the second
                    // decides success.
                    signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, (new byte[TSBInteger.assign(size)]), false, true);
                    res = ctx.Signer.sign(hash, 0, hash != null ? hash.length : 0, signature, 0, size, true);
                    if (res != 0)
                        throw new EElDCPKCS7SignOperationHandlerError(SBStrUtils.format("Signing failed (error code: {0})", new Object[] {res}));
                    // The buffer is trimmed to the size the second pass left in size. For example,
                    // 2048 reported at first and 1900 after filling yields a 1900-byte result.
                    signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, (new byte[TSBInteger.assign(size)]), false, true);
                } finally {
                    // Freed in finally so that the signer is released even when signing throws.
                    // freeAndNil works through the array slot, which is then read back into
                    // ctx.Signer.
                    freeRef = new Object[1];
                    freeRef[0] = ctx.Signer;
                    SBUtils.freeAndNil(freeRef);
                    ctx.Signer = (TElMessageSigner) freeRef[0];
                }
            } finally {
                freeRef = new Object[1];
                freeRef[0] = pars;
                SBUtils.freeAndNil(freeRef);
                pars = (TElDCPKCS7SignParameters) freeRef[0];
            }
            // Runs after the signer and parameters are freed but before tmpStorage is freed. For
            // any reqcerts other than ordinal 0, the signing certificate is added under the
            // signing-certificate OID. Each tmpStorage certificate follows under the generic
            // certificate OID.
            if (reqcerts.fpcOrdinal() != 0)
                addCertToRDN(signCert, result, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE));
            for(int cert = 0, lastCert = tmpStorage.getCount() - 1; cert <= lastCert; ++cert)
            {
                addCertToRDN(tmpStorage.getCertificate(cert), result, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_CERTIFICATE));
            }
        } finally {
            freeRef = new Object[1];
            freeRef[0] = tmpStorage;
            SBUtils.freeAndNil(freeRef);
            tmpStorage = (TElCustomCertStorage) freeRef[0];
        }
        if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
        {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "Sign", "Result:");
            SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKCS7", "TElDCPKCS7SignOperationHandler", "Sign", signature, 0, signature != null ? signature.length : 0);
        }
        return signature;
    }

// -------------------------------------------------------------------------
// Properties
// -------------------------------------------------------------------------

    public TElCustomCertStorage getCertStorage() {
        TElCustomCertStorage result;
        result = null;
        result = FCertStorage;
        return result;
    }

    public void setCertStorage(TElCustomCertStorage value) {
        FCertStorage = value;
    }

    public TSBDCPKCS7TSPClientNeededEvent getOnTSPClientNeeded() {
        TSBDCPKCS7TSPClientNeededEvent result;
        result = new TSBDCPKCS7TSPClientNeededEvent();
        // Returns a deep copy, so changing the returned event does not alter the handler.
        FOnTSPClientNeeded.fpcDeepCopy(result);
        return result;
    }

    public void setOnTSPClientNeeded(TSBDCPKCS7TSPClientNeededEvent value) {
        // Copies into the existing field object. A null value throws NullPointerException.
        value.fpcDeepCopy(FOnTSPClientNeeded);
    }

    public TSBDCPKCS7SignerPreparedEvent getOnSignerPrepared() {
        TSBDCPKCS7SignerPreparedEvent result;
        result = new TSBDCPKCS7SignerPreparedEvent();
        FOnSignerPrepared.fpcDeepCopy(result);
        return result;
    }

    public void setOnSignerPrepared(TSBDCPKCS7SignerPreparedEvent value) {
        // Same copy-in behaviour as setOnTSPClientNeeded, so a null value also throws.
        value.fpcDeepCopy(FOnSignerPrepared);
    }


    static {
        fpc_init_typed_consts_helper();
    }

    
    public static void fpc_init_typed_consts_helper()
    {
    }

}
