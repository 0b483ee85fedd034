package obnorix.Base;

/**
 * Port knocking: before a connection (and after it, to close the door again) the host is
 * touched on a secret sequence of ports, a TCP connect or an empty UDP datagram each, so that a
 * firewall opens the real port. TCP knocks take the same SOCKS or web tunnel route as the
 * connection they precede.
 */
public class TElPortKnock extends TSBBaseObject
{
	// port, 1 for UDP, 1 for the closing sequence
	protected java.util.ArrayList<int[]> FKnocks = new java.util.ArrayList<int[]>();
	protected int FTimeout = 1000;
	protected boolean FUseSocks;
	protected int FSocksAuthentication;
	protected String FSocksPassword = "";
	protected int FSocksPort = 1080;
	protected boolean FSocksResolveAddress;
	protected String FSocksServer = "";
	protected String FSocksUserCode = "";
	protected int FSocksVersion;
	protected boolean FSocksUseIPv6;
	protected boolean FUseWebTunneling;
	protected String FWebTunnelAddress = "";
	protected int FWebTunnelAuthentication;
	protected String FWebTunnelPassword = "";
	protected int FWebTunnelPort = 3128;
	protected String FWebTunnelUserId = "";
	protected TElStringList FWebTunnelRequestHeaders = new TElStringList();

	/** Appends a knock to the opening sequence, or to the closing one when closing is set. */
	public final void addKnock(int port, boolean udp, boolean closing)
	{
		FKnocks.add(new int[] { port, udp ? 1 : 0, closing ? 1 : 0 });
	}

	/** Knocks on address with the opening (or closing) sequence, in the order added. */
	public void knock(String address, boolean closing)
	{
		for (int[] k : FKnocks)
		{
			if ((k[2] == 1) != closing)
				continue;
			TElSocket s = new TElSocket();
			try
			{
				s.setAddress(address);
				s.setPort(k[0]);
				if (k[1] == 1)
				{
					s.setSocketType(SBSocket.istDatagram);
					s.sendTo(new byte[0], 0, 0, new int[1], address, (short) k[0], FTimeout);
				}
				else
				{
					setupProxy(s);
					// a closed port refusing the connect still counts as a knock
					if (s.connect(FTimeout) == 0)
						s.close(true);
				}
			}
			finally
			{
				s.Free();
			}
		}
	}

	protected final void setupProxy(TElSocket s)
	{
		s.setUseSocks(FUseSocks);
		s.setSocksAuthentication(FSocksAuthentication);
		s.setSocksPassword(FSocksPassword);
		s.setSocksPort(FSocksPort);
		s.setSocksResolveAddress(FSocksResolveAddress);
		s.setSocksServer(FSocksServer);
		s.setSocksUserCode(FSocksUserCode);
		s.setSocksVersion(FSocksVersion);
		s.setSocksUseIPv6(FSocksUseIPv6);
		s.setUseWebTunneling(FUseWebTunneling);
		s.setWebTunnelAddress(FWebTunnelAddress);
		s.setWebTunnelAuthentication(FWebTunnelAuthentication);
		s.setWebTunnelPassword(FWebTunnelPassword);
		s.setWebTunnelPort(FWebTunnelPort);
		s.setWebTunnelUserId(FWebTunnelUserId);
		s.getWebTunnelRequestHeaders().assign(FWebTunnelRequestHeaders);
	}

	public void setUseSocks(boolean value)
	{
		FUseSocks = value;
	}

	public void setSocksAuthentication(int value)
	{
		FSocksAuthentication = value;
	}

	public void setSocksPassword(String value)
	{
		FSocksPassword = value;
	}

	public void setSocksPort(int value)
	{
		FSocksPort = value;
	}

	public void setSocksResolveAddress(boolean value)
	{
		FSocksResolveAddress = value;
	}

	public void setSocksServer(String value)
	{
		FSocksServer = value;
	}

	public void setSocksUserCode(String value)
	{
		FSocksUserCode = value;
	}

	public void setSocksVersion(int value)
	{
		FSocksVersion = value;
	}

	public void setSocksUseIPv6(boolean value)
	{
		FSocksUseIPv6 = value;
	}

	public void setUseWebTunneling(boolean value)
	{
		FUseWebTunneling = value;
	}

	public void setWebTunnelAddress(String value)
	{
		FWebTunnelAddress = value;
	}

	public void setWebTunnelAuthentication(int value)
	{
		FWebTunnelAuthentication = value;
	}

	public void setWebTunnelPassword(String value)
	{
		FWebTunnelPassword = value;
	}

	public void setWebTunnelPort(int value)
	{
		FWebTunnelPort = value;
	}

	public void setWebTunnelUserId(String value)
	{
		FWebTunnelUserId = value;
	}

	public TElStringList getWebTunnelRequestHeaders()
	{
		return FWebTunnelRequestHeaders;
	}

	@Override
	public void Destroy()
	{
		FWebTunnelRequestHeaders.Free();
		super.Destroy();
	}
}
