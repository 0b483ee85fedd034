package obnorix.HTTPClient;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBEncoding;
import obnorix.Base.SBRandom;
import obnorix.Base.SBSocket;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBCertificateValidateEvent;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBReceiveEvent;
import obnorix.Base.TSBSendEvent;
import obnorix.Base.TSBString;
import obnorix.HTTPCommon.EElHTTPSError;
import obnorix.HTTPCommon.SBHTTPSCommon;
import obnorix.HTTPCommon.TElCookieManager;
import obnorix.HTTPCommon.TElHTTPChunkedProcessor;
import obnorix.HTTPCommon.TElHTTPCompressedProcessor;
import obnorix.HTTPCommon.TElHTTPCustomRequestParams;
import obnorix.HTTPCommon.TElHTTPMultipartWriterPart;
import obnorix.HTTPCommon.TElHTTPRanges;
import obnorix.HTTPCommon.TElHTTPUtils;
import obnorix.SSLClient.TElBaseSocketClient;
import obnorix.SSLClient.TElSimpleSSLClient;

/**
 * HTTP/1.1 client. Each request goes over a connection of its own (Connection: close unless the
 * request parameters ask otherwise), plain TCP for http:// and TLS for https://. The response body
 * is decoded (chunked transfer, gzip or deflate content) and written to OutputStream; the response
 * headers stay in ResponseHeaders. Redirections are followed and cookies kept when a cookie manager
 * is set.
 */
public class TElHTTPSClient extends TElBaseSocketClient
{
	protected TElHTTPCustomRequestParams FRequestParameters = new TElHTTPCustomRequestParams();
	protected TElStringList FResponseHeaders = new TElStringList();
	protected TElStream FOutputStream;
	protected TElCookieManager FCookieManager;
	protected boolean FFollowRedirects = true;
	protected int FMaxRedirections = 10;
	protected boolean FUseCompression = true;
	protected boolean FUseChunkedTransfer;
	protected TSBHTTPRedirectionEvent FOnRedirection = new TSBHTTPRedirectionEvent();
	protected TSBCertificateValidateEvent FOnCertificateValidate = new TSBCertificateValidateEvent();
	// Set while a WebSocket handshake runs: a 101 answer leaves the connection open.
	protected boolean FUpgrade;
	// Received bytes not yet consumed, FBuf[0..FBufLen).
	protected byte[] FBuf = new byte[0];
	protected int FBufLen;
	// The TLS layer for https; it runs over this client's own socket through tlsSend/tlsReceive,
	// so RemoteHost and RemoteIP tell the TLS peer too.
	protected TElSimpleSSLClient FSSL;
	protected boolean FTLS;
	protected boolean FEOF;
	protected int FReadTimeout;
	// The credentials of RequestParameters go only to the host and port of the first request,
	// and not from https to plain http.
	private boolean FSendCredentials = true;

	static final byte[] CRLFCRLF = { 13, 10, 13, 10 };

	public TElHTTPCustomRequestParams getRequestParameters() { return FRequestParameters; }
	public TElStringList getResponseHeaders() { return FResponseHeaders; }
	public void setOutputStream(TElStream value) { FOutputStream = value; }
	public void setCookieManager(TElCookieManager value) { FCookieManager = value; }
	public void setFollowRedirects(boolean value) { FFollowRedirects = value; }
	public void setMaxRedirections(int value) { FMaxRedirections = value; }
	public void setUseCompression(boolean value) { FUseCompression = value; }
	public void setUseChunkedTransfer(boolean value) { FUseChunkedTransfer = value; }
	public void setOnRedirection(TSBHTTPRedirectionEvent value) { value.fpcDeepCopy(FOnRedirection); }
	public void setOnCertificateValidate(TSBCertificateValidateEvent value) { value.fpcDeepCopy(FOnCertificateValidate); }

	public String getHeaderByName(TElStringList headers, String name)
	{
		return TElHTTPUtils.getHeaderByName(headers, name);
	}

	@Override
	public void Destroy()
	{
		closeConnection();
		FRequestParameters.Free();
		FResponseHeaders.Free();
		if (FSSL != null)
			FSSL.Free();
		super.Destroy();
	}

