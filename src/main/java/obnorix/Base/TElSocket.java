package obnorix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.NetworkChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.freepascal.rtl.TObject;

/**
 * A TCP or UDP socket on java.nio channels. Methods answer 0 or a socket error code (WSA-style
 * codes or the SB_SOCKET_ERROR_* values of SBSocket); the channel stays non-blocking so that the
 * canReceive/canSend/canAccept waits can use a selector. A TCP connection can go through a SOCKS 4,
 * 4a or 5 server or an HTTP CONNECT tunnel, and host names are resolved through the DNS settings.
 */
public class TElSocket extends TObject
{
	static final int WSAECONNREFUSED = 10061;

	protected int FState = SBSocket.issNotASocket;
	protected int FSocketType = SBSocket.istStream;
	protected SelectableChannel FChannel;
	protected Selector FSelector;
	protected String FAddress = "";
	protected int FPort;
	protected boolean FUseIPv6;
	protected String FRemoteIPAddress = "";
	protected TElClientSocketBinding FListenBinding = new TElClientSocketBinding();
	protected TElClientSocketBinding FOutgoingLocalBinding = new TElClientSocketBinding();
	protected TElDNSSettings FDNS = new TElDNSSettings();
	protected boolean FAutoAdjustBuffersSize;
	protected int FMinBufferSize = 8192;
	protected int FMaxBufferSize = 512 * 1024;
	protected double FBuffersAdjustStep = 0.15;
	protected int FSendBufferSize;
	protected int FRecvBufferSize;
	protected boolean FUseNagle;
	protected int FIncomingSpeedLimit;
	protected int FOutgoingSpeedLimit;
	// Start and byte count of the current one-second window, [0] incoming, [1] outgoing.
	protected long[] FWindowStart = new long[2];
	protected int[] FWindowBytes = new int[2];
	protected boolean FUseSocks;
	protected int FSocksVersion = SBSocket.elSocks5;
	protected int FSocksAuthentication = SBSocket.saNoAuthentication;
	protected String FSocksServer = "";
	protected int FSocksPort = 1080;
	protected String FSocksUserCode = "";
	protected String FSocksPassword = "";
	protected boolean FSocksResolveAddress;
	protected boolean FSocksUseIPv6;
	protected boolean FUseWebTunneling;
	protected String FWebTunnelAddress = "";
	protected int FWebTunnelPort = 3128;
	protected int FWebTunnelAuthentication = SBSocket.wtaNoAuthentication;
	protected String FWebTunnelUserId = "";
	protected String FWebTunnelPassword = "";
	protected TElStringList FWebTunnelRequestHeaders = new TElStringList();
	protected TElStringList FWebTunnelResponseHeaders = new TElStringList();
	protected String FWebTunnelResponseBody = "";
	protected int FProxyResult;

	@Override
	public void Destroy()
	{
		close(true);
		FDNS.Free();
		FListenBinding.Free();
		FWebTunnelRequestHeaders.Free();
		FWebTunnelResponseHeaders.Free();
		super.Destroy();
	}

	/** Binds the listening end (ListenBinding); see bind(boolean, boolean). */
	public int bind()
	{
		return bind(false, false);
	}

	/**
	 * Binds to OutgoingLocalBinding when outgoing is set, else to ListenBinding. A stream socket
	 * bound for listening takes connections once listen is called.
	 */
	public int bind(boolean outgoing, boolean reuseAddress)
	{
		if (FState != SBSocket.issNotASocket && FState != SBSocket.issInitialized)
			return SBSocket.SB_SOCKET_ERROR_WRONG_SOCKET_STATE;
		TElClientSocketBinding b = outgoing ? FOutgoingLocalBinding : FListenBinding;
		try
		{
			InetAddress local = localAddress(b);
			if (FChannel == null)
				open(outgoing || FSocketType == SBSocket.istDatagram ? FSocketType : -1, local);
			bindTo((NetworkChannel)FChannel, b, reuseAddress);
			FState = SBSocket.issBound;
			return 0;
		}
		catch (IOException e)
		{
			closeChannel();
			return errorCode(e);
		}
	}

