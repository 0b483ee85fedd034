package obnorix.XMLSecurity;

import static obnorix.XMLSecurity.XMLSecFixture.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Test;

import obnorix.Base.SBConstants;
import obnorix.Base.TElHMACKeyMaterial;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBObject;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLDOMDocument;

public class XMLSignatureTest
{
	static final byte[] HMAC_KEY = "secretkey1234567".getBytes();

	static TElXMLKeyInfoHMACData hmacKey()
	{
		TElXMLKeyInfoHMACData h = new TElXMLKeyInfoHMACData(true);
		TElHMACKeyMaterial km = new TElHMACKeyMaterial(null);
		km.setKey(HMAC_KEY);
		h.setKey(km);
		return h;
	}

	static TElXMLSigner signer(TElX509Certificate cert, short digest)
	{
		TElXMLSigner s = new TElXMLSigner(null);
		TElXMLKeyInfoX509Data kd = new TElXMLKeyInfoX509Data(false, null, null);
		kd.setCertificate(cert);
		s.setKeyData(kd);
		s.setIncludeKey(true);
		s.setSignatureMethod(SBXMLSec.chooseSignatureMethodByCertificateAlgorithm(cert.getPublicKeyAlgorithm(), digest, false));
		return s;
	}

	static TElXMLReference reference(String uri)
	{
		TElXMLReference r = new TElXMLReference();
		r.setDigestMethod((short)3);
		r.setURI(uri);
		return r;
	}

	static boolean verifies(byte[] xml)
	{
		TElXMLVerifier v = verifier(load(xml));
		if (v.getSignatureMethodType() == 1)
			v.setHMACKey(hmacKey());
		return v.validateSignature() && v.validateReferences();
	}

	static void xmlsec1(byte[] xml, String... args) throws Exception
	{
		if (!has("xmlsec1"))
			return;
		String[] cmd = new String[args.length + 3];
		cmd[0] = "xmlsec1";
		cmd[1] = "--verify";
		System.arraycopy(args, 0, cmd, 2, args.length);
		cmd[cmd.length - 1] = file(".xml", xml).getPath();
		assertEquals(String.join(" ", cmd), 0, run(null, cmd));
	}

	@Test
	public void envelopedRsaAndEcdsaInBothCanonicalFormsVerifyHereAndWithXmlsec1() throws Exception
	{
		String[][] keys = { { RSA_CERT, RSA_KEY }, { EC_CERT, EC_KEY } };
		for (String[] k : keys)
			for (short c14n : new short[] { 1, 3 })
			{
				TElXMLDOMDocument doc = load("<root xmlns=\"urn:t\" xmlns:p=\"urn:p\"><p:a Id=\"x\">a &amp; b</p:a><b>c</b></root>");
				TElXMLSigner s = signer(cert(k[0], k[1]), (short)3);
				s.setSignatureType((short)4);
				s.setCanonicalizationMethod(c14n);
				TElXMLReference r = reference("");
				r.getTransformChain().addEnvelopedSignatureTransform();
				s.getReferences().add(r);
				s.generateSignature();
				s.saveEnveloped(doc.getDocumentElement());
				byte[] xml = save(doc);
				assertTrue(verifies(xml));
				xmlsec1(xml, "--trusted-pem", pem("CERTIFICATE", k[0]).getPath());
			}
	}

	@Test
	public void envelopingDetachedHmacXPathAndBase64SignaturesVerify() throws Exception
	{
		TElX509Certificate cert = cert(RSA_CERT, RSA_KEY);
		String crt = pem("CERTIFICATE", RSA_CERT).getPath();
		for (String mode : new String[] { "enveloping", "base64", "detached", "hmac", "xpath" })
		{
			TElXMLSigner s = signer(cert, (short)3);
			TSBObject parent = new TSBObject();
			TElXMLDOMDocument doc = load("<root xmlns:q=\"urn:q\"><q:data Id=\"d1\">x <i>y</i></q:data></root>");
			TElXMLReference r = reference("#d1");
			String[] args = { "--trusted-pem", crt, "--id-attr:Id", "urn:q:data" };
			parent.value = doc.getDocumentElement();
			s.setSignatureType((short)4);
			if (mode.equals("enveloping") || mode.equals("base64"))
			{
				TElXMLObject o = new TElXMLObject();
				o.setID("obj");
				o.getDataList().add_2(mode.equals("base64") ? doc.createTextNode("SGVsbG8h") : doc.getDocumentElement().getFirstChild());
				s.getSignature().getObjects().add(o);
				r.setURI("#obj");
				if (mode.equals("base64"))
					r.getTransformChain().add(new TElXMLBase64Transform());
				doc = new TElXMLDOMDocument();
				parent.value = doc;
				s.setSignatureType((short)2);
				args[3] = "Object";
			}
			else if (mode.equals("detached"))
			{
				r.getTransformChain().addCanonicalizationTransform((short)3);
				s.setSignatureType((short)1);
			}
			else if (mode.equals("hmac"))
			{
				r.setURI("");
				r.getTransformChain().addEnvelopedSignatureTransform();
				s.setKeyData(hmacKey());
				s.setSignatureMethodType((short)1);
				s.setMACMethod((short)3);
				args = new String[] { "--hmackey", file(".bin", HMAC_KEY).getPath() };
			}
			else
			{
				r.setURI("");
				TElXMLXPathTransform x = new TElXMLXPathTransform();
				x.setXPath("not(ancestor-or-self::dsig:Signature)");
				x.getNamespaceMap().addNamespace("dsig", "http://www.w3.org/2000/09/xmldsig#");
				r.getTransformChain().add(x);
			}
			s.getReferences().add(r);
			s.generateSignature();
			s.save(parent);
			byte[] xml = save(doc);
			assertTrue(mode, verifies(xml));
			xmlsec1(xml, args);
		}
	}

