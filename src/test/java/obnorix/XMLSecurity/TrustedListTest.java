package obnorix.XMLSecurity;

import static obnorix.XMLSecurity.XMLSecFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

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
	public void namespaceFollowsTheVersion()
	{
		assertEquals("http://uri.etsi.org/02231/v1.1.1#", SBTrustedListCore.getTSLNamespaceURI((short)1));
		assertEquals("http://uri.etsi.org/02231/v2#", SBTrustedListCore.getTSLNamespaceURI(SBTrustedListCore.TSL_LAST_VERSION));
	}
}
