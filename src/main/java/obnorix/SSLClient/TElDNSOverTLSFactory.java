/*
 * Pool factory that creates each client as a new TElDNSOverTLSClient with the given address, so
 * pooled clients use DNS over TLS on port 853 by default.
 */
package obnorix.SSLClient;

import obnorix.Base.TElCustomDNSClient;
import obnorix.Base.TElDNSClientPoolFactory;

class TElDNSOverTLSFactory extends TElDNSClientPoolFactory
{
	public  TElCustomDNSClient createClient(String address) {
		TElCustomDNSClient Result = null;
		
		Result = new TElDNSOverTLSClient();
		Result.setAddress(address);
		
		return Result;
	}	

	public TElDNSOverTLSFactory()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

    public static void fpc_init_typed_consts_helper() {
    }

}