	@Test
	public void xmlsec1SignaturesVerifyHereAndChangedDocumentsAreRefused() throws Exception
	{
		Assume.assumeTrue(has("xmlsec1"));
		String sig = "<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><SignedInfo><CanonicalizationMethod Algorithm=\"%s\"/>"
			+ "<SignatureMethod Algorithm=\"%s\"/><Reference URI=\"\"><Transforms><Transform Algorithm=\"%s\">%s</Transform></Transforms>"
			+ "<DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/><DigestValue/></Reference></SignedInfo><SignatureValue/>%s</Signature>";
		String[][] cases = {
			{ "http://www.w3.org/2001/10/xml-exc-c14n#", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",
				"http://www.w3.org/2000/09/xmldsig#enveloped-signature", "", "<KeyInfo><X509Data/></KeyInfo>" },
			{ "http://www.w3.org/TR/2001/REC-xml-c14n-20010315", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256",
				"http://www.w3.org/TR/1999/REC-xpath-19991116",
				"<XPath xmlns:dsig=\"http://www.w3.org/2000/09/xmldsig#\">not(ancestor-or-self::dsig:Signature)</XPath>", "<KeyInfo><X509Data/></KeyInfo>" },
			{ "http://www.w3.org/TR/2001/REC-xml-c14n-20010315", "http://www.w3.org/2001/04/xmldsig-more#hmac-sha256",
				"http://www.w3.org/2000/09/xmldsig#enveloped-signature", "", "" } };
		String[] keyArgs = { "--privkey-pem", pem("RSA PRIVATE KEY", RSA_KEY) + "," + pem("CERTIFICATE", RSA_CERT),
			"--privkey-der", file(".der", java.util.Base64.getDecoder().decode(EC_KEY)) + "," + file(".der", java.util.Base64.getDecoder().decode(EC_CERT)),
			"--hmackey", file(".bin", HMAC_KEY).getPath() };
		for (int i = 0; i < cases.length; i++)
		{
			File tmpl = file(".xml", ("<doc xmlns=\"urn:d\"><item a=\"1\">value</item><!-- c -->" + String.format(sig, (Object[])cases[i]) + "</doc>").getBytes());
			File out = File.createTempFile("xmlsec", ".xml");
			out.deleteOnExit();
			assertEquals(0, run(null, "xmlsec1", "--sign", keyArgs[2 * i], keyArgs[2 * i + 1], "--output", out.getPath(), tmpl.getPath()));
			byte[] xml = Files.readAllBytes(out.toPath());
			assertTrue(cases[i][1], verifies(xml));
			assertFalse(verifies(new String(xml).replace(">value<", ">valuf<").getBytes()));
		}
	}

	@Test
	public void referenceByIdFindsTheIdAmongSeveralIdAttributes() throws Exception
	{
		Assume.assumeTrue(has("xmlsec1"));
		File tmpl = file(".xml", ("<doc><clause id=\"x\" Id=\"frag\">pay 100</clause><Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><SignedInfo>"
			+ "<CanonicalizationMethod Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/><SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#hmac-sha256\"/>"
			+ "<Reference URI=\"#frag\"><DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/><DigestValue/></Reference></SignedInfo><SignatureValue/></Signature></doc>").getBytes());
		File out = file(".xml", new byte[0]);
		assertEquals(0, run(null, "xmlsec1", "--sign", "--hmackey", file(".bin", HMAC_KEY).getPath(), "--id-attr:Id", "clause", "--output", out.getPath(), tmpl.getPath()));
		String xml = new String(Files.readAllBytes(out.toPath()));
		assertTrue(verifies(xml.getBytes()));
		assertFalse(verifies(xml.replace("pay 100", "pay 900").getBytes()));
	}

