/*
 * Factory that hands out HTTP CRL retrievers. supports accepts URI names with an http or https
 * prefix, and getRetrieverInstance builds a TElHTTPCRLRetriever and wires the given validator into
 * it.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.TElCustomCRLRetriever;
import obnorix.Base.TElCustomCRLRetrieverFactory;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBGeneralName;

public class TElHTTPCRLRetrieverFactory extends TElCustomCRLRetrieverFactory
{
	public boolean supports(TSBGeneralName nameType, String name)
	{
	    boolean ret;
		// general name kind 4 is the URI form
		ret = (nameType.fpcOrdinal() == 4) && 
			(SBStrUtils.stringStartsWith(name, "http://", true) || SBStrUtils.stringStartsWith(name, "https://", true));
		return ret;
	}
	
	public TElCustomCRLRetriever getRetrieverInstance(TObject validator) {
		TElCustomCRLRetriever ret;
		ret = null;
		ret = new TElHTTPCRLRetriever();
		((TElHTTPCRLRetriever)ret).FValidator = (TElX509CertificateValidator)validator;
		return ret;
	}
	
	public static void fpc_init_typed_consts_helper() {}

	static
	{
		fpc_init_typed_consts_helper();
	}
}

/* TElHTTPCRLRetrieverFactory */
