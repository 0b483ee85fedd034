package obnorix.HTTPClient;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.TElCustomCertificateRetriever;
import obnorix.Base.TElCustomCertificateRetrieverFactory;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBGeneralName;

/**
 * Factory for certificate retrievers; it hands out TElHTTPIntCertificateRetriever, which owns its
 * own HTTP client.
 */
public class TElHTTPCertificateRetrieverFactory extends TElCustomCertificateRetrieverFactory
{
	public boolean supportsLocation(TSBGeneralName locationType, String location)
	{
	    boolean ret;
		ret = SBStrUtils.stringStartsWith(location, "http://", true) || SBStrUtils.stringStartsWith(location, "https://", true);
		return ret;
	}
	
	/**
	 * The owner must be a TElX509CertificateValidator or the cast throws; it is used to check TLS
	 * server certificates.
	 */
	public TElCustomCertificateRetriever getClientInstance(TObject owner) {
		TElCustomCertificateRetriever ret;
		ret = null;
		ret = new TElHTTPIntCertificateRetriever();
		((TElHTTPIntCertificateRetriever)ret).FValidator = (TElX509CertificateValidator)owner;
		return ret;
	}
	
	public static void fpc_init_typed_consts_helper() {}

	static
	{
		fpc_init_typed_consts_helper();
	}
}

/* TElHTTPCertificateRetrieverFactory */
