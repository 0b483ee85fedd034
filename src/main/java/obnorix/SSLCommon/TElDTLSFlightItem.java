package obnorix.SSLCommon;

import org.freepascal.rtl.TObject;

/**
 * One DTLS record kept for a flight: outgoing items hold whole records to resend on timeout,
 * incoming handshake items hold one fragment (offset and length within a message of Length
 * bytes) until the message is complete.
 */
public class TElDTLSFlightItem extends TObject
{
	protected TSSL3ContentType FContentType;
	protected int FEpoch;
	protected int FHandshakeType;
	protected int FMessageSeq;
	protected int FLength;
	protected int FFragmentOffset;
	protected int FFragmentLength;
	protected byte[] FData;

	public TElDTLSFlightItem(TSSL3ContentType contentType, int epoch, byte[] data, int handshakeType, int messageSeq,
		int length, int fragmentOffset, int fragmentLength)
	{
		super();
		FContentType = contentType;
		FEpoch = epoch;
		FData = data;
		FHandshakeType = handshakeType;
		FMessageSeq = messageSeq;
		FLength = length;
		FFragmentOffset = fragmentOffset;
		FFragmentLength = fragmentLength;
	}

	public TSSL3ContentType getContentType()
	{
		return FContentType;
	}

	public int getEpoch()
	{
		return FEpoch;
	}

	public byte[] getData()
	{
		return FData;
	}

	public int getHandshakeType()
	{
		return FHandshakeType;
	}

	public int getMessageSeq()
	{
		return FMessageSeq;
	}

	public int getLength()
	{
		return FLength;
	}

	public int getFragmentOffset()
	{
		return FFragmentOffset;
	}

	public int getFragmentLength()
	{
		return FFragmentLength;
	}
}