	public int listen()
	{
		if (FState != SBSocket.issBound || !(FChannel instanceof ServerSocketChannel))
			return SBSocket.SB_SOCKET_ERROR_WRONG_SOCKET_STATE;
		FState = SBSocket.issListening;
		return 0;
	}

	public boolean canAccept(int timeout)
	{
		return FState == SBSocket.issListening && waitFor(SelectionKey.OP_ACCEPT, timeout);
	}

	/**
	 * Takes the next incoming connection; this object then stands for that connection and the
	 * listening channel is closed.
	 */
	public int accept(int timeout)
	{
		if (FState != SBSocket.issListening)
			return SBSocket.SB_SOCKET_ERROR_WRONG_SOCKET_STATE;
		if (timeout != 0 && !waitFor(SelectionKey.OP_ACCEPT, timeout))
			return SBSocket.WSAETIMEDOUT;
		try
		{
			SocketChannel c = ((ServerSocketChannel)FChannel).accept();
			if (c == null)
				return SBSocket.WSAEWOULDBLOCK;
			closeChannel();
			FChannel = c;
			c.configureBlocking(false);
			applyOptions();
			InetSocketAddress r = (InetSocketAddress)c.getRemoteAddress();
			FRemoteIPAddress = r.getAddress().getHostAddress();
			FAddress = FRemoteIPAddress;
			FPort = r.getPort();
			FState = SBSocket.issConnected;
			return 0;
		}
		catch (IOException e)
		{
			return SBSocket.SB_SOCKET_ERROR_ACCEPT_FAILED;
		}
	}

	/**
	 * Connects a stream socket to Address:Port within timeout ms (0 waits as long as the system
	 * does), through the SOCKS server or web tunnel when one is set.
	 */
	public int connect(int timeout)
	{
		if (FSocketType != SBSocket.istStream)
			return SBSocket.SB_SOCKET_ERROR_INVALID_SOCKET_TYPE;
		if (FState == SBSocket.issConnected || FState == SBSocket.issConnecting || (FChannel != null && !(FChannel instanceof SocketChannel)))
			return SBSocket.SB_SOCKET_ERROR_WRONG_SOCKET_STATE;
		FProxyResult = 0;
		FWebTunnelResponseHeaders.clear();
		FWebTunnelResponseBody = "";
		String host = FAddress;
		int port = FPort;
		if (FUseSocks)
		{
			host = FSocksServer;
			port = FSocksPort;
		}
		else if (FUseWebTunneling)
		{
			host = FWebTunnelAddress;
			port = FWebTunnelPort;
		}
		InetAddress addr;
		try
		{
			addr = resolve(host, FUseSocks ? FSocksUseIPv6 : FUseIPv6);
		}
		catch (IOException e)
		{
			return SBSocket.SB_SOCKET_ERROR_INVALID_ADDRESS;
		}
		FState = SBSocket.issConnecting;
		try
		{
			if (FChannel == null)
			{
				open(SBSocket.istStream, addr);
				if (FOutgoingLocalBinding.getLocalIntfAddress().length() > 0 || FOutgoingLocalBinding.getPort() != 0 || FOutgoingLocalBinding.getPortRangeFrom() != 0)
					bindTo((NetworkChannel)FChannel, FOutgoingLocalBinding, false);
			}
			SocketChannel c = (SocketChannel)FChannel;
			c.configureBlocking(true);
			c.socket().connect(new InetSocketAddress(addr, port), Math.max(timeout, 0));
			c.socket().setSoTimeout(Math.max(timeout, 0));
			int res = 0;
			if (FUseSocks)
				res = FSocksVersion == SBSocket.elSocks4 ? socks4(c) : socks5(c);
			else if (FUseWebTunneling)
				res = webTunnel(c);
			if (res != 0)
			{
				closeChannel();
				FState = SBSocket.issNotASocket;
				return res;
			}
			c.configureBlocking(false);
			FRemoteIPAddress = FUseSocks || FUseWebTunneling ? FAddress : addr.getHostAddress();
			FState = SBSocket.issConnected;
			return 0;
		}
		catch (IOException e)
		{
			closeChannel();
			FState = SBSocket.issNotASocket;
			return errorCode(e);
		}
	}

