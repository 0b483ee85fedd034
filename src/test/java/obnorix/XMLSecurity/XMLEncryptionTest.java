package obnorix.XMLSecurity;

import static obnorix.XMLSecurity.XMLSecFixture.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Test;

import obnorix.Base.TElX509Certificate;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class XMLEncryptionTest
{
	static TElXMLKeyInfoX509Data kek(TElX509Certificate cert)
	{
		TElXMLKeyInfoX509Data k = new TElXMLKeyInfoX509Data(false, null, null);
		k.setCertificate(cert);
		return k;
	}

	/** Encrypts the first element of the root with AES-128-CBC under an RSA v1.5 key transport. */
	static byte[] encrypt(TElXMLDOMDocument doc)
	{
		encrypt((TElXMLDOMElement)doc.getDocumentElement().getFirstChild());
		return save(doc);
	}

	static void encrypt(TElXMLDOMElement secret)
	{
		TElXMLEncryptor e = new TElXMLEncryptor(null);
		TElXMLKeyInfoSymmetricData key = new TElXMLKeyInfoSymmetricData(true);
		key.getKey().generate(128);
		key.getKey().generateIV(128);
		e.setKeyData(key);
		e.setEncryptionMethod((short)1);
		e.setEncryptKey(true);
		e.setKeyEncryptionKeyData(kek(cert(RSA_CERT, null)));
		e.setIncludeKeyEncryptionKey(false);
		e.encrypt(secret);
		secret.getParentNode().replaceChild(e.save(secret.getOwnerDocument()), secret);
	}

	static int decrypt(byte[] xml, TElX509Certificate cert, String[] plain)
	{
		TElXMLDOMDocument doc = load(xml);
		TElXMLDecryptor d = new TElXMLDecryptor(null);
		d.setKeyEncryptionKeyData(kek(cert));
		d.load(SBXMLUtils.findElementByName(doc.getDocumentElement(), "EncryptedData", SBXMLDefs.xmlEncryptionNamespace));
		int r = d.decrypt(doc);
		if (r == 0)
			plain[0] = d.getDecryptedNode().getOuterXML();
		return r;
	}

	@Test
	public void encryptedHereDecryptsHereAndWithXmlsec1() throws Exception
	{
		byte[] xml = encrypt(load("<root><secret a=\"1\">top <b>secret</b></secret><keep/></root>"));
		assertFalse(new String(xml).contains("top"));
		String[] plain = { null };
		assertEquals(0, decrypt(xml, cert(RSA_CERT, RSA_KEY), plain));
		assertEquals("<secret a=\"1\">top <b>secret</b></secret>", plain[0]);
		Assume.assumeTrue(has("xmlsec1"));
		File out = File.createTempFile("xmlsec", ".xml");
		out.deleteOnExit();
		assertEquals(0, run(out, "xmlsec1", "--decrypt", "--privkey-pem", pem("RSA PRIVATE KEY", RSA_KEY).getPath(), file(".xml", xml).getPath()));
		assertTrue(new String(Files.readAllBytes(out.toPath())).contains("<secret a=\"1\">top <b>secret</b></secret><keep/>"));
	}

	@Test
	public void decryptionTransformAlsoDecryptsEncryptedDataInTheDecryptedContent()
	{
		TElXMLDOMDocument doc = load("<root><a><b>inner</b><c>x</c></a><keep/></root>");
		TElXMLDOMElement a = (TElXMLDOMElement)doc.getDocumentElement().getFirstChild();
		encrypt((TElXMLDOMElement)a.getFirstChild());
		encrypt(a);
		TElXMLDecryptionTransform t = new TElXMLDecryptionTransform();
		t.setKeyData(kek(cert(RSA_CERT, RSA_KEY)));
		t.transformData(doc.getDocumentElement(), null);
		assertEquals("<root><a><b>inner</b><c>x</c></a><keep/></root>", t.getTransformedNodes().getItem(0).getOuterXML());
	}

	@Test
	public void xmlsec1EncryptionDecryptsHereOnlyWithTheRightKey() throws Exception
	{
		Assume.assumeTrue(has("xmlsec1"));
		File tmpl = file(".xml", ("<EncryptedData xmlns=\"http://www.w3.org/2001/04/xmlenc#\" Type=\"http://www.w3.org/2001/04/xmlenc#Element\">"
			+ "<EncryptionMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#aes256-cbc\"/><KeyInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\">"
			+ "<EncryptedKey xmlns=\"http://www.w3.org/2001/04/xmlenc#\"><EncryptionMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#rsa-1_5\"/>"
			+ "<CipherData><CipherValue/></CipherData></EncryptedKey></KeyInfo><CipherData><CipherValue/></CipherData></EncryptedData>").getBytes());
		File out = File.createTempFile("xmlsec", ".xml");
		out.deleteOnExit();
		assertEquals(0, run(null, "xmlsec1", "--encrypt", "--pubkey-cert-pem", pem("CERTIFICATE", RSA_CERT).getPath(), "--session-key", "aes-256",
			"--node-name", "secret", "--output", out.getPath(), "--xml-data", file(".xml", "<root><secret>made by xmlsec1</secret></root>".getBytes()).getPath(),
			tmpl.getPath()));
		byte[] xml = Files.readAllBytes(out.toPath());
		String[] plain = { null };
		assertEquals(0, decrypt(xml, cert(RSA_CERT, RSA_KEY), plain));
		assertEquals("<secret>made by xmlsec1</secret>", plain[0]);
		assertNotEquals(0, decrypt(xml, cert(EC_CERT, EC_KEY), plain));
	}
}
