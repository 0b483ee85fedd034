package obnorix.PKI;

import org.freepascal.rtl.TObject;

/**
 * One key of a U2F user: the authenticator's key handle, the user public key (an uncompressed
 * P-256 point), the last signature counter seen, the protocol version and the transports (the
 * uft* bits of SBU2FCommon).
 */
public class TElU2FUserKey extends TObject
{
	protected byte[] FKeyHandle = new byte[0];
	protected byte[] FPublicKey = new byte[0];
	protected int FCounter;
	protected String FVersion = "U2F_V2";
	protected short FTransports;
	protected String FName = "";

	public byte[] getKeyHandle()
	{
		return FKeyHandle;
	}

	public void setKeyHandle(byte[] value)
	{
		FKeyHandle = value == null ? new byte[0] : value.clone();
	}

	public byte[] getPublicKey()
	{
		return FPublicKey;
	}

	public int getCounter()
	{
		return FCounter;
	}

	public void setCounter(int value)
	{
		FCounter = value;
	}

	public String getVersion()
	{
		return FVersion;
	}

	public void setVersion(String value)
	{
		FVersion = value;
	}

	public short getTransports()
	{
		return FTransports;
	}

	public void setTransports(short value)
	{
		FTransports = value;
	}

	public String getName()
	{
		return FName;
	}
}