	/** Closes the socket; forced drops unsent data at once (linger 0) instead of a graceful close. */
	public void close(boolean forced)
	{
		try
		{
			if (FChannel instanceof SocketChannel && FState == SBSocket.issConnected)
			{
				if (forced)
					((SocketChannel)FChannel).setOption(StandardSocketOptions.SO_LINGER, 0);
				else
					((SocketChannel)FChannel).shutdownOutput();
			}
		}
		catch (IOException e)
		{
			// closing goes on anyway
		}
		closeChannel();
		FState = SBSocket.issNotASocket;
	}

	public boolean canReceive(int timeout)
	{
		return FChannel != null && waitFor(SelectionKey.OP_READ, timeout);
	}

	public boolean canSend(int timeout)
	{
		return FChannel != null && waitFor(SelectionKey.OP_WRITE, timeout);
	}

	/** Sends what the socket takes now of data[offset..offset+count); sent[0] tells how much. */
	public int send(byte[] data, int offset, int count, int[] sent)
	{
		sent[0] = 0;
		if (FState != SBSocket.issConnected)
			return SBSocket.SB_SOCKET_ERROR_WRONG_SOCKET_STATE;
		try
		{
			int n = ((SocketChannel)FChannel).write(ByteBuffer.wrap(data, offset, allowance(count, 1)));
			FWindowBytes[1] += n;
			sent[0] = n;
			return 0;
		}
		catch (IOException e)
		{
			return SBSocket.WSAECONNRESET;
		}
	}

	/**
	 * Reads up to count.value bytes into buffer at offset and puts the number read into count; 0
	 * bytes with result 0 means the peer closed the connection.
	 */
	public int receive(byte[] buffer, int offset, TSBInteger count)
	{
		int[] n = new int[1];
		int res = read(ByteBuffer.wrap(buffer, offset, count.value), n);
		count.value = n[0];
		return res;
	}

	/** Reads up to size bytes into buffer[0]; count[0] gets the number read. */
	public int receive(byte[][] buffer, int size, int[] count)
	{
		return read(ByteBuffer.wrap(buffer[0], 0, Math.min(size, buffer[0].length)), count);
	}

	/** Sends one datagram to address:port, binding the socket first when it is not bound. */
	public int sendTo(byte[] data, int offset, int count, int[] sent, String address, short port, int timeout)
	{
		sent[0] = 0;
		if (FSocketType != SBSocket.istDatagram)
			return SBSocket.SB_SOCKET_ERROR_INVALID_SOCKET_TYPE;
		if (FState != SBSocket.issBound)
		{
			int res = bind(true, false);
			if (res != 0)
				return res;
		}
		try
		{
			InetSocketAddress to = new InetSocketAddress(resolve(address, FUseIPv6), port & 0xFFFF);
			if (timeout != 0 && !waitFor(SelectionKey.OP_WRITE, timeout))
				return SBSocket.WSAETIMEDOUT;
			sent[0] = ((DatagramChannel)FChannel).send(ByteBuffer.wrap(data, offset, count), to);
			return 0;
		}
		catch (UnknownHostException e)
		{
			return SBSocket.SB_SOCKET_ERROR_INVALID_ADDRESS;
		}
		catch (IOException e)
		{
			return errorCode(e);
		}
	}

