/*
 * Holds four optional text criteria for picking a signing certificate: common name, key ID,
 * fingerprint and key usage. The constructor sets all four to EmptyString. empty() lets callers
 * tell whether any criterion has been given. Destroy releases each string before the base object
 * is destroyed.
 */
package obnorix.DC;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TSBBaseObject;

public class TElDCSignCertificateSearchCriteria extends TSBBaseObject {
    protected String FCommonName;
    protected String FKeyID;
    protected String FFingerprint;
    protected String FKeyUsage;
    
    public TElDCSignCertificateSearchCriteria() {
        super();
        FCommonName =  SBStrUtils.EmptyString;
        FKeyID =  SBStrUtils.EmptyString;
        FFingerprint = obnorix.Base.SBStrUtils.EmptyString;
         // Key usage goes through its setter while the other three fields are assigned directly;
         // both paths just store the string.
         setKeyUsage( SBStrUtils.EmptyString);
    }
    @Override
    public void Destroy() {
        String[] ss = new String[] { FCommonName };
        SBUtils.releaseString(ss);
        FCommonName = ss[0];
        String[] ss1 = new String[] { FKeyID };
        SBUtils.releaseString(ss1);
        FKeyID = ss1[0];
        String[] ss2 = new String[] { FKeyUsage };
        SBUtils.releaseString(ss2);
        FKeyUsage = ss2[0];
        String[] ss3 = new String[] { FFingerprint };
        SBUtils.releaseString(ss3);
        FFingerprint = ss3[0];
        super.Destroy();
    }
    /**
     * True only when all four strings are empty, so setting just a fingerprint makes it false.
     */
    public final boolean empty() {
        boolean result = false;
         // stringIsEmpty decides emptiness for each field, so a field set to EmptyString counts
         // the same as one never assigned.
         result = (SBStrUtils.stringIsEmpty(FCommonName) && SBStrUtils.stringIsEmpty(FKeyID) && SBStrUtils.stringIsEmpty(FKeyUsage) && SBStrUtils.stringIsEmpty(FFingerprint));
        return result;
    }
    public String getCommonName() {
        String result = "";
         result =  FCommonName;
        return result;
    }
    public void setCommonName( String Value) {
         FCommonName =  Value;
    }
    public String getKeyID() {
        String result = "";
         result =  FKeyID;
        return result;
    }
    public void setKeyID( String Value) {
         FKeyID =  Value;
    }
    public String getKeyUsage() {
        String result = "";
         result =  FKeyUsage;
        return result;
    }
    public void setKeyUsage( String Value) {
         FKeyUsage =  Value;
    }
    public String getFingerprint() {
        String result = "";
         result =  FFingerprint;
        return result;
    }
    public void setFingerprint( String Value) {
         FFingerprint =  Value;
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
}