	/** The methods return the final HTTP status code. */
	public int get(String url)
	{
		return performRequest("GET", url, null, null);
	}

	public int head(String url)
	{
		return performRequest("HEAD", url, null, null);
	}

	public int post(String url, byte[] content)
	{
		return performRequest("POST", url, content == null ? new byte[0] : content, null);
	}

	public int put(String url, byte[] content)
	{
		return performRequest("PUT", url, content == null ? new byte[0] : content, null);
	}

	/**
	 * Posts the parts as multipart/form-data. A part carries its stream's contents (freed after
	 * reading when CloseStream is set) or else its FieldValue as UTF-8.
	 */
	public int postMultipart(String url, TElHTTPMultipartWriterPart[] parts)
	{
		byte[] rnd = new byte[12];
		SBRandom.sbRndGenerate(rnd, rnd.length);
		String boundary = "----ObnoRix" + SBUtils.binaryToString(rnd);
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		for (TElHTTPMultipartWriterPart p : parts)
		{
			TElStringList h = new TElStringList();
			try
			{
				String cd = p.getContentDisposition();
				if (cd.length() == 0)
					cd = "form-data; name=\"" + p.getFieldName() + "\"" + (p.getFilename().length() > 0 ? "; filename=\"" + p.getFilename() + "\"" : "");
				addHeader(h, "Content-Disposition", cd);
				addHeader(h, "Content-Type", p.getContentType());
				addHeader(h, "Content-Transfer-Encoding", p.getContentTransferEncoding());
				addHeader(h, "Content-ID", p.getContentID());
				addHeader(h, "Content-Description", p.getContentDescription());
				TElHTTPUtils.mergeHeaders(p.getCustomHeaders(), h);
				StringBuilder sb = new StringBuilder("--").append(boundary).append("\r\n");
				for (int i = 0; i < h.getCount(); i++)
					sb.append(h.getString(i)).append("\r\n");
				body.writeBytes(sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
			}
			finally
			{
				h.Free();
			}
			if (p.getStream() != null)
			{
				byte[] b = new byte[65536];
				int n;
				while ((n = p.getStream().read(b, 0, b.length)) > 0)
					body.write(b, 0, n);
				if (p.getCloseStream())
				{
					p.getStream().Free();
					p.setStream(null);
				}
			}
			else
				body.writeBytes(p.getFieldValue().getBytes(StandardCharsets.UTF_8));
			body.writeBytes(new byte[] { 13, 10 });
		}
		body.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
		return performRequest("POST", url, body.toByteArray(), "multipart/form-data; boundary=" + boundary);
	}

	static void addHeader(TElStringList headers, String name, String value)
	{
		if (value != null && value.length() > 0)
			TElHTTPUtils.setHeaderByName(headers, name, value);
	}

	/**
	 * Sends the request and reads the answer, following redirections. 303, and 301/302 after a
	 * POST, go on as GET without a body, as browsers do.
	 */
	protected int performRequest(String method, String url, byte[] body, String contentType)
	{
		int code = 0;
		String origin = null;
		boolean originTls = false;
		for (int redirects = 0; ; redirects++)
		{
			String[] scheme = { "" }, user = { "" }, pass = { "" }, host = { "" }, path = { "" }, anchor = { "" }, query = { "" };
			short[] port = { 0 };
			SBStrUtils.parseURL(url, false, scheme, user, pass, host, port, path, anchor, query);
			String sc = scheme[0].toLowerCase();
			boolean tls = sc.equals("https") || sc.equals("wss");
			if (!tls && !sc.equals("http") && !sc.equals("ws"))
				throw new EElHTTPSError(SBHTTPSCommon.SB_HTTP_ERROR_INVALID_PROTOCOL_IN_URI, "Unsupported protocol in URL " + url);
			int p = port[0] & 0xFFFF;
			boolean defPort = p == 0 || p == (tls ? 443 : 80);
			if (p == 0)
				p = tls ? 443 : 80;
			String hp = host[0].toLowerCase() + ":" + p;
			if (origin == null)
			{
				origin = hp;
				originTls = tls;
			}
			FSendCredentials = hp.equals(origin) && (tls || !originTls);
			boolean keep = false;
			try
			{
				connect(host[0], p, tls);
				String h = host[0].indexOf(':') >= 0 ? "[" + host[0] + "]" : host[0];
				writeRaw(buildRequest(method, url, path[0] + query[0], defPort ? h : h + ":" + p, user[0], pass[0], tls, body, contentType));
				code = readHead();
				if (FCookieManager != null)
				{
					TElStringList sc2 = new TElStringList();
					TElHTTPUtils.getHeadersByName(null, FResponseHeaders, "Set-Cookie", sc2);
					int n = sc2.getCount();
					TElHTTPUtils.getHeadersByName(null, FResponseHeaders, "Set-Cookie2", sc2);
					for (int i = n; i < sc2.getCount(); i++)
						sc2.setString(i, "Set-Cookie2: " + sc2.getString(i));
					FCookieManager.setCookiesForURL(url, sc2, SBUtils.utcNow(), 0);
					sc2.Free();
				}
				if (code == 101 && FUpgrade)
				{
					keep = true;
					return code;
				}
				String loc = getHeaderByName(FResponseHeaders, "Location");
				if (FFollowRedirects && redirects < FMaxRedirections && loc.length() > 0
					&& (code == 301 || code == 302 || code == 303 || code == 307 || code == 308))
				{
					TSBString newUrl = TSBString.assign(resolveURL(sc, defPort ? h : h + ":" + p, path[0], loc));
					TSBBoolean accept = TSBBoolean.assign(true);
					if (FOnRedirection.method.code != null)
						FOnRedirection.invoke(this, loc, newUrl, accept);
					if (accept.value)
					{
						url = newUrl.value;
						if (code == 303 || ((code == 301 || code == 302) && method.equals("POST")))
						{
							method = "GET";
							body = null;
						}
						continue;
					}
				}
				readBody(!method.equals("HEAD") && code != 204 && code != 304 && code >= 200);
				return code;
			}
			finally
			{
				if (!keep)
					closeConnection();
			}
		}
	}

	/** Location may be absolute, scheme-relative, host-relative or relative to the path. */
	static String resolveURL(String scheme, String hostPort, String path, String loc)
	{
		if (loc.indexOf("://") > 0)
			return loc;
		if (loc.startsWith("//"))
			return scheme + ":" + loc;
		if (!loc.startsWith("/"))
			loc = path.substring(0, path.lastIndexOf('/') + 1) + loc;
		return scheme + "://" + hostPort + loc;
	}

	protected byte[] buildRequest(String method, String url, String target, String host, String user, String pass, boolean tls, byte[] body, String contentType)
	{
		TElHTTPCustomRequestParams rp = FRequestParameters;
		TElStringList h = new TElStringList();
		try
		{
			addHeader(h, "Host", rp.getHost().length() > 0 ? rp.getHost() : host);
			addHeader(h, "User-Agent", rp.getUserAgent());
			addHeader(h, "Accept", rp.getAccept().length() > 0 ? rp.getAccept() : "*/*");
			addHeader(h, "Accept-Charset", rp.getAcceptCharset());
			addHeader(h, "Accept-Language", rp.getAcceptLanguage());
			if (FUseCompression)
				addHeader(h, "Accept-Encoding", "gzip, deflate");
			addHeader(h, "Referer", rp.getReferer());
			addHeader(h, "From", rp.getFrom());
			addHeader(h, "If-Match", rp.getIfMatch());
			addHeader(h, "If-None-Match", rp.getIfNoneMatch());
			if (rp.getIfModifiedSince().getTime() != 0)
				addHeader(h, "If-Modified-Since", TElHTTPUtils.dateTimeToHTTPTime(rp.getIfModifiedSince()));
			if (rp.getIfUnmodifiedSince().getTime() != 0)
				addHeader(h, "If-Unmodified-Since", TElHTTPUtils.dateTimeToHTTPTime(rp.getIfUnmodifiedSince()));
			addHeader(h, "Range", rangeHeader(rp.getAcceptRanges()));
			if (FSendCredentials && rp.getUsername().length() > 0)
			{
				user = rp.getUsername();
				pass = rp.getPassword();
			}
			if (FSendCredentials && rp.getAuthorization().length() > 0)
				addHeader(h, "Authorization", rp.getAuthorization());
			else if (user.length() > 0)
				addHeader(h, "Authorization", "Basic " + SBEncoding.base64EncodeArray((user + ":" + pass).getBytes(StandardCharsets.UTF_8), false));
			StringBuilder cookies = new StringBuilder();
			if (FCookieManager != null)
				cookies.append(FCookieManager.getCookiesForURL(url, tls, new int[1]));
			for (int i = 0; i < rp.getCookies().getCount(); i++)
				cookies.append(cookies.length() > 0 ? "; " : "").append(rp.getCookies().getString(i));
			addHeader(h, "Cookie", cookies.toString());
			addHeader(h, "Connection", rp.getConnection().length() > 0 ? rp.getConnection() : "close");
			if (body != null)
			{
				addHeader(h, "Content-Type", contentType != null ? contentType : rp.getContentType());
				if (FUseChunkedTransfer)
				{
					addHeader(h, "Transfer-Encoding", "chunked");
					TElHTTPChunkedProcessor enc = new TElHTTPChunkedProcessor();
					enc.initialize(true);
					body = enc.encodeLastData(body, 0, body.length);
					enc.Free();
				}
				else
					addHeader(h, "Content-Length", Integer.toString(body.length));
			}
			TElHTTPUtils.mergeHeaders(rp.getCustomHeaders(), h);
			StringBuilder sb = new StringBuilder(method).append(' ').append(target).append(" HTTP/1.1\r\n");
			for (int i = 0; i < h.getCount(); i++)
				sb.append(h.getString(i)).append("\r\n");
			byte[] head = sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
			return body == null ? head : SBUtils.sbConcatArrays(head, body);
		}
		finally
		{
			h.Free();
		}
	}

	/**
	 * "bytes=a-b,c-"; a range without a start (negative) asks for the last "end" bytes, one
	 * without an end runs to the end of the entity.
	 */
	static String rangeHeader(TElHTTPRanges r)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < r.getRangeCount(); i++)
		{
			long s = r.getRangeStart(i), e = r.getRangeEnd(i);
			if (s < 0 && e < 0)
				continue;
			sb.append(sb.length() == 0 ? "bytes=" : ",");
			sb.append(s >= 0 ? Long.toString(s) : "").append('-').append(e >= 0 ? Long.toString(e) : "");
		}
		return sb.toString();
	}

	/** Reads the status line and headers; interim 1xx answers other than 101 are skipped. */
	protected int readHead()
	{
		while (true)
		{
			int end;
			while ((end = indexOf(FBuf, FBufLen, CRLFCRLF)) < 0)
			{
				if (FBufLen > 1048576)
					throw new EElHTTPSError(SBHTTPSCommon.SB_HTTP_ERROR_CANT_PARSE_RESPONSE, "Response headers too long");
				if (fill() < 0)
					throw new EElHTTPSConnectionShutdownError(SBHTTPSCommon.SB_HTTP_ERROR_CONNECT_LOST_UNEXPECTEDLY, "Connection closed by the server");
			}
			String[] lines = new String(FBuf, 0, end, StandardCharsets.ISO_8859_1).split("\r\n");
			consume(end + 4);
			String[] status = lines[0].split(" ");
			int code = status.length > 1 && status[0].startsWith("HTTP/") ? SBStrUtils.strToIntDef(status[1], -1) : -1;
			if (code < 100)
				throw new EElHTTPSError(SBHTTPSCommon.SB_HTTP_ERROR_CANT_PARSE_RESPONSE, "Invalid status line: " + lines[0]);
			FResponseHeaders.clear();
			for (int i = 1; i < lines.length; i++)
			{
				// folded continuation lines belong to the header before them
				if ((lines[i].startsWith(" ") || lines[i].startsWith("\t")) && FResponseHeaders.getCount() > 0)
					FResponseHeaders.setString(FResponseHeaders.getCount() - 1, FResponseHeaders.getString(FResponseHeaders.getCount() - 1) + " " + lines[i].trim());
				else
					FResponseHeaders.add(lines[i]);
			}
			if (code >= 200 || code == 101)
				return code;
		}
	}

	/**
	 * Reads the body, delimited by chunked transfer coding, Content-Length or the end of the
	 * connection, undoes a gzip or deflate content coding, and writes it to OutputStream; with
	 * hasBody false there is none to read.
	 */
	protected void readBody(boolean hasBody)
	{
		if (!hasBody)
			return;
		String te = getHeaderByName(FResponseHeaders, "Transfer-Encoding").toLowerCase();
		String ce = getHeaderByName(FResponseHeaders, "Content-Encoding").toLowerCase();
		TElHTTPChunkedProcessor chunked = null;
		if (te.equals("chunked"))
		{
			chunked = new TElHTTPChunkedProcessor();
			chunked.initialize(false);
		}
		else if (te.length() > 0 && !te.equals("identity"))
			throw new EElHTTPSError(SBHTTPSCommon.SB_HTTP_ERROR_UNKNOWN_TRANSFER_ENCODING, "Unsupported transfer encoding: " + te);
		TElHTTPCompressedProcessor comp = null;
		boolean deflate = ce.equals("deflate");
		if (deflate || ce.equals("gzip") || ce.equals("x-gzip"))
		{
			comp = new TElHTTPCompressedProcessor();
			comp.setGzipped(!deflate);
			comp.setDeflated(deflate);
			comp.initialize(false);
		}
		else if (ce.length() > 0 && !ce.equals("identity"))
			throw new EElHTTPSError(SBHTTPSCommon.SB_HTTP_ERROR_COMPRESSION_ERROR, "Unsupported content encoding: " + ce);
		long remaining = chunked != null ? -1 : SBStrUtils.strToInt64Def(getHeaderByName(FResponseHeaders, "Content-Length"), -1);
		int[] processed = new int[1];
		TSBBoolean end = new TSBBoolean();
		TSBBoolean compEnd = new TSBBoolean();
		boolean first = true;
		boolean needMore = FBufLen == 0;
		try
		{
			while (remaining != 0)
			{
				if (needMore && fill() < 0)
				{
					if (remaining < 0 && chunked == null)
						break;
					throw new EElHTTPSConnectionShutdownError(SBHTTPSCommon.SB_HTTP_ERROR_CONNECT_LOST_UNEXPECTEDLY, "Connection closed before the end of the body");
				}
				byte[] data;
				if (chunked != null)
				{
					data = chunked.decodeData(FBuf, 0, FBufLen, processed, end);
					consume(processed[0]);
					if (end.value)
						remaining = 0;
					needMore = processed[0] == 0 || FBufLen == 0;
				}
				else
				{
					int take = remaining < 0 ? FBufLen : (int) Math.min(FBufLen, remaining);
					data = SBStrUtils.sbCopy(FBuf, 0, take);
					consume(take);
					if (remaining > 0)
						remaining -= take;
					needMore = true;
				}
				if (comp != null && data.length > 0)
				{
					// a zlib wrapper (RFC 1950) around deflate data is dropped; the processor
					// reads raw deflate
					if (first && deflate && data.length >= 2 && (data[0] & 0x0F) == 8 && ((data[0] & 0xFF) * 256 + (data[1] & 0xFF)) % 31 == 0)
						data = SBStrUtils.sbCopy(data, 2, data.length - 2);
					first = false;
					data = comp.decodeData(data, 0, data.length, processed, compEnd);
				}
				if (FOutputStream != null && data.length > 0)
					FOutputStream.write(data, 0, data.length);
			}
		}
		finally
		{
			if (chunked != null)
				chunked.Free();
			if (comp != null)
				comp.Free();
		}
	}

	static int indexOf(byte[] a, int len, byte[] pat)
	{
		outer:
		for (int i = 0; i + pat.length <= len; i++)
		{
			for (int j = 0; j < pat.length; j++)
				if (a[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}

	final void consume(int n)
	{
		System.arraycopy(FBuf, n, FBuf, 0, FBufLen - n);
		FBufLen -= n;
	}

	/** Reads more into FBuf; -1 at the end of the connection, an error on timeout. */
	final int fill()
	{
		// room for all the TLS layer may hold decrypted at once
		if (FBuf.length - FBufLen < 65536)
			FBuf = Arrays.copyOf(FBuf, FBufLen + 131072);
		int n = readTransport(FBuf, FBufLen, FBuf.length - FBufLen, getSocketTimeout());
		if (n == 0)
			throw new EElHTTPSError(SBHTTPSCommon.SB_HTTP_ERROR_REQUEST_NOT_COMPLETED, "Timeout waiting for the server");
		if (n > 0)
			FBufLen += n;
		return n;
	}

	/** Reads what arrives within timeout ms (0 waits without limit): -1 at end, 0 on timeout. */
	int readTransport(byte[] buf, int off, int len, int timeout)
	{
		if (!FTLS)
			return socketRead(buf, off, len, timeout);
		if (!FSSL.getClient().getActive())
			return -1;
		FEOF = false;
		FReadTimeout = timeout;
		int n = FSSL.receiveData(buf, off, len, false);
		return n > 0 ? n : FEOF || !FSSL.getClient().getActive() ? -1 : 0;
	}

	final int socketRead(byte[] buf, int off, int len, int timeout)
	{
		while (true)
		{
			if (!FSocket.canReceive(timeout > 0 ? timeout : -1))
				return FSocket.getState() == SBSocket.issConnected ? 0 : -1;
			TSBInteger c = TSBInteger.assign(len);
			int res = FSocket.receive(buf, off, c);
			if (res == SBSocket.WSAEWOULDBLOCK)
				continue;
			if (res != 0)
				throw new EElHTTPSConnectionShutdownError(SBHTTPSCommon.SB_HTTP_ERROR_CONNECT_LOST_UNEXPECTEDLY, "Connection lost, error " + res);
			return c.value == 0 ? -1 : c.value;
		}
	}

	/** The TLS layer's OnSend: its records go out over the socket. */
	protected final void tlsSend(TObject sender, byte[] data)
	{
		doSend(this, data);
	}

	/** The TLS layer's OnReceive: count brings the room at off and returns the bytes read. */
	protected final void tlsReceive(TObject sender, byte[] buf, int off, TSBInteger count)
	{
		int n = socketRead(buf, off, count.value, FReadTimeout);
		count.value = Math.max(n, 0);
		if (n < 0)
		{
			FEOF = true;
			if (!FSSL.getClient().getActive())
				throw new EElHTTPSConnectionShutdownError(SBHTTPSCommon.SB_HTTP_ERROR_CONNECT_LOST_UNEXPECTEDLY, "Connection closed during the TLS handshake");
		}
	}

	/** Data for the peer; WebSocket frames go this way after the handshake too. */
	final void writeRaw(byte[] data)
	{
		if (FTLS)
			FSSL.sendData(data);
		else
			doSend(this, data);
	}

	/** Buffered bytes first, then the connection; see readTransport. */
	final int readRaw(byte[] buf, int off, int len, int timeout)
	{
		if (FBufLen == 0)
			return readTransport(buf, off, len, timeout);
		int n = Math.min(len, FBufLen);
		System.arraycopy(FBuf, 0, buf, off, n);
		consume(n);
		return n;
	}

	/** Opens the socket, and over it TLS with OnCertificateValidate checking the server. */
	protected void connect(String host, int port, boolean tls)
	{
		closeConnection();
		setAddress(host);
		setPort(port);
		openSocket();
		FBufLen = 0;
		if (!tls)
			return;
		if (FSSL == null)
		{
			FSSL = new TElSimpleSSLClient();
			FSSL.setUseInternalSocket(false);
			FSSL.setOnSend(new TSBSendEvent(this, "tlsSend", new Class[] { TObject.class, byte[].class }));
			FSSL.setOnReceive(new TSBReceiveEvent(this, "tlsReceive", new Class[] { TObject.class, byte[].class, int.class, TSBInteger.class }));
		}
		FSSL.setOnCertificateValidate(FOnCertificateValidate);
		FSSL.setSocketTimeout(getSocketTimeout());
		FSSL.setAddress(host);
		FReadTimeout = getSocketTimeout();
		FTLS = true;
		FSSL.open();
	}

	final void closeConnection()
	{
		if (FTLS)
		{
			FTLS = false;
			FSSL.close(!getActive());
		}
		if (FSocket != null && getActive())
			close(false);
		FBufLen = 0;
	}
}
