package obnorix.XMLSecurity;

import static obnorix.XMLSecurity.XMLSecFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMDocument;

public class SOAPSignatureTest
{
	static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";

	static TSBXMLSOAPSignatureValidationStatus validate(byte[] xml)
	{
		TElXMLSOAPMessage m = new TElXMLSOAPMessage();
		m.loadFromXML(load(xml));
		assertEquals(1, m.getSignatureHandlerCount());
		assertTrue(m.getSignatureHandler(0) instanceof TElXMLWSSSignatureHandler);
		return ((TElXMLWSSSignatureHandler)m.getSignatureHandler(0)).validate();
	}

	@Test
	public void wsSecuritySignedBodyVerifies() throws Exception
	{
		TElXMLDOMDocument doc = load("<soap:Envelope xmlns:soap=\"" + SOAP11 + "\"><soap:Body><m:Ping xmlns:m=\"urn:m\">hi</m:Ping></soap:Body></soap:Envelope>");
		TElXMLSOAPMessage msg = new TElXMLSOAPMessage();
		msg.loadFromXML(doc);
		TElXMLWSSSignatureHandler h = new TElXMLWSSSignatureHandler();
		msg.addSignature(h, true);
		h.addReference(SBXMLUtils.findChildElement(doc.getDocumentElement(), "Body", SOAP11), true);
		h.sign(cert(RSA_CERT, RSA_KEY));
		byte[] xml = save(doc);
		String s = new String(xml);
		assertTrue(s, s.contains("<soap:Header><wsse:Security") && s.contains("wsu:Id=\"id-"));
		assertEquals(TSBXMLSOAPSignatureValidationStatus.ssvsValid, validate(xml));
		assertEquals(TSBXMLSOAPSignatureValidationStatus.ssvsInvalidReferenceDigest, validate(s.replace(">hi<", ">ho<").getBytes()));
		if (has("xmlsec1"))
			assertEquals(0, run(null, "xmlsec1", "--verify", "--trusted-pem", pem("CERTIFICATE", RSA_CERT).getPath(), "--id-attr:Id",
				SOAP11 + ":Body", file(".xml", xml).getPath()));
	}

	@Test
	public void signingNeedsAnEnvelopeAndReferences()
	{
		TElXMLWSSSignatureHandler h = new TElXMLWSSSignatureHandler();
		try
		{
			h.sign(cert(RSA_CERT, RSA_KEY));
			fail();
		}
		catch (EElXMLSOAPSecurityError e)
		{
			assertEquals(729602, e.getErrorCode());
		}
		TElXMLSOAPMessage msg = new TElXMLSOAPMessage();
		msg.createEnvelope(new TElXMLDOMDocument(), (short)2);
		msg.addSignature(h, true);
		try
		{
			h.sign(cert(RSA_CERT, RSA_KEY));
			fail();
		}
		catch (EElXMLSOAPSecurityError e)
		{
			assertEquals(729607, e.getErrorCode());
		}
		assertEquals(1, msg.getSecurityHeaderCount());
		assertEquals("http://www.w3.org/2003/05/soap-envelope", msg.getEnvelope().getNamespaceURI());
	}

	@Test
	public void signingAfterAFailedAsyncSignMakesANormalSignature()
	{
		TElXMLDOMDocument doc = load("<soap:Envelope xmlns:soap=\"" + SOAP11 + "\"><soap:Body><m:Ping xmlns:m=\"urn:m\">hi</m:Ping></soap:Body></soap:Envelope>");
		TElXMLSOAPMessage msg = new TElXMLSOAPMessage();
		msg.loadFromXML(doc);
		TElXMLWSSSignatureHandler h = new TElXMLWSSSignatureHandler();
		msg.addSignature(h, true);
		msg.addSecurityHeader();
		try
		{
			h.initiateAsyncSign(msg.getSecurityHeader(0).getXMLElement(), cert(RSA_CERT, RSA_KEY));
			fail();
		}
		catch (EElXMLSOAPSecurityError e)
		{
			assertEquals(729607, e.getErrorCode());
		}
		h.addReference(SBXMLUtils.findChildElement(doc.getDocumentElement(), "Body", SOAP11), true);
		h.sign(cert(RSA_CERT, RSA_KEY));
		assertEquals(TSBXMLSOAPSignatureValidationStatus.ssvsValid, validate(save(doc)));
	}
}
