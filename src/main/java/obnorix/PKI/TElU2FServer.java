/*
 * Implements the server side of a U2F exchange: it issues random challenges for registration and
 * authentication, stores each one on the user, and later checks the client's response against it.
 * For registration responses, the server parses the message, loads the attestation certificate and
 * passes it to an optional validation handler, checks the signature, and adds the new key handle
 * and public key to the user's key list. For authentication responses, it finds the stored key by
 * handle, requires the counter to grow, checks the signature against the stored public key and
 * then saves the counter. The verify methods return 0 on success and a distinct nonzero code at
 * each failing step, and their JSON overloads unwrap the message and delegate. A challenge must be
 * generated for a user before that user's response is verified, because verification compares
 * against user.getChallenge().
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBDumper;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidateResult;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBCertificateValidateEvent;
import obnorix.Base.TSBCertificateValidity;
import obnorix.Base.TSBDumperDetailLevel;

public class TElU2FServer extends TSBBaseObject  {
	/**
	 * Fills 16 random bytes, encodes them as URL-safe Base64 and stores the text on the user,
	 * where both verify methods read it back. Every public generate method goes through here, so
	 * each call replaces the user's previous challenge. The caller must pass a non-null user; the
	 * public callers check this before calling.
	 */
	protected final String generateChallenge(TElU2FUser user)
	{
	    byte[]challenge = null;
	    String result = "";
	    challenge = new byte[16];
	
	        SBRandom.sbRndGenerate(challenge,(challenge != null) ? challenge.length : 0);
	        result = SBU2FCommon.u2FBase64UrlEncodeBytes(challenge);
	        user.setChallenge(result);
	    
	    // The raw bytes are handed to SBUtils.releaseArray once encoded, since only the string
	    // form is kept on the user and returned.
	    byte[][] challengeRef = new byte[][] { challenge };
	    SBUtils.releaseArray(challengeRef);
	    
	    return result;
	}
	
	/**
	 * Writes its answer into the passed TSBBoolean instead of returning it. The answer starts as
	 * false, so with no handler attached every attestation certificate is rejected and
	 * registration cannot succeed. Attach a handler through setOnCertificateValidate to accept
	 * certificates.
	 */
	protected void doCertificateValidate(TElX509Certificate certificate, TSBBoolean result)
	{
	    TSBBoolean.assign(false).fpcDeepCopy(result);
	    
	    // A handler is attached only when its method code is set; otherwise the false written
	    // above stands.
	    if (FOnCertificateValidate.method.code != null)
	    {
	        TElX509CertificateValidateResult vRes = new TElX509CertificateValidateResult();
	        // Starts as invalid so that a handler which never sets Validity still causes
	        // rejection.
	        vRes.Validity = TSBCertificateValidity.cvInvalid;
	        vRes.Reason = 0;
	    
	        FOnCertificateValidate.invoke(this,certificate,vRes);
	    
	        // only the first validity value (ordinal 0) means a valid certificate
	        TSBBoolean.assign(vRes.Validity.fpcOrdinal() == 0).fpcDeepCopy(result);
	    }
	}
	
	/**
	 * Written into every request and challenge, and compared exactly with the origin in both
	 * verify paths. It stays null until setApplicationID is called.
	 */
	protected String FApplicationID;
	/**
	 * Created in the constructor and freed in Destroy.
	 */
	protected TElU2FUsers FUsers;
	/**
	 * Copied in and out by value through fpcDeepCopy, so callers never hold the server's own
	 * instance.
	 */
	protected TSBCertificateValidateEvent FOnCertificateValidate = new TSBCertificateValidateEvent();
	
	public TElU2FServer()
	{
	    super();
	
	    FUsers = new TElU2FUsers();
	}
	
	/**
	 * Frees the user list before the base class is destroyed. Copying the slot back stores in the
	 * field whatever freeAndNil left there.
	 */
	@Override
	public void Destroy()
	{
	    Object[] usersRef = new Object[] { FUsers };
	    SBUtils.freeAndNil(usersRef);
	    FUsers = (TElU2FUsers)(usersRef[0]);
	    super.Destroy();
	}
	
	/**
	 * Returns an empty string for a null user without touching any state. Otherwise it formats a
	 * fresh challenge, the application ID and the protocol version as registration JSON.
	 */
	public final String generateRegistrationChallenge(TElU2FUser user)
	{
	    String result = "";
	    String s = "";
	    result = "";
	
	        if (user == null)
	        {
	            return result;
	        }
	    
	        s = generateChallenge(user);
	        result = SBU2FCommon.u2FJSONFormatRegistrationChallenge(s,getApplicationID(),"U2F_V2");
	    
	    return result;
	}
	
	/**
	 * Delegates with an attest value of 2.
	 */
	public final String generateRegisterRequest(TElU2FUser user)
	{
	    String result = "";
	    result = generateRegisterRequest(user,(short)2);
	
	    return result;
	}
	
	/**
	 * Builds a request list with a single entry holding the application ID, a fresh challenge and
	 * the version. It serializes that list together with the user's registered keys, then frees
	 * the list in finally on every exit.
	 */
	public final String generateRegisterRequest(TElU2FUser user, /*U2F_AA_ENUM*/short attest)
	{
	    String result = "";
	    TElU2FJSRegisterRequests keys = null;
	    TElU2FJSRegisterRequest req = null;
	    int errorCode = 0;
	    int errorExtraInt = 0;
	
	        result = "";
	        keys = null;
	        req = null;
	        try
	        {
	            // This return runs inside try, so finally still runs; keys is still null at that
	            // point.
	            if (user == null)
	            {
	                return result;
	            }
	
	            // compile a registration request
	            keys = new TElU2FJSRegisterRequests();
	            req = new TElU2FJSRegisterRequest();
	            keys.add(req);
	            // set appid
	            req.setApplicationID(getApplicationID());
	            // calculate challenge
	            
	            req.setChallenge(generateChallenge(user));
	            
	            // specify protocol version
	            req.setVersion("U2F_V2");
	            // save request
	            errorCode = 0;
	            errorExtraInt = 0;
	            result = SBU2FCommon.u2FJSONSaveU2FRegisterRequest(getApplicationID(),keys,user.getKeys(),errorCode,errorExtraInt,attest);
	        }
	        finally
	        {
	            Object[] keysRef = new Object[] { keys };
	            SBUtils.freeAndNil(keysRef);
	        }
	
	    return result;
	}
	
	/**
	 * Runs the checks in a fixed order: user, client data parse, type, challenge, origin,
	 * registration data parse, duplicate key, certificate load, certificate validation, signature.
	 * It stops at the first failure with that step's code. The user's key list changes only when
	 * every check passes.
	 */
	public final int verifyRegistrationResponse(TElU2FUser user,String keyName,String clientData,byte[]registrationData)
	{
	    TSBBoolean validated = new TSBBoolean();
	    String clientDataType = "";
	    String challenge = "";
	    String origin = "";
	    String sniHostname = "";
	    int ErrorCode = 0;
	    byte[] PublicKey = new byte[0];
	    byte[] KeyHandle = new byte[0];
	    byte[] Certificate = new byte[0];
	    byte[] Signature = new byte[0];
	    int RegistrationDataLen = 0;
	    int result = 0;
	    TElX509Certificate cert = null;
	
	    clientDataType = "";
	    challenge = "";
	    origin = "";
	    sniHostname = "";
	    PublicKey = new byte[0];
	    KeyHandle = new byte[0];
	    Certificate = new byte[0];
	    Signature = new byte[0];
	    try
	    {
	        // check user
	        if (user == null)
	        {
	            // A null user gets a code of its own, so callers can tell it apart from a bad
	            // response.
	            result = 141569;
	            return result;
	        }
	        // parse client data
	        try
	        {
	            clientDataType = "";
	            challenge = "";
	            origin = "";
	            sniHostname = "";
	            String[] clientDataTypeRef = new String[] { clientDataType };
	            String[] challengeRef = new String[] { challenge };
	            String[] originRef = new String[] { origin };
	            String[] sniHostnameRef = new String[] { sniHostname };
	            SBU2FCommon.u2FJSONParseClientData(clientData,clientDataTypeRef,challengeRef,originRef,sniHostnameRef);
	            clientDataType = clientDataTypeRef[0];
	            challenge = challengeRef[0];
	            origin = originRef[0];
	        }
	        catch (java.lang.Exception __exception__)
	        {
	            Exception E = __exception__;
	            // Parse exceptions are logged only when a dumper exists and its level ordinal is
	            // nonzero; the exception itself never reaches the caller.
	            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
	            {
	                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug,"PKI","SBU2FServer","TElU2FServer","VerifyRegistrationResponse",E);
	            }
	            // A client data parse failure has a different code from the registration data
	            // parse failure further down.
	            result = 141580;
	            return result;
	        }
	        // check client data type
	        if (!(system.fpc_unicodestr_compare_equal(clientDataType,"navigator.id.finishEnrollment") == 0))
	        {
	            result = 141570;
	            return result;
	        }
	        // check challenge
	        if (!(system.fpc_unicodestr_compare_equal(user.getChallenge(),challenge) == 0))
	        {
	            result = 141571;
	            return result;
	        }
	        // check origin
	        if (!(system.fpc_unicodestr_compare_equal(origin,getApplicationID()) == 0))
	        {
	            result = 141572;
	            return result;
	        }
	        // parse registration data
	        try
	        {
	            // Null registration data is passed to the parser with a length of 0.
	            RegistrationDataLen = (registrationData != null) ? registrationData.length : 0;
	            PublicKey = new byte[0];
	            KeyHandle = new byte[0];
	            Certificate = new byte[0];
	            Signature = new byte[0];
	            byte[][] publicKeyRef = new byte[][] { PublicKey };
	            byte[][] keyHandleRef = new byte[][] { KeyHandle };
	            byte[][] certificateRef = new byte[][] { Certificate };
	            byte[][] signatureRef = new byte[][] { Signature };
	            SBU2FCommon.u2FParseRegistrationResponseMessage(registrationData,RegistrationDataLen,publicKeyRef,keyHandleRef,certificateRef,signatureRef);
	            PublicKey = publicKeyRef[0];
	            KeyHandle = keyHandleRef[0];
	            Certificate = certificateRef[0];
	            Signature = signatureRef[0];
	        }
	        catch (java.lang.Exception __exception__)
	        {
	            Exception E = __exception__;
	            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
	            {
	                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug,"PKI","SBU2FServer","TElU2FServer","VerifyRegistrationResponse",E);
	            }
	            result = 141582;
	            return result;
	        }
	        // check if key/keyhandle already known
	        if (user.getKeys().lookup(SBUtils.emptyArray(),PublicKey) != null)
	        {
	            result = 141576;
	            return result;
	        }
	        if (user.getKeys().lookup(KeyHandle,SBUtils.emptyArray()) != null)
	        {
	            result = 141576;
	            return result;
	        }
	        // The certificate is created only after the earlier returns, so the inner finally
	        // frees only a constructed object. The outer finally still releases the byte arrays on
	        // every path.
	        cert = new TElX509Certificate(null);
	        try
	        {
	            // parse certificate
	            ErrorCode = cert.loadFromBufferAuto(Certificate,0,(Certificate != null) ? Certificate.length : 0,"");
	            // Any nonzero loader code maps to one fixed result; the loader's own code is not
	            // returned.
	            if (!(ErrorCode == 0))
	            {
	                result = 141574;
	                return result;
	            }
	            // checking certificate
	            TSBBoolean.assign(false).fpcDeepCopy(validated);
	            doCertificateValidate(cert,validated);
	            if (TSBBoolean.not(validated))
	            {
	                result = 141575;
	                return result;
	            }
	            // checking signature
	            try
	            {
	                // Verifies over the UTF-8 bytes of the client data and origin together with
	                // the parsed handle, key and signature. A nonzero ordinal means a failed check
	                // and gives one code; an exception gives another, 141573 versus 141581.
	                if (SBU2FCommon.u2FVerifyRegistrationSignature(SBStrUtils.strToUTF8(clientData),SBStrUtils.strToUTF8(origin),KeyHandle,PublicKey,Signature,cert).fpcOrdinal() != 0)
	                {
	                    result = 141573;
	                    return result;
	                }
	            }
	            catch (java.lang.Exception __exception__)
	            {
	                Exception E = __exception__;
	                if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
	                {
	                    SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug,"PKI","SBU2FServer","TElU2FServer","VerifyRegistrationResponse",E);
	                }
	                result = 141581;
	                return result;
	            }
	            // registration is successful, add keys to the user key list
	            if (((keyName == null) ? 0 : keyName.length()) <= 0)
	                user.getKeys().add(KeyHandle,PublicKey,0);
	            else
	                user.getKeys().add(KeyHandle,PublicKey,0,keyName);
	            result = 0;
	        }
	        finally
	        {
	            Object[] certRef = new Object[] { cert };
	            SBUtils.freeAndNil(certRef);
	        }
	    }
	    finally
	    {
	        // Runs on every exit, including the early returns. The arrays are the parsed ones if
	        // parsing got that far, and the empty initial ones otherwise.
	        byte[][] publicKeyRef = new byte[][] { PublicKey };
	        byte[][] keyHandleRef = new byte[][] { KeyHandle };
	        byte[][] certificateRef = new byte[][] { Certificate };
	        byte[][] signatureRef = new byte[][] { Signature };
	        SBUtils.releaseArrays(publicKeyRef,keyHandleRef,certificateRef,signatureRef);
	    }
	
	    return result;
	}
	
	/**
	 * An exception while loading the JSON gives its own code. A nonzero error code reported inside
	 * the JSON is mapped by u2FJSAPIErrorToServerError and returned without verifying. Otherwise
	 * the extracted key name, client data and registration data go to the four-argument overload.
	 */
	public final int verifyRegistrationResponse(TElU2FUser user,String registerResponseJSON)
	{
	    String keyName = "";
	    String clientData = "";
	    byte[] registrationData = new byte[0];
	    int errorCode = 0;
	    String errorExtraStr = "";
	    int errorExtraInt = 0;
	    int result = 0;
	
	    keyName = "";
	    clientData = "";
	    registrationData = SBUtils.emptyArray();
	    errorCode = 0;
	    errorExtraInt = 0;
	        try
	        {
	            errorCode = 0;
	            String[] keyNameRef = new String[] { keyName };
	            String[] clientDataRef = new String[] { clientData };
	            byte[][] registrationDataRef = new byte[][] { registrationData };
	            int[] errorCodeRef = new int[] { errorCode };
	            String[] errorExtraStrRef = new String[] { errorExtraStr };
	            int[] errorExtraIntRef = new int[] { errorExtraInt };
	            SBU2FCommon.u2FJSONLoadU2FRegisterResponse(registerResponseJSON,keyNameRef,clientDataRef,registrationDataRef,errorCodeRef,errorExtraStrRef,errorExtraIntRef);
	            keyName = keyNameRef[0];
	            clientData = clientDataRef[0];
	            registrationData = registrationDataRef[0];
	            errorCode = errorCodeRef[0];
	        }
	        catch (java.lang.Exception __exception__)
	        {
	            Exception E = __exception__;
	            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
	            {
	                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug,"PKI","SBU2FServer","TElU2FServer","VerifyRegistrationResponse",E);
	            }
	            result = 141579;
	            return result;
	        }
	        if (errorCode != 0)
	            result = SBU2FCommon.u2FJSAPIErrorToServerError(errorCode);
	        else
	            result = verifyRegistrationResponse(user,keyName,clientData,registrationData);
	
	    return result;
	}
	
	/**
	 * Mirrors generateRegistrationChallenge but formats an authentication challenge; a null user
	 * gets an empty string and no new challenge.
	 */
	public final String generateAuthChallenge(TElU2FUser user)
	{
	    String result = "";
	    String s = "";
	
	    result = "";
	    
	        if (user == null)
	        {
	            return result;
	        }
	        // calculate challenge
	
	        s = generateChallenge(user);
	        // specify protocol version
	        result = SBU2FCommon.u2FJSONFormatAuthenticationChallenge(s,getApplicationID(),"U2F_V2");
	    
	    return result;
	}
	
	public final String generateAuthRequest(TElU2FUser user)
	{
	    String result = "";
	    result = generateAuthRequest(user,(short)2);
	
	    return result;
	}
	
	/**
	 * Generates the challenge inline and serializes it with the application ID and all of the
	 * user's registered keys.
	 */
	public final String generateAuthRequest(TElU2FUser user, /*U2F_AA_ENUM*/short attest)
	{
	    String result = "";
	    int errorCode = 0;
	    int errorExtraInt = 0;
	
	        result = "";
	        if (user == null)
	        {
	            return result;
	        }
	
	        errorCode = 0;
	        errorExtraInt = 0;
	        // save request
	        result = SBU2FCommon.u2FJSONSaveU2FSignRequest(generateChallenge(user),getApplicationID(),user.getKeys(),errorCode,errorExtraInt,attest);
	
	    return result;
	}
	
	/**
	 * Looks up the key by handle before parsing anything, so an unknown handle is rejected even
	 * when the client data is malformed. The remaining checks follow the registration order, using
	 * the assertion type. The stored counter is updated only after every check passes.
	 */
	public final int verifyAuthResponse(TElU2FUser user,String clientData,byte[]responseMessage,byte[]keyHandle)
	{
	    String clientDataType = "";
	    String challenge = "";
	    String origin = "";
	    String sniHostname = "";
	    byte Flags = 0;
	    int Counter = 0;
	    byte[] signature = new byte[0];
	    int ResponseMessageLen = 0;
	    TElU2FUserKey kh = null;
	    int result = 0;
	    
	    try
	    {
	        if (user == null)
	        {
	            result = 141569;
	            return result;
	        }
	        // lookup the key handle
	        kh = user.getKeys().lookup(keyHandle,SBUtils.emptyArray());
	        if (kh == null)
	        {
	            result = 141577;
	            return result;
	        }
	        // parse client data
	        try
	        {
	            String[] clientDataTypeRef = new String[] { clientDataType };
	            String[] challengeRef = new String[] { challenge };
	            String[] originRef = new String[] { origin };
	            String[] sniHostnameRef = new String[] { sniHostname };
	            SBU2FCommon.u2FJSONParseClientData(clientData,clientDataTypeRef,challengeRef,originRef,sniHostnameRef);
	            clientDataType = clientDataTypeRef[0];
	            challenge = challengeRef[0];
	            origin = originRef[0];
	        }
	        catch (java.lang.Exception __exception__)
	        {
	            Exception E = __exception__;
	            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
	            {
	                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug,"PKI","SBU2FServer","TElU2FServer","VerifyAuthResponse",E);
	            }
	            // Same client data parse code as in registration; only the message parse code,
	            // 141583, differs.
	            result = 141580;
	            return result;
	        }
	        // check client data type
	        if (!(system.fpc_unicodestr_compare_equal(clientDataType,"navigator.id.getAssertion") == 0))
	        {
	            result = 141570;
	            return result;
	        }
	        // check challenge
	        if (!(system.fpc_unicodestr_compare_equal(user.getChallenge(),challenge) == 0))
	        {
	            result = 141571;
	            return result;
	        }
	        // check origin
	        if (!(system.fpc_unicodestr_compare_equal(origin,getApplicationID()) == 0))
	        {
	            result = 141572;
	            return result;
	        }
	        // parse authentication message to check counter value
	        try
	        {
	            // Null response bytes are passed to the parser with a length of 0.
	            ResponseMessageLen = (responseMessage != null) ? responseMessage.length : 0;
	            Flags = (byte)0;
	            Counter = 0;
	            signature = new byte[0];
	            byte[] flagsRef = new byte[] { Flags };
	            int[] counterRef = new int[] { Counter };
	            byte[][] signatureRef = new byte[][] { signature };
	            SBU2FCommon.u2FParseAuthResponseMessage(responseMessage,ResponseMessageLen,flagsRef,counterRef,signatureRef);
	            Flags = flagsRef[0];
	            Counter = counterRef[0];
	            signature = signatureRef[0];
	        }
	        catch (java.lang.Exception __exception__)
	        {
	            Exception E = __exception__;
	            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
	            {
	                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug,"PKI","SBU2FServer","TElU2FServer","VerifyAuthResponse",E);
	            }
	            result = 141583;
	            return result;
	        }
	        // check if authentication message counter has greater value than one used in previous authentication
	        // (counters are compared as unsigned values)
	        if (!(Integer.compareUnsigned(kh.getCounter(),Counter) < 0))
	        {
	            result = 141578;
	            return result;
	        }
	        // checking signature
	        try
	        {
	            // Checked against the public key stored at registration. Flags and counter are
	            // passed as well, so they are part of what the signature covers.
	            if (SBU2FCommon.u2FVerifyAuthenticationSignature(SBStrUtils.strToUTF8(clientData),SBStrUtils.strToUTF8(origin),kh.getPublicKey(),signature,Flags,Counter).fpcOrdinal() != 0)
	            {
	                result = 141573;
	                return result;
	            }
	        }
	        catch (java.lang.Exception __exception__)
	        {
	            Exception E = __exception__;
	            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
	            {
	                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug,"PKI","SBU2FServer","TElU2FServer","VerifyAuthResponse",E);
	            }
	            result = 141581;
	            return result;
	        }
	        // update counter
	        kh.setCounter(Counter);
	        result = 0;
	    }
	    finally
	    {
	        // Only the signature is a parsed array here; the other parsed values are scalars or
	        // strings.
	        byte[][] signatureRef = new byte[][] { signature };
	        SBUtils.releaseArray(signatureRef);
	    }
	
	    return result;
	}
	
	/**
	 * Same flow as the registration JSON overload: load exceptions and client-reported errors
	 * return early, and otherwise the handle, message and client data go to the four-argument
	 * overload.
	 */
	public final int verifyAuthResponse(TElU2FUser user,String authResponseJSON)
	{
	    String clientData = "";
	    byte[] responseMessage = new byte[0];
	    byte[] keyHandle = new byte[0];
	    int errorCode = 0;
	    String errorExtraStr = "";
	    int errorExtraInt = 0;
	    int result = 0;
	
	    clientData = "";
	    responseMessage = SBUtils.emptyArray();
	    keyHandle = SBUtils.emptyArray();
	    errorCode = 0;
	    errorExtraInt = 0;
	    
	        try
	        {
	            errorCode = 0;
	            byte[][] keyHandleRef = new byte[][] { keyHandle };
	            byte[][] responseMessageRef = new byte[][] { responseMessage };
	            String[] clientDataRef = new String[] { clientData };
	            int[] errorCodeRef = new int[] { errorCode };
	            String[] errorExtraStrRef = new String[] { errorExtraStr };
	            int[] errorExtraIntRef = new int[] { errorExtraInt };
	            SBU2FCommon.u2FJSONLoadU2FSignResponse(authResponseJSON,keyHandleRef,responseMessageRef,clientDataRef,errorCodeRef,errorExtraStrRef,errorExtraIntRef);
	            keyHandle = keyHandleRef[0];
	            responseMessage = responseMessageRef[0];
	            clientData = clientDataRef[0];
	            errorCode = errorCodeRef[0];
	        }
	        catch (java.lang.Exception __exception__)
	        {
	            Exception E = __exception__;
	            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
	            {
	                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug,"PKI","SBU2FServer","TElU2FServer","VerifyAuthResponse",E);
	            }
	            result = 141579;
	            return result;
	        }
	        if (errorCode != 0)
	            result = SBU2FCommon.u2FJSAPIErrorToServerError(errorCode);
	        else
	            result = verifyAuthResponse(user,clientData,responseMessage,keyHandle);
	    
	
	    return result;
	}
	
	public String getApplicationID()
	{
	    String result = "";
	    result = FApplicationID;
	    return result;
	}
	
	/**
	 * The value set here must equal the origin the client reports, or every verify call fails at
	 * the origin check.
	 */
	public void setApplicationID(String value)
	{
	    FApplicationID = value;
	}
	
	/**
	 * The list of users to authenticate with the token. 
	 */
	public TElU2FUsers getUsers()
	{
	    TElU2FUsers result = null;
	    result = FUsers;
	    return result;
	}
	
	/**
	 * This event is fired to allow manual certificate validation.
	 */
	public TSBCertificateValidateEvent getOnCertificateValidate()
	{
	    TSBCertificateValidateEvent result = new TSBCertificateValidateEvent();
	    FOnCertificateValidate.fpcDeepCopy(result);
	    return result;
	}
	
	public void setOnCertificateValidate(TSBCertificateValidateEvent value)
	{
	    // Deep-copies the given event into the field, so later changes to the caller's object have
	    // no effect.
	    value.fpcDeepCopy(FOnCertificateValidate);
	}
	
	static {
	    // Runs once when the class loads; the helper it calls has an empty body.
	    fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	
	}

}
