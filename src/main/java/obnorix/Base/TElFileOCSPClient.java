/*
 * OCSP client that does no network I/O. performRequest builds the request and passes its bytes to
 * the user's handler with the URL and reply buffer. It then processes whatever reply is left in
 * reply.Reply. supportsLocation returns false for every location.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElFileOCSPClient extends TElOCSPClient
{
	TSBOCSPValidationNeededEvent FOnOCSPValidationNeeded = new TSBOCSPValidationNeededEvent();

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElFileOCSPClient() {
    }
	
	public boolean supportsLocation(String _location) {
		boolean result = false;
		result = false;
		return result;
	}
	
	public int performRequest(final TElOCSPServerResultWithReply reply) {
		int result = 0;
		TSBBoolean needContinue = new TSBBoolean();
		TElOCSPClientRequest req = null;
		TElMemoryStream requestStream = null;
		TElMemoryStream replyStream = null;
		TElOCSPServerErrorParam param = null;
		// Result codes: 79877 means no handler, 79878 means the handler returned false, and 79875
		// means an empty reply. Otherwise the code comes from processReply, with the server status
		// stored in reply.Result.
		if (FOnOCSPValidationNeeded.method.code != null)
		{
			requestStream = new TElMemoryStream();
			replyStream = new TElMemoryStream();
			try {
				req = new TElOCSPClientRequest();
				createRequest(req);
				requestStream.write(req.Value, 0, req.Value == null ? 0 : req.Value.length);
				requestStream.setPosition(0L);
				TSBBoolean.assign(true).fpcDeepCopy(needContinue);
				// The handler's return value replaces the initial true and decides whether to
				// continue.
				TSBBoolean.assign(FOnOCSPValidationNeeded.invoke(this, getURL(), req.Value, reply.Reply)).fpcDeepCopy(needContinue);
				// The double negation enters this branch when the handler returned true.
				if (!TSBBoolean.not(needContinue))
				{
					// The handler's reply is copied into replyStream, from which the reply is
					// sized and read.
					replyStream.write(reply.Reply, 0, reply.Reply == null ? 0 : reply.Reply.length);
					reply.Reply = (byte[])(system.fpc_setlength_dynarr_generic(reply.Reply, new byte [(int)(replyStream.getLength())], false, true));
					if ((reply.Reply == null ? 0 : reply.Reply.length) != 0)
					{
						replyStream.setPosition(0L);
						replyStream.read(reply.Reply, 0, reply.Reply == null ? 0 : reply.Reply.length);
						param = new TElOCSPServerErrorParam();
						try 
						{
							result = processReply(reply.Reply, param);
							reply.Result = param.Value;
						}
						finally{
							Object[] paramRef = new Object[] { param };
							SBUtils.freeAndNil(paramRef);
						}
					}
					else
						result = 79875;
				}
				else
					result = 79878;
			}
			finally{
				// Both streams are freed on every path, including exceptions.
				Object[] requestRef = new Object[] { requestStream };
				SBUtils.freeAndNil(requestRef);
				Object[] replyRef = new Object[] { replyStream };
				SBUtils.freeAndNil(replyRef);
			}
		}
		else
			result = 79877;
		return result;
	}

	public TSBOCSPValidationNeededEvent getOnOCSPValidationNeeded()
	{
		TSBOCSPValidationNeededEvent result = new TSBOCSPValidationNeededEvent();
		FOnOCSPValidationNeeded.fpcDeepCopy(result);
		return result;
	}
	public void setOnOCSPValidationNeeded(TSBOCSPValidationNeededEvent value)
	{
		value.fpcDeepCopy(FOnOCSPValidationNeeded);
	}

	public static void fpc_init_typed_consts_helper() {
    }
}
