package obnorix.SSLClient;

import org.freepascal.rtl.TObject;

/** General-purpose DTLS client class. */
public class TElDTLSClient extends TElSSLClient
{
	/**
	 * DTLS runs over datagrams, so handshake retransmission always needs a timer.
	 */
	protected boolean retransmissionTimerNeeded()
	{
		boolean Result = false;
		Result = true;
		return Result;
	}
	
	/** Contains default datagram size, in bytes. */
	public int getDatagramSize()
	{
		return super.getDatagramSize();
	}

	public void setDatagramSize(int value)
	{
		super.setDatagramSize(value);
	}
	
	/** Contains the maximum size of application data segment supported by the protocol. */
	public int getMaxDataSize()
	{
		return super.getMaxDataSize();
	}

	/**
	 * Defines whether the data passed to SendData method should be split into pieces that will fit into datagrams.
	 */
	public boolean getSplitLongData()
	{
		return super.getSplitLongData();
	}

	public void setSplitLongData(boolean value)
	{
		super.setSplitLongData(value);
	}
	
	/** Indicates whether to use a timer to retransmit the flight of handshake messages. */
	public boolean getUseRetransmissionTimer()
	{
		return super.getUseRetransmissionTimer();
	}

	public void setUseRetransmissionTimer(boolean value)
	{
		super.setUseRetransmissionTimer(value);
	}
	
	/** The value of the timeout period for the retransmission timer. */
	public int getTimerValue()
	{
		return super.getTimerValue();
	}

	public void setTimerValue(int value)
	{
		super.setTimerValue(value);
	}

	/**
	 * Indicates whether to change the value of the timeout period for the retransmission
	 * timer dynamically.
	 */
	public boolean getAutoAdjustTimerValue()
	{
		return super.getAutoAdjustTimerValue();
	}

	public void setAutoAdjustTimerValue(boolean value)
	{
		super.setAutoAdjustTimerValue(value);
	}
	
	public  void Destroy() {
		super.Destroy();		
	}
	
	public TElDTLSClient(TObject owner)
	{
		super(owner);
		FUseDTLS = true;
		// Preset bitmask of allowed protocol versions for DTLS.
		FVersions = 28;
		
		// assume no non-DTLS cipher suites by default
		disableNonDTLSCipherSuites();
	}
	
	public TElDTLSClient()
	{
		super();
		FUseDTLS = true;
		FVersions = 28;
		
		// assume no non-DTLS cipher suites by default
		disableNonDTLSCipherSuites();
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

    public static void fpc_init_typed_consts_helper() {
    }

}
