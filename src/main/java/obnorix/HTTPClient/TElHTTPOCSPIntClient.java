package obnorix.HTTPClient;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidateResult;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBCertificateValidateEvent;
import obnorix.Base.TSBCertificateValidity;
import obnorix.Base.TSBHostRole;

/**
 * The OCSP client the factory hands to a certificate validator: it owns its HTTP client and
 * checks an HTTPS responder's certificate through that validator (FValidator); with none, every
 * HTTPS responder is refused.
 */
class TElHTTPOCSPIntClient extends TElHTTPOCSPClient
{
	protected TElX509CertificateValidator FValidator;

	public TElHTTPOCSPIntClient()
	{
		super();
		FHTTPClient = new TElHTTPSClient();
		// a slow responder must not hold up validation for long
		FHTTPClient.setSocketTimeout(5000);
		FHTTPClient.setOnCertificateValidate(new TSBCertificateValidateEvent(this, "httpClientCertificateValidate",
			new Class[] { TObject.class, TElX509Certificate.class, TElX509CertificateValidateResult.class }));
	}

	/** Only the first certificate of a chain (the server's own) is validated, as for SSL. */
	protected final void httpClientCertificateValidate(TObject sender, TElX509Certificate certificate, TElX509CertificateValidateResult result)
	{
		result.Validity = TSBCertificateValidity.cvInvalid;
		result.Reason = 0;
		if (FValidator == null)
			return;
		if (certificate.getChain() != null && !certificate.getChain().getCertificate(0).equals(certificate))
			result.Validity = TSBCertificateValidity.cvOk;
		else
			FValidator.validateForSSL(certificate, FHTTPClient.getRemoteHost(), FHTTPClient.getRemoteIP(), TSBHostRole.hrServer, null, true,
				SBUtils.utcNow(), true, result);
	}

	@Override
	public void Destroy()
	{
		Object[] temp = { FHTTPClient };
		SBUtils.freeAndNil(temp);
		FHTTPClient = null;
		FValidator = null;
		super.Destroy();
	}
}
