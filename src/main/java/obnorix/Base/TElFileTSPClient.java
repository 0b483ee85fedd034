package obnorix.Base;

/**
 * TSP client that leaves the transport to its OnTimestampNeeded handler: the handler gets the
 * TimeStampReq in one stream and writes the TSA's TimeStampResp into the other.
 */
public class TElFileTSPClient extends TElCustomTSPClient
{
	static final int SB_TSP_ERROR_NO_EVENT_HANDLER = 83969;
	static final int SB_TSP_ERROR_NO_REPLY = 83970;

	protected TSBTimestampNeededEvent FOnTimestampNeeded = new TSBTimestampNeededEvent();

	public TElFileTSPClient(TSBBaseObject Owner)
	{
		super(Owner);
	}

	public TElFileTSPClient()
	{
		this(null);
	}

	@Override
	public int timestamp(byte[] contentHash, TElTSPReply reply)
	{
		if (FOnTimestampNeeded.method.code == null)
			return SB_TSP_ERROR_NO_EVENT_HANDLER;
		byte[][] req = new byte[1][];
		int result = createRequest(contentHash, req);
		if (result != 0)
			return result;
		TElMemoryStream in = new TElMemoryStream();
		TElMemoryStream out = new TElMemoryStream();
		try
		{
			in.write(req[0], 0, req[0].length);
			in.setPosition(0);
			TSBBoolean handled = TSBBoolean.assign(false);
			FOnTimestampNeeded.invoke(this, in, out, handled);
			byte[] resp = new byte[(int) out.getLength()];
			out.setPosition(0);
			out.read(resp, 0, resp.length);
			if (!TSBBoolean.assign(handled) || resp.length == 0)
				return SB_TSP_ERROR_NO_REPLY;
			return readReply(contentHash, resp, reply);
		}
		finally
		{
			in.Free();
			out.Free();
		}
	}

	public void setOnTimestampNeeded(TSBTimestampNeededEvent value)
	{
		value.fpcDeepCopy(FOnTimestampNeeded);
	}
}
