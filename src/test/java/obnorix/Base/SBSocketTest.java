package obnorix.Base;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** Job 18: TCP client and accepting server on loopback, UDP datagrams, proxy answers. */
public class SBSocketTest
{
	static TElSocket listening()
	{
		TElSocket s = new TElSocket();
		s.getListenBinding().setLocalIntfAddress("127.0.0.1");
		assertEquals(0, s.bind());
		assertEquals(0, s.listen());
		assertEquals(SBSocket.issListening, s.getState());
		return s;
	}

	static String read(TElSocket s, int n)
	{
		assertTrue(s.canReceive(2000));
		byte[][] b = {new byte[n]};
		int[] c = new int[1];
		assertEquals(0, s.receive(b, n, c));
		return SBUtils.stringOfBytes(b[0], 0, c[0]);
	}

	@Test
	public void clientTalksToAcceptingServer()
	{
		TElSocket server = listening();
		TElSocket client = new TElSocket();
		client.setAddress("127.0.0.1");
		client.setPort(server.getBoundPort());
		assertEquals(0, client.connect(5000));
		assertEquals(SBSocket.issConnected, client.getState());
		assertTrue(server.canAccept(2000));
		assertEquals(0, server.accept(2000));
		assertEquals("127.0.0.1", server.getRemoteIPAddress());
		int[] sent = new int[1];
		assertEquals(0, client.send(SBUtils.bytesOfString("hello"), 0, 5, sent));
		assertEquals(5, sent[0]);
		assertEquals("hello", read(server, 16));
		server.send(SBUtils.bytesOfString("world"), 0, 5, sent);
		TSBInteger count = TSBInteger.assign(5);
		assertTrue(client.canReceive(2000));
		byte[] buf = new byte[5];
		assertEquals(0, client.receive(buf, 0, count));
		assertEquals("world", SBUtils.stringOfBytes(buf, 0, count.value));
		client.close(false);
		assertEquals("", read(server, 16));
		server.close(true);
		assertEquals(SBSocket.issNotASocket, server.getState());
	}

	@Test
	public void datagramsGoBothWays()
	{
		TElSocket a = new TElSocket(), b = new TElSocket();
		a.setSocketType(SBSocket.istDatagram);
		b.setSocketType(SBSocket.istDatagram);
		b.getOutgoingLocalBinding().setLocalIntfAddress("127.0.0.1");
		assertEquals(0, b.bind(true, false));
		int[] sent = new int[1];
		assertEquals(0, a.sendTo(SBUtils.bytesOfString("ping"), 0, 4, sent, "127.0.0.1", (short)b.getBoundPort(), 1000));
		assertTrue(b.canReceive(2000));
		byte[][] buf = {new byte[64]};
		int[] n = new int[1];
		String[] from = new String[1];
		short[] port = new short[1];
		assertEquals(0, b.receiveFrom(buf, 64, n, from, port));
		assertEquals("ping", SBUtils.stringOfBytes(buf[0], 0, n[0]));
		assertEquals(a.getBoundPort(), port[0] & 0xFFFF);
		a.close(true);
		b.close(true);
	}

	@Test
	public void refusedAndWrongStateAreReported() throws Exception
	{
		int port;
		try (ServerSocket ss = new ServerSocket(0))
		{
			port = ss.getLocalPort();
		}
		TElSocket s = new TElSocket();
		s.setAddress("127.0.0.1");
		s.setPort(port);
		assertEquals(10061, s.connect(2000));
		assertEquals(SBSocket.SB_SOCKET_ERROR_WRONG_SOCKET_STATE, s.send(new byte[1], 0, 1, new int[1]));
		assertEquals(SBSocket.SB_SOCKET_ERROR_WRONG_SOCKET_STATE, s.listen());
	}

	@Test
	public void webTunnelRefusalKeepsProxyAnswer() throws Exception
	{
		try (ServerSocket proxy = new ServerSocket(0))
		{
			java.lang.Thread t = new java.lang.Thread(() -> {
				try (Socket c = proxy.accept())
				{
					InputStream in = c.getInputStream();
					String req = "";
					while (!req.endsWith("\r\n\r\n"))
						req += (char)in.read();
					String ok = req.startsWith("CONNECT example.org:443 HTTP/1.1\r\n") && req.contains("Proxy-Authorization: Basic dTpw\r\n") ? "no" : "bad";
					c.getOutputStream().write(("HTTP/1.1 403 Forbidden\r\nContent-Length: 2\r\n\r\n" + ok).getBytes());
				}
				catch (Exception e)
				{
					// the assertions below fail then
				}
			});
			t.start();
			TElSocket s = new TElSocket();
			s.setAddress("example.org");
			s.setPort(443);
			s.setUseWebTunneling(true);
			s.setWebTunnelAddress("127.0.0.1");
			s.setWebTunnelPort(proxy.getLocalPort());
			s.setWebTunnelAuthentication(SBSocket.wtaBasic);
			s.setWebTunnelUserId("u");
			s.setWebTunnelPassword("p");
			assertEquals(SBSocket.SB_SOCKET_ERROR_WEBTUNNEL_NEGOTIATION_FAILED, s.connect(5000));
			assertEquals(403, s.getProxyResult());
			assertEquals("no", s.getWebTunnelResponseBody());
			assertEquals("Content-Length: 2", s.getWebTunnelResponseHeaders().getString(0));
			t.join();
		}
	}
}
