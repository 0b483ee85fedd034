package obnorix.SSLClient;

/**
 * Simple SSL client for trivial secure transmissions.
 */
public class TElSimpleSSLClient extends TElCustomSimpleSSLClient
{
	/**
	 * Indicates whether to use internal socket component.
	 */
	public boolean getUseInternalSocket()
	{
		return super.getUseInternalSocket();
	}

	public void setUseInternalSocket(boolean value)
	{
		super.setUseInternalSocket(value);
	}
	
	/**
	 * Opens TLS transport.
	 */
	public void open()
	{
		super.open();
	}
	
	/**
	 * Checks if data to be read is available.
	 * <param name="timeOutMillis">Time to wait for the further data.</param>
	 */
	public boolean canReceive(int timeOutMillis)
	{
		return super.canReceive(timeOutMillis);
	}
	
	/**
	 * Starts secure channel operation.
	 */
	public void startTLS()
	{
		super.startTLS();
	}
	
	/**
	 * Closes secure connection.
	 * <param name="gracefullyDisconnect">Indicates whether to send TLS alerts to peer prior to shutting down the connection.</param>
	 */
	public void stopTLS(boolean gracefullyDisconnect)
	{
		super.stopTLS(gracefullyDisconnect);
	}


	static
	{
		fpc_init_typed_consts_helper();
	}

    public static void fpc_init_typed_consts_helper() {
    }

}
