package obnorix.HTTPClient;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.TElCustomOCSPClientFactory;
import obnorix.Base.TElOCSPClient;
import obnorix.Base.TElX509CertificateValidator;

/**
 * Factory for HTTP and HTTPS OCSP clients; the scheme check here is case-sensitive and does not
 * trim the location.
 */
public class TElHTTPOCSPClientFactory extends TElCustomOCSPClientFactory
{
	public boolean supportsLocation(String location)
	{
	    boolean ret;
		ret = SBStrUtils.stringStartsWith(location, "http://", true) || SBStrUtils.stringStartsWith(location,"https://", true);
		return ret;
	}
	
	/**
	 * The owner must be a TElX509CertificateValidator or the cast throws; it becomes the client's
	 * FValidator.
	 */
	public TElOCSPClient getClientInstance(TObject owner) {
		TElOCSPClient ret;
		ret = null;
		ret = new TElHTTPOCSPIntClient();
		((TElHTTPOCSPIntClient)ret).FValidator = (TElX509CertificateValidator)owner;
		return ret;
	}
	
	public static void fpc_init_typed_consts_helper() {}

	static
	{
		fpc_init_typed_consts_helper();
	}
}

/* TElHTTPOCSPClientFactory */
