/*
 * Plain holder pairing a TSBCertificateValidity verdict with an int of reason bits; both public
 * fields keep their Java defaults, null and 0, until a caller assigns them.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElX509CertificateValidateResult extends TObject
{
    /**
     *  Validation result.
     *  
     */
    public TSBCertificateValidity Validity;
    /**
     *  Reason of failure.
     *  
     */
    public int Reason;
    static 
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    };

    public TElX509CertificateValidateResult()
    {
        super();
    }

}
