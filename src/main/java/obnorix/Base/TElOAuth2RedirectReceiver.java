/*
 * Runs a small local HTTP listener that waits for the browser redirect at the end of an OAuth 2.0
 * authorization and extracts the authorization code from it. activate binds and listens. The
 * caller then polls receive, which accepts one connection without blocking and splits incoming
 * bytes into header lines in FHeader. On the blank line that ends the header, receive fires
 * OnComplete, sends FResponsePage as a 200 reply and closes the socket. getAuthorizationCode then
 * parses the request line on demand and caches the code, and reset clears the result so the object
 * can wait again.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

/**
 * Represents a local redirect receiver for OAuth 2.0 authorization.
 *
 */
public class TElOAuth2RedirectReceiver extends TSBBaseObject {
	protected TNotifyEvent FOnComplete = new TNotifyEvent();
	protected String FAuthorizationCode;
	/**
	 * Received bytes before FBufferHead are already split into header lines; bytes from
	 * FBufferHead to FBufferTail are still unparsed, and space from FBufferTail on is free.
	 */
	protected byte[] FBuffer;
	protected int FBufferHead;
	/**
	 * FBufferSize is the capacity that activate allocates, so a change takes effect only at the
	 * next activation.
	 */
	protected int FBufferSize;
	protected int FBufferTail;
	/**
	 * Set once the blank line ending the header arrives; cleared only by reset.
	 */
	protected boolean FDone;
	protected TElStringList FHeader;
	protected TElStringList FResponsePage;
	protected TElSocket FSocket;
	protected int FSocketTimeout;
	protected boolean FUseIPv6;
	/**
	 * Fires when redirect from the service is complete.<br>
	 * Parameters:<br>
	 * <code>Sender</code>: A TElOAuth2RedirectReceiver object.
	 */
	protected void doComplete() {
		// Fires only when a handler is assigned. It runs inside receive, before the response page
		// is sent.
		if (FOnComplete.method.code != null)
			FOnComplete.invoke(this);
	}
	public final boolean getActive() {
		boolean Result = false;
		// socket state 5 is listening, 4 is connected
		Result = (! ((FSocket == null)) && (FSocket.getState() == 5 || FSocket.getState() == 4));
		return Result;
	}
	public final String getAuthorizationCode() {
		String Result = "";
		String s = "";
		Result = SBStrUtils.EmptyString;
		// Until the header is complete, the result is an empty string rather than an error.
		if (!FDone)
				return Result;
		// Parsing runs only while no code is cached, so later calls return the stored code
		// directly.
		if (SBStrUtils.stringIsEmpty(FAuthorizationCode) && !((FHeader == null))) {
			if (FHeader.getCount() == 0)
				throw new EElOAuth2RedirectReceiverError("Incomplete HTTP header received");

			s = FHeader.getString(0);
			if (SBStrUtils.stringStartsWith(s, "GET ", true))
				s = SBStrUtils.stringTrim(SBStrUtils.stringSubstring(s, 5, SBStrUtils.stringLastIndexOf(s, ' ') - 4 - 1));

			if (SBStrUtils.stringStartsWith(s, "/"))
				s = "http://127.0.0.1" + s;

			s = SBOAuth2.getQueryFromURL(s);
			if (SBStrUtils.stringIsEmpty(s))
				throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No authorization result data");

			// The first character of the query string is dropped before its parameters are looked
			// up.
			s = SBStrUtils.stringRemove(s, 1, 1);
			// An error parameter becomes an EElOAuth2ServerError carrying the decoded error,
			// description, URI and state. Only error_description is decoded with the second flag
			// set to true.
			if (!SBStrUtils.stringIsEmpty(SBOAuth2.getQueryParam(s, "error"))) {
				throw new EElOAuth2ServerError(
					SBEncoding.urlDecode(SBOAuth2.getQueryParam(s, "error"), false),
					SBEncoding.urlDecode(SBOAuth2.getQueryParam(s, "error_description"), true),
					SBEncoding.urlDecode(SBOAuth2.getQueryParam(s, "error_uri"), false),
					SBEncoding.urlDecode(SBOAuth2.getQueryParam(s, "state"), false));
			} else
				FAuthorizationCode = SBEncoding.urlDecode(SBOAuth2.getQueryParam(s, "code"), false);
		}

		Result = FAuthorizationCode;
		return Result;
	}
	protected final void sendResponse() {
		String Page = "";
		byte[] buf = new byte[0];
		int sent = 0;
		int count = 0;
		int err = 0;
		Page = FResponsePage.getText();
		// Content-Length is the page's character count.
		buf = SBUtils.bytesOfString(SBStrUtils.format("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: %d\r\n\r\n%s", 
			new Object[]{Page == null ? 0 : Page.length(), Page}));
			
		String[] PageRef = new String[] { Page };
		SBUtils.releaseString(PageRef);
		Page = PageRef[0];
		sent = 0;
		count = buf == null ? 0 : buf.length;
		int[] sentRef = new int[1];
		// send may write only part of buf. count tracks what remains, and the offset buf.length -
		// count resumes after the bytes already sent; for example, a 500-byte reply sent as 300
		// and then 200 bytes uses offsets 0 and 300.
		while (count != 0) {
			
			sentRef[0] = 0;
			err = FSocket.send(buf, (buf == null ? 0 : buf.length) - count, count, sentRef);
			sent = sentRef[0];
			if (err != 0)
				throw new EElOAuth2RedirectReceiverError(174088, err,
					"Redirect receiver cannot sent the response page. Error: %d", err);

			count -= sent;
		}
		// The connection is closed once the whole reply has been sent, as the Connection: close
		// header announces.
		FSocket.close(false);
		byte[][] bufRef = new byte[][] { buf };
		SBUtils.releaseArray(bufRef);
		buf = bufRef[0];
	}
	public final void setSocketTimeout(int value) {
		// Negative values and the current value are ignored.
		if (value != FSocketTimeout && value >= 0)
				FSocketTimeout = value;
	}
	public final void setResponsePage(TElStringList value) {
		// Lines are assigned into the list this object owns; the list object itself is not
		// replaced.
		FResponsePage.assign(value);
	}
	/**
	 * Defaults are a 10240-byte buffer, a 60000 socket timeout and IPv4. No socket or header list
	 * exists until activate.
	 */
	public TElOAuth2RedirectReceiver() {
		super();
		FAuthorizationCode = SBStrUtils.EmptyString;
		FBuffer = new byte[0];
		FBufferHead = 0;
		FBufferSize = 10240;
		FBufferTail = 0;
		FDone = false;
		FHeader = null;
		FResponsePage = new TElStringList();
		FSocket = null;
		FSocketTimeout = 60000;
		FUseIPv6 = false;
	}
	public void Destroy() {
		// deactivate runs first so that getActive is false inside reset, and no new header list is
		// created just before the object is freed.
		deactivate();
		reset();
		Object[] PageRef = new Object[] { FResponsePage };
		SBUtils.freeAndNil(PageRef);
		FResponsePage = (TElStringList) PageRef[0];
		super.Destroy();
	}
	/**
	 * Causes the object to begin the wait for the redirect.
	 */
	public final void activate(String redirectURI) {
		String[] schema = new String[] { SBStrUtils.EmptyString };
		String[] user = new String[] { SBStrUtils.EmptyString };
		String[] password = new String[] { SBStrUtils.EmptyString };
		String[] host = new String[] { SBStrUtils.EmptyString };
		short[] portN = new short[] { 0 };
		String[] path = new String[] { SBStrUtils.EmptyString };
		String[] fragment = new String[] { SBStrUtils.EmptyString };
		String[] params = new String[] { SBStrUtils.EmptyString };
		SBStrUtils.parseURL(redirectURI, false, schema, user, password, host, portN, path, fragment, params);
		// The parsed port is read as unsigned. A redirect URI that names no port yields 0 and
		// falls back to 80.
		int port = portN[0] & 0xFFFF;
		if (port == 0)
				port = 80;

		// Only the host and port of the URI are used to bind the listener.
		activate(host[0], (short)port);
		SBUtils.releaseString(schema);
		SBUtils.releaseString(user);
		SBUtils.releaseString(password);
		SBUtils.releaseString(host);
		SBUtils.releaseString(path);
		SBUtils.releaseString(fragment);
		SBUtils.releaseString(params);
	}
	/**
	 * Causes the object to begin the wait for the redirect.
	 */
	public final void activate(String hostname, short port) {
		int err = 0;
		
		// Any existing listener or connection is torn down, and reset clears the previous code and
		// header so that an earlier redirect is not reported again.
		if (getActive())
				deactivate();

		reset();
		FSocket = new TElSocket();;
		try {
			
			FSocket.getListenBinding().setLocalIntfAddress(hostname);
			FSocket.getListenBinding().setPort(port & 0xFFFF);
			FSocket.setUseIPv6(FUseIPv6);
			err = FSocket.bind();
			if (err != 0)
				throw new EElOAuth2RedirectReceiverError(174088,
					"Redirect receiver cannot bind to %s:%d. Error: %d",
					FSocket.getListenBinding().getLocalIntfAddress(), FSocket.getListenBinding().getPort(), err);

			err = FSocket.listen();
			if (err != 0)
				throw new EElOAuth2RedirectReceiverError(174088,
					"Redirect receiver cannot listen on %s:%d. Error: %d",
					FSocket.getListenBinding().getLocalIntfAddress(), FSocket.getListenBinding().getPort(), err);

		} catch (Throwable ee) {
			// On a bind or listen failure, the half-built socket is closed and freed so that
			// getActive stays false; the error then propagates.
			FSocket.close(true);
			Object[] SocketRef = new Object[] { FSocket };
			SBUtils.freeAndNil(SocketRef);
			FSocket = (TElSocket) SocketRef[0];
			throw ee;
		}

		// The header list and buffer are created only after listen succeeds, and FBufferSize is
		// read here, so it must be set before activate.
		FHeader = new TElStringList();
		FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, new byte[FBufferSize], false, true);
	}
	public final void deactivate() {
		// Does nothing to the socket when none exists. FHeader and FDone are kept, so
		// getAuthorizationCode still works after completion.
		if (!((FSocket == null))) {
			FSocket.close(true);
			Object[] SocketRef = new Object[] { FSocket };
			SBUtils.freeAndNil(SocketRef);
			FSocket = (TElSocket) SocketRef[0];
		}

		byte[][] BufferRef = new byte[][] { FBuffer };
		// Dropping the buffer discards any bytes that were received but not yet parsed.
		SBUtils.releaseArray(BufferRef);
		FBuffer = BufferRef[0];
		FBufferHead = 0;
		FBufferTail = 0;
	}
	public final boolean receive() {
		boolean Result = false;
		byte[] Buf = new byte[0];
		int l = 0;
		int err = 0;
		int count = 0;
		int sp = 0;
		int buffSize = 0;
		// Once done, further calls return true without touching the socket.
		Result = FDone;
		if (Result)
				return Result;
		if (!getActive())
			throw new EElOAuth2RedirectReceiverError("Redirect receiver is not active; call an Activate() method first");

		switch (FSocket.getState()) {
		case 5: // listening
			// A listening socket with no pending connection returns false, so the caller must poll
			// again.
			if (!FSocket.canAccept(0))
					return Result;

			err = FSocket.accept(0);
			if (err != 0)
				throw new EElOAuth2RedirectReceiverError(174088, err,
					"Redirect receiver cannot accept incoming connection. Error: %d", err);
			break;
		case 4: // connected
			break;
		// Any other socket state also returns false.
		default:
			return Result;
			
		}

		// buffSize is the capacity fixed at activate time and drives both compaction and zeroing
		// below.
		buffSize = FBuffer == null ? 0 : FBuffer.length;
		while (true) {
			
			// Reading
			if (!FSocket.canReceive(0))
				return Result;

			count = 0;
			// Each read asks only for the free space after FBufferTail.
			Buf = new byte[(FBuffer == null ? 0 : FBuffer.length) - FBufferTail];
			byte[][] BufRef = new byte[][] { Buf };
			int[] countRef = new int[] { 0 };
			err = FSocket.receive(BufRef, Buf == null ? 0 : Buf.length, countRef);
			Buf = BufRef[0];
			count = countRef[0];
			if (err == 0 && count != 0)
					SBUtils.sbMove(Buf, 0, FBuffer, FBufferTail, count);

			SBUtils.releaseArray(BufRef);
			Buf = BufRef[0];
			if (err != 0)
				throw new EElOAuth2RedirectReceiverError(174088, err,
					"Redirect receiver cannot receive data. Error: %d", err);

			// Zero bytes with no error means the peer stopped sending before the header ended.
			if (count == 0)
				throw new EElOAuth2RedirectReceiverError(174087, "Incomplete HTTP header received");

			FBufferTail += count;

			// Processing
			while (true) {
				
				// Header lines end with CRLF. The zeroed free space after FBufferTail keeps the
				// search from matching leftover bytes.
				sp = SBStrUtils.sbPos("\r\n", FBuffer, FBufferHead);
				if (sp < 0)
						break;

				// A CRLF at the head is an empty line, which ends the HTTP header; any request
				// body is not read. For example, "GET ...\r\nHost: x\r\n\r\n" stores two lines and
				// then completes.
				if (FBufferHead == sp) {
					FDone = true;
					doComplete();
					sendResponse();
					deactivate();
					Result = true;
					return Result;
				}

				l = sp - FBufferHead;
				FHeader.add(SBUtils.stringOfBytes(SBStrUtils.sbCopy(FBuffer, FBufferHead, l)));
				// Moves the head past the line and its two CRLF bytes.
				FBufferHead += l + 2;
			}

			// A single line that fills the whole buffer can never complete, so it is rejected;
			// with the default size, 10240 bytes is the line limit.
			if (FBufferHead == 0 && (FBuffer == null ? 0 : FBuffer.length) <= FBufferTail)
				throw new EElOAuth2RedirectReceiverError(174087,
					"Too long HTTP header line received. Maximum allowed length is %d bytes", FBuffer == null ? 0 : FBuffer.length);

			// compact the buffer once its head passes three quarters or it is full
			if ((buffSize >>> 2) * 3 < FBufferHead || buffSize <= FBufferTail) {
				// With buffSize 10240 the threshold is 7680. Once the head passes it, or the
				// buffer is full, the unparsed bytes move to the front.
				SBUtils.sbMove(FBuffer, FBufferHead, FBuffer, 0, FBufferTail - FBufferHead);
				FBufferTail -= FBufferHead;
				FBufferHead = 0;
			}

			// Clearing the free space removes copies left by the move, so the next CRLF search
			// sees only real data.
			SBUtils.zeroMemory(FBuffer, FBufferTail, buffSize - FBufferTail);
		}
	}
	public final void reset() {
		String[] CodeRef = new String[] { FAuthorizationCode };
		SBUtils.releaseString(CodeRef);
		FAuthorizationCode = CodeRef[0];
		Object[] HeaderRef = new Object[] { FHeader };
		SBUtils.freeAndNil(HeaderRef);
		FHeader = (TElStringList) HeaderRef[0];
		// A fresh header list is created only while a socket is active; otherwise FHeader stays
		// null until activate.
		if (getActive())
			FHeader = new TElStringList();
		FDone = false;
	}
	/**
	 * Contains the value of True, if the receiving the redirect from the server is complete, or the value of False in the other case.
	 */
	public boolean getDone() {
		boolean Result = false;
		Result = FDone;
		return Result;
	}
	/**
	 * Contains the HTTP header lines received from the client.
	 */
	public TElStringList getReceivedHeaders() {
		TElStringList Result = null;
		Result = FHeader;
		return Result;
	}
	public int getBufferSize() {
		int Result = 0;
		Result = FBufferSize;
		return Result;
	}
	public void setBufferSize(int value) {
		FBufferSize = value;
	}
	public TElStringList getResponsePage() {
		TElStringList Result = null;
		Result = FResponsePage;
		return Result;
	}
	/**
	 * Set this property to True to use IPv6 for the listening socket.
	 */
	public boolean getUseIPv6() {
		boolean Result = false;
		Result = FUseIPv6;
		return Result;
	}
	/**
	 * Set this property to True to use IPv6 for the listening socket.
	 */
	public void setUseIPv6(boolean value) {
		FUseIPv6 = value;
	}
	/**
	 * Contains the socket timeout value.
	 */
	public int getSocketTimeout() {
		int Result = 0;
		Result = FSocketTimeout;
		return Result;
	}
	/**
	 * Fires when redirect from the service is complete.<br>
	 * Parameters:<br>
	 * <code>Sender</code>: A TElOAuth2RedirectReceiver object.
	 */
	public TNotifyEvent getOnComplete() {
		// Returns a copy, so changes to the returned event do not alter the handler; use
		// setOnComplete for that.
		TNotifyEvent Result = new TNotifyEvent();
		FOnComplete.fpcDeepCopy(Result);
		return Result;
	}
	/**
	 * Fires when redirect from the service is complete.<br>
	 * Parameters:<br>
	 * <code>Sender</code>: A TElOAuth2RedirectReceiver object.
	 */
	public void setOnComplete(TNotifyEvent value) {
		value.fpcDeepCopy(FOnComplete);
	}

	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
}
