/*
 * A socket client either drives its own TElSocket or, when the internal socket is switched off,
 * hands every read and write to the OnReceive and OnSend handlers. Address, port, SOCKS,
 * web-tunnel, port-knock and local-forwarding settings are kept in fields and copied onto the
 * socket and the port knocker by openSocket. openSocket also latches the internal-socket choice
 * into FDoUseInternalSocket for the life of that connection. Received bytes gather in FDataBuf
 * through handleIncomingData, and canReceive and doMessageLoop poll the socket and call the
 * doDataAvailable hook. FLastOpTick is advanced by connect, send and receive, so doMessageLoop can
 * raise a timeout when the link goes idle for too long.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.EElSocketError;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElClientSocketBinding;
import obnorix.Base.TElDNSPublicKeyRecord;
import obnorix.Base.TElDNSResourceRecordSet;
import obnorix.Base.TElDNSSettings;
import obnorix.Base.TElMessageLoopEvent;
import obnorix.Base.TElPortKnock;
import obnorix.Base.TElSocket;
import obnorix.Base.TElSocketSettings;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBCloseConnectionEvent;
import obnorix.Base.TSBCloseReason;
import obnorix.Base.TSBDNSErrorEvent;
import obnorix.Base.TSBDNSKeyNeededEvent;
import obnorix.Base.TSBDNSKeyValidateEvent;
import obnorix.Base.TSBDNSResolveEvent;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBErrorEvent;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBReceiveEvent;
import obnorix.Base.TSBSendEvent;

/**
 * FUseInternalSocket is the configured mode and FDoUseInternalSocket the mode copied from it at
 * open. Changing the setter on an open client therefore doesn't change how the live connection
 * sends and receives until the next openSocket.
 */
public class TElBaseSocketClient extends TSBBaseObject
{


	protected  String FAddress;
	protected  int FPort;
	/**
	 * Compared with tick differences in doMessageLoop and passed to connect and canReceive. A
	 * value of 0 disables the idle check and makes dataAvailable wait with -1.
	 */
	protected  int FSocketTimeout;
  
	protected  int FSocksAuthentication;
	protected  String FSocksPassword;
	protected  int FSocksPort;
	protected  boolean FSocksResolveAddress;
	protected  String FSocksServer;
	protected  String FSocksUserCode;
	protected  int FSocksVersion;
	protected boolean FSocksUseIPv6;
  
	protected boolean FUseSocks;
	protected  boolean FUseWebTunneling;
	protected  String FWebTunnelAddress;
	protected  int FWebTunnelAuthentication;
	protected  String FWebTunnelPassword;
	protected  int FWebTunnelPort;
	protected  String FWebTunnelUserId;
  
	protected  TElStringList FWebTunnelRequestHeaders;
	protected  TElStringList FWebTunnelResponseHeaders;
	protected  String FWebTunnelResponseBody;
	protected  int FProxyResult;

	protected  boolean FUseLocalPortForwarding;
	protected  int FLocalForwardingPort;
	/**
	 * Set once the opening knock has been sent. intClose and interrupt knock again with true and
	 * clear it, so the closing knock is sent at most once per open.
	 */
	protected boolean FKnockedToOpen;
  
	protected  TElPortKnock FPortKnock;
	/**
	 * Reset to empty at every openSocket and filled from FAddress and FPort only after a
	 * successful internal-socket connect.
	 */
	protected  String FLastDestAddress;
	protected  int FLastDestPort;
	protected  TElMessageLoopEvent FMessageLoop;
	protected  boolean FUseInternalSocket;
	protected  TElSocket FSocket;
	protected boolean FDoUseInternalSocket;
	/**
	 * Tick of the last successful connect, non-empty receive or non-zero send; doMessageLoop
	 * measures idle time from here.
	 */
	protected int FLastOpTick;
	/**
	 * Only the first FDataLen bytes of FDataBuf are valid, because the array can be longer than
	 * the data it holds.
	 */
	protected  byte[] FDataBuf;
	protected  int FDataLen;
	protected  int FErrorCode;
	/**
	 * Cleared by doReceive whenever a read yields zero bytes.
	 */
	protected boolean FDataReceived;
  
	protected  TElClientSocketBinding FSocketBinding;
	protected  TSBDNSErrorEvent FOnDNSError;
	protected  TSBDNSKeyNeededEvent FOnDNSKeyNeeded;
	protected  TSBDNSKeyValidateEvent FOnDNSKeyValidate;
	protected  TSBDNSResolveEvent FOnDNSResolve;
	protected  TSBErrorEvent FOnError;
	protected  TSBCloseConnectionEvent FOnCloseConnection;
	protected  TSBReceiveEvent FOnReceive;
	protected  TSBSendEvent FOnSend;
  
	protected  int FIncomingSpeedLimit;
	protected  int FOutgoingSpeedLimit;
  
	/**
	 * intClose fires OnCloseConnection only while this is true; Destroy clears it first so that
	 * freeing the client raises no close event.
	 */
	protected boolean FReportClosing;
	protected  TElSocketSettings FSocketSettings;
	protected boolean FSkipTimeChecksInSendRecv;
  
	/**
	 * Empty here. canReceive and dataAvailable call it each time the socket reports readable data,
	 * and canReceive stops looping only once dataAreInBuffers turns true or the socket stops
	 * reporting data.
	 */
	protected void doDataAvailable()
	{
	}
  
	/**
	 * In external mode the hook runs unconditionally. With the internal socket it runs only if
	 * data arrives within 200, or with no limit (-1) when the socket timeout is 0.
	 */
	protected void dataAvailable()
	{
		if (!FDoUseInternalSocket) {
			doDataAvailable();
		} else {
			int waitTime = 200;
			if (getSocketTimeout() == 0) {
				waitTime = -1;
			}
			if (FSocket.canReceive(waitTime)) {
				doDataAvailable();
			}
		}
	}
  
	/**
	 * True when at least one received byte is held in FDataBuf, which is what canReceive reports.
	 */
	protected boolean dataAreInBuffers()
	{
		boolean result = false;
		if (FDataLen > 0) {
			result = true;
		}
		return result;
	}
  
	/**
	 * Always returns true; it polls for data only when the caller says none is pending yet.
	 */
	protected final boolean intMessageLoop(boolean dataPending)
	{
		boolean result = true;
		if (!dataPending) {
			dataAvailable();
		}
		return result;
	}
  