	/** Takes one waiting datagram (at most size bytes) and tells where it came from. */
	public int receiveFrom(byte[][] buffer, int size, int[] count, String[] address, short[] port)
	{
		count[0] = 0;
		if (FSocketType != SBSocket.istDatagram || FState != SBSocket.issBound)
			return SBSocket.SB_SOCKET_ERROR_WRONG_SOCKET_STATE;
		try
		{
			ByteBuffer bb = ByteBuffer.wrap(buffer[0], 0, Math.min(size, buffer[0].length));
			InetSocketAddress from = (InetSocketAddress)((DatagramChannel)FChannel).receive(bb);
			if (from == null)
				return SBSocket.WSAEWOULDBLOCK;
			count[0] = bb.position();
			address[0] = from.getAddress().getHostAddress();
			port[0] = (short)from.getPort();
			return 0;
		}
		catch (IOException e)
		{
			return errorCode(e);
		}
	}

	public int getState()
	{
		return FState;
	}

	public void setSocketType(int value)
	{
		FSocketType = value;
	}

	public String getAddress()
	{
		return FAddress;
	}

	public void setAddress(String value)
	{
		FAddress = value == null ? "" : value;
	}

	public int getPort()
	{
		return FPort;
	}

	public void setPort(int value)
	{
		FPort = value;
	}

	public boolean getUseIPv6()
	{
		return FUseIPv6;
	}

	public void setUseIPv6(boolean value)
	{
		FUseIPv6 = value;
	}

	public boolean getUsingIPv6()
	{
		InetSocketAddress a = localAddress();
		return a != null && a.getAddress() instanceof Inet6Address;
	}

	public String getBoundAddress()
	{
		InetSocketAddress a = localAddress();
		return a == null ? "" : a.getAddress().getHostAddress();
	}

	public int getBoundPort()
	{
		InetSocketAddress a = localAddress();
		return a == null ? 0 : a.getPort();
	}

	/** The host name as it was given to connect (or the peer address for an accepted socket). */
	public String getRemoteHostname()
	{
		return FState == SBSocket.issConnected ? FAddress : "";
	}

	public String getRemoteIPAddress()
	{
		return FState == SBSocket.issConnected ? FRemoteIPAddress : "";
	}

	public TElClientSocketBinding getListenBinding()
	{
		return FListenBinding;
	}

	public TElClientSocketBinding getOutgoingLocalBinding()
	{
		return FOutgoingLocalBinding;
	}

	/** The binding object is shared, not copied, so the owner can keep changing it. */
	public void setOutgoingLocalBinding(TElClientSocketBinding value)
	{
		FOutgoingLocalBinding = value;
	}

	public TElDNSSettings getDNS()
	{
		return FDNS;
	}

	public void setOnDNSError(TSBDNSErrorEvent value)
	{
		FDNS.setOnError(value);
	}

	public void setOnDNSKeyNeeded(TSBDNSKeyNeededEvent value)
	{
		FDNS.setOnKeyNeeded(value);
	}

	public void setOnDNSKeyValidate(TSBDNSKeyValidateEvent value)
	{
		FDNS.setOnKeyValidate(value);
	}

	public void setOnDNSResolve(TSBDNSResolveEvent value)
	{
		FDNS.setOnResolve(value);
	}

	public boolean getAutoAdjustBuffersSize()
	{
		return FAutoAdjustBuffersSize;
	}

	public void setAutoAdjustBuffersSize(boolean value)
	{
		FAutoAdjustBuffersSize = value;
	}

	public int getMinBufferSize()
	{
		return FMinBufferSize;
	}

	public void setMinBufferSize(int value)
	{
		FMinBufferSize = value;
	}

	public int getMaxBufferSize()
	{
		return FMaxBufferSize;
	}

	public void setMaxBufferSize(int value)
	{
		FMaxBufferSize = value;
	}

	public double getBuffersAdjustStep()
	{
		return FBuffersAdjustStep;
	}

	public void setBuffersAdjustStep(double value)
	{
		FBuffersAdjustStep = value;
	}

	public int getSendBufferSize()
	{
		return FSendBufferSize;
	}

	public void setSendBufferSize(int value)
	{
		FSendBufferSize = value;
		applyOptions();
	}

	public int getRecvBufferSize()
	{
		return FRecvBufferSize;
	}

	public void setRecvBufferSize(int value)
	{
		FRecvBufferSize = value;
		applyOptions();
	}

