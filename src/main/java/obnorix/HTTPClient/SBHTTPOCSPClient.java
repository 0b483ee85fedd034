package obnorix.HTTPClient;

import obnorix.Base.SBOCSPClient;

/**
 * The unit of the HTTP OCSP client. Registering its factory with the OCSP client manager lets a
 * certificate validator ask the http(s) responders that certificates name.
 */
public final class SBHTTPOCSPClient
{
	static TElHTTPOCSPClientFactory G_HTTPOCSPClientFactory;

	public static synchronized void registerHTTPOCSPClientFactory()
	{
		if (G_HTTPOCSPClientFactory == null)
		{
			G_HTTPOCSPClientFactory = new TElHTTPOCSPClientFactory();
			SBOCSPClient.ocspClientManagerAddRef().registerOCSPClientFactory(G_HTTPOCSPClientFactory);
		}
	}
}
