package obnorix.HTTPClient;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Base64;

import obnorix.HTTPCommon.EElWebSocketException;
import obnorix.HTTPCommon.SBWebSocketCommon;
import obnorix.HTTPCommon.TElWebSocketMessage;
import obnorix.HTTPCommon.TElWebSocketSubProtocol;
import org.junit.Test;

/** Job 49: the WebSocket client against a small echo server written here. */
public class WebSocketClientTest
{
	/** Echoes data messages as one frame; "ping me" draws a ping, whose pong is reported back. */
	static int echoServer(boolean badAccept) throws Exception
	{
		ServerSocket ss = new ServerSocket(0);
		new Thread(() -> {
			try (ss; Socket s = ss.accept())
			{
				DataInputStream in = new DataInputStream(s.getInputStream());
				OutputStream out = s.getOutputStream();
				String req = "";
				while (!req.endsWith("\r\n\r\n"))
					req += (char) in.read();
				String key = req.split("Sec-WebSocket-Key: ")[1].split("\r\n")[0];
				String acc = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest((key + (badAccept ? "x" : "258EAFA5-E914-47DA-95CA-C5AB0DC85B11")).getBytes()));
				out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: " + acc
					+ (req.contains("Sec-WebSocket-Protocol: chat") ? "\r\nSec-WebSocket-Protocol: chat" : "") + "\r\n\r\n").getBytes());
				ByteArrayOutputStream msg = new ByteArrayOutputStream();
				int first = 0;
				while (true)
				{
					int b0 = in.read(), b1 = in.read();
					long len = b1 & 127;
					len = len == 126 ? in.readUnsignedShort() : len == 127 ? in.readLong() : len;
					byte[] mask = new byte[4], p = new byte[(int) len];
					in.readFully(mask);
					in.readFully(p);
					for (int i = 0; i < p.length; i++)
						p[i] ^= mask[i % 4];
					int op = b0 & 15;
					if (op == 8 || op == 9)
						send(out, op == 8 ? 8 : 10, p);
					else if (op == 10)
						send(out, 1, ("pong:" + new String(p)).getBytes());
					else if (op < 8)
					{
						first = op == 0 ? first : op;
						msg.write(p);
						if ((b0 & 128) != 0)
						{
							if (msg.toString().equals("ping me"))
								send(out, 9, "p1".getBytes());
							else
								send(out, first, msg.toByteArray());
							msg.reset();
						}
					}
					if (op == 8)
						return;
				}
			}
			catch (Exception e)
			{
			}
		}).start();
		return ss.getLocalPort();
	}

	static void send(OutputStream out, int op, byte[] p) throws Exception
	{
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(128 | op);
		if (p.length < 126)
			f.write(p.length);
		else
		{
			f.write(127);
			f.write(new byte[] { 0, 0, 0, 0, (byte) (p.length >> 24), (byte) (p.length >> 16), (byte) (p.length >> 8), (byte) p.length });
		}
		f.write(p);
		out.write(f.toByteArray());
	}

	@Test
	public void echoesTextAndFragmentedBinaryAndAnswersPings() throws Exception
	{
		TElWebSocketClient c = new TElWebSocketClient();
		TElWebSocketSubProtocol chat = new TElWebSocketSubProtocol()
		{
			public String getName()
			{
				return "chat";
			}
		};
		c.getSubProtocols().add(chat);
		c.connect("ws://127.0.0.1:" + echoServer(false) + "/echo");
		assertSame(chat, c.getActiveSubProtocol());
		c.sendText("h\u00e9llo");
		TElWebSocketMessage m = c.receiveMessage(5000);
		assertEquals(SBWebSocketCommon.WS_OP_TEXT, m.getOpCode());
		assertEquals("h\u00e9llo", new String(m.getPayloadData(), "UTF-8"));
		byte[] big = new byte[70000];
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) (i * 7);
		c.sendData(big);
		m = c.receiveMessage(5000);
		assertEquals(SBWebSocketCommon.WS_OP_BINARY, m.getOpCode());
		assertArrayEquals(big, m.getPayloadData());
		c.sendText("ping me");
		assertEquals("pong:p1", new String(c.receiveMessage(5000).getPayloadData()));
		c.close(SBWebSocketCommon.WS_STATUS_OK, 5000);
		assertFalse(c.getActive());
		assertEquals(1000, c.getCloseCode());
		assertThrows(EElWebSocketException.class, () -> c.sendText("late"));
	}

	@Test
	public void wrongAcceptKeyIsRefused() throws Exception
	{
		TElWebSocketClient c = new TElWebSocketClient();
		assertThrows(EElWebSocketException.class, () -> c.connect("ws://127.0.0.1:" + echoServer(true) + "/"));
		assertFalse(c.getActive());
	}
}
