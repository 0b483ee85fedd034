package obnorix.PKI;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryStream;

public class TSPServerTest
{
	static byte[] answer(TElFileTSPServer s, byte[] req)
	{
		TElMemoryStream in = new TElMemoryStream();
		in.write(req, 0, req.length);
		in.setPosition(0);
		assertEquals(0, s.loadRequestFromStream(in));
		TElMemoryStream out = new TElMemoryStream();
		assertTrue(s.saveReplyToStream(0, 0, out));
		byte[] b = new byte[(int)out.getLength()];
		out.setPosition(0);
		out.read(b, 0, b.length);
		return b;
	}

	@Test
	public void opensslAcceptsTheReply() throws Exception
	{
		File d = PKIFiles.dir();
		assertEquals(0, PKIFiles.sh("openssl ts -query -data ca.pem -sha256 -cert -out q.tsq"));
		TElFileTSPServer s = PKIFiles.tsa();
		s.getTSPInfo().setTime(SBUtils.utcNow());
		s.getTSPInfo().setSerialNumber(new byte[] { 7 });
		Files.write(new File(d, "r.tsr").toPath(), answer(s, PKIFiles.read("q.tsq")));
		assertEquals(0, PKIFiles.sh("openssl ts -verify -queryfile q.tsq -in r.tsr -CAfile ca.pem -untrusted tsa.pem"));
		// the reply answers this request only
		assertEquals(0, PKIFiles.sh("openssl ts -query -data tsa.pem -sha256 -out q2.tsq"));
		assertNotEquals(0, PKIFiles.sh("openssl ts -verify -queryfile q2.tsq -in r.tsr -CAfile ca.pem -untrusted tsa.pem"));
	}

	@Test
	public void unknownHashAlgorithmIsRejected() throws Exception
	{
		// TimeStampReq v1 whose message imprint names the unknown OID 1.2.3.4
		byte[] q = new byte[36];
		System.arraycopy(new byte[] { 0x30, 0x22, 2, 1, 1, 0x30, 0x1d, 0x30, 5, 6, 3, 0x2a, 3, 4, 4, 0x14 }, 0, q, 0, 16);
		TElMemoryStream in = new TElMemoryStream();
		in.write(q, 0, q.length);
		in.setPosition(0);
		assertEquals(-1, PKIFiles.tsa().loadRequestFromStream(in));
	}
}
