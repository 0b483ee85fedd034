package obnorix.HTTPClient;

import obnorix.HTTPCommon.EElHTTPSError;

/**
 * The server closed the connection before a complete response arrived.
 */
public class EElHTTPSConnectionShutdownError extends EElHTTPSError
{
	public EElHTTPSConnectionShutdownError(int errorCode, String message)
	{
		super(errorCode, message);
	}
}
