/*
 * Checks a request signature made with a pre-shared key. validateSignature reads the key ID and
 * the hex-encoded salt from Params. It takes the secret from FKeySecret when FKeyID matches, and
 * otherwise asks the OnKeySecretNeeded handler for it. It then runs an iterated HMAC over the data
 * and compares the result with the signature. Every failure along the way ends in
 * EElDCServerError, and getName reports "psk".
 */
package obnorix.DC;

import obnorix.Base.SBConstants;
import obnorix.Base.SBDC;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElHMACKeyMaterial;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBString;

public class TElDCServerPSKRequestSignatureHandler extends TElDCServerRequestSignatureHandler {
    protected String FKeyID;
    protected String FKeySecret;
    protected TSBDCServerPSKRequestSignatureHandlerKeySecretNeededEvent FOnKeySecretNeeded;
    @Override
    public void validateSignature(byte[] Signature, byte[] Data, int HashAlgorithm, TElStringList Params) {
        
        String KeyID = "";
        TSBString KeySecret = new TSBString();
        byte[] Salt = SBUtils.emptyArray();
        int i = 0;
        int HMACAlgorithm = 0;
        TElHMACKeyMaterial HK = null;
        TElHashFunction H = null;
        byte[] HMAC = new byte[0];
        TSBString.assign("").fpcDeepCopy(KeySecret);
        Salt = obnorix.Base.SBUtils.emptyArray(); 
        // Only the first non-empty KeyID and the first non-empty salt found in Params are kept, so
        // later duplicates are ignored.
        for (i = 0; i <= Params.getCount() - 1; i = i + 1) {
            if ((SBStrUtils.stringEquals(Params.name(i), SBDC.SB_DC_SIGPARAM_KEYID))) {
                if ((KeyID == null) || (KeyID.isEmpty())) KeyID =  Params.value(i);
            }
            else if ((SBStrUtils.stringEquals(Params.name(i), SBDC.SB_DC_SIGPARAM_SALT))) {
                // The salt arrives as base16 text, so a 16-character value such as
                // "0011223344556677" decodes to 8 bytes, the shortest salt accepted below.
                if (((Salt == null) ? 0 : Salt.length) == 0) Salt = SBEncoding.base16DecodeString( Params.value(i));
            }
        }
        // An empty FKeyID never matches, so the secret then has to come from the event handler;
        // without a handler the request fails as "Unknown KeyID".
        if ((FKeyID != null) && (FKeyID.length()>0) && (SBStrUtils.stringEquals(FKeyID, KeyID))) {
             TSBString.assign(FKeySecret).fpcDeepCopy(KeySecret);
        } else {
            if (FOnKeySecretNeeded.method.code == null) throw new EElDCServerError("Unknown KeyID");
             FOnKeySecretNeeded.invoke( this,  KeyID,  KeySecret);
        }
        // The salt is checked only after the secret lookup, so the handler is still invoked when
        // the salt turns out too short.
        if (((Salt == null) ? 0 : Salt.length) < 8) throw new EElDCServerError("Salt is too short");
        // A handler that leaves KeySecret empty produces this error rather than an HMAC with an
        // empty key.
        if ((KeySecret.value == null) || (KeySecret.value.isEmpty())) throw new EElDCServerError("Unknown key secret");
        HK = new TElHMACKeyMaterial(null);
        try {
            HK.setKey( SBUtils.bytesOfString(TSBString.assign(KeySecret)));
            HMACAlgorithm = SBConstants.getHMACAlgorithmByHashAlgorithm(HashAlgorithm);
            // The first round hashes a copy of Data. Each later round replaces HMAC with its
            // output, so after the loop HMAC holds the last round's digest.
            HMAC = SBUtils.cloneArray(Data);
            // 1024 rounds of HMAC over salt followed by the previous round's output
            for (i = 0; i <= 1023; i = i + 1) {
                // Every round builds a fresh hash object keyed with the same HK, and the finally
                // block frees it even if update or finish throws.
                H = new TElHashFunction(HMACAlgorithm, HK);
                try {
                    H.update(Salt, 0, (Salt == null) ? 0 : Salt.length);
                    H.update(HMAC, 0, (HMAC == null) ? 0 : HMAC.length);
                    HMAC = H.finish();
                }
                finally
                {
                    Object[] os = new Object[] { H };
                    SBUtils.freeAndNil(os);
                    H = (TElHashFunction) os[0];
                }
            }
            if (!(obnorix.Base.SBUtils.compareContent( HMAC,  Signature))) throw new EElDCServerError("Invalid originator's signature");
        } 
        finally
        {
            Object[] os = new Object[] { HK };
            SBUtils.freeAndNil(os);
            HK = (TElHMACKeyMaterial) os[0];
        }
    }
    @Override
    public String getName() {
        String result = "";
         result =  "psk";
        return result;
    }
    public String getKeyID() {
        String result = "";
         result =  FKeyID;
        return result;
    }
    public void setKeyID( String Value) {
         FKeyID =  Value;
    }
    public String getKeySecret() {
        String result = "";
         result =  FKeySecret;
        return result;
    }
    public void setKeySecret( String Value) {
         FKeySecret =  Value;
    }
    public TSBDCServerPSKRequestSignatureHandlerKeySecretNeededEvent getOnKeySecretNeeded() {
        TSBDCServerPSKRequestSignatureHandlerKeySecretNeededEvent result = new TSBDCServerPSKRequestSignatureHandlerKeySecretNeededEvent();
         // The getter hands back a copy, so changing the returned event does not alter the handler
         // stored here.
         FOnKeySecretNeeded.fpcDeepCopy(result);
        return result;
    }
    public void setOnKeySecretNeeded( TSBDCServerPSKRequestSignatureHandlerKeySecretNeededEvent  Value) {
         // Value's contents are copied into the existing object, so the instance created in the
         // constructor stays in place.
         Value.fpcDeepCopy(FOnKeySecretNeeded);
    }
    
    public TElDCServerPSKRequestSignatureHandler() {
        super();
        // Created here so that validateSignature can read method.code without a null check.
        FOnKeySecretNeeded = new TSBDCServerPSKRequestSignatureHandlerKeySecretNeededEvent();
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
}