	/**
	 * One pass of the wait loop: poll, check the idle timeout, then run the user message-loop
	 * handler. Example: timeout 60000, FLastOpTick 1000, now 62000 gives a difference of 61000,
	 * which exceeds 60000, so a timeout error is thrown.
	 */
	protected final boolean doMessageLoop(boolean dataPending)
	{
		if ((SBDumper.Dumper != null)&&(SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
		}
		boolean result = intMessageLoop(dataPending);
		if ((SBDumper.Dumper != null)&&(SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
		}
		// unsigned comparison of the timeout against the time elapsed since the last operation
		if (result && FDoUseInternalSocket && (getSocketTimeout() > 0) && ((getSocketTimeout()^(0x80000000)) < (SBUtils.tickDiff(FLastOpTick, (int)SBUtils.getTickCount())^(0x80000000)))) {
			throw(new EElSocketError((96270), ("Connection timeout")));
		}
		// Runs only when a message-loop handler is assigned, and its result replaces true, so a
		// handler returning false ends the caller's loop.
		if (result && ((FMessageLoop . method.code != null))) {
			result = FMessageLoop . invoke();
		}
		return result;
	}
  
	/**
	 * Overridable wait before each internal read; a value of 0 or less skips the canReceive check
	 * and reads straight away.
	 */
	protected int getCheckWaitTimeForReceive()
	{
		return getSocketTimeout();
	}

	/**
	 * Overridable wait before each internal write; if it is above 0 and the socket is not writable
	 * in time, doSend raises a timeout error.
	 */
	protected int getCheckWaitTimeForSend()
	{
		return getSocketTimeout();
	}

	/**
	 * Returns false here, so doSend treats any non-zero send result as a lost connection. An
	 * override returning true lets the three codes listed in doSend pass, and the loop then tries
	 * again.
	 */
	protected boolean checkWaitBlockOnSend()
	{
		return false;
	}

	/**
	 * Never returns normally; doReceive and doSend rely on the throw to leave their loops. A zero
	 * code is replaced by 10058 so the exception always carries a non-zero code.
	 */
	protected void reportConnectionLoss(int aErrorCode, int aSupplErrorCode)
	{
		if (aErrorCode != 0) {
			throw(new EElSocketClientConnectionLostError(aErrorCode, aSupplErrorCode, ("Connection lost due to error %d"), aErrorCode));
		} else {
			throw(new EElSocketClientConnectionLostError((10058), aSupplErrorCode, ("Connection lost due to error %d"), (10058)));
		}
	}

  
	/**
	 * The client counts as active only while the socket state is 4. setAddress, setPortValue and
	 * openSocket use this to refuse changes once a connection exists.
	 */
	public boolean getActive()
	{
		boolean result = (FSocket.getState() == 4);
		return result;
	}
  
	/**
	 * Appends data after the valid bytes and grows the array to exactly the needed length only
	 * when it is too short. Example: FDataLen 10, array length 16, 8 new bytes gives 18 > 16, so
	 * the array grows to 18, the data is copied at offset 10 and FDataLen becomes 18. Null data
	 * adds nothing.
	 */
	protected void handleIncomingData(TObject sender, byte[] data)
	{
		int l = 0;
		l = (data != null ? data.length : 0);
		if (((FDataBuf != null ? FDataBuf.length : 0)) < (l + FDataLen)) {
			FDataBuf = ((byte[])(org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FDataBuf, new byte[l + FDataLen], false, true)));
		}
		SBUtils.sbMove(data, 0, FDataBuf, FDataLen, l);
		FDataLen = (FDataLen + l);
	}
  
	/**
	 * count is both input and output: on return it holds the number of bytes placed in buffer at
	 * offset, and 0 means none. In external mode the bytes come from OnReceive, or 0 when no
	 * handler is set.
	 */
	protected final void doReceive(TObject sender, byte[] buffer, int offset, TSBInteger count)
	{
		int res=0;
		if (!FDoUseInternalSocket) {
			if ((FOnReceive . method.code == null)) {
				TSBInteger.assign(0) . fpcDeepCopy(count);
			} else {
				FOnReceive . invoke((TObject)this,buffer,offset,count);
			}
		} else {
			try {
				int aWaitTime = getCheckWaitTimeForReceive();
				// A wait that ends without data returns 0 at once and skips the tick and
				// FDataReceived updates at the end.
				if (aWaitTime > 0) {
					if (!FSocket.canReceive(aWaitTime)) {
						TSBInteger.assign(0) . fpcDeepCopy(count);
						return;
					}
				}
				res = FSocket.receive(buffer, offset, count);
				// A zero-byte read with a success code is treated as a lost connection as well,
				// with code 0 turned into 10058 by reportConnectionLoss; only result 10035 is
				// turned into an empty read.
				if ((res != 0/*NO_ERROR*/) || TSBInteger.equal(count, 0) ) {
					if (res == (10035)) {
						TSBInteger.assign(0) . fpcDeepCopy(count);
					} else {
						reportConnectionLoss(res, 0/*NO_ERROR*/);
					}
				}
			} catch (final EElSocketError E) {
				intClose(true);
				throw(E);
			} catch (Exception sbException) {
				// Other exceptions are rethrown when defaultExceptionHandler says so; otherwise
				// the connection is closed and reported lost with code 10054.
				if (SBBaseClasses.defaultExceptionHandler(sbException)) {
					throw (sbException);
				} else {
					intClose(true);
					reportConnectionLoss((10054), 0/*NO_ERROR*/);
				}
			}
		}
		// Only a non-empty read counts as activity for the idle timeout in doMessageLoop.
		if (!TSBInteger.equal(count, 0)) {
			FLastOpTick = (int)SBUtils.getTickCount();
		} else {
			FDataReceived = false;
		}
	}
  
	/**
	 * With the internal socket, writes until every byte of data is sent, resuming at offset total
	 * - l. Example: 100 bytes with a first send of 60 leaves l at 40, and the next send starts at
	 * offset 60. In external mode the whole array goes to OnSend in one call, or is dropped when
	 * no handler is set.
	 */
	protected final void doSend(TObject sender, byte[] data)
	{
		int l=0;
		int sent=0;
		int total=0;
		if (FDoUseInternalSocket) {
			sent = 0;
			total = (data != null ? data.length : 0);
			l = total;
			while ((l > 0) ) {
				try {
					// Checked on each pass so a connection dropped between partial sends is closed
					// and reported instead of sending on a dead socket.
					if (FSocket.getState() != 4) {
						intClose(true);
						reportConnectionLoss((96258), (96273));
					}
					int aWaitTime = getCheckWaitTimeForSend();
					if (aWaitTime > 0) {
						if (!FSocket.canSend(aWaitTime)) {
							throw(new EElSocketError((96270), ("Connection timeout")));
						}
					}
					// One-element holder used as an out parameter; send stores the number of bytes
					// written in it.
					int[] sentHolder = new int[1];
					sentHolder[0] = sent;
					int res = FSocket.send(data, total - l, l, sentHolder);
					sent=sentHolder[0];
					if (res != 0/*NO_ERROR*/) {
						// When an override tolerates these three codes, sent may be 0 and the loop
						// simply tries again with the same l.
						if (checkWaitBlockOnSend()) {
							if ((res != (10035)) && (res != (10056)) && (res != (10036))) {
								reportConnectionLoss(res, 0/*NO_ERROR*/);
							}
						} else {
							reportConnectionLoss(res, 0/*NO_ERROR*/);
						}
					}
				} catch (final EElSocketError e) {
					intClose(true);
					throw(new EElSocketClientConnectionLostError(e.getErrorCode(), e.getSupplErrorCode(), ("Connection lost due to error %d")));
				} catch (final EElSocketClientConnectionLostError e) {
					intClose(true);
					throw(e);
				}
				l = l - sent;
				// Only real progress counts as activity for the idle timeout.
				if (sent > 0) {
					FLastOpTick = (int)SBUtils.getTickCount();
				}
			}
		} else {
			if (FOnSend . method.code != null) {
				FOnSend . invoke((TObject)this,data);
			}
		}
	}
  
	/**
	 * Closes the socket only in states 2, 4 and 6 and leaves it alone otherwise. Exceptions are
	 * swallowed unless defaultExceptionHandler asks for them to be rethrown.
	 */
	protected final void intCloseSocket(boolean asap)
	{
		if (FDoUseInternalSocket) {
			try {
				switch (FSocket.getState()) {
				case 2:
				case 4:
				case 6:
					{
						FSocket.close(asap);
						break;
					}
				default :
					{
						break;
					}
				}
			} catch (Exception sbException) {
				if (SBBaseClasses.defaultExceptionHandler(sbException)) {
					throw (sbException);
				}
			}
		}
	}
  
	protected void doClose(boolean asap)
	{
	}
  
	/**
	 * Order matters: drop buffered data, close the socket, send the closing knock if one was
	 * opened, clear the knock flag, and only then fire OnCloseConnection. doReceive and doSend
	 * call this on errors before rethrowing.
	 */
	protected void intClose(boolean asap)
	{
		FDataBuf = new byte[0];
		intCloseSocket(asap);
		if (FKnockedToOpen && FPortKnock != null) {
			FPortKnock.knock(FAddress, true);
		}
		FKnockedToOpen = false;
		if (FReportClosing) {
			if ((FOnCloseConnection . method.code != null)) {
				FOnCloseConnection . invoke((TObject)this,TSBCloseReason.crClose);
			}
		}
	}
  
	/**
	 * Results come back through one-element arrays. All outputs are cleared first, so a false
	 * result leaves null and 0 in them, and headers are filled only when a list is given.
	 */
	protected boolean getWebTunnelSettings(String[] address, int[] port, int[] auth, String[] userId, String[] password, TElStringList headers)
	{
		boolean result = false;
		address [0] = null;
		userId [0] = null;
		password [0] = null;
		port [0] = 0;
		auth [0] = 0;
		result = getUseWebTunneling();
		if (result) {
			address [0] =  getWebTunnelAddress();
			port [0] =  getWebTunnelPort();
			auth [0] =  getWebTunnelAuthentication();
			userId [0] =  getWebTunnelUserId();
			password [0] =  getWebTunnelPassword();
			if (headers != null) {
				headers . assign(getWebTunnelRequestHeaders());
			}
		}
		return result;
	}
  
	/**
	 * The trimmed value is compared first, so setting the same address on an active client is
	 * accepted silently, and only a real change while active throws.
	 */
	public final void setAddress(String value)
	{
		if (system.fpc_unicodestr_compare_equal(FAddress, SBStrUtils.stringTrim(value)) != 0) {
			if (getActive()) {
				throw(new EElSocketClientError((96258), ("Connection already established")));
			} else {
				FAddress = SBStrUtils.stringTrim(value);
			}
		}
	}
  
	/**
	 * Same rule as setAddress: changing the port throws while connected, and setting an equal
	 * value does nothing.
	 */
	protected final void setPortValue(int value)
	{
		if (FPort != value) {
			if (getActive()) {
				throw(new EElSocketClientError((96258), ("Connection already established")));
			} else {
				FPort = value;
			}
		}
	}
  
	public final void setSocketTimeout(int value)
	{
		if (FSocketTimeout != value) {
			if (FSocketTimeout < 0) {
				return;
			}
			FSocketTimeout = value;
		}
	}
  
	public void setUseInternalSocket(boolean value)
	{
		if (FUseInternalSocket != value) {
			FUseInternalSocket = value;
		}
	}
  
	/**
	 * SOCKS and web tunneling exclude each other: enabling one turns the other off. The call chain
	 * stops because the off branch does not recurse, and disabling one never enables the other.
	 */
	public final void setUseSocks(boolean value)
	{
		FUseSocks = value;
		if (value) {
			setUseWebTunneling(false);
		}
	}
  
	public final void setUseWebTunneling(boolean value)
	{
		FUseWebTunneling = value;
		if (value) {
			setUseSocks(false);
		}
	}
  
	/**
	 * Local address and port read and write FSocketBinding, which the constructor passes to the
	 * socket's setOutgoingLocalBinding.
	 */
	public final String getLocalAddress()
	{
		String result = "";
		result = getSocketBinding() . getLocalIntfAddress();
		return result;
	}
  
	public final int getLocalPort()
	{
		int result = 0;
		result = getSocketBinding() . getPort();
		return result;
	}
  
	public final void setLocalAddress(String value)
	{
		getSocketBinding() . setLocalIntfAddress(value);
	}
  
	public final void setLocalPort(int value)
	{
		getSocketBinding() . setPort(value);
	}
  
	/**
	 * Stored here for getIncomingSpeedLimit and assign, and pushed to the socket at once, so the
	 * limit applies to an open connection too.
	 */
	public void setIncomingSpeedLimit(int value)
	{
		FIncomingSpeedLimit = value;
		FSocket . setIncomingSpeedLimit(value);
	}
  
	public void setOutgoingSpeedLimit(int value)
	{
		FOutgoingSpeedLimit = value;
		FSocket . setOutgoingSpeedLimit(value);
	}
  
	public boolean getUseIPv6()
	{
		boolean result = false;
		result = FSocket . getUseIPv6();
		return result;
	}
  
	public final boolean getUsingIPv6()
	{
		boolean result = false;
		result = FSocket . getUsingIPv6();
		return result;
	}
  
	public void setUseIPv6(boolean value)
	{
		FSocket . setUseIPv6(value);
	}
  
	/**
	 * Empty when there is no socket object; otherwise whatever the socket reports.
	 */
	public final String getRemoteHost()
	{
		String result = "";
		result = "";
		if (FSocket != null) {
			result = FSocket . getRemoteHostname();
		}
		return result;
	}
  
	public final String getRemoteIP()
	{
		String result = "";
		result = "";
		if (FSocket != null) {
			result = FSocket . getRemoteIPAddress();
		}
		return result;
	}
  
	/**
	 * Goes through assign on the existing binding object rather than replacing the field.
	 */
	public final void setSocketBinding(TElClientSocketBinding value)
	{
		FSocketBinding . assign(value);
	}
  
	public final TElDNSSettings getDNS()
	{
		TElDNSSettings result = null;
		result = FSocket . getDNS();
		return result;
	}
  
	public final void setDNS(TElDNSSettings value)
	{
		FSocket . getDNS() . assign(value);
	}
  
	public final void setPortKnock(TElPortKnock value)
	{
		FPortKnock = value;
	}
  
	/**
	 * Returns -1 without a socket. It reads the socket's current value, whereas getProxyResult
	 * returns the copy taken when connect finished.
	 */
	public final int getWebTunnelResult()
	{
		int result = 0;
		if (FSocket == null) {
			result = -1;
		} else {
			result = FSocket . getProxyResult();
		}
		return result;
	}
  
	/**
	 * The on/off flags are always copied, but details only for an enabled proxy, so a disabled
	 * proxy leaves its earlier details on the socket untouched.
	 */
	protected final void copyProxySettings(TElSocket asocket)
	{
		asocket . setUseSocks(getUseSocks());
		if (getUseSocks()) {
			asocket . setSocksAuthentication(getSocksAuthentication());
			asocket . setSocksPassword( getSocksPassword());
			asocket . setSocksPort(getSocksPort());
			asocket . setSocksResolveAddress(getSocksResolveAddress());
			asocket . setSocksServer( getSocksServer());
			asocket . setSocksUserCode( getSocksUserCode());
			asocket . setSocksVersion(getSocksVersion());
			asocket . setSocksUseIPv6(getSocksUseIPv6());
		}
		asocket . setUseWebTunneling(getUseWebTunneling());
		if (getUseWebTunneling()) {
			asocket . setWebTunnelAddress( getWebTunnelAddress());
			asocket . setWebTunnelAuthentication(getWebTunnelAuthentication());
			asocket . setWebTunnelPassword( getWebTunnelPassword());
			asocket . setWebTunnelPort(getWebTunnelPort());
			asocket . setWebTunnelUserId( getWebTunnelUserId());
			asocket . getWebTunnelRequestHeaders() . assign(getWebTunnelRequestHeaders());
		}
	}
  
	/**
	 * With local port forwarding the socket connects to the loopback address at
	 * getLocalForwardingPort; FAddress is still used for port knocking and FLastDestAddress.
	 */
	protected void setupSocketAddress()
	{
		String addr = "";
		int port = 0;
		if (FDoUseInternalSocket) 
		{
			addr = "";
			port = 0;
			if (!getUseLocalPortForwarding()) 
			{
				addr = FAddress;
				port = FPort;
			} 
			else 
			{
				addr = ("127.0.0.1");
				port = getLocalForwardingPort();
			}
			FSocket . setAddress(addr);
			FSocket . setPort(port);
		}
	}
  
  protected void setupSocketProxy()
  {
	  if (FDoUseInternalSocket) {
		  copyProxySettings(FSocket);
	  }
  }
  
  /**
   * Mirrors copyProxySettings onto FPortKnock so the knocks travel through the same proxy, and
   * does nothing under local forwarding. FPortKnock must be non-null, which openSocket checks
   * before calling this.
   */
  protected final void setupPortKnock()
  {
	  if (!getUseLocalPortForwarding()) {
		  FPortKnock . setUseSocks(getUseSocks());
		  if (getUseSocks()) {
			  FPortKnock . setSocksAuthentication(getSocksAuthentication());
			  FPortKnock . setSocksPassword( getSocksPassword());
			  FPortKnock . setSocksPort(getSocksPort());
			  FPortKnock . setSocksResolveAddress(getSocksResolveAddress());
			  FPortKnock . setSocksServer( getSocksServer());
			  FPortKnock . setSocksUserCode( getSocksUserCode());
			  FPortKnock . setSocksVersion(getSocksVersion());
			  FPortKnock . setSocksUseIPv6(getSocksUseIPv6());
		  }
		  FPortKnock . setUseWebTunneling(getUseWebTunneling());
		  if (getUseWebTunneling()) {
			  FPortKnock . setWebTunnelAddress( getWebTunnelAddress());
			  FPortKnock . setWebTunnelAuthentication(getWebTunnelAuthentication());
			  FPortKnock . setWebTunnelPassword( getWebTunnelPassword());
			  FPortKnock . setWebTunnelPort(getWebTunnelPort());
			  FPortKnock . setWebTunnelUserId( getWebTunnelUserId());
			  FPortKnock . getWebTunnelRequestHeaders() . assign(getWebTunnelRequestHeaders());
		  }
	  }
  }
  
  /**
   * Sequence: refuse if active, require an address in internal mode, reset per-connection state,
   * latch the mode, configure address and proxy, knock, log, connect, then keep proxy results and
   * record the destination. In external mode only the state reset and the buffer reset run.
   */
  protected void openSocket()
  { 
	  int res = 0;
	  int l=0; 
	  String[] str2 = new String[1];    
	  org.freepascal.rtl.system.fpc_initialize_array_unicodestring(str2,0); 
	  String[] str3 = new String[4];     
	  org.freepascal.rtl.system.fpc_initialize_array_unicodestring(str3,0);
	  if (getActive()) 
	  {
		  throw(new EElSocketClientError((96258), ("Connection already established")));
	  } 
	  else 
	  {
		  if (FUseInternalSocket) 
		  {
			  // An address is required only in internal mode, since external mode never connects a
			  // socket here.
			  l = 0;  if(FAddress == null)   l = 0;  else l = (FAddress.length());
			  if (l == 0) 
			  {
				  throw(new EElSocketClientError((96260), ("Address property is not set")));
			  }
		  }
		  FLastDestAddress = "";
		  FLastDestPort = 0;
		  FErrorCode = (0);
		  // Latched before setupSocketAddress and setupSocketProxy, which check the latched value,
		  // so this order must be kept.
		  FDoUseInternalSocket = FUseInternalSocket;
		  setupSocketAddress();
		  setupSocketProxy();
		  if (FDoUseInternalSocket) 
		  {
			  try 
			  {
				  FSocket.setSocketType(0);		   		  
				  FProxyResult = 0;
				  if (FPortKnock != null) 
				  {
					  setupPortKnock();
					  FPortKnock.knock(FAddress, false);
					  // Set before connect runs, so if connect fails the flag stays set and a
					  // later close or interrupt still sends the closing knock.
					  FKnockedToOpen = true;
				  }
				  // Each debug block runs only when a dumper exists and its level ordinal is
				  // non-zero, and none of them changes the connection.
				  if ((SBDumper.Dumper != null)&&(SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
					  str2 [0]="";
					  org.freepascal.rtl.system.fpc_unicodestr_concat(str2,"Address: ", FSocket.getAddress());
					  SBDumper.Dumper . writeString(TSBDumperDetailLevel.ddlDebug,("Base"),("SBSocketClient"),("TElBaseSocketClient"),("OpenSocket"), str2 [0]);
				  }
				  if ((SBDumper.Dumper != null)&&(SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
					  str2 [0]="";
					  org.freepascal.rtl.system.fpc_unicodestr_concat(str2,"Port: ", SBStrUtils.intToStr(FSocket.getPort()));
					  SBDumper.Dumper . writeString(TSBDumperDetailLevel.ddlDebug,("Base"),("SBSocketClient"),("TElBaseSocketClient"),("OpenSocket"), str2 [0]);
				  }  
				  if ((SBDumper.Dumper != null)&&(SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
					  str2 [0]="";
					  org.freepascal.rtl.system.fpc_unicodestr_concat(str2,"OutgoingLocalBinding LocalIntfAddress: ", FSocket.getOutgoingLocalBinding().getLocalIntfAddress());
					  SBDumper.Dumper . writeString(TSBDumperDetailLevel.ddlDebug,("Base"),("SBSocketClient"),("TElBaseSocketClient"),("OpenSocket"), str2 [0]);
				  }
				  if ((SBDumper.Dumper != null)&&(SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
					  str2 [0]="";
					  org.freepascal.rtl.system.fpc_unicodestr_concat(str2,"OutgoingLocalBinding Port: ", SBStrUtils.intToStr(FSocket.getOutgoingLocalBinding().getPort()));
					  SBDumper.Dumper . writeString(TSBDumperDetailLevel.ddlDebug,("Base"),("SBSocketClient"),("TElBaseSocketClient"),("OpenSocket"), str2 [0]);
				  }
				  if ((SBDumper.Dumper != null)&&(SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
					  str2 [0]="";
					  org.freepascal.rtl.system.fpc_unicodestr_concat(str2,"OutgoingLocalBinding ReuseAddress: ", SBUtils.sbBoolToStr(FSocket.getOutgoingLocalBinding().getReuseAddress()));
					  SBDumper.Dumper . writeString(TSBDumperDetailLevel.ddlDebug,("Base"),("SBSocketClient"),("TElBaseSocketClient"),("OpenSocket"), str2 [0]);
				  }			   
				  if ((SBDumper.Dumper != null)&&(SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
					  str2 [0]="";
					  str3 [0]="OutgoingLocalBinding Port from ";
					  str3 [1]=SBStrUtils.intToStr(FSocket.getOutgoingLocalBinding().getPortRangeFrom());
					  str3 [2]=" to ";
					  str3 [3]=SBStrUtils.intToStr(FSocket.getOutgoingLocalBinding().getPortRangeTo());
					  org.freepascal.rtl.system.fpc_unicodestr_concat_multi(str2, str3);
					  SBDumper.Dumper . writeString(TSBDumperDetailLevel.ddlDebug,("Base"),("SBSocketClient"),("TElBaseSocketClient"),("OpenSocket"), str2 [0]);
				  }  
				  if ((SBDumper.Dumper != null)&&(SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
					  str2 [0]="" ;  
					  org.freepascal.rtl.system.fpc_unicodestr_concat(str2,"UseIPv6: ", SBUtils.sbBoolToStr(FSocket.getUseIPv6()));
					  SBDumper.Dumper . writeString(TSBDumperDetailLevel.ddlDebug,("Base"),("SBSocketClient"),("TElBaseSocketClient"),("OpenSocket"), str2 [0]);
				  }				   
				  if ((SBDumper.Dumper != null)&&(SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
					  SBDumper.Dumper . writeString(TSBDumperDetailLevel.ddlDebug,("Base"),("SBSocketClient"),("TElBaseSocketClient"),("OpenSocket"), ("Calling FSocket.Connect"));
					  str2 [0]="";
					  org.freepascal.rtl.system.fpc_unicodestr_concat(str2,"SocketTimeout: ", SBStrUtils.intToStr(getSocketTimeout()));
					  SBDumper.Dumper . writeString(TSBDumperDetailLevel.ddlDebug,("Base"),("SBSocketClient"),("TElBaseSocketClient"),("OpenSocket"), str2 [0]);
				  }
				  try 
				  {
					  res = FSocket.connect(getSocketTimeout());	 
				  } 
				  finally 
				  { 
					  // Runs even when connect throws, so proxy result, tunnel response headers
					  // and body are available to inspect after a failed connect.
					  FProxyResult = FSocket.getProxyResult();
					  FWebTunnelResponseHeaders . assign(FSocket.getWebTunnelResponseHeaders());
					  FWebTunnelResponseBody = FSocket.getWebTunnelResponseBody();
				  }
				  if (res != 0) 
				  {
					  // A non-zero connect result becomes a client error carrying the same code.
					  throw(new EElSocketClientError(res, ("Connection error %d"), res));
				  } 
				  else 
				  {
					  // Equal to FDoUseInternalSocket at this point, since the mode was latched
					  // above.
					  if (FUseInternalSocket) 
					  {
						  FLastDestAddress = FAddress;
						  FLastDestPort = FPort;
					  }
					  FLastOpTick = (int)SBUtils.getTickCount();
				  }
			  } catch (final EElSocketError E) {
				  throw(new EElSocketClientError(E.getErrorCode(), ("Connection error %d"), E.getErrorCode()));
			  }
		  }
		  // Reset on every open in both modes, so bytes left from an earlier connection are not
		  // reported by canReceive.
		  FDataLen = 0;
	  }
  }
  
  /**
   * The DNS handlers relay the socket's events to the client's own handlers with this client, not
   * the socket, as sender.
   */
  protected final void handleDNSError(TObject sender, String host, int code, String description)
  {
	  if ((FOnDNSError . method.code != null)) {
		  FOnDNSError . invoke((TObject)this,host,code,description);
	  }
  }
  
  protected void handleDNSKeyNeeded(TObject sender, String host, short keyTag, byte algorithm, TElDNSPublicKeyRecord[] key, TSBBoolean needKey)
  {
	  // Masking to unsigned and casting back leaves the bits unchanged, so the handler receives
	  // the original tag and algorithm.
	  int aKeyTag = (keyTag & 0xFFFF);
	  int aAlgorithm = (algorithm & 0xFF);
	  if ((FOnDNSKeyNeeded . method.code != null)) 
	  {
		  // The key goes through a fresh holder, and whatever the handler stores there is written
		  // back to key[0] for the socket.
		  TElDNSPublicKeyRecord[] keyHolder = new TElDNSPublicKeyRecord[1];
		  keyHolder[0] = key[0];
		  FOnDNSKeyNeeded . invoke((TObject)this,host,(short)aKeyTag, (byte)aAlgorithm, keyHolder, needKey);
		  key[0] = keyHolder[0];
	  }
  }
  
  protected void handleDNSKeyValidate(TObject sender, TElDNSPublicKeyRecord key, TSBBoolean valid)
  {
	  // With no handler this raises an error rather than returning with valid left as it was.
	  if (FOnDNSKeyValidate . method.code == null) {
		  throw(new EElSocketClientError(42832, ("DNS key validation handler is not assigned. Please handle the OnDNSKeyValidate event and implement proper key validation code there.")));
	  }
	  FOnDNSKeyValidate . invoke((TObject)this,key,valid);
  }
  
  protected void handleDNSResolve(TObject sender, String host, TElDNSResourceRecordSet records, int queryResult, byte responseFlags)
  {
	  int aflags = (responseFlags & 0xFF);
	  if ((FOnDNSResolve . method.code != null)) 
	  {
		  FOnDNSResolve . invoke((TObject)this,host,records,queryResult,(byte)aflags);
	  }
  }
  
  public void open()
  {
	  openSocket();
  }
  
  /**
   * Reports buffered data at once. Otherwise, in internal mode, 0 drains every readable chunk
   * without waiting, -1 waits with no limit until data is buffered, and any other value waits at
   * most that long in total. External mode only checks the buffer.
   */
  public boolean canReceive(int TimeoutMillis)
  {  
	  int starttick = 0;
	  int elapsed = 0;
	  int rem = 0;
	  boolean result = false;
	  result = false;
	  if (!FDoUseInternalSocket) {
		  result = dataAreInBuffers();
	  } else {
		  result = dataAreInBuffers();
		  if (result) {
			  return result;
		  }
		  switch (TimeoutMillis) { 
		  case 0 : 
		  {
			  while (FSocket.canReceive(0)) 
			  {
				  doDataAvailable();
			  }
			  break;
		  }
		  case -1 : 
		  {
			  while (FSocket.canReceive(TimeoutMillis)) 
			  {
				  doDataAvailable();
				  if (dataAreInBuffers()) 
				  {
					  break;
				  }
			  }
			  break;
		  }
		  default : 
		  {
			  // Each wait gets only the time left. Example: TimeoutMillis 500 and a first wait
			  // that returns readable after 120 sets elapsed to 120, so the next wait is 380; the
			  // loop ends when data is buffered, a wait times out or elapsed reaches 500.
			  elapsed = 0;
			  starttick = (int)SBUtils.getTickCount();
			  do 
			  {
				  // unsigned comparison of the timeout against the elapsed time
				  if ((TimeoutMillis^(0x80000000)) > (elapsed^(0x80000000))) 
				  {
					  rem = TimeoutMillis - elapsed;
					  if (FSocket.canReceive(rem)) 
					  {
						  doDataAvailable();
						  elapsed = SBUtils.tickDiff(starttick, (int)SBUtils.getTickCount());
					  } else {
						  break;
					  }
				  } else {
					  break; 
				  }
			  } while (!dataAreInBuffers());
			  break;
		  }
		  }  
		  result = dataAreInBuffers();
	  }
	  return result;
  }
  
  public String getAddress()
  {
	  String result = "";
	  result = FAddress;
	  return result;
  }
  
  public int getPort()
  {
	  int result = 0;
	  result = FPort;
	  return result;
  }
  public final void setPort(int value)
  {
	  setPortValue(value);
  }
  
  public boolean getUseInternalSocket()
  {
	  boolean result = false;
	  result = FUseInternalSocket;
	  return result;
  }
  
  public boolean getUseLocalPortForwarding()
  {
	  boolean result = false;
	  result = FUseLocalPortForwarding;
	  return result;
  }
  
  public void setUseLocalPortForwarding(boolean value)
  {
	  FUseLocalPortForwarding = value;
  }
  
  public int getLocalForwardingPort()
  {
	  int result = 0;
	  result = FLocalForwardingPort;
	  return result;
  }
  
  public void setLocalForwardingPort(int value)
  {
	  FLocalForwardingPort = value;
  }
  
  public TElSocket getInternalSocket()
  {
	  TElSocket result = null;
	  result = FSocket;
	  return result;
  }

  /**
   * Handler getters return a new object filled by fpcDeepCopy from the field, and setters copy
   * into the field object made in the constructor instead of replacing it.
   */
  public TSBErrorEvent getOnError()
  {
	  TSBErrorEvent result = new TSBErrorEvent();
	  FOnError . fpcDeepCopy( result);
	  return result;
  }
  public void setOnError(TSBErrorEvent value)
  {
	  value . fpcDeepCopy( FOnError);
  }
  public TSBCloseConnectionEvent getOnCloseConnection()
  {
	  TSBCloseConnectionEvent result = new TSBCloseConnectionEvent();
	  FOnCloseConnection . fpcDeepCopy( result);
	  return result;
  }
  public void setOnCloseConnection(TSBCloseConnectionEvent value)
  {
	  value . fpcDeepCopy( FOnCloseConnection);
  }
  public TSBReceiveEvent getOnReceive()
  {
	  TSBReceiveEvent result = new TSBReceiveEvent();
	  FOnReceive . fpcDeepCopy( result);
	  return result;
  }
  public void setOnReceive(TSBReceiveEvent value)
  {
	  value . fpcDeepCopy( FOnReceive);
  }
  public TSBSendEvent getOnSend()
  {
	  TSBSendEvent result = new TSBSendEvent();
	  FOnSend . fpcDeepCopy( result);
	  return result;
  }
  public void setOnSend(TSBSendEvent value)
  {
	  value . fpcDeepCopy( FOnSend);
  }
  
  public TElMessageLoopEvent getMessageLoop()
  {
	  TElMessageLoopEvent result = new TElMessageLoopEvent();
	  FMessageLoop . fpcDeepCopy( result);
	  return result;
  }
  
  public void setMessageLoop(TElMessageLoopEvent value)
  {
	  value . fpcDeepCopy( FMessageLoop);
  }
  
  /**
   * Event holders are created before any accessor can copy into them, and the socket exists before
   * FSocketSettings and the DNS wiring, which both use it. Defaults: internal socket on, timeout
   * 60000, SOCKS port 1080, web tunnel port 3128.
   */
  public TElBaseSocketClient()
  {
	  super();  
	  FMessageLoop = new TElMessageLoopEvent();

	  FOnDNSError = new TSBDNSErrorEvent();
	  FOnDNSKeyNeeded = new TSBDNSKeyNeededEvent();
	  FOnDNSKeyValidate = new TSBDNSKeyValidateEvent();
	  FOnDNSResolve = new TSBDNSResolveEvent();
	  FOnError = new TSBErrorEvent();
	  FOnCloseConnection = new TSBCloseConnectionEvent();
	  FOnReceive = new TSBReceiveEvent();
	  FOnSend = new TSBSendEvent();
	  
	  FUseInternalSocket = true;
	  FLastDestAddress = "";
	  FLastDestPort = 0;
	  FUseSocks = false;
	  FSocksPort = 1080;
	  FSocksUserCode = "";
	  FSocksPassword = "";
	  FSocksVersion = 1;
	  FSocksUseIPv6 = false;
	  FWebTunnelPort = 3128;
	  FProxyResult = 0;
	  FSocket = new TElSocket();
	  FAddress = "";
	  FSocketTimeout = 60000; 
	  FSocketSettings = new TElSocketSettings(FSocket);
	  // The DNS handlers are bound by method name and parameter types, so renaming or changing the
	  // signature of handleDNSError and the other three handlers must be mirrored in these lists.
	  FSocket.setOnDNSError(new TSBDNSErrorEvent(this, "handleDNSError", new Class[]{TObject.class, String.class, int.class, String.class}));
	  FSocket.setOnDNSKeyNeeded(new TSBDNSKeyNeededEvent(this, "handleDNSKeyNeeded", new Class[]{TObject.class, String.class, short.class, byte.class, TElDNSPublicKeyRecord[].class, TSBBoolean.class}));
	  FSocket.setOnDNSKeyValidate(new TSBDNSKeyValidateEvent(this, "handleDNSKeyValidate", new Class[]{TObject.class, TElDNSPublicKeyRecord.class, TSBBoolean.class}));
	  FSocket.setOnDNSResolve(new TSBDNSResolveEvent(this, "handleDNSResolve", new Class[]{TObject.class, String.class, TElDNSResourceRecordSet.class, int.class, byte.class}));
	  
	  FSocketBinding = new TElClientSocketBinding();
	  FSocket.setOutgoingLocalBinding(FSocketBinding);
	  
	  FDataLen = 0;
	  FLastDestAddress = "";
	  FLastDestPort = 0;
	  FWebTunnelRequestHeaders = new TElStringList();
	  FWebTunnelResponseHeaders = new TElStringList();
  }
 
  
  /**
   * FReportClosing is cleared before anything is freed, and each object is freed through a
   * one-element holder so the field ends up with whatever freeAndNil leaves there. Credential and
   * tunnel strings are blanked before the parent's Destroy.
   */
  @Override
  public void Destroy()
  {
	  FReportClosing = false;
	  Object[] requestHeadersHolder = new Object[] { FWebTunnelRequestHeaders };
	  SBUtils.freeAndNil(requestHeadersHolder);
	  FWebTunnelRequestHeaders = (TElStringList)requestHeadersHolder[0];
	  Object[] responseHeadersHolder = new Object[] { FWebTunnelResponseHeaders };
	  SBUtils.freeAndNil(responseHeadersHolder);
	  FWebTunnelResponseHeaders = (TElStringList)responseHeadersHolder[0];
	  Object[] socketHolder = new Object[] { FSocket };
	  SBUtils.freeAndNil(socketHolder);
	  FSocket = (TElSocket)socketHolder[0];
	  Object[] socketSettingsHolder = new Object[] { FSocketSettings };
	  SBUtils.freeAndNil(socketSettingsHolder);
	  FSocketSettings = (TElSocketSettings)socketSettingsHolder[0];
	  Object[] socketBindingHolder = new Object[] { FSocketBinding };
	  SBUtils.freeAndNil(socketBindingHolder);
	  FSocketBinding = (TElClientSocketBinding)socketBindingHolder[0];
	  byte[][] dataHolder = new byte[1][] ;
	  org.freepascal.rtl.system.fpc_initialize_array_dynarr(dataHolder, 0);
	  dataHolder[0]=FDataBuf;
	  SBUtils.releaseArray(dataHolder);
	  FDataBuf = dataHolder[0];
	  FSocksPassword = "";
	  FSocksServer = "";
	  FSocksUserCode = "";
	  FWebTunnelAddress = "";
	  FWebTunnelPassword = "";
	  FWebTunnelUserId = "";
	  FWebTunnelResponseBody = "";
	  super.Destroy();
  }
  
  /**
   * Copies proxy, timeout, binding, speed-limit and DNS settings, plus runtime state such as the
   * latched mode, last tick, a clone of the buffer and FDataLen. Address, port, port knock and the
   * event handlers other than the message loop are not copied.
   */
  public final void assign(TElBaseSocketClient source)
  {
	  TElBaseSocketClient src = null;
	  src = (source);
	  FSocketTimeout = src.getSocketTimeout();
	  FSocksAuthentication = src.getSocksAuthentication();
	  FSocksPassword = src.getSocksPassword();
	  FSocksPort = src.getSocksPort();
	  // Some fields go through setters and others are written directly; the setters used here only
	  // store the value, so both give the same result.
	  setSocksResolveAddress(src.getSocksResolveAddress());
	  setSocksServer(src.getSocksServer());
	  setSocksUserCode(src.getSocksUserCode());
	  setSocksVersion(src.getSocksVersion());
	  FSocksUseIPv6 = src.getSocksUseIPv6();
	  FUseSocks = src.getUseSocks();
	  FUseWebTunneling = src.getUseWebTunneling();
	  FWebTunnelAddress = src.getWebTunnelAddress();
	  FWebTunnelAuthentication = src.getWebTunnelAuthentication();
	  FWebTunnelPassword = src.getWebTunnelPassword();
	  FWebTunnelPort = src.getWebTunnelPort();
	  FWebTunnelUserId = src.getWebTunnelUserId();
	  FWebTunnelRequestHeaders . assign(src.getWebTunnelRequestHeaders());
	  FProxyResult = src.getProxyResult();
	  src . getMessageLoop() . fpcDeepCopy( FMessageLoop);
	  FUseInternalSocket = src.FUseInternalSocket;
	  FDoUseInternalSocket = src.FDoUseInternalSocket;
	  FLastOpTick = src.FLastOpTick;
	  FDataBuf = (SBUtils.cloneArray(src.FDataBuf));
	  FDataLen = src.FDataLen;
	  FErrorCode = src.FErrorCode;
	  FDataReceived = src.FDataReceived;
	  FSocketBinding . assign(src.getSocketBinding());
	  FIncomingSpeedLimit = src.getIncomingSpeedLimit();
	  FOutgoingSpeedLimit = src.getOutgoingSpeedLimit();
	  FReportClosing = src.FReportClosing;
	  FSocket . getDNS() . assign(src.FSocket.getDNS());
  }

  
  /**
   * Unlike intClose, closes the socket only in states 4 and above, checks the configured rather
   * than the latched mode, keeps buffered data and fires no close event; it still sends the
   * closing knock once.
   */
  public void interrupt()
  {
	  if (FUseInternalSocket && (FSocket.getState() >= 4)) 
	  {
		  FSocket.close(true);
	  }
	  if (FKnockedToOpen && FPortKnock != null) 
	  {
		  FPortKnock.knock(FAddress, true);
	  }
	  FKnockedToOpen = false;
  }
  
  public void close(boolean immediate)
  {
	  intClose(immediate);
  }

  /**
   * Copy of the socket's proxy result taken when the last connect attempt ended; openSocket resets
   * it to 0 first.
   */
  public int getProxyResult()
  {
	int result = 0;
	result = FProxyResult;
	return result;
  }
  

  public TElSocketSettings getSocketSettings()
  {
	  TElSocketSettings result = null;
	  result = FSocketSettings;
	  return result;
  }
  
  public TElClientSocketBinding getSocketBinding()
  {
	  TElClientSocketBinding result = null;
	  result = FSocketBinding;
	  return result;
  }
  
  public int getSocketTimeout()
  {
	  int result = 0;
	  result = FSocketTimeout;
	  return result;
  }


  public int getIncomingSpeedLimit()
  {
	  int result = 0;
	  result = FIncomingSpeedLimit;
	  return result;
  }

  
  public int getOutgoingSpeedLimit()
  {
	  int result = 0;  
	  result = FOutgoingSpeedLimit;
	  return result;
  }


  public int getSocksAuthentication()
  {
	  int result = 0;  
	  result = FSocksAuthentication;
	  return result;
  }

  public void setSocksAuthentication(int value)
  {  
	  FSocksAuthentication = value;
  }


  public String getSocksPassword()
  {
	  String result = "";  
	  result = FSocksPassword;
	  return result;
  }

  public void setSocksPassword(String value)
  {
	  FSocksPassword = value;
  }


  public int getSocksPort()
  {
	  int result = 0;  
	  result = FSocksPort;
	  return result;
  }

  public void setSocksPort(int value)
  {
	  FSocksPort = value;
  }


  public boolean getSocksResolveAddress()
  {
	  boolean result = false;  
	  result = FSocksResolveAddress;
	  return result;
  }

  public void setSocksResolveAddress(boolean value)
  {
	  FSocksResolveAddress = value;
  }


  public String getSocksServer()
  {
	  String result = "";
	  result = FSocksServer;
	  return result;
  }

  public void setSocksServer(String value)
  {
	  FSocksServer = value;
  }


  public String getSocksUserCode()
  {
	  String result = "";  
	  result = FSocksUserCode;
	  return result;
  }

  public void setSocksUserCode(String value)
  {
	  FSocksUserCode = value;
  }


  public int getSocksVersion()
  {
	  int result = 0;  
	  result = FSocksVersion;
	  return result;
  }

  public void setSocksVersion(int value)
  {
	  FSocksVersion = value;
  }


  public boolean getSocksUseIPv6()
  {
	  boolean result = false;
	  result = FSocksUseIPv6;
	  return result;
  }

  public void setSocksUseIPv6(boolean value)
  {
	  FSocksUseIPv6 = value;
  }


  public  boolean getUseSocks()
  {
	  boolean result = false;
	  result = FUseSocks;
	  return result;
  }
  public boolean getUseWebTunneling()
  {
	  boolean result = false;
	  result = FUseWebTunneling;
	  return result;
  }
  public String getWebTunnelAddress()
  {
	  String result = "";
	  result = FWebTunnelAddress;
	  return result;
  }
  public void setWebTunnelAddress(String value)
  {
	  FWebTunnelAddress = value;
  }
  public int getWebTunnelAuthentication()
  {
	  int result = 0;
	  result = FWebTunnelAuthentication;
	  return result;
  }
  public void setWebTunnelAuthentication(int value)
  {
	  FWebTunnelAuthentication = value;
  }
  public String getWebTunnelPassword()
  {
	  String result = "";
	  result = FWebTunnelPassword;
	  return result;
  }
  public void setWebTunnelPassword(String value)
  {
	  FWebTunnelPassword = value;
  }
  public int getWebTunnelPort()
  {
	  int result = 0;
	  result = FWebTunnelPort;
	  return result;
  }
  public void setWebTunnelPort(int value)
  {
	  FWebTunnelPort = value;
  }
  public String getWebTunnelUserId()
  {
	  String result = "";
	  result = FWebTunnelUserId;
	  return result;
  }
  public void setWebTunnelUserId(String value)
  {
	  FWebTunnelUserId = value;
  }
  public TElStringList getWebTunnelRequestHeaders()
  {
	  TElStringList result = null;
	  result = FWebTunnelRequestHeaders;
	  return result;
  }
  public TElStringList getWebTunnelResponseHeaders()
  {
	  TElStringList result = null;
	  result = FWebTunnelResponseHeaders;
	  return result;
  }
  public String getWebTunnelResponseBody()
  {
	  String result = "";
	  result = FWebTunnelResponseBody;
	  return result;
  }
  
  public TElPortKnock getPortKnock()
  {
	  TElPortKnock result = null;
	  result = FPortKnock;
	  return result;
  }
  public TSBDNSErrorEvent getOnDNSError()
  {
	  TSBDNSErrorEvent result = new TSBDNSErrorEvent();
	  FOnDNSError . fpcDeepCopy( result);
	  return result;
  }
  public void setOnDNSError(TSBDNSErrorEvent value)
  {
	  value . fpcDeepCopy( FOnDNSError);
  }
  public TSBDNSKeyNeededEvent getOnDNSKeyNeeded()
  {
	  TSBDNSKeyNeededEvent result = new TSBDNSKeyNeededEvent();
	  FOnDNSKeyNeeded . fpcDeepCopy( result);
	  return result;
  }
  public void setOnDNSKeyNeeded(TSBDNSKeyNeededEvent value)
  {
	  value . fpcDeepCopy( FOnDNSKeyNeeded);
  }
  public TSBDNSKeyValidateEvent getOnDNSKeyValidate()
  {
	  TSBDNSKeyValidateEvent result = new TSBDNSKeyValidateEvent();
	  FOnDNSKeyValidate . fpcDeepCopy( result);
	  return result;
  }
  public void setOnDNSKeyValidate(TSBDNSKeyValidateEvent value)
  {
	  value . fpcDeepCopy( FOnDNSKeyValidate);
  }
  public TSBDNSResolveEvent getOnDNSResolve()
  {
	  TSBDNSResolveEvent result = new TSBDNSResolveEvent();
	  FOnDNSResolve . fpcDeepCopy( result);
	  return result;
  }
  public void setOnDNSResolve(TSBDNSResolveEvent value)
  {
	  value . fpcDeepCopy( FOnDNSResolve);
  }
  
public static void fpc_init_typed_consts_helper()
  {}
  
  static
  {
	  fpc_init_typed_consts_helper();
  }  
}
