package obnorix.PKI;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.freepascal.rtl.TObject;
import org.junit.Test;

import obnorix.Base.SBUtils;
import obnorix.Base.TElFileTSPClient;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBCMSSignatureValidity;
import obnorix.Base.TSBTimestampNeededEvent;

public class CMSTest
{
	static byte[] save(TElCMSMessage m)
	{
		TElMemoryStream o = new TElMemoryStream();
		m.save(o);
		byte[] b = new byte[(int)o.getLength()];
		o.setPosition(0);
		o.read(b, 0, b.length);
		return b;
	}

	static TElSignedCMSMessage open(byte[] b)
	{
		TElMemoryStream i = new TElMemoryStream();
		i.write(b, 0, b.length);
		i.setPosition(0);
		TElSignedCMSMessage m = new TElSignedCMSMessage();
		m.open(i, null, 0, 0);
		return m;
	}

	/** A TSP client whose TSA is a TElFileTSPServer in this process. */
	static TElFileTSPClient loopbackTSA() throws Exception
	{
		final TElFileTSPServer srv = PKIFiles.tsa();
		TElFileTSPClient c = new TElFileTSPClient();
		c.setHashAlgorithm(28932);
		c.setOnTimestampNeeded(new TSBTimestampNeededEvent(new TSBTimestampNeededEvent.Callback()
		{
			int serial;

			public void tsbTimestampNeededEventCallback(TObject sender, TElStream req, TElStream resp, TSBBoolean ok)
			{
				srv.getTSPInfo().setTime(SBUtils.utcNow());
				srv.getTSPInfo().setSerialNumber(new byte[] { (byte)++serial });
				srv.loadRequestFromStream(req);
				TSBBoolean.assign(srv.saveReplyToStream(0, 0, resp)).fpcDeepCopy(ok);
			}
		}));
		return c;
	}

	@Test
	public void signCountersignAndTimestampPassOpenssl() throws Exception
	{
		byte[] data = "CMS content".getBytes();
		TElSignedCMSMessage m = new TElSignedCMSMessage();
		m.createNew(data, 0, data.length);
		TElCMSSignature s = m.getSignature(m.addSignature());
		s.getSigningCertificate().setSigned(true);
		s.sign(PKIFiles.cert("signer"), null);
		s.getCountersignature(s.addCountersignature()).sign(PKIFiles.cert("good"), null);
		TElFileTSPClient tsa = loopbackTSA();
		s.addTimestamp(tsa);
		s.getCertificateRefs().getCertID(s.getCertificateRefs().add()).import_(PKIFiles.cert("ca"), 28932);
		s.getCertificateRefs().setIncluded(true);
		s.getCertificateValues().add(PKIFiles.cert("ca"), false);
		s.addValidationTimestamp(tsa, TSBCMSTimestampType.cvtESC);
		s.addValidationTimestamp(tsa, TSBCMSTimestampType.cvtArchive3);
		Files.write(new File(PKIFiles.dir(), "s.p7m").toPath(), save(m));
		assertEquals(0, PKIFiles.sh("openssl cms -verify -inform DER -in s.p7m -CAfile ca.pem -out s.txt"));
		assertEquals("CMS content", new String(PKIFiles.read("s.txt")));

		TElCMSSignature r = open(PKIFiles.read("s.p7m")).getSignature(0);
		assertEquals(TSBCMSSignatureValidity.csvValid, r.validate());
		assertEquals(TSBCMSSignatureValidity.csvValid, r.getCountersignature(0).validate());
		assertTrue(r.getSigningCertificate().corresponds(PKIFiles.cert("signer")));
		assertTrue(r.getTimestamp(0).validate());
		assertEquals(2, r.getValidationTimestampCount());
		assertTrue(r.getValidationTimestamp(0).validate() && r.getValidationTimestamp(1).validate());
		assertEquals(1, r.getCertificateRefs().getCertIDCount());
	}

	@Test
	public void verifiesOpensslSignaturesAndSpotsTampering() throws Exception
	{
		assertEquals(0, PKIFiles.sh("printf 'some text' > t.txt && openssl cms -sign -in t.txt -signer signer.pem -inkey signer.key -nodetach -outform DER -out o.p7m"));
		byte[] b = PKIFiles.read("o.p7m");
		assertEquals(TSBCMSSignatureValidity.csvValid, open(b).getSignature(0).validate());
		int i = new String(b, "ISO-8859-1").indexOf("some text");
		b[i] ^= 1;
		assertEquals(TSBCMSSignatureValidity.csvSignatureCorrupted, open(b).getSignature(0).validate());
		TElSignedCMSMessage m = open(PKIFiles.read("o.p7m"));
		m.getCertificates().remove(0);
		assertEquals(TSBCMSSignatureValidity.csvSignerNotFound, m.getSignature(0).validate());
	}

	@Test
	public void findsSignerNamedByKeyIdentifier() throws Exception
	{
		assertEquals(0, PKIFiles.sh("printf 'some text' > t.txt && openssl cms -sign -keyid -in t.txt -signer signer.pem -inkey signer.key -nodetach -outform DER -out k.p7m"));
		assertEquals(TSBCMSSignatureValidity.csvValid, open(PKIFiles.read("k.p7m")).getSignature(0).validate());
	}

	@Test
	public void signedAndEnvelopedRoundTrips() throws Exception
	{
		byte[] data = "hi".getBytes();
		TElSignedAndEnvelopedCMSMessage m = new TElSignedAndEnvelopedCMSMessage();
		m.createNew(data, 0, data.length);
		m.getRecipients().add(PKIFiles.cert("good"), true);
		m.getSignature(m.addSignature()).sign(PKIFiles.cert("signer"), null);
		byte[] b = save(m);
		TElSignedAndEnvelopedCMSMessage r = new TElSignedAndEnvelopedCMSMessage();
		r.getRecipients().add(PKIFiles.cert("good"), true);
		TElMemoryStream i = new TElMemoryStream();
		i.write(b, 0, b.length);
		i.setPosition(0);
		r.open(i, null, 0, 0);
		byte[] c = new byte[(int)r.getContent().getSize()];
		r.getContent().read(c, 0, c.length, 0);
		assertEquals("hi", new String(c));
		assertEquals(TSBCMSSignatureValidity.csvValid, r.getSignature(0).validate());
	}

	@Test
	public void signerLocationKeepsLoadedBytes()
	{
		// country and locality only, as untagged PrintableStrings
		byte[] v = { 0x30, 8, 0x13, 2, 'U', 'S', 0x13, 2, 'N', 'Y' };
		TElCMSSignerLocation l = new TElCMSSignerLocation();
		l.setValue(v);
		assertEquals("NY", l.getLocalityName().getValue());
		assertArrayEquals(v, l.getValue());
	}
}
