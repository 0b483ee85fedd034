package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

/** The status an OCSP responder's handler gives for one certificate. */
public class TElCertificateOCSPCheckParams extends TObject
{
	public short CertStatus;
	public int Reason;
	public Date RevocationTime;
	public Date ThisUpdate;
	public Date NextUpdate;
}
