/*
 * Plain holder for the validity, reason code and continue flag of an after-certificate-processing
 * event; the fields are public and are read and written directly.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElAfterCertificateProcessingEventParams extends TObject {

public TSBCertificateValidity Validity;

public int Reason;

public boolean DoContinue;

static {
    fpc_init_typed_consts_helper();
}

public TElAfterCertificateProcessingEventParams()
{
    
    {
    }
}

public static void fpc_init_typed_consts_helper() {
};
}
