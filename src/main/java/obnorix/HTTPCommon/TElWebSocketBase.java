package obnorix.HTTPCommon;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;

/**
 * The WebSocket protocol (RFC 6455) over a connection that subclasses supply: messages are sent
 * as frames of at most MaxFrameLen payload bytes, received frames are joined into messages, pings
 * are answered and the closing handshake is done. Frames from a client are masked, frames to a
 * client must not be.
 */
public abstract class TElWebSocketBase extends TObject
{
	protected byte FMode;
	protected TElWebSocketSubProtocols FSubProtocols = new TElWebSocketSubProtocols();
	protected TElWebSocketSubProtocol FActiveSubProtocol;
	protected boolean FActive;
	protected boolean FCloseSent;
	protected int FCloseCode;
	protected int FMaxFrameLen = SBWebSocketCommon.DEFAULT_FRAME_LEN;
	// Received bytes not yet parsed, FInBuf[0..FInLen).
	protected byte[] FInBuf = new byte[4096];
	protected int FInLen;
	protected TSBWSBeforeMsgSendEvent FOnBeforeMsgSend = new TSBWSBeforeMsgSendEvent();
	protected TSBWSBinaryDataEvent FOnBinaryData = new TSBWSBinaryDataEvent();
	protected TSBWSCloseConnectionEvent FOnCloseConnection = new TSBWSCloseConnectionEvent();

	protected TElWebSocketBase(byte mode)
	{
		FMode = mode;
		FSubProtocols.FOwner = this;
	}

	/** Sends all of data to the peer. */
	protected abstract void writeBytes(byte[] data);

	/** Reads what arrives within timeout ms (0 waits without limit): -1 at end, 0 on timeout. */
	protected abstract int readBytes(byte[] buf, int off, int len, int timeout);

	protected abstract void closeTransport();

	public boolean getActive() { return FActive; }
	public TElWebSocketSubProtocols getSubProtocols() { return FSubProtocols; }
	public TElWebSocketSubProtocol getActiveSubProtocol() { return FActiveSubProtocol; }
	public void setMaxFrameLen(int value) { FMaxFrameLen = value; }
	/** The status code of the closing handshake, or 1006 when the connection just ended. */
	public int getCloseCode() { return FCloseCode; }
	public void setOnBeforeMsgSend(TSBWSBeforeMsgSendEvent value) { value.fpcDeepCopy(FOnBeforeMsgSend); }
	public void setOnBinaryData(TSBWSBinaryDataEvent value) { value.fpcDeepCopy(FOnBinaryData); }
	public void setOnCloseConnection(TSBWSCloseConnectionEvent value) { value.fpcDeepCopy(FOnCloseConnection); }

	@Override
	public void Destroy()
	{
		FSubProtocols.Free();
		super.Destroy();
	}

	public void sendText(String text)
	{
		sendMessage(SBWebSocketCommon.WS_OP_TEXT, text.getBytes(StandardCharsets.UTF_8));
	}

	public void sendData(byte[] data)
	{
		sendMessage(SBWebSocketCommon.WS_OP_BINARY, data);
	}

	/** Control frames carry at most 125 bytes. */
	public void ping(byte[] data)
	{
		checkActive();
		if (data.length > 125)
			throw new EElWebSocketException(SBWebSocketCommon.WS_STATUS_TOO_BIG_MESSAGE, "Ping data longer than 125 bytes");
		sendFrame(SBWebSocketCommon.WS_OP_PING, data, 0, data.length, true);
	}

	protected final void sendMessage(byte opCode, byte[] data)
	{
		checkActive();
		int off = 0;
		do
		{
			int n = Math.min(FMaxFrameLen > 0 ? FMaxFrameLen : data.length, data.length - off);
			sendFrame(off == 0 ? opCode : SBWebSocketCommon.WS_OP_CONTINUATION, data, off, n, off + n >= data.length);
			off += n;
		}
		while (off < data.length);
	}

	protected final void sendFrame(byte opCode, byte[] data, int off, int len, boolean fin)
	{
		TElWebSocketMessage m = new TElWebSocketMessage();
		try
		{
			m.setOpCode(opCode);
			m.setIsFinal(fin);
			m.setMask(FMode == SBWebSocketCommon.WS_MODE_CLIENT);
			m.setPayloadData(SBStrUtils.sbCopy(data, off, len));
			if (FOnBeforeMsgSend.method.code != null)
				FOnBeforeMsgSend.invoke(this, m);
			// the first call only tells the size needed
			byte[][] out = { new byte[0] };
			int[] size = { 0 };
			m.saveToBuffer(out, size);
			out[0] = new byte[size[0]];
			m.saveToBuffer(out, size);
			writeBytes(out[0]);
		}
		finally
		{
			m.Free();
		}
	}

