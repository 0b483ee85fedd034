package obnorix.XMLSecurity;

import static obnorix.XMLSecurity.XMLSecFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMemoryStream;
import obnorix.DC.SBDCXMLEnc;
import obnorix.DC.TElDCStandardServer;
import obnorix.DC.TElDCX509SignOperationHandler;

public class TrustedListTest
{
	static TSBTSLXMLSignatureValidationStatus validate(byte[] xml)
	{
		TElTrustServiceStatusList tsl = new TElTrustServiceStatusList();
		tsl.loadFromXML(load(xml));
		assertEquals(7, tsl.getSchemeInformation().getTSLSequenceNumber());
		return tsl.getXMLSignature().validate();
	}

	@Test
	public void signedTrustedListLoadsAndVerifies() throws Exception
	{
		TElTrustServiceStatusList tsl = new TElTrustServiceStatusList();
		tsl.setTSLVersion((short)5);
		tsl.setTSLId("TSL-1");
		tsl.getSchemeInformation().setTSLSequenceNumber(7);
		tsl.getSchemeInformation().setSchemeTerritory("EU");
		tsl.addXMLSignature();
		tsl.getXMLSignature().sign(cert(RSA_CERT, RSA_KEY));
		byte[] xml = save(tsl.saveToXML());
		assertEquals(TSBTSLXMLSignatureValidationStatus.txvsValid, validate(xml));
		assertEquals(TSBTSLXMLSignatureValidationStatus.txvsInvalidReferenceDigest, validate(new String(xml).replace(">EU<", ">XX<").getBytes()));
		if (has("xmlsec1"))
			assertEquals(0, run(null, "xmlsec1", "--verify", "--trusted-pem", pem("CERTIFICATE", RSA_CERT).getPath(), file(".xml", xml).getPath()));
	}

	@Test
	public void asyncSignedTrustedListCompletesAndVerifies()
	{
		TElTrustServiceStatusList tsl = new TElTrustServiceStatusList();
		tsl.setTSLVersion((short)5);
		tsl.setTSLId("TSL-1");
		tsl.getSchemeInformation().setTSLSequenceNumber(7);
		tsl.addXMLSignature();
		TElDCAsyncState request = tsl.getXMLSignature().initiateAsyncSign(cert(RSA_CERT, null));
		// the remote side: a DC server signs with the key
		TElMemoryCertStorage keys = new TElMemoryCertStorage();
		keys.add(cert(RSA_CERT, RSA_KEY), true);
		TElDCX509SignOperationHandler h = new TElDCX509SignOperationHandler();
		h.setCertStorage(keys);
		h.getAcceptedOperationIDs().add("MainOperation");
		TElDCStandardServer server = new TElDCStandardServer();
		server.addOperationHandler(h);
		TElMemoryStream in = new TElMemoryStream(), out = new TElMemoryStream();
		request.saveToStream(in, SBDCXMLEnc.dcxmlEncoding());
		in.setPosition(0);
		server.process(in, out, SBDCXMLEnc.dcxmlEncoding(), SBDCXMLEnc.dcxmlEncoding());
		out.setPosition(0);
		TElDCAsyncState answer = new TElDCAsyncState();
		answer.loadFromStream(out, SBDCXMLEnc.dcxmlEncoding());
		tsl.getXMLSignature().completeAsyncSign(answer, cert(RSA_CERT, null), true);
		assertEquals(TSBTSLXMLSignatureValidationStatus.txvsValid, validate(save(tsl.saveToXML())));
	}

	@Test
	public void namespaceFollowsTheVersion()
	{
		assertEquals("http://uri.etsi.org/02231/v1.1.1#", SBTrustedListCore.getTSLNamespaceURI((short)1));
		assertEquals("http://uri.etsi.org/02231/v2#", SBTrustedListCore.getTSLNamespaceURI(SBTrustedListCore.TSL_LAST_VERSION));
	}
}