	public void intSetUseNagle(boolean value)
	{
		FUseNagle = value;
		applyOptions();
	}

	/** Bytes per second; 0 means no limit. */
	public void setIncomingSpeedLimit(int value)
	{
		FIncomingSpeedLimit = value;
	}

	public void setOutgoingSpeedLimit(int value)
	{
		FOutgoingSpeedLimit = value;
	}

	/** SOCKS reply code, or the HTTP status of the tunnel's CONNECT answer. */
	public int getProxyResult()
	{
		return FProxyResult;
	}

	public void setUseSocks(boolean value)
	{
		FUseSocks = value;
	}

	public void setSocksVersion(int value)
	{
		FSocksVersion = value;
	}

	public void setSocksAuthentication(int value)
	{
		FSocksAuthentication = value;
	}

	public void setSocksServer(String value)
	{
		FSocksServer = value;
	}

	public void setSocksPort(int value)
	{
		FSocksPort = value;
	}

	public void setSocksUserCode(String value)
	{
		FSocksUserCode = value;
	}

	public void setSocksPassword(String value)
	{
		FSocksPassword = value;
	}

	/** Lets the SOCKS server resolve the destination name (SOCKS 4a / SOCKS 5 domain address). */
	public void setSocksResolveAddress(boolean value)
	{
		FSocksResolveAddress = value;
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

	public void setWebTunnelPort(int value)
	{
		FWebTunnelPort = value;
	}

	/** Only Basic credentials are sent; a proxy asking for another scheme fails with its 407. */
	public void setWebTunnelAuthentication(int value)
	{
		FWebTunnelAuthentication = value;
	}

	public void setWebTunnelUserId(String value)
	{
		FWebTunnelUserId = value;
	}

	public void setWebTunnelPassword(String value)
	{
		FWebTunnelPassword = value;
	}

	public TElStringList getWebTunnelRequestHeaders()
	{
		return FWebTunnelRequestHeaders;
	}

	public TElStringList getWebTunnelResponseHeaders()
	{
		return FWebTunnelResponseHeaders;
	}

	public String getWebTunnelResponseBody()
	{
		return FWebTunnelResponseBody;
	}

	// type -1 opens a listening stream channel; the family follows the address the channel is for.
	protected final void open(int type, InetAddress addr) throws IOException
	{
		StandardProtocolFamily fam = addr instanceof Inet6Address ? StandardProtocolFamily.INET6 : StandardProtocolFamily.INET;
		if (type == SBSocket.istDatagram)
			FChannel = DatagramChannel.open(fam);
		else if (type == SBSocket.istStream)
			FChannel = SocketChannel.open(fam);
		else
			FChannel = ServerSocketChannel.open(fam);
		FChannel.configureBlocking(false);
		FState = SBSocket.issInitialized;
		applyOptions();
	}

	// Binds to the binding's address and its port, or the first free port of its range.
	protected final void bindTo(NetworkChannel ch, TElClientSocketBinding b, boolean reuse) throws IOException
	{
		InetAddress local = localAddress(b);
		ch.setOption(StandardSocketOptions.SO_REUSEADDR, reuse || b.getReuseAddress());
		int from = b.getPort(), to = b.getPort();
		if (b.getPortRangeFrom() > 0 && b.getPortRangeTo() >= b.getPortRangeFrom())
		{
			from = b.getPortRangeFrom();
			to = b.getPortRangeTo();
		}
		for (int p = from; ; p++)
		{
			try
			{
				if (ch instanceof ServerSocketChannel)
					((ServerSocketChannel)ch).bind(new InetSocketAddress(local, p), 50);
				else
					ch.bind(new InetSocketAddress(local, p));
				return;
			}
			catch (BindException e)
			{
				if (p >= to)
					throw e;
			}
		}
	}

	// The binding's interface, or the wildcard address of the family UseIPv6 picks.
	protected final InetAddress localAddress(TElClientSocketBinding b) throws UnknownHostException
	{
		String ip = b.getLocalIntfAddress();
		return InetAddress.getByName(ip.length() > 0 ? ip : FUseIPv6 ? "::" : "0.0.0.0");
	}

	protected final void applyOptions()
	{
		if (!(FChannel instanceof NetworkChannel))
			return;
		NetworkChannel ch = (NetworkChannel)FChannel;
		try
		{
			if (FSendBufferSize > 0 && !(ch instanceof ServerSocketChannel))
				ch.setOption(StandardSocketOptions.SO_SNDBUF, FSendBufferSize);
			if (FRecvBufferSize > 0)
				ch.setOption(StandardSocketOptions.SO_RCVBUF, FRecvBufferSize);
			if (ch instanceof SocketChannel)
				ch.setOption(StandardSocketOptions.TCP_NODELAY, !FUseNagle);
		}
		catch (IOException e)
		{
			// an option the system refuses leaves its default in force
		}
	}

	protected final int read(ByteBuffer bb, int[] count)
	{
		count[0] = 0;
		if (FState != SBSocket.issConnected)
			return SBSocket.SB_SOCKET_ERROR_WRONG_SOCKET_STATE;
		int wanted = bb.remaining();
		bb.limit(bb.position() + allowance(wanted, 0));
		try
		{
			int n = ((SocketChannel)FChannel).read(bb);
			if (n == 0)
				return SBSocket.WSAEWOULDBLOCK;
			if (n > 0)
			{
				count[0] = n;
				FWindowBytes[0] += n;
				adjustBuffers(n == wanted);
			}
			return 0;
		}
		catch (IOException e)
		{
			return SBSocket.WSAECONNRESET;
		}
	}

	// With auto adjustment, full reads grow the receive buffer by the step and short ones shrink it.
	protected final void adjustBuffers(boolean full)
	{
		if (!FAutoAdjustBuffersSize)
			return;
		int cur = FRecvBufferSize > 0 ? FRecvBufferSize : FMinBufferSize;
		int next = (int)(full ? cur * (1 + FBuffersAdjustStep) : cur * (1 - FBuffersAdjustStep));
		next = Math.max(FMinBufferSize, Math.min(FMaxBufferSize, next));
		if (next != FRecvBufferSize)
			setRecvBufferSize(next);
	}

	// How many of wanted bytes the speed limit lets through now; waits for the next second when none.
	protected final int allowance(int wanted, int dir)
	{
		int limit = dir == 0 ? FIncomingSpeedLimit : FOutgoingSpeedLimit;
		if (limit <= 0)
			return wanted;
		long now = System.currentTimeMillis();
		if (now - FWindowStart[dir] >= 1000 || FWindowBytes[dir] >= limit)
		{
			long wait = 1000 - (now - FWindowStart[dir]);
			if (FWindowBytes[dir] >= limit && wait > 0)
			{
				try
				{
					Thread.sleep(wait);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
			FWindowStart[dir] = System.currentTimeMillis();
			FWindowBytes[dir] = 0;
		}
		return Math.min(wanted, limit - FWindowBytes[dir]);
	}

	// Waits up to timeout ms (0 polls, below 0 waits without limit) for one of ops.
	protected final boolean waitFor(int ops, int timeout)
	{
		try
		{
			if (FChannel.isBlocking())
				return false;
			if (FSelector == null)
				FSelector = Selector.open();
			SelectionKey k = FChannel.keyFor(FSelector);
			if (k == null)
				k = FChannel.register(FSelector, ops);
			else
				k.interestOps(ops);
			int n = timeout == 0 ? FSelector.selectNow() : FSelector.select(timeout < 0 ? 0 : timeout);
			FSelector.selectedKeys().clear();
			return n > 0 && (k.readyOps() & ops) != 0;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	protected final InetAddress resolve(String host, boolean useIPv6) throws UnknownHostException
	{
		InetAddress a = FDNS.resolveHostName(host, useIPv6);
		if (a == null)
			throw new UnknownHostException(host);
		return a;
	}

	protected final InetSocketAddress localAddress()
	{
		try
		{
			return FChannel instanceof NetworkChannel ? (InetSocketAddress)((NetworkChannel)FChannel).getLocalAddress() : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	protected final void closeChannel()
	{
		try
		{
			if (FSelector != null)
				FSelector.close();
			if (FChannel != null)
				FChannel.close();
		}
		catch (IOException e)
		{
			// already closed by the peer or the system
		}
		FSelector = null;
		FChannel = null;
	}

	protected static int errorCode(IOException e)
	{
		if (e instanceof SocketTimeoutException)
			return SBSocket.WSAETIMEDOUT;
		if (e instanceof ConnectException)
			return WSAECONNREFUSED;
		if (e instanceof BindException)
			return SBSocket.WSAEADDRINUSE;
		if (e instanceof UnknownHostException)
			return SBSocket.SB_SOCKET_ERROR_INVALID_ADDRESS;
		return SBSocket.WSAECONNRESET;
	}

	// SOCKS 4 (RFC-less de facto protocol) and 4a: one request, an 8-byte reply with code 90 for success.
	protected final int socks4(SocketChannel c) throws IOException
	{
		byte[] user = FSocksUserCode.getBytes(StandardCharsets.ISO_8859_1);
		byte[] ip = {0, 0, 0, 1};
		byte[] name = new byte[0];
		if (FSocksResolveAddress)
			name = (FAddress + "\0").getBytes(StandardCharsets.ISO_8859_1);
		else
		{
			InetAddress d = destination(false);
			if (d == null)
				return SBSocket.SB_SOCKET_ERROR_SOCKS_FAILED_TO_RESOLVE_DESTINATION_ADDRESS;
			ip = d.getAddress();
		}
		byte[] req = new byte[8 + user.length + 1 + name.length];
		req[0] = 4;
		req[1] = 1;
		req[2] = (byte)(FPort >> 8);
		req[3] = (byte)FPort;
		System.arraycopy(ip, 0, req, 4, 4);
		System.arraycopy(user, 0, req, 8, user.length);
		System.arraycopy(name, 0, req, 9 + user.length, name.length);
		OutputStream out = c.socket().getOutputStream();
		out.write(req);
		byte[] rep = readFully(c.socket().getInputStream(), 8);
		FProxyResult = rep[1] & 0xFF;
		return FProxyResult == 90 ? 0 : SBSocket.SB_SOCKET_ERROR_SOCKS_NEGOTIATION_FAILED;
	}

	// SOCKS 5 (RFC 1928) with no authentication or username/password (RFC 1929).
	protected final int socks5(SocketChannel c) throws IOException
	{
		InputStream in = c.socket().getInputStream();
		OutputStream out = c.socket().getOutputStream();
		boolean auth = FSocksAuthentication == SBSocket.saUsercode;
		out.write(auth ? new byte[] {5, 2, 0, 2} : new byte[] {5, 1, 0});
		byte[] m = readFully(in, 2);
		if (m[0] != 5 || (m[1] & 0xFF) == 0xFF)
			return SBSocket.SB_SOCKET_ERROR_SOCKS_NEGOTIATION_FAILED;
		if (m[1] == 2)
		{
			byte[] u = FSocksUserCode.getBytes(StandardCharsets.UTF_8), p = FSocksPassword.getBytes(StandardCharsets.UTF_8);
			byte[] a = new byte[3 + u.length + p.length];
			a[0] = 1;
			a[1] = (byte)u.length;
			System.arraycopy(u, 0, a, 2, u.length);
			a[2 + u.length] = (byte)p.length;
			System.arraycopy(p, 0, a, 3 + u.length, p.length);
			out.write(a);
			if (readFully(in, 2)[1] != 0)
				return SBSocket.SB_SOCKET_ERROR_SOCKS_AUTH_FAILED;
		}
		else if (m[1] != 0)
			return SBSocket.SB_SOCKET_ERROR_SOCKS_NEGOTIATION_FAILED;
		byte[] addr;
		byte atyp;
		if (FSocksResolveAddress)
		{
			byte[] n = FAddress.getBytes(StandardCharsets.ISO_8859_1);
			addr = new byte[n.length + 1];
			addr[0] = (byte)n.length;
			System.arraycopy(n, 0, addr, 1, n.length);
			atyp = 3;
		}
		else
		{
			InetAddress d = destination(FSocksUseIPv6);
			if (d == null)
				return SBSocket.SB_SOCKET_ERROR_SOCKS_FAILED_TO_RESOLVE_DESTINATION_ADDRESS;
			addr = d.getAddress();
			atyp = (byte)(addr.length == 4 ? 1 : 4);
		}
		byte[] req = new byte[6 + addr.length];
		req[0] = 5;
		req[1] = 1;
		req[3] = atyp;
		System.arraycopy(addr, 0, req, 4, addr.length);
		req[4 + addr.length] = (byte)(FPort >> 8);
		req[5 + addr.length] = (byte)FPort;
		out.write(req);
		byte[] rep = readFully(in, 4);
		FProxyResult = rep[1] & 0xFF;
		if (FProxyResult != 0)
			return SBSocket.SB_SOCKET_ERROR_SOCKS_NEGOTIATION_FAILED;
		// skip the bound address and port the server reports
		int len = rep[3] == 1 ? 4 : rep[3] == 4 ? 16 : (in.read() & 0xFF);
		readFully(in, len + 2);
		return 0;
	}

	// Resolves Address here for a SOCKS request; null when it cannot be resolved.
	protected final InetAddress destination(boolean useIPv6)
	{
		try
		{
			return resolve(FAddress, useIPv6);
		}
		catch (UnknownHostException e)
		{
			return null;
		}
	}

	// HTTP CONNECT tunnel (RFC 9110 9.3.6): any 2xx status opens the tunnel.
	protected final int webTunnel(SocketChannel c) throws IOException
	{
		String target = (FAddress.indexOf(':') >= 0 ? "[" + FAddress + "]" : FAddress) + ":" + FPort;
		StringBuilder sb = new StringBuilder("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n");
		for (int i = 0; i < FWebTunnelRequestHeaders.getCount(); i++)
			sb.append(FWebTunnelRequestHeaders.getString(i)).append("\r\n");
		if (FWebTunnelAuthentication == SBSocket.wtaBasic)
			sb.append("Proxy-Authorization: Basic ").append(Base64.getEncoder().encodeToString(
				(FWebTunnelUserId + ":" + FWebTunnelPassword).getBytes(StandardCharsets.UTF_8))).append("\r\n");
		sb.append("\r\n");
		c.socket().getOutputStream().write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		InputStream in = c.socket().getInputStream();
		StringBuilder line = new StringBuilder();
		int contentLength = 0;
		for (int b; (b = in.read()) >= 0; )
		{
			if (b != '\n')
			{
				if (b != '\r')
					line.append((char)b);
				continue;
			}
			if (line.length() == 0)
				break;
			String s = line.toString();
			line.setLength(0);
			if (FProxyResult == 0)
			{
				String[] f = s.split(" ");
				FProxyResult = f.length > 1 && f[1].matches("\\d{3}") ? Integer.parseInt(f[1]) : -1;
				continue;
			}
			FWebTunnelResponseHeaders.add(s);
			if (s.toLowerCase().startsWith("content-length:"))
				contentLength = Integer.parseInt(s.substring(15).trim());
		}
		if (FProxyResult >= 200 && FProxyResult < 300)
			return 0;
		FWebTunnelResponseBody = new String(readFully(in, contentLength), StandardCharsets.ISO_8859_1);
		return SBSocket.SB_SOCKET_ERROR_WEBTUNNEL_NEGOTIATION_FAILED;
	}

	protected static byte[] readFully(InputStream in, int n) throws IOException
	{
		byte[] b = in.readNBytes(n);
		if (b.length != n)
			throw new IOException("connection closed by the proxy");
		return b;
	}
}
