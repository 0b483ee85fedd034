package obnorix.Base;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/** TElPortKnock touches the opening ports in order (TCP connect, UDP datagram) and leaves the closing ones alone. */
public class PortKnockTest
{
	@Test
	public void knocksTheOpeningSequence() throws Exception
	{
		try (ServerSocket tcp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
			DatagramSocket udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
			ServerSocket closing = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")))
		{
			TElPortKnock knock = new TElPortKnock();
			knock.addKnock(tcp.getLocalPort(), false, false);
			knock.addKnock(udp.getLocalPort(), true, false);
			knock.addKnock(closing.getLocalPort(), false, true);
			knock.knock("127.0.0.1", false);
			tcp.setSoTimeout(2000);
			tcp.accept().close();
			udp.setSoTimeout(2000);
			DatagramPacket p = new DatagramPacket(new byte[8], 8);
			udp.receive(p);
			assertEquals(0, p.getLength());
			closing.setSoTimeout(200);
			try
			{
				closing.accept();
				fail("the closing sequence was knocked on open");
			}
			catch (java.net.SocketTimeoutException e)
			{
				// expected: closing knocks wait for knock(address, true)
			}
			knock.knock("127.0.0.1", true);
			closing.setSoTimeout(2000);
			closing.accept().close();
		}
	}
}
