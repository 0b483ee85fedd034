/*
 * Sends OCSP requests over HTTP or HTTPS through a caller-supplied client that it does not own.
 * performRequest builds a request with createRequest, posts it to FURL as application/ocsp-request
 * and captures the reply in a temporary stream. It then checks the status and content type and
 * hands the bytes to processReply. Results are numeric codes, and createRequest must return 0 for
 * the request to be sent.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.system;

import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElOCSPClient;
import obnorix.Base.TElOCSPClientRequest;
import obnorix.Base.TElOCSPServerErrorParam;
import obnorix.Base.TElOCSPServerResultWithReply;
import obnorix.Base.TSBDumperDetailLevel;

public class TElHTTPOCSPClient extends TElOCSPClient
{
	protected TElHTTPSClient FHTTPClient;
	
	/* Property accessors */
	public final void setHTTPClient(TElHTTPSClient newValue)
	{
		if (FHTTPClient != newValue) 
			FHTTPClient = newValue;
	}
	
	public void Destroy()
	{
		FHTTPClient = null;
		super.Destroy();
	}

	/**
	 * Trims and lower-cases the location before the prefix check, so surrounding spaces are
	 * tolerated.
	 */
	public boolean supportsLocation(String location)
	{
	    boolean ret;
	    String l;
		
			l = "";
		l = SBStrUtils.stringToLower(SBStrUtils.stringTrim(location));
		ret = SBStrUtils.stringStartsWith(l, "http://", true) || SBStrUtils.stringStartsWith(l, "https://", true);
		return ret;
	}
	
	public int performRequest(TElOCSPServerResultWithReply result) 
	{
	    int ret;
	    String u;
    	TElMemoryStream s;
	    int c;	    
		TElOCSPClientRequest r;
	    String ct;
		
		ret = -1;
		r = null;
		u = getURL();
		// no URL or no HTTP client
		if ((u == null || u.length() == 0) || (FHTTPClient == null)) 
		{
			ret = 79877;
			return ret;
		}

		r = new TElOCSPClientRequest();
		ret = createRequest(r);
		// Any nonzero code from createRequest is returned unchanged, before a stream is created.
		if (ret != 0) return ret;

		s = new TElMemoryStream();
		try
		{
			FHTTPClient.getRequestParameters().setContentType("application/ocsp-request");
			FHTTPClient.setOutputStream(s);
			try
			{
				// A connection shutdown is logged at debug detail when a dumper with a nonzero
				// level exists, and is reported as 79878.
				c = FHTTPClient.post(FURL, r.Value);
			}
			catch(EElHTTPSConnectionShutdownError e)
			{
				if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
					SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "HTTPClient", 
						"SBHTTPOCSPClient", "TElHTTPOCSPClient", 
						"PerformRequest", e);

				ret = 79878;
				return ret;
			}
			
			if (c == 200) 
			{
				ct = FHTTPClient.getHeaderByName(FHTTPClient.getResponseHeaders(), "Content-Type");
				// Upper-casing makes the comparison case-insensitive, but the whole header must
				// equal one of the two types, so a header with added parameters goes to the else
				// branch.
				if (system.fpc_unicodestr_compare_equal(SBStrUtils.upperCase(ct), "APPLICATION/OCSP-REPLY") == 0 ||
				    system.fpc_unicodestr_compare_equal(SBStrUtils.upperCase(ct), "APPLICATION/OCSP-RESPONSE") == 0) 
				{
					result.Reply = new byte[(int)s.getLength()];
					// empty response body
					if (result.Reply.length == 0) 
					{
						ret = 79875;
						return ret;
					}

					s.setPosition(0);
					s.read(result.Reply, 0, result.Reply.length);

					{
						TElOCSPServerErrorParam temp = new TElOCSPServerErrorParam();
						// processReply reports a value through the out parameter, which is copied
						// into result.Result; its return value becomes the method's result.
						ret = processReply(result.Reply, temp);
						result.Result = temp.Value;
					}
				}
				else 
				{
					// unexpected content type
					ret = 79875;
					return ret;
				}
			}
			else 
			{
				// HTTP status other than 200
				ret = 79882;
				return ret;
			}
		}
		finally
		{
			{
				// This runs on every exit, including the early returns, and frees the stream and
				// detaches it from the client.
				Object[] temp = new Object[1];
				temp[0] = s;
				SBUtils.freeAndNil(temp);
				s = (TElMemoryStream)temp[0];
			}
			FHTTPClient.setOutputStream(null);
		}

		return ret;
	}
	
	public TElHTTPSClient getHTTPClient() {
		TElHTTPSClient ret;
		ret = null;
		ret = FHTTPClient;
		return ret;
	}

	public static void fpc_init_typed_consts_helper() {}

	static
	{
		fpc_init_typed_consts_helper();
	}
}

/* TElHTTPOCSPClient */
