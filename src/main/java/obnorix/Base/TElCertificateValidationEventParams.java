package obnorix.Base;

import org.freepascal.rtl.TObject;

/** What a certificate validation handler reads and may change. */
public class TElCertificateValidationEventParams extends TObject
{
	public TSBCertificateValidity Validity = TSBCertificateValidity.cvOk;
	public int Reason;
	public boolean DoContinue = true;
}
