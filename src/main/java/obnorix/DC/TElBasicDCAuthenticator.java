/*
 * Authenticates through one asynchronous signing round. createFirstState wraps the caller's
 * request with a UTC time stamp and a random 8-byte serial in an ASN.1 structure. It hashes that
 * structure and asks the default request factory for a PKCS#1 sign request, adding key ID and
 * secret authentication when a key ID is set. processState later unpacks the signed response,
 * re-parses the returned TBS bytes, lets the start event veto, picks a signing certificate and
 * verifies the signature with RSA or ECDSA. On success it returns a token holding the verified
 * data, and it keeps response certificates in FServerCertStorage, which it clears on each call.
 */
package obnorix.DC;

import java.util.Date;

import org.freepascal.rtl.system;

import obnorix.Base.EElDCProcessingError;
import obnorix.Base.SBASN1;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDCDef;
import obnorix.Base.SBDumper;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElByteArrayList;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElDCDefaultRequestFactory;
import obnorix.Base.TElECDSAPublicKeyCrypto;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDCAsyncSignMethod;
import obnorix.Base.TSBDCRequestedCertificatesOption;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBRSAPublicKeyCryptoType;
import obnorix.Base.TSBString;

public class TElBasicDCAuthenticator extends TElCustomAuthenticator
{
    /**
     * Hash algorithm identifier used both to hash the TBS request in createFirstState and in the
     * PSK request parameters; the constructor sets its default.
     */
    protected int FHashAlgorithm;
    /**
     * Caller-supplied storage searched for a signing certificate at FSigningCertIndex when the
     * response carries none; it is never freed here.
     */
    protected TElCustomCertStorage FCertStorage;
    /**
     * Owned storage, created in the constructor and freed in Destroy, that each processState call
     * clears and then fills with certificates taken from the server response.
     */
    protected TElCustomCertStorage FServerCertStorage;
    /**
     * Index into FCertStorage; a negative or out-of-range value makes processState skip that
     * source rather than fail.
     */
    protected int FSigningCertIndex;
    /**
     * When null or empty, createFirstState sends the request without PSK authentication
     * parameters.
     */
    protected String FKeyID;
    protected String FKeySecret;
    /**
     * Both event holders are created in the constructor and the setters only deep-copy into them,
     * so the dispatch methods read their method code without null checks.
     */
    protected TSBDCAuthStartEvent FOnAuthStart;
    protected TSBDCAuthSigningCertNeededEvent FOnSigningCertNeeded;
    // frees the object through SBUtils.freeAndNil and returns the cleared reference
    private static Object freeAndNil(Object obj)
    {
        // A one-element array stands in for a by-reference argument, so the helper can hand back
        // the cleared variable.
        Object[] ref = new Object[] { obj };
        SBUtils.freeAndNil(ref);
        return ref[0];
    }
    /**
     * Builds the opening async state. For example, with an empty FKeyID, ps stays null and the
     * factory gets only the hash plus the TBS bytes. With a key ID set, a PSK handler is attached
     * and an authenticated PKCS#1 request with the full certificate chain is asked for.
     */
    protected TElDCAsyncState createFirstState(byte[] request)
    {
        TElDCAsyncState Result = null;
        TSBString requestID = new TSBString();
        byte[] requestBody = new byte[0];
        byte[] signRequest = new byte[0];
        TElDCClientPSKRequestSignatureHandler handler = null;
        TElDCParameters ps = null;
        // The TBS bytes carry the current UTC time and a fresh random serial, so two calls with
        // the same request give different bytes and hashes.
        requestBody = createTBSRequest(SBUtils.utcNow(), request);
        signRequest = TElHashFunction.hash(TElHashFunction.class, FHashAlgorithm, requestBody, 0, requestBody != null ? requestBody.length : 0);
        // A null key ID and a zero-length one both take this branch.
        if ((0) >= (FKeyID == null ? 0 : FKeyID.length()))
        {
            ps = null;
            handler = null;
        }
        else
        {
            ps = new TElDCParameters();
            handler = new TElDCClientPSKRequestSignatureHandler();
            handler.setKeyID(FKeyID);
            handler.setKeySecret(FKeySecret);
            ps.setAsyncSignMethod(TSBDCAsyncSignMethod.asmPKCS1);
            ps.setRequestedCertificates(TSBDCRequestedCertificatesOption.rcoChain);
            ps.getSecurityParameters().setSignatureHandler(handler);
            ps.getSecurityParameters().setUseAuthenticatedRequests(true);
            ps.getSecurityParameters().setHashAlgorithm(FHashAlgorithm);
        }
        try
        {
            // The full TBS bytes travel alongside their hash, so processState can recover them
            // from the server response.
            Result = SBDCDef.defaultDCRequestFactory().createPKCS1SignRequest("", signRequest, FHashAlgorithm, true, requestBody, ps, requestID);
        }
        finally
        {
            // Runs even if the factory throws, so the handler and parameters never outlive this
            // call.
            handler = (TElDCClientPSKRequestSignatureHandler)freeAndNil(handler);
            ps = (TElDCParameters)freeAndNil(ps);
        }
        return Result;
    }
    /**
     * Returns arFailure unless every step succeeds. result.nextState is always left null, so the
     * exchange ends in one round, and result.authToken is set only on success.
     */
    protected TSBAuthResult processState(TElDCAsyncState state, TElDCAuthenticatorProcessResult result)
    {
        TSBAuthResult Result = TSBAuthResult.arSuccess;
        TSBInteger hashAlgorithm = new TSBInteger();
        byte[] signature = new byte[0];
        byte[] tBSRequest = new byte[0];
        byte[] serverResp = new byte[0];
        byte[] requestID = new byte[0];
        TElDCDefaultRequestFactory factory = null;
        TElX509Certificate signingCert = null;
        boolean signingCertFromResponse = false;
        Date timeStamp = null;
        TElByteArrayList certificates = null;
        TElByteArrayList ocspresponses = null;
        Result = TSBAuthResult.arFailure;
        result.nextState = null;
        result.authToken = null;
        signingCertFromResponse = false;
        // Clearing first keeps certificates from an earlier response from mixing with this one.
        FServerCertStorage.clear();
        certificates = new TElByteArrayList();
        ocspresponses = new TElByteArrayList();
        try
        {
            factory = SBDCDef.defaultDCRequestFactory();
            try
            {
                byte[][] serverRespRef = new byte[][] { serverResp };
                byte[][] signatureRef = new byte[][] { signature };
                byte[][] tBSRequestRef = new byte[][] { tBSRequest };
                // The factory hands back the server response, signature and TBS bytes through
                // one-element arrays and fills both lists.
                factory.processPKCS1SignResponse(state, serverRespRef, hashAlgorithm, signatureRef, tBSRequestRef, certificates, ocspresponses);
                serverResp = serverRespRef[0];
                signature = signatureRef[0];
                tBSRequest = tBSRequestRef[0];
            }
            catch (EElDCProcessingError ex)
            {
                // A response the factory rejects is logged only when a dumper exists with a
                // nonzero level, then reported as arFailure; the outer finally still frees the
                // lists.
                if ((SBDumper.Dumper != null) && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
                {
                    SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCAuth", "TElBasicDCAuthenticator", "ProcessState", ex);
                }
                return Result;
            }
            Date[] timeStampRef = new Date[] { timeStamp };
            byte[][] requestIDRef = new byte[][] { requestID };
            // The TBS bytes come back from the server, so they are parsed again to recover the
            // time stamp and the embedded request, which is kept in requestID and passed to both
            // events.
            boolean tbsValid = processTBSRequest(tBSRequest, timeStampRef, requestIDRef);
            timeStamp = timeStampRef[0];
            requestID = requestIDRef[0];
            if (!tbsValid)
            {
                // Unlike a rejected response, a bad TBS structure or a veto raises an exception
                // instead of returning arFailure.
                throw new EElAuthenticatorError(4356, "Bad async state");
            }
            if (!doAuthStart(requestID, timeStamp))
            {
                throw new EElAuthenticatorError(4357, "Cancelled by user");
            }
            // Certificate choice runs in priority order: first the first item of the ocspresponses
            // list, then FCertStorage at FSigningCertIndex, then the signing-cert event; each
            // later source is asked only while signingCert is still null.
            if ((ocspresponses).getCount() > 0)
            {
                byte[] ocspResp = ocspresponses.getItem(0);
                signingCert = new TElX509Certificate(null);
                try
                {
                    signingCert.loadFromBuffer(ocspResp, 0, ocspResp != null ? ocspResp.length : 0);
                    signingCertFromResponse = true;
                    // signingCertFromResponse marks this instance as owned here, so the finally
                    // block frees it; certificates from FCertStorage or the event are left to
                    // their owners.
                    FServerCertStorage.add(signingCert, false);
                }
                catch (java.lang.Exception e)
                {
                    // On a parse failure the certificate is freed and nulled, so the fallback
                    // sources below are tried, unless the default handler asks for the exception
                    // to be rethrown.
                    signingCert = (TElX509Certificate)freeAndNil(signingCert);
                    if (SBBaseClasses.defaultExceptionHandler(e))
                    {
                        throw e;
                    }
                }
            }
            if (signingCert == null)
            {
                if ((FCertStorage != null) && (FSigningCertIndex >= 0) && (FCertStorage.getCount() > FSigningCertIndex))
                {
                    signingCert = FCertStorage.getCertificate(FSigningCertIndex);
                }
            }
            if (signingCert == null)
            {
                // If this also yields null, no verification happens and the result stays
                // arFailure.
                signingCert = doSigningCertNeeded(requestID, timeStamp);
            }
            if (signingCert != null)
            {
                // Only the first entry of the certificates list is loaded and added to
                // FServerCertStorage; a load error is swallowed unless the default handler says to
                // rethrow.
                if ((certificates).getCount() > 0)
                {
                    byte[] certData = certificates.getItem(0);
                    TElX509Certificate cert = new TElX509Certificate(null);
                    try
                    {
                        try
                        {
                            cert.loadFromBuffer(certData, 0, certData != null ? certData.length : 0);
                            FServerCertStorage.add(cert, false);
                        }
                        catch (java.lang.Exception e)
                        {
                            if (SBBaseClasses.defaultExceptionHandler(e))
                            {
                                throw e;
                            }
                        }
                    }
                    finally
                    {
                        // The local instance is freed whether or not loading or adding succeeded.
                        cert = (TElX509Certificate)freeAndNil(cert);
                    }
                }
                // The signature is checked over the TBS bytes with the hash algorithm the factory
                // reported, not with FHashAlgorithm.
                if (validateAuthSignature(signingCert, tBSRequest, TSBInteger.assign(hashAlgorithm), serverResp, signature))
                {
                    // The token keeps the same TBS bytes, hash algorithm and signature that were
                    // just verified.
                    result.authToken = new TElBasicDCAuthToken();
                    ((TElBasicDCAuthToken)result.authToken).compose(tBSRequest, TSBInteger.assign(hashAlgorithm), signature);
                    Result = TSBAuthResult.arSuccess;
                }
            }
        }
        finally
        {
            certificates = (TElByteArrayList)freeAndNil(certificates);
            ocspresponses = (TElByteArrayList)freeAndNil(ocspresponses);
            if (signingCertFromResponse)
            {
                signingCert = (TElX509Certificate)freeAndNil(signingCert);
            }
        }
        return Result;
    }
    /**
     * Encodes a SEQUENCE holding version 0, a GeneralizedTime, an 8-byte random serial and, only
     * for a non-empty request, a copy of the request bytes; processTBSRequest accepts exactly this
     * layout.
     */
    protected final byte[] createTBSRequest(Date timeStamp, byte[] signedRequest)
    {
        byte[] Result = new byte[0];
        TElASN1ConstrainedTag req = null;
        TElASN1SimpleTag field = null;
        TSBInteger size = new TSBInteger();
        byte[] sn = new byte[0];
        req = TElASN1ConstrainedTag.createInstance();
        try
        {
            req.setTagId((byte)(48));
            // set version field
            field = ((TElASN1SimpleTag)req.getField(req.addField(false)));
            field.setTagId((byte)(2));
            field.setContent(SBUtils.getByteArrayFromByte((byte)(0)));
            // set GeneralizedTime
            field = ((TElASN1SimpleTag)req.getField(req.addField(false)));
            field.setTagId((byte)(24));
            field.setContent(SBASN1.writeGeneralizedTime(timeStamp));
            field.setWriteHeader(false);
            // set serial number
            field = ((TElASN1SimpleTag)req.getField(req.addField(false)));
            field.setTagId((byte)(4));
            // The serial buffer is sized to 8 bytes before the random generator fills it.
            sn = (byte[])system.fpc_setlength_dynarr_generic(sn, new byte[8], false, true);
            SBRandom.sbRndGenerate(sn, 0, sn != null ? sn.length : 0);
            field.setContent(sn);
            // optional request body
            if ((signedRequest != null ? signedRequest.length : 0) > 0)
            {
                field = ((TElASN1SimpleTag)req.getField(req.addField(false)));
                field.setTagId((byte)(4));
                field.setContent(SBUtils.cloneArray(signedRequest));
            }
            // Two-pass encoding: with size reset to 0 and an empty buffer, the first saveToBuffer
            // gives the needed length in size. The buffer is then sized, written in full and
            // trimmed to the length actually written.
            TSBInteger.assign(0).fpcDeepCopy(size);
            req.saveToBuffer(Result, 0, size);
            Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[TSBInteger.assign(size)], false, true);
            req.saveToBuffer(Result, 0, size);
            Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[TSBInteger.assign(size)], false, true);
        }
        finally
        {
            req = (TElASN1ConstrainedTag)freeAndNil(req);
        }
        return Result;
    }
    /**
     * Returns false, leaving both outputs untouched, unless the bytes parse to one top-level
     * SEQUENCE of 3 or 4 fields: version INTEGER 0, GeneralizedTime, OCTET STRING serial and an
     * optional OCTET STRING request. For example, 3 fields give an empty signedRequest and 4 give
     * a copy of the last field.
     */
    protected final boolean processTBSRequest(byte[] tbsrequest, Date[] timeStamp, byte[][] signedRequest)
    {
        boolean Result = false;
        TElASN1ConstrainedTag req = null;
        TElASN1ConstrainedTag seq = null;
        Result = false;
        req = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (!(req.loadFromBuffer(tbsrequest, 0, tbsrequest != null ? tbsrequest.length : 0)))
            {
                return Result;
            }
            if (!((req.getCount() == 1) && req.getField(0).checkType((byte)(48), true)))
            {
                return Result;
            }
            seq = ((TElASN1ConstrainedTag)req.getField(0));
            if (!((seq.getCount() >= 3) && (seq.getCount() <= 4) && seq.getField(0).checkType((byte)(2), false) && seq.getField(1).checkType((byte)(24), false) && seq.getField(2).checkType((byte)(4), false) && (seq.getCount() != 4 || seq.getField(3).checkType((byte)(4), false)) && (SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(seq.getField(0))) == 0)))
            {
                return Result;
            }
            // The time is taken from the field's raw content, read as a UTF-8 string.
            timeStamp[0] = SBUtils.generalizedTimeToDateTime(SBStrUtils.utf8ToStr(((TElASN1SimpleTag)(seq.getField(1))).getContent()));
            if (seq.getCount() != 4)
            {
                signedRequest[0] = SBUtils.emptyArray();
            }
            else
            {
                signedRequest[0] = SBUtils.cloneArray(((TElASN1SimpleTag)(seq.getField(3))).getContent());
            }
            Result = true;
        }
        finally
        {
            req = (TElASN1ConstrainedTag)freeAndNil(req);
        }
        return Result;
    }
    /**
     * With no handler assigned the start is accepted; otherwise accept is preset to true and
     * whatever the handler leaves in it decides.
     */
    protected final boolean doAuthStart(byte[] requestID, Date timeStamp)
    {
        boolean Result = true;
        TSBBoolean accept = new TSBBoolean();
        if (FOnAuthStart.method.code != null)
        {
            TSBBoolean.assign(true).fpcDeepCopy(accept);
            FOnAuthStart.invoke(this, requestID, timeStamp, accept);
            Result = TSBBoolean.assign(accept);
        }
        return Result;
    }
    /**
     * Returns null when no handler is assigned or the handler leaves the certificate unset;
     * processState does not free a certificate obtained this way.
     */
    protected final TElX509Certificate doSigningCertNeeded(byte[] requestID, Date timeStamp)
    {
        TElX509Certificate Result = null;
        Result = null;
        if (FOnSigningCertNeeded.method.code != null)
        {
            TElX509Certificate[] certRef = new TElX509Certificate[] { Result };
            FOnSigningCertNeeded.invoke(this, requestID, timeStamp, certRef);
            Result = certRef[0];
        }
        return Result;
    }
    /**
     * Verifies a PKCS#1 signature with the certificate's key; InputIsHash false makes the crypto
     * hash the data itself. Only a verifyDetached result with ordinal 0 counts as valid, and
     * exceptions become false unless the default handler rethrows them.
     */
    protected final boolean validateAuthSignatureRSA(TElX509Certificate cert, byte[] initialRequest, int hashAlgorithm, byte[] requestID, byte[] signature)
    {
        boolean Result = false;
        TElRSAPublicKeyCrypto crypto = null;
        try
        {
            crypto = new TElRSAPublicKeyCrypto();
            try
            {
                crypto.setKeyMaterial(cert.getKeyMaterial());
                crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
                crypto.setHashAlgorithm(hashAlgorithm);
                crypto.setInputIsHash(false);
                Result = crypto.verifyDetached(initialRequest, 0, initialRequest != null ? initialRequest.length : 0, signature, 0, signature != null ? signature.length : 0).fpcOrdinal() == 0;
            }
            finally
            {
                crypto = (TElRSAPublicKeyCrypto)freeAndNil(crypto);
            }
        }
        catch (java.lang.Exception e)
        {
            if (SBBaseClasses.defaultExceptionHandler(e))
            {
                throw e;
            }
        }
        return Result;
    }
    /**
     * Same scheme as the RSA check, except that the certificate's key material is first assigned
     * into a fresh EC key material, owned and freed here, and ECDSA verification is used.
     */
    protected final boolean validateAuthSignatureECDSA(TElX509Certificate cert, byte[] initialRequest, int hashAlgorithm, byte[] requestID, byte[] signature)
    {
        boolean Result = false;
        TElPublicKeyCrypto crypto = null;
        TElECKeyMaterial km = null;
        try
        {
            crypto = new TElECDSAPublicKeyCrypto();
            try
            {
                km = new TElECKeyMaterial();
                try
                {
                    km.assign(cert.getKeyMaterial());
                    crypto.setInputIsHash(false);
                    crypto.setKeyMaterial(km);
                    crypto.setHashAlgorithm(hashAlgorithm);
                    Result = crypto.verifyDetached(initialRequest, 0, initialRequest != null ? initialRequest.length : 0, signature, 0, signature != null ? signature.length : 0).fpcOrdinal() == 0;
                }
                finally
                {
                    km = (TElECKeyMaterial)freeAndNil(km);
                }
            }
            finally
            {
                crypto = (TElECDSAPublicKeyCrypto)freeAndNil(crypto);
            }
        }
        catch (java.lang.Exception e)
        {
            if (SBBaseClasses.defaultExceptionHandler(e))
            {
                throw e;
            }
        }
        return Result;
    }
    /**
     * Picks the check from the key material's runtime type; a certificate with any other key type
     * yields false.
     */
    protected final boolean validateAuthSignature(TElX509Certificate cert, byte[] initialRequest, int hashAlgorithm, byte[] requestID, byte[] signature)
    {
        boolean Result = false;
        Result = false;
        if (cert.getKeyMaterial() instanceof TElRSAKeyMaterial)
        {
            Result = validateAuthSignatureRSA(cert, initialRequest, hashAlgorithm, requestID, signature);
        }
        else if (cert.getKeyMaterial() instanceof TElECKeyMaterial)
        {
            Result = validateAuthSignatureECDSA(cert, initialRequest, hashAlgorithm, requestID, signature);
        }
        return Result;
    }
    /**
     * FCertStorage stays null until assigned, which makes processState skip that certificate
     * source.
     */
    public TElBasicDCAuthenticator()
    {
        super();
        FOnAuthStart = new TSBDCAuthStartEvent();
        FOnSigningCertNeeded = new TSBDCAuthSigningCertNeededEvent();
        FHashAlgorithm = 28932;
        FSigningCertIndex = 0;
        FServerCertStorage = new TElMemoryCertStorage();
    }
    /**
     * Only the owned server storage is freed; FCertStorage belongs to the caller.
     */
    public void Destroy()
    {
        FServerCertStorage = (TElCustomCertStorage)freeAndNil(FServerCertStorage);
        super.Destroy();
    }
    public int getHashAlgorithm()
    {
        return FHashAlgorithm;
    }
    public void setHashAlgorithm(int value)
    {
        FHashAlgorithm = value;
    }
    public TElCustomCertStorage getCertStorage()
    {
        return FCertStorage;
    }
    public void setCertStorage(TElCustomCertStorage value)
    {
        FCertStorage = value;
    }
    public int getSigningCertIndex()
    {
        return FSigningCertIndex;
    }
    public void setSigningCertIndex(int value)
    {
        FSigningCertIndex = value;
    }
    /**
     * Exposes the owned storage, which is emptied at the start of every processState call.
     */
    public TElCustomCertStorage getServerCertStorage()
    {
        return FServerCertStorage;
    }
    public String getKeyID()
    {
        return FKeyID;
    }
    public void setKeyID(String value)
    {
        FKeyID = value;
    }
    public String getKeySecret()
    {
        return FKeySecret;
    }
    public void setKeySecret(String value)
    {
        FKeySecret = value;
    }
    /**
     * Returns a copy, so changing the result does not alter the assigned handler.
     */
    public TSBDCAuthStartEvent getOnAuthStart()
    {
        TSBDCAuthStartEvent Result = new TSBDCAuthStartEvent();
        FOnAuthStart.fpcDeepCopy(Result);
        return Result;
    }
    /**
     * Copies into the existing holder instead of replacing it, which keeps FOnAuthStart non-null.
     */
    public void setOnAuthStart(TSBDCAuthStartEvent value)
    {
        value.fpcDeepCopy(FOnAuthStart);
    }
    public TSBDCAuthSigningCertNeededEvent getOnSigningCertNeeded()
    {
        TSBDCAuthSigningCertNeededEvent Result = new TSBDCAuthSigningCertNeededEvent();
        FOnSigningCertNeeded.fpcDeepCopy(Result);
        return Result;
    }
    /**
     * Also copies into the existing holder, keeping FOnSigningCertNeeded non-null.
     */
    public void setOnSigningCertNeeded(TSBDCAuthSigningCertNeededEvent value)
    {
        value.fpcDeepCopy(FOnSigningCertNeeded);
    }
    static
    {
        fpc_init_typed_consts_helper();
    }
    public static void fpc_init_typed_consts_helper()
    {
    }
}
