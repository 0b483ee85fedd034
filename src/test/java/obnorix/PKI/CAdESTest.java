package obnorix.PKI;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** Job 35, CAdES side: a CAdES-BES made by TElCAdESSignatureProcessor, checked by openssl and by the processor. */
public class CAdESTest
{
	@Test
	public void besPassesOpensslAndValidates() throws Exception
	{
		byte[] data = "CAdES content".getBytes();
		TElSignedCMSMessage m = new TElSignedCMSMessage();
		m.createNew(data, 0, data.length);
		new TElCAdESSignatureProcessor(m.getSignature(m.addSignature())).createBES(PKIFiles.cert("signer"));
		Files.write(new File(PKIFiles.dir(), "bes.p7m").toPath(), CMSTest.save(m));
		assertEquals(0, PKIFiles.sh("openssl cms -verify -inform DER -in bes.p7m -CAfile ca.pem -out bes.txt"));
		assertEquals("CAdES content", new String(PKIFiles.read("bes.txt")));

		TElCAdESSignatureProcessor p = new TElCAdESSignatureProcessor(CMSTest.open(PKIFiles.read("bes.p7m")).getSignature(0));
		p.setTrustedCertificates(PKIFiles.storage("ca"));
		p.setPerformRevocationCheck(false);
		assertEquals(TSBCAdESSignatureValidity.asvValid, p.validate());
		assertTrue(p.isBES());
	}
}
