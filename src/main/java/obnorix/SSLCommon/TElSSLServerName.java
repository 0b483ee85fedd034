package obnorix.SSLCommon;

import obnorix.Base.TSBBaseObject;

/**
 * One name of the server_name extension: its type (host name) and the name itself.
 */
public class TElSSLServerName extends TSBBaseObject
{
	protected TSBSSLServerNameType FNameType = TSBSSLServerNameType.ntHostName;
	protected String FName = "";

	public TSBSSLServerNameType getNameType()
	{
		return FNameType;
	}

	public void setNameType(TSBSSLServerNameType value)
	{
		FNameType = value;
	}

	public String getName()
	{
		return FName;
	}

	public void setName(String value)
	{
		FName = value;
	}
}
