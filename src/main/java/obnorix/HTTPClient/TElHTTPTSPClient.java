package obnorix.HTTPClient;

import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElTSPReply;

/**
 * TSP client over HTTP (RFC 3161, section 3.4): the TimeStampReq is posted as
 * application/timestamp-query through an external, unowned TElHTTPSClient.
 */
public class TElHTTPTSPClient extends TElCustomTSPClient
{
	static final int SB_TSP_ERROR_NO_REPLY = 83970;

	protected TElHTTPSClient FHTTPClient;
	protected String FURL = "";
	protected TSBHTTPTSPErrorEvent FOnHTTPError = new TSBHTTPTSPErrorEvent();

	@Override
	public int timestamp(byte[] contentHash, TElTSPReply reply)
	{
		byte[][] req = new byte[1][];
		int result = createRequest(contentHash, req);
		if (result != 0)
			return result;
		if (FHTTPClient == null || FURL.length() == 0)
			return SB_TSP_ERROR_NO_REPLY;
		TElMemoryStream s = new TElMemoryStream();
		try
		{
			FHTTPClient.getRequestParameters().setContentType("application/timestamp-query");
			FHTTPClient.setOutputStream(s);
			int code = FHTTPClient.post(FURL, req[0]);
			if (code != 200)
			{
				if (FOnHTTPError.method.code != null)
					FOnHTTPError.invoke(this, code);
				return SB_TSP_ERROR_NO_REPLY;
			}
			byte[] resp = new byte[(int) s.getLength()];
			s.setPosition(0);
			s.read(resp, 0, resp.length);
			return resp.length == 0 ? SB_TSP_ERROR_NO_REPLY : readReply(contentHash, resp, reply);
		}
		finally
		{
			FHTTPClient.setOutputStream(null);
			s.Free();
		}
	}

	public TElHTTPSClient getHTTPClient()
	{
		return FHTTPClient;
	}

	public void setHTTPClient(TElHTTPSClient value)
	{
		FHTTPClient = value;
	}

	public String getURL()
	{
		return FURL;
	}

	public void setURL(String value)
	{
		FURL = value;
	}

}
