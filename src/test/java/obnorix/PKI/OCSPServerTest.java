package obnorix.PKI;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.io.File;
import java.util.Date;
import org.freepascal.rtl.TObject;
import org.junit.Test;

import obnorix.Base.TElCertificateOCSPCheckParams;
import obnorix.Base.TElOCSPServerReply;
import obnorix.Base.TSBCertificateOCSPCheckEvent;

public class OCSPServerTest
{
	static TElOCSPServer server() throws Exception
	{
		TElOCSPServer s = new TElOCSPServer();
		s.setSigningCertStorage(PKIFiles.storage("ca"));
		s.setOnCertificateCheck(new TSBCertificateOCSPCheckEvent(new TSBCertificateOCSPCheckEvent.Callback()
		{
			public void tsbCertificateOCSPCheckEventCallback(TObject sender, byte[] alg, byte[] nameHash, byte[] keyHash, byte[] serial, TElCertificateOCSPCheckParams p)
			{
				p.ThisUpdate = new Date();
				// serials 0x4004 (good) and 0x7007 (revoked); anything else is unknown
				p.CertStatus = serial[0] == 0x40 ? (short)0 : serial[0] == 0x70 ? (short)1 : (short)2;
				p.Reason = 2;
				p.RevocationTime = new Date(0);
			}
		}));
		return s;
	}

	@Test
	public void opensslClientGetsGoodRevokedAndUnknown() throws Exception
	{
		File d = PKIFiles.dir();
		assertEquals(0, PKIFiles.sh("openssl ocsp -issuer ca.pem -cert good.pem -cert revoked.pem -serial 0x1234 -reqout req.der"));
		TElOCSPServerReply r = new TElOCSPServerReply();
		assertEquals(0, server().processRequest(PKIFiles.read("req.der"), r));
		Files.write(new File(d, "resp.der").toPath(), r.Value);
		assertEquals(0, PKIFiles.sh("openssl ocsp -reqin req.der -respin resp.der -CAfile ca.pem > nonce.txt 2>&1"));
		assertEquals(0, PKIFiles.sh("openssl ocsp -respin resp.der -issuer ca.pem -cert good.pem -cert revoked.pem -serial 0x1234 -CAfile ca.pem -no_nonce > st.txt 2>&1"));
		String st = new String(PKIFiles.read("st.txt"));
		assertTrue(st, st.contains("Response verify OK") && st.contains("good.pem: good") && st.contains("revoked.pem: revoked")
			&& st.contains("0x1234: unknown") && st.contains("keyCompromise"));
	}

	@Test
	public void refusesWhatItCannotAnswer() throws Exception
	{
		TElOCSPServerReply r = new TElOCSPServerReply();
		assertEquals(79876, new TElOCSPServer().processRequest(new byte[] { 0x30, 0 }, r));
		TElOCSPServer s = server();
		assertEquals(79875, s.processRequest(new byte[0], r));
		assertEquals(0, PKIFiles.sh("openssl ocsp -issuer ca.pem -cert good.pem -reqout req2.der"));
		s.setSignatureRequired(true);
		assertEquals(79879, s.processRequest(PKIFiles.read("req2.der"), r));
		// OCSPResponse with status unauthorized (6) and no body
		assertArrayEquals(new byte[] { 0x30, 3, 0x0a, 1, 6 }, r.Value);
	}
}
