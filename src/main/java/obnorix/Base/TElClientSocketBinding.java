package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Local end of a socket: interface address and port, or a port range to pick the first free port
 * from when PortRangeFrom is set.
 */
public class TElClientSocketBinding extends TObject
{
	protected String FLocalIntfAddress = "";
	protected int FPort;
	protected int FPortRangeFrom;
	protected int FPortRangeTo;
	protected boolean FReuseAddress;

	public void assign(TElClientSocketBinding source)
	{
		FLocalIntfAddress = source.FLocalIntfAddress;
		FPort = source.FPort;
		FPortRangeFrom = source.FPortRangeFrom;
		FPortRangeTo = source.FPortRangeTo;
		FReuseAddress = source.FReuseAddress;
	}

	public String getLocalIntfAddress()
	{
		return FLocalIntfAddress;
	}

	public void setLocalIntfAddress(String value)
	{
		FLocalIntfAddress = value == null ? "" : value;
	}

	public int getPort()
	{
		return FPort;
	}

	public void setPort(int value)
	{
		FPort = value;
	}

	public int getPortRangeFrom()
	{
		return FPortRangeFrom;
	}

	public int getPortRangeTo()
	{
		return FPortRangeTo;
	}

	public boolean getReuseAddress()
	{
		return FReuseAddress;
	}

}
