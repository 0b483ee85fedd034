package obnorix.Base;

import org.freepascal.rtl.TObject;

/** Makes OCSP clients for the responder locations (URLs) it supports. */
public abstract class TElCustomOCSPClientFactory extends TObject
{
	public abstract boolean supportsLocation(String location);

	public abstract TElOCSPClient getClientInstance(TObject owner);
}
