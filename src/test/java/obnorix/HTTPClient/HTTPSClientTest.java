package obnorix.HTTPClient;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBString;
import obnorix.HTTPCommon.EElHTTPSError;
import obnorix.HTTPCommon.TElCookieManager;
import obnorix.HTTPCommon.TElHTTPMultipartReaderList;
import obnorix.HTTPCommon.TElHTTPMultipartWriterPart;
import org.freepascal.rtl.TObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 48: the HTTP client against a loopback server with chunked, compressed, multipart and range bodies. */
public class HTTPSClientTest
{
	static HttpServer server;
	static String base;
	static final byte[] DATA = "0123456789abcdef".repeat(8192).getBytes();

	@BeforeClass
	public static void start() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", HTTPSClientTest::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
	}

	static void handle(HttpExchange x) throws IOException
	{
		String p = x.getRequestURI().getPath();
		byte[] in = x.getRequestBody().readAllBytes();
		byte[] out = DATA;
		int code = 200;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		String range = x.getRequestHeaders().getFirst("Range");
		if (p.equals("/gzip") || p.equals("/deflate"))
		{
			try (java.io.OutputStream z = p.equals("/gzip") ? new GZIPOutputStream(b) : new DeflaterOutputStream(b))
			{
				z.write(DATA);
			}
			out = b.toByteArray();
			x.getResponseHeaders().set("Content-Encoding", p.substring(1));
		}
		else if (p.equals("/echo"))
			out = (x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Content-Type") + " " + x.getRequestHeaders().getFirst("Cookie") + "\n" + new String(in)).getBytes();
		else if (p.equals("/redirect"))
		{
			code = 302;
			x.getResponseHeaders().set("Location", "echo");
		}
		else if (p.equals("/cookie"))
		{
			x.getResponseHeaders().add("Set-Cookie", "sid=abc123; Path=/");
			x.getResponseHeaders().add("Set-Cookie", "sec=1; Path=/; Secure");
			x.getResponseHeaders().add("Set-Cookie", "other=2; Path=/else");
		}
		else if (range != null)
		{
			code = 206;
			String[] rs = range.substring(6).split(",");
			for (String r : rs)
			{
				int s = Integer.parseInt(r.split("-")[0]), e = Integer.parseInt(r.split("-")[1]);
				String cr = "bytes " + s + "-" + e + "/" + DATA.length;
				if (rs.length == 1)
					x.getResponseHeaders().set("Content-Range", cr);
				else
					b.writeBytes(("--BND\r\nContent-Type: text/plain\r\nContent-Range: " + cr + "\r\n\r\n").getBytes());
				b.write(DATA, s, e - s + 1);
				if (rs.length > 1)
					b.writeBytes("\r\n".getBytes());
			}
			if (rs.length > 1)
			{
				b.writeBytes("--BND--\r\n".getBytes());
				x.getResponseHeaders().set("Content-Type", "multipart/byteranges; boundary=BND");
			}
			out = b.toByteArray();
		}
		boolean head = x.getRequestMethod().equals("HEAD");
		x.sendResponseHeaders(code, p.equals("/chunked") ? 0 : head || out.length == 0 ? -1 : out.length);
		if (!head)
			x.getResponseBody().write(out);
		x.close();
	}

	static TElMemoryStream out(TElHTTPSClient c)
	{
		TElMemoryStream s = new TElMemoryStream();
		c.setOutputStream(s);
		return s;
	}

	static byte[] bytes(TElMemoryStream s)
	{
		byte[] r = new byte[(int) s.getLength()];
		s.setPosition(0);
		s.read(r, 0, r.length);
		return r;
	}

	@Test
	public void getDecodesChunkedGzipAndDeflateBodies()
	{
		TElHTTPSClient c = new TElHTTPSClient();
		for (String p : new String[] { "/chunked", "/gzip", "/deflate", "/plain" })
		{
			TElMemoryStream s = out(c);
			assertEquals(200, c.get(base + p));
			assertArrayEquals(p, DATA, bytes(s));
		}
		TElMemoryStream s = out(c);
		assertEquals(200, c.head(base + "/plain"));
		assertEquals(0, s.getLength());
	}

	@Test
	public void postAndPutSendTheirBodies()
	{
		TElHTTPSClient c = new TElHTTPSClient();
		TElMemoryStream s = out(c);
		c.getRequestParameters().setContentType("text/plain");
		assertEquals(200, c.post(base + "/echo", "posted".getBytes()));
		assertEquals("POST text/plain null\nposted", new String(bytes(s)));
		s = out(c);
		c.setUseChunkedTransfer(true);
		assertEquals(200, c.put(base + "/echo", DATA));
		assertEquals("PUT text/plain null\n" + new String(DATA), new String(bytes(s)));
	}

	@Test
	public void redirectsAreFollowedWithTheCookiesKept()
	{
		TElHTTPSClient c = new TElHTTPSClient();
		TElCookieManager m = new TElCookieManager();
		c.setCookieManager(m);
		out(c);
		assertEquals(200, c.get(base + "/cookie"));
		TElMemoryStream s = out(c);
		assertEquals(200, c.get(base + "/redirect"));
		// the Secure cookie stays back over plain HTTP, the one for /else elsewhere
		assertEquals("GET null sid=abc123\n", new String(bytes(s)));
		c.setOnRedirection(new TSBHTTPRedirectionEvent(new TSBHTTPRedirectionEvent.Callback()
		{
			public void tsbhttpRedirectionEventCallback(TObject sender, String location, TSBString url, TSBBoolean accept)
			{
				accept.value = false;
			}
		}));
		assertEquals(302, c.get(base + "/redirect"));
		assertEquals("sec=1; sid=abc123", m.getCookiesForURL("https://127.0.0.1/x", false, new int[1]));
	}

	@Test
	public void multipartUploadAndRanges()
	{
		TElHTTPSClient c = new TElHTTPSClient();
		TElHTTPMultipartWriterPart f = new TElHTTPMultipartWriterPart(), g = new TElHTTPMultipartWriterPart();
		f.setFieldName("field");
		f.setFieldValue("value");
		g.setFieldName("file");
		g.setFilename("a.txt");
		g.setStream(new TElMemoryStream());
		g.getStream().write(DATA, 0, 100);
		g.getStream().setPosition(0);
		TElMemoryStream s = out(c);
		assertEquals(200, c.postMultipart(base + "/echo", new TElHTTPMultipartWriterPart[] { f, g }));
		String[] r = new String(bytes(s)).split("\n", 2);
		TElHTTPMultipartReaderList l = new TElHTTPMultipartReaderList();
		l.parse(r[0].substring(5, r[0].length() - 5), r[1].getBytes(), 0, r[1].length());
		assertEquals("value", new String(l.getValuesByName("field").getContent()));
		assertArrayEquals(Arrays.copyOf(DATA, 100), l.getValuesByFileName("a.txt").getContent());

		c.getRequestParameters().getAcceptRanges().setRangeCount(1);
		c.getRequestParameters().getAcceptRanges().setRangeStart(0, 16);
		c.getRequestParameters().getAcceptRanges().setRangeEnd(0, 19);
		s = out(c);
		assertEquals(206, c.get(base + "/data"));
		assertEquals("0123", new String(bytes(s)));
		c.getRequestParameters().getAcceptRanges().setRangeCount(2);
		c.getRequestParameters().getAcceptRanges().setRangeStart(0, 1);
		c.getRequestParameters().getAcceptRanges().setRangeEnd(0, 2);
		c.getRequestParameters().getAcceptRanges().setRangeStart(1, 40);
		c.getRequestParameters().getAcceptRanges().setRangeEnd(1, 45);
		s = out(c);
		assertEquals(206, c.get(base + "/data"));
		l = new TElHTTPMultipartReaderList();
		s.setPosition(0);
		l.parseStream(c.getHeaderByName(c.getResponseHeaders(), "Content-Type"), s);
		assertEquals(2, l.getCount());
		assertEquals("12", new String(l.getValuesByIndex(0).getContent()));
		assertEquals("89abcd", new String(l.getValuesByIndex(1).getContent()));
	}

	@Test
	public void badSchemeAndEarlyCloseAreErrors() throws Exception
	{
		TElHTTPSClient c = new TElHTTPSClient();
		assertThrows(EElHTTPSError.class, () -> c.get("ftp://127.0.0.1/x"));
		try (ServerSocket ss = new ServerSocket(0))
		{
			Thread t = new Thread(() -> {
				try
				{
					ss.accept().close();
				}
				catch (IOException e)
				{
				}
			});
			t.start();
			assertThrows(EElHTTPSConnectionShutdownError.class, () -> c.get("http://127.0.0.1:" + ss.getLocalPort() + "/"));
		}
	}
}