	@Test
	public void xpathFilter2SubtractLeavesOutANodeDeepBelowTheRoot()
	{
		TElXMLDOMDocument doc = load("<root><a x=\"1\"><b>keep</b><c>drop</c></a><d/></root>");
		TElXMLXPathFilter2Transform f = new TElXMLXPathFilter2Transform();
		TElXMLXPathFilterItem item = new TElXMLXPathFilterItem();
		item.setXPath("//c");
		item.setFilter((short)2);
		f.add(item);
		TElXMLTransformChain chain = new TElXMLTransformChain(SBXMLDefs.xmlSignatureNamespace);
		chain.add(f);
		assertEquals("<root><a x=\"1\"><b>keep</b></a><d></d></root>", new String(chain.transformData(doc.getDocumentElement(), (short)1)));
	}

	@Test
	public void streamReferenceDigestCoversOnlyTheGivenRange() throws Exception
	{
		TElMemoryStream ms = new TElMemoryStream();
		ms.write("0123456789".getBytes(), 0, 10);
		TElXMLReference r = reference("urn:data");
		r.setURIStream(ms);
		r.setURIStreamOffset(2);
		r.setURIStreamCount(5);
		r.updateDigestValue();
		assertArrayEquals(java.security.MessageDigest.getInstance("SHA-256").digest("23456".getBytes()), r.getDigestValue());
	}

	@Test
	public void changedSignedInfoOrWrongKeyFailsTheSignatureValue()
	{
		TElXMLDOMDocument doc = load("<root><a>1</a></root>");
		TElXMLSigner s = new TElXMLSigner(null);
		s.setKeyData(hmacKey());
		s.setSignatureMethodType((short)1);
		TElXMLReference r = reference("");
		r.getTransformChain().addEnvelopedSignatureTransform();
		s.getReferences().add(r);
		s.generateSignature();
		s.saveEnveloped(doc.getDocumentElement());
		String xml = new String(save(doc));
		assertTrue(xml, verifies(xml.getBytes()));
		assertFalse(verifies(xml.replace("hmac-sha1\"/>", "hmac-sha1\"/><!---->").replace("<ds:Reference URI=\"\">", "<ds:Reference URI=\"\" Id=\"r\">").getBytes()));
		TElXMLVerifier v = verifier(load(xml));
		TElXMLKeyInfoHMACData other = hmacKey();
		other.getKey().setKey("another key 1234".getBytes());
		v.setHMACKey(other);
		assertFalse(v.validateSignature());
	}

	@Test
	public void pentanomialCurveKeyValueSavesAndLoadsBackInBothForms()
	{
		for (short format = 0; format < 2; format++)
		{
			TElXMLKeyInfoECData k = new TElXMLKeyInfoECData(false);
			k.getECKeyMaterial().setCurveOID(SBConstants.SB_OID_EC_SECT163K1.Data);
			k.setKeyValueFormat(format);
			k.setUseExplicitParameters(true);
			TElXMLDOMDocument doc = load("<root/>");
			doc.getDocumentElement().appendChild(k.saveToXML(doc, null));
			TElXMLKeyInfoECData back = new TElXMLKeyInfoECData(false);
			back.loadFromXML(load(save(doc)).getDocumentElement().getFirstChild());
			assertEquals(163, back.getECKeyMaterial().getM());
			assertEquals(3, back.getECKeyMaterial().getK3());
		}
	}

	@Test
	public void x509NameEscapesOfOtherCharsKeepTheChar()
	{
		TElRelativeDistinguishedName rdn = new TElRelativeDistinguishedName();
		SBXMLSec.extractRDN("CN=\\ a, O=x\\2Cy", rdn);
		assertEquals(" a", new String(rdn.getValue(0)));
		assertEquals("x,y", new String(rdn.getValue(1)));
	}

	@Test
	public void algorithmTablesFollowTheSpecifications()
	{
		assertEquals("http://www.w3.org/2001/04/xmlenc#sha256", SBXMLSec.digestMethodToURI((short)3));
		assertEquals(3, SBXMLSec.uriToDigestMethod("http://www.w3.org/2000/09/xmldsig#sha256"));
		assertEquals(28934, SBXMLSec.digestMethodToHashAlgorithm(SBXMLSec.uriToDigestMethod("http://www.w3.org/2001/04/xmlenc#sha512")));
		assertEquals(14, SBXMLSec.chooseSignatureMethodByCertificateAlgorithm(21, (short)3, false));
		assertEquals(23, SBXMLSec.chooseSignatureMethodByCertificateAlgorithm(0, (short)3, true));
		assertEquals(2, SBXMLSec.getDigestMethodFromSignatureMethod((short)13));
		assertArrayEquals(new byte[] { 1, 0 }, SBXMLSec.toCryptoBinary(new byte[] { 0, 0, 1, 0 }));
		assertArrayEquals(new byte[] { 0x2a, (byte)0x86, 0x48 }, SBXMLSec.urnStrToOID("urn:oid:1.2.840"));
		assertEquals("0AFF", SBXMLSec.arrayToHex(SBXMLSec.hexToArray("aff")));
		try
		{
			SBXMLSec.uriToDigestMethod("urn:unknown");
			fail();
		}
		catch (EElXMLSecurityError e)
		{
			assertEquals(725763, e.getErrorCode());
		}
	}
}
