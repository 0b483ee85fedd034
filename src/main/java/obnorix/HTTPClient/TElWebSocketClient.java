package obnorix.HTTPClient;

import java.nio.charset.StandardCharsets;

import obnorix.Base.SBEncoding;
import obnorix.Base.SBRandom;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElStringList;
import obnorix.HTTPCommon.EElWebSocketException;
import obnorix.HTTPCommon.SBWebSocketCommon;
import obnorix.HTTPCommon.TElHTTPCustomRequestParams;
import obnorix.HTTPCommon.TElHTTPUtils;
import obnorix.HTTPCommon.TElWebSocketBase;

/**
 * WebSocket client: the opening handshake is an HTTP Upgrade request made by its own
 * TElHTTPSClient (ws:// over TCP, wss:// over TLS), whose connection then carries the frames.
 * Timeouts, TLS certificate checks, cookies and proxies are set on that HTTP client.
 */
public class TElWebSocketClient extends TElWebSocketBase
{
	// RFC 6455, 1.3: appended to the key before hashing
	static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

	protected TElHTTPSClient FHTTPClient = new TElHTTPSClient();

	public TElWebSocketClient()
	{
		super(SBWebSocketCommon.WS_MODE_CLIENT);
	}

	public TElHTTPSClient getHTTPClient() { return FHTTPClient; }

	@Override
	public void Destroy()
	{
		FHTTPClient.Free();
		super.Destroy();
	}

	/**
	 * Performs the opening handshake; the answer must be 101 with the Sec-WebSocket-Accept value
	 * that belongs to the key sent. The sub-protocol the server picks becomes ActiveSubProtocol.
	 */
	public void connect(String url)
	{
		byte[] nonce = new byte[16];
		SBRandom.sbRndGenerate(nonce, nonce.length);
		String key = SBEncoding.base64EncodeArray(nonce, false);
		TElHTTPCustomRequestParams rp = FHTTPClient.getRequestParameters();
		TElStringList saved = new TElStringList();
		saved.assign(rp.getCustomHeaders());
		String conn = rp.getConnection();
		try
		{
			TElStringList h = rp.getCustomHeaders();
			TElHTTPUtils.setHeaderByName(h, "Upgrade", "websocket");
			TElHTTPUtils.setHeaderByName(h, "Sec-WebSocket-Key", key);
			TElHTTPUtils.setHeaderByName(h, "Sec-WebSocket-Version", SBWebSocketCommon.WS_VERSION_STR);
			String offer = subProtocolOffer();
			if (offer.length() > 0)
				TElHTTPUtils.setHeaderByName(h, "Sec-WebSocket-Protocol", offer);
			rp.setConnection("Upgrade");
			FHTTPClient.FUpgrade = true;
			int code = FHTTPClient.get(url);
			if (code != 101)
				throw new EElWebSocketException(SBWebSocketCommon.WS_STATUS_PROTOCOL_ERROR, "WebSocket handshake refused with HTTP status " + code);
			TElStringList r = FHTTPClient.getResponseHeaders();
			// SHA-1 (algorithm 28929) of key and GUID, in base64
			String accept = SBEncoding.base64EncodeArray(TElHashFunction.hash(TElHashFunction.class, 28929, (key + WS_GUID).getBytes(StandardCharsets.ISO_8859_1)), false);
			if (!TElHTTPUtils.getHeaderByName(r, "Upgrade").equalsIgnoreCase("websocket")
				|| !TElHTTPUtils.getHeaderByName(r, "Connection").toLowerCase().contains("upgrade")
				|| !TElHTTPUtils.getHeaderByName(r, "Sec-WebSocket-Accept").equals(accept))
			{
				FHTTPClient.closeConnection();
				throw new EElWebSocketException(SBWebSocketCommon.WS_STATUS_PROTOCOL_ERROR, "Invalid WebSocket handshake answer");
			}
			selectSubProtocol(TElHTTPUtils.getHeaderByName(r, "Sec-WebSocket-Protocol"));
			FInLen = 0;
			FCloseSent = false;
			FCloseCode = 0;
			FActive = true;
		}
		finally
		{
			FHTTPClient.FUpgrade = false;
			rp.getCustomHeaders().assign(saved);
			saved.Free();
			rp.setConnection(conn);
		}
	}

	protected void writeBytes(byte[] data)
	{
		FHTTPClient.writeRaw(data);
	}

	protected int readBytes(byte[] buf, int off, int len, int timeout)
	{
		return FHTTPClient.readRaw(buf, off, len, timeout);
	}

	protected void closeTransport()
	{
		FHTTPClient.closeConnection();
	}
}
