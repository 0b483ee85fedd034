/*
 * Holds the settings for one operation: a sign method, a free-form parameter RDN, security
 * parameters, signing certificate info, which certificates are requested back, and a public key
 * algorithm number. The constructor creates the three owned objects and sets the defaults
 * asmPKCS1, rcoSigningOnly and 32767. Destroy frees those objects. The getters return the owned
 * instances themselves and there are no setters for them, so callers fill them in place and must
 * not use them after Destroy.
 */
package obnorix.DC;

import obnorix.Base.SBUtils;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBDCAsyncSignMethod;
import obnorix.Base.TSBDCRequestedCertificatesOption;

public class TElDCParameters extends TSBBaseObject {
    protected TSBDCAsyncSignMethod FAsyncSignMethod;
    protected TElRelativeDistinguishedName FParameters;
    protected TElDCSecurityParameters FSecurityParameters;
    protected TElRelativeDistinguishedName FSigningCertInfo;
    protected TSBDCRequestedCertificatesOption FRequestedCertificates;
    protected int FPublicKeyAlgorithm;

    public TElDCParameters()
    {
        FParameters = new TElRelativeDistinguishedName();
        FAsyncSignMethod = TSBDCAsyncSignMethod.asmPKCS1;
        FSecurityParameters = new TElDCSecurityParameters();
        FSigningCertInfo = new TElRelativeDistinguishedName();
        FRequestedCertificates = TSBDCRequestedCertificatesOption.rcoSigningOnly;
        // Stays at 32767 until setPublicKeyAlgorithm is called. The setter stores any int without
        // a range check.
        FPublicKeyAlgorithm = 32767;
    }

    @Override
    public void Destroy()
    {
        // Frees each owned object through freeAndNil's one-element array and reads the slot back
        // into its field before the base Destroy runs.
        Object[] freeRef;
        freeRef = new Object[1];
        freeRef[0] = FParameters;
        SBUtils.freeAndNil(freeRef);
        FParameters = (TElRelativeDistinguishedName) freeRef[0];
        freeRef = new Object[1];
        freeRef[0] = FSecurityParameters;
        SBUtils.freeAndNil(freeRef);
        FSecurityParameters = (TElDCSecurityParameters) freeRef[0];
        freeRef = new Object[1];
        freeRef[0] = FSigningCertInfo;
        SBUtils.freeAndNil(freeRef);
        FSigningCertInfo = (TElRelativeDistinguishedName) freeRef[0];
        super.Destroy();
    }

    public TSBDCAsyncSignMethod getAsyncSignMethod() {
        TSBDCAsyncSignMethod result;
        TSBDCAsyncSignMethod tmpAsyncSignMethod;
        tmpAsyncSignMethod = TSBDCAsyncSignMethod.asmPKCS1;
        result = FAsyncSignMethod;
        return result;
    }

    public void setAsyncSignMethod(TSBDCAsyncSignMethod value) {
        FAsyncSignMethod = value;
    }

// -------------------------------------------------------------------------
// Properties
// -------------------------------------------------------------------------

    public TElRelativeDistinguishedName getSigningCertInfo() {
        TElRelativeDistinguishedName result;
        result = null;
        result = FSigningCertInfo;
        return result;
    }

    public TSBDCRequestedCertificatesOption getRequestedCertificates() {
        TSBDCRequestedCertificatesOption result;
        TSBDCRequestedCertificatesOption temp;
        temp = TSBDCRequestedCertificatesOption.rcoNone;
        result = FRequestedCertificates;
        return result;
    }

    public void setRequestedCertificates(TSBDCRequestedCertificatesOption value) {
        FRequestedCertificates = value;
    }

    public TElRelativeDistinguishedName getParameters() {
        TElRelativeDistinguishedName result;
        result = null;
        // Returns the owned RDN itself rather than a copy, so entries added by the caller become
        // the stored parameters.
        result = FParameters;
        return result;
    }

    public TElDCSecurityParameters getSecurityParameters() {
        TElDCSecurityParameters result;
        result = null;
        // Returns the owned instance, and its lifetime ends with Destroy.
        result = FSecurityParameters;
        return result;
    }

    public int getPublicKeyAlgorithm() {
        int result;
        int temp;
        temp = 0;
        result = FPublicKeyAlgorithm;
        return result;
    }

    public void setPublicKeyAlgorithm(int value) {
        FPublicKeyAlgorithm = value;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    
    public static void fpc_init_typed_consts_helper()
    {
    }

}