	/**
	 * Waits up to timeout ms (0: without limit) for the next data message and returns it whole
	 * (opcode of its first frame, payload of all of them); the caller frees it. Returns null on
	 * timeout and when the connection closes. OnBinaryData sees each data frame as it comes.
	 */
	public TElWebSocketMessage receiveMessage(int timeout)
	{
		ByteArrayOutputStream acc = null;
		byte first = 0;
		while (FActive)
		{
			TElWebSocketMessage f = nextFrame(timeout);
			if (f == null)
				return null;
			try
			{
				byte op = f.getOpCode();
				byte[] p = f.getPayloadData();
				boolean control = (op & 8) != 0;
				if (f.getRSV1() || f.getRSV2() || f.getRSV3() || (FMode == SBWebSocketCommon.WS_MODE_CLIENT && f.getMask())
					|| (control && (!f.getIsFinal() || p.length > 125)))
					fail(SBWebSocketCommon.WS_STATUS_PROTOCOL_ERROR, "Invalid frame received");
				switch (op)
				{
					case SBWebSocketCommon.WS_OP_PING:
						if (!FCloseSent)
							sendFrame(SBWebSocketCommon.WS_OP_PONG, p, 0, p.length, true);
						break;
					case SBWebSocketCommon.WS_OP_PONG:
						break;
					case SBWebSocketCommon.WS_OP_CLOSE:
						FCloseCode = p.length >= 2 ? ((p[0] & 0xFF) << 8) | (p[1] & 0xFF) : SBWebSocketCommon.WS_STATUS_NO_STATUS_CODE;
						boolean byPeer = !FCloseSent;
						if (byPeer)
							sendClose(FCloseCode == SBWebSocketCommon.WS_STATUS_NO_STATUS_CODE ? SBWebSocketCommon.WS_STATUS_OK : FCloseCode);
						finish(byPeer);
						return null;
					case SBWebSocketCommon.WS_OP_TEXT:
					case SBWebSocketCommon.WS_OP_BINARY:
					case SBWebSocketCommon.WS_OP_CONTINUATION:
						if ((op == SBWebSocketCommon.WS_OP_CONTINUATION) != (acc != null))
							fail(SBWebSocketCommon.WS_STATUS_PROTOCOL_ERROR, "Unexpected continuation state");
						if (acc == null)
						{
							acc = new ByteArrayOutputStream();
							first = op;
						}
						acc.write(p, 0, p.length);
						if (FOnBinaryData.method.code != null)
							FOnBinaryData.invoke(this, p, f.getIsFinal());
						if (f.getIsFinal())
						{
							TElWebSocketMessage r = new TElWebSocketMessage();
							r.setOpCode(first);
							r.setIsFinal(true);
							r.setPayloadData(acc.toByteArray());
							if (FActiveSubProtocol != null)
								FActiveSubProtocol.doMsgReceived(r);
							return r;
						}
						break;
					default:
						fail(SBWebSocketCommon.WS_STATUS_PROTOCOL_ERROR, "Unknown opcode " + op);
				}
			}
			finally
			{
				f.Free();
			}
		}
		return null;
	}

	/** The next whole frame, or null on timeout or at the end of the connection. */
	protected final TElWebSocketMessage nextFrame(int timeout)
	{
		while (true)
		{
			TElWebSocketMessage m = new TElWebSocketMessage();
			if (FInLen > 0 && m.loadFromBuffer(FInBuf, 0, FInLen))
			{
				System.arraycopy(FInBuf, m.getFullSize(), FInBuf, 0, FInLen - m.getFullSize());
				FInLen -= m.getFullSize();
				return m;
			}
			m.Free();
			if (FInBuf.length - FInLen < 4096)
				FInBuf = Arrays.copyOf(FInBuf, FInBuf.length * 2);
			int n = readBytes(FInBuf, FInLen, FInBuf.length - FInLen, timeout);
			if (n == 0)
				return null;
			if (n < 0)
			{
				FCloseCode = SBWebSocketCommon.WS_STATUS_CONN_CLOSED_ABNORMALLY;
				finish(true);
				return null;
			}
			FInLen += n;
		}
	}

	/**
	 * Starts the closing handshake and waits up to timeout ms for the peer's close frame;
	 * data messages still arriving are dropped.
	 */
	public void close(int code, int timeout)
	{
		if (!FActive)
			return;
		if (!FCloseSent)
			sendClose(code);
		TElWebSocketMessage m;
		while (FActive && (m = receiveMessage(timeout)) != null)
			m.Free();
		if (FActive)
		{
			FCloseCode = code;
			finish(false);
		}
	}

	protected final void sendClose(int code)
	{
		FCloseSent = true;
		sendFrame(SBWebSocketCommon.WS_OP_CLOSE, new byte[] { (byte) (code >> 8), (byte) code }, 0, 2, true);
	}

	protected final void finish(boolean byPeer)
	{
		FActive = false;
		closeTransport();
		if (FOnCloseConnection.method.code != null)
			FOnCloseConnection.invoke(this, byPeer == (FMode == SBWebSocketCommon.WS_MODE_CLIENT), FCloseCode);
	}

	/** Closes with code and reports the protocol error to the caller. */
	protected final void fail(int code, String message)
	{
		if (!FCloseSent)
			sendClose(code);
		FCloseCode = code;
		finish(false);
		throw new EElWebSocketException(code, message);
	}

	protected final void checkActive()
	{
		if (!FActive)
			throw new EElWebSocketException(SBWebSocketCommon.SNotActive);
		if (FCloseSent)
			throw new EElWebSocketException(SBWebSocketCommon.SClosing);
	}

	/** The names of the active sub-protocols, in priority order, for Sec-WebSocket-Protocol. */
	protected final String subProtocolOffer()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < FSubProtocols.getCount(); i++)
			if (FSubProtocols.getItem(i).getActive())
				sb.append(sb.length() > 0 ? ", " : "").append(FSubProtocols.getItem(i).getName());
		return sb.toString();
	}

	protected final void selectSubProtocol(String name)
	{
		FActiveSubProtocol = null;
		for (int i = 0; i < FSubProtocols.getCount() && name.length() > 0; i++)
			if (FSubProtocols.getItem(i).getName().equalsIgnoreCase(name))
				FActiveSubProtocol = FSubProtocols.getItem(i);
	}
}
