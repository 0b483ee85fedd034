package obnorix.XMLSecurity;

import static obnorix.XMLSecurity.XMLSecFixture.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.freepascal.rtl.TObject;
import org.junit.Assume;
import org.junit.Test;

import obnorix.Base.TElFileTSPClient;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBTimestampNeededEvent;
import obnorix.XML.TElXMLDOMDocument;

public class XAdESTest
{
	/** A TSA on the loopback: openssl ts answers the client's request. */
	public void timestampNeeded(TObject sender, TElStream request, TElStream reply, TSBBoolean handled) throws Exception
	{
		byte[] req = new byte[(int)(request.getLength() - request.getPosition())];
		request.read(req, 0, req.length);
		File cnf = file(".cnf", ("[tsa]\ndefault_tsa=t\n[t]\nserial=" + file(".srl", "01\n".getBytes())
			+ "\nsigner_digest=sha256\ndefault_policy=1.2.3.4.1\ndigests=sha256\ness_cert_id_alg=sha1\n").getBytes());
		File out = file(".tsr", new byte[0]);
		if (run(null, "openssl", "ts", "-reply", "-config", cnf.getPath(), "-queryfile", file(".tsq", req).getPath(), "-signer",
			pem("CERTIFICATE", TSA_CERT).getPath(), "-inkey", pem("RSA PRIVATE KEY", RSA_KEY).getPath(), "-out", out.getPath()) != 0)
			return;
		byte[] resp = Files.readAllBytes(out.toPath());
		reply.write(resp, 0, resp.length);
		handled.value = true;
	}

	static byte[] sign(short version, short form, TElFileTSPClient tsa)
	{
		TElXMLDOMDocument doc = load("<root><data>xades</data></root>");
		TElXMLSigner s = XMLSignatureTest.signer(cert(RSA_CERT, RSA_KEY), (short)3);
		s.setSignatureType((short)4);
		TElXMLReference r = XMLSignatureTest.reference("");
		r.getTransformChain().addEnvelopedSignatureTransform();
		s.getReferences().add(r);
		TElXAdESSigner x = new TElXAdESSigner(null);
		x.setXAdESVersion(version);
		x.generate(form);
		x.setTSPClient(tsa);
		s.setXAdESProcessor(x);
		s.generateSignature();
		s.saveEnveloped(doc.getDocumentElement());
		return save(doc);
	}

	static TElXAdESVerifier verify(byte[] xml, boolean valid)
	{
		TElXMLVerifier v = new TElXMLVerifier(null);
		TElXAdESVerifier xv = new TElXAdESVerifier(null);
		v.setXAdESProcessor(xv);
		v.load(signature(load(xml)));
		assertEquals(valid, v.validateSignature() && v.validateReferences());
		return xv;
	}

	@Test
	public void xadesBesSignsAndVerifies() throws Exception
	{
		byte[] xml = sign((short)3, (short)2, null);
		TElXAdESVerifier xv = verify(xml, true);
		assertEquals(2, xv.getXAdESForm());
		assertEquals(1, xv.getSigningCertificates().getCount());
		assertEquals(TSBXAdESValidity.xsvValid, xv.validate().Validity);
		// the signed properties are covered by the signature
		verify(new String(xml).replaceFirst("<xades:SigningTime>2", "<xades:SigningTime>1").getBytes(), false);
		if (has("xmlsec1"))
			assertEquals(0, run(null, "xmlsec1", "--verify", "--trusted-pem", pem("CERTIFICATE", RSA_CERT).getPath(), "--id-attr:Id",
				"http://uri.etsi.org/01903/v1.3.2#:SignedProperties", file(".xml", xml).getPath()));
	}

	@Test
	public void xadesTTimestampsTheSignatureValue() throws Exception
	{
		Assume.assumeTrue(has("openssl"));
		TElFileTSPClient tsa = new TElFileTSPClient();
		tsa.setHashAlgorithm(28932);
		tsa.setOnTimestampNeeded(new TSBTimestampNeededEvent(this, "timestampNeeded",
			new Class[] { TObject.class, TElStream.class, TElStream.class, TSBBoolean.class }));
		byte[] xml = sign((short)3, (short)4, tsa);
		TElXAdESVerifier xv = verify(xml, true);
		assertEquals(4, xv.getXAdESForm());
		assertEquals(1, xv.getSignatureTimestampCount());
		TElXAdESVerifierResult res = xv.validate(null, false, true);
		assertEquals(TSBXAdESValidity.xsvValid, res.Validity);
		assertNotNull(xv.getTimestamp());
		// a timestamp over another signature value is refused
		String s = new String(xml);
		int i = s.indexOf("<ds:SignatureValue>") + 19;
		xv = verify((s.substring(0, i) + (s.charAt(i) == 'A' ? 'B' : 'A') + s.substring(i + 1)).getBytes(), false);
		assertEquals(TSBXAdESValidity.xsvInvalid, xv.validate(null, false, true).Validity);
	}

	@Test
	public void xades141KeepsV132PropertiesAndVerifiesHereAndWithXmlsec1() throws Exception
	{
		byte[] xml = sign((short)4, (short)2, null);
		TElXAdESVerifier xv = verify(xml, true);
		assertEquals(1, xv.getSigningCertificates().getCount());
		assertEquals(TSBXAdESValidity.xsvValid, xv.validate().Validity);
		XMLSignatureTest.xmlsec1(xml, "--trusted-pem", pem("CERTIFICATE", RSA_CERT).getPath(), "--id-attr:Id",
			"http://uri.etsi.org/01903/v1.3.2#:SignedProperties");
	}

	@Test
	public void formMustSuitTheVersion()
	{
		TElXAdESSigner x = new TElXAdESSigner(null);
		x.setXAdESVersion((short)2);
		try
		{
			x.generate((short)9);
			fail();
		}
		catch (obnorix.XML.EElXMLAdESError e)
		{
			assertEquals(726280, e.getErrorCode());
		}
		assertEquals(13, SBXMLAdES.xAdESFormToExtendedForm((short)6));
		assertEquals("http://uri.etsi.org/01903#SignedProperties", SBXMLAdES.getXAdESReferenceType((short)3));
	}
}
