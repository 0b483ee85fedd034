package obnorix.PKI;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class CertificateRequestTest
{
	@Test
	public void generatedRequestPassesOpenssl() throws Exception
	{
		TElCertificateRequest r = new TElCertificateRequest();
		r.getSubject().setCount(1);
		r.getSubject().setOID(0, new byte[] { 0x55, 4, 3 });
		r.getSubject().setValue(0, "Request Test".getBytes());
		r.getSubject().setTag(0, (byte)0x0c);
		r.generate(0, 2048, 8);
		Files.write(new File(PKIFiles.dir(), "mine.csr").toPath(), r.saveToBufferPEM());
		assertEquals(0, PKIFiles.sh("openssl req -in mine.csr -verify -noout"));
	}

	@Test
	public void dsaPublicValueWithTopBitStaysPositive() throws Exception
	{
		TElCertificateRequest r = new TElCertificateRequest();
		do
			r.generate(4, 1024, 5);
		while (((obnorix.Base.TElDSAKeyMaterial)r.getKeyMaterial()).getY()[0] >= 0);
		Files.write(new File(PKIFiles.dir(), "dsa.csr").toPath(), r.saveToBufferPEM());
		assertEquals(0, PKIFiles.sh("openssl req -in dsa.csr -verify -noout 2>&1 | grep -q 'verify OK'"));
	}

	@Test
	public void opensslRequestLoadsAndVerifies() throws Exception
	{
		TElCertificateRequest r = new TElCertificateRequest();
		r.loadFromBufferPEM(PKIFiles.read("good.csr"));
		assertTrue(r.validateSignature());
		assertEquals(8, r.getSignatureAlgorithm());
		byte[] der = r.saveToBuffer();
		der[der.length - 3] ^= 1;
		TElCertificateRequest bad = new TElCertificateRequest();
		bad.loadFromBuffer(der);
		assertFalse(bad.validateSignature());
	}
}
