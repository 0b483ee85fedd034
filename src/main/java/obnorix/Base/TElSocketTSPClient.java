package obnorix.Base;

/**
 * TSP client over the TCP-based protocol of RFC 3161, section 3.3: each message is a 4-byte
 * length, a flag byte and the DER message (flag 0 a request, 5 the final reply, 6 an error).
 */
public class TElSocketTSPClient extends TElCustomTSPClient
{
	protected String FAddress = "";
	protected int FPort = 318;
	protected int FSocketTimeout = 60000;

	@Override
	public int timestamp(byte[] contentHash, TElTSPReply reply)
	{
		byte[][] req = new byte[1][];
		int result = createRequest(contentHash, req);
		if (result != 0)
			return result;
		byte[] resp;
		try (java.net.Socket s = new java.net.Socket())
		{
			s.connect(new java.net.InetSocketAddress(FAddress, FPort), FSocketTimeout);
			s.setSoTimeout(FSocketTimeout);
			java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
			out.writeInt(req[0].length + 1);
			out.writeByte(0);
			out.write(req[0]);
			out.flush();
			java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
			int len = in.readInt();
			int flag = in.readUnsignedByte();
			if (len < 1 || flag != 5)
				return TElFileTSPClient.SB_TSP_ERROR_NO_REPLY;
			resp = new byte[len - 1];
			in.readFully(resp);
		}
		catch (java.io.IOException e)
		{
			return TElFileTSPClient.SB_TSP_ERROR_NO_REPLY;
		}
		return readReply(contentHash, resp, reply);
	}

	public String getAddress()
	{
		return FAddress;
	}

	public void setAddress(String value)
	{
		FAddress = value;
	}

	public int getPort()
	{
		return FPort;
	}

	public void setPort(int value)
	{
		FPort = value;
	}

	public int getSocketTimeout()
	{
		return FSocketTimeout;
	}

	public void setSocketTimeout(int value)
	{
		FSocketTimeout = value;
	}
}
