package obnorix.DC;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import obnorix.Base.*;
import obnorix.PKI.TElX509CertificateEx;

/** Job 52: remote signing through the DC server, its encodings, state storage and authenticator. */
public class DCRemoteSigningTest
{
	static TElX509CertificateEx cert;

	@BeforeClass
	public static void makeKey()
	{
		cert = new TElX509CertificateEx(null);
		cert.getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), SBStrUtils.strToUTF8("DC signer"), (byte) 12);
		cert.getIssuerRDN().assign(cert.getSubjectRDN());
		cert.setSerialNumber(new byte[] {1});
		cert.setValidFrom(SBUtils.utcNow());
		cert.setValidTo(SBUtils.dateTimeAddYears(cert.getValidFrom(), 1));
		cert.generate(8, 32);
	}

	/** A server that signs hashes with the test's key for the given operation IDs. */
	static TElDCStandardServer server(String... ids)
	{
		TElMemoryCertStorage keys = new TElMemoryCertStorage();
		keys.add(cert, true);
		TElDCX509SignOperationHandler h = new TElDCX509SignOperationHandler();
		h.setCertStorage(keys);
		for (String id : ids)
			h.getAcceptedOperationIDs().add(id);
		TElDCStandardServer s = new TElDCStandardServer();
		s.addOperationHandler(h);
		return s;
	}

	/** The request goes to the server in ASN.1, the answer comes back in XML. */
	static TElDCAsyncState roundTrip(TElDCStandardServer s, TElDCAsyncState request)
	{
		TElMemoryStream in = new TElMemoryStream(), out = new TElMemoryStream();
		request.saveToStream(in, SBDCASN1Enc.dcasn1Encoding());
		in.setPosition(0);
		s.process(in, out, SBDCASN1Enc.dcasn1Encoding(), SBDCXMLEnc.dcxmlEncoding());
		out.setPosition(0);
		TElDCAsyncState answer = new TElDCAsyncState();
		answer.loadFromStream(out, SBDCXMLEnc.dcxmlEncoding());
		return answer;
	}

	static TElDCAsyncState initiate(TElMessageSigner signer, byte[] doc)
	{
		TSBObject state = new TSBObject();
		assertEquals(0, signer.initiateAsyncSign(doc, 0, doc.length, false, TSBDCAsyncSignMethod.asmPKCS1, state));
		return (TElDCAsyncState) state.value;
	}

	@Test
	public void remoteSignatureCompletesAndVerifies() throws Exception
	{
		File dir = Files.createTempDirectory("dcstate").toFile();
		TElFileDCStateStorage storage = new TElFileDCStateStorage();
		storage.setStorageRoot(dir.getPath());
		SBDCDef.defaultDCRequestFactory().setStateStorage(storage);
		byte[] doc = SBStrUtils.strToUTF8("document signed remotely");
		TElMessageSigner signer = new TElMessageSigner(null);
		TElDCAsyncState answer = roundTrip(server("MainOperation"), initiate(signer, doc));
		// the pre-signed message waits in the storage until the answer comes
		assertEquals(1, dir.list().length);
		byte[] signed = new byte[16384];
		TSBInteger size = TSBInteger.assign(signed.length);
		assertEquals(0, signer.completeAsyncSign(signed, 0, size, answer));
		assertEquals(0, dir.list().length);
		byte[] content = new byte[signed.length];
		TSBInteger csize = TSBInteger.assign(content.length);
		assertEquals(0, new TElMessageVerifier(null).verify(Arrays.copyOf(signed, size.value), content, csize));
		assertArrayEquals(doc, Arrays.copyOf(content, csize.value));
	}

	@Test
	public void alteredRequestFailsTheMDCCheck()
	{
		SBDCDef.defaultDCRequestFactory().setStateStorage(null);
		TElMessageSigner signer = new TElMessageSigner(null);
		byte[] doc = {1, 2, 3};
		byte[] presigned = new byte[8192];
		TSBInteger n = TSBInteger.assign(presigned.length);
		TSBObject state = new TSBObject();
		assertEquals(0, signer.initiateAsyncSign(doc, 0, 3, presigned, 0, n, false, state));
		TElDCAsyncState answer = roundTrip(server("MainOperation"), (TElDCAsyncState) state.value);
		assertEquals(TSBAuthResult.arSuccess, SBDCDef.defaultDCRequestFactory().verifyResponseMDC(answer));
		TElDCOperationResponseMessage resp = (TElDCOperationResponseMessage) answer.findMessageByType(TElDCOperationResponseMessage.class);
		((TElDCOperationRequestMessage) resp.getOriginalMessage()).setSource(new byte[32]);
		assertEquals(TSBAuthResult.arFailure, SBDCDef.defaultDCRequestFactory().verifyResponseMDC(answer));
		byte[] out = new byte[16384];
		assertEquals(8233, signer.completeAsyncSign(presigned, 0, n.value, out, 0, TSBInteger.assign(out.length), answer));
	}

	@Test
	public void authenticatorAcceptsServerSignatureAndRefusesForgery()
	{
		TElBasicDCAuthenticator auth = new TElBasicDCAuthenticator();
		TElDCAsyncState answer = roundTrip(server(""), auth.startAuthentication(SBStrUtils.strToUTF8("login")));
		TElDCAuthenticatorProcessResult r = new TElDCAuthenticatorProcessResult();
		assertEquals(TSBAuthResult.arSuccess, auth.continueAuthentication(answer, r));
		TElMemoryStream ms = new TElMemoryStream();
		r.authToken.saveToStream(ms);
		ms.setPosition(0);
		TElBasicDCAuthToken token = new TElBasicDCAuthToken();
		token.loadFromStream(ms);
		assertEquals(TSBAuthResult.arSuccess, token.validate());
		token.clear();
		assertEquals(TSBAuthResult.arFailure, token.validate());
		// a signature the server's key did not make
		TElDCOperationResponseMessage resp = (TElDCOperationResponseMessage) answer.findMessageByType(TElDCOperationResponseMessage.class);
		resp.getOperationResult()[7] ^= 1;
		assertEquals(TSBAuthResult.arFailure, auth.continueAuthentication(answer, r));
		assertNull(r.authToken);
	}

	@Test
	public void unsupportedOperationComesBackAsError()
	{
		TElBasicDCAuthenticator auth = new TElBasicDCAuthenticator();
		TElDCAsyncState answer = roundTrip(server("OtherOperation"), auth.startAuthentication(new byte[0]));
		TElDCErrorMessage err = (TElDCErrorMessage) answer.findMessageByType(TElDCErrorMessage.class);
		assertEquals("Unsupported request type", err.getErrorMessage());
		try
		{
			SBDCDef.defaultDCRequestFactory().processPKCS1SignResponse(answer, new byte[1][], new TSBInteger(), new byte[1][], new byte[1][],
				new TElByteArrayList(), new TElByteArrayList());
			fail();
		}
		catch (EElDCProcessingError e)
		{
			assertEquals(SBDC.SB_DC_ERROR_REMOTE_ERROR, e.getErrorCode());
		}
	}

	@Test
	public void signedRequestsNeedTheRightPreSharedKey()
	{
		TElDCStandardServer s = server("");
		s.getSecurityParameters().setRequireSignature(true);
		TElDCServerPSKRequestSignatureHandler psk = new TElDCServerPSKRequestSignatureHandler();
		psk.setKeyID("client1");
		psk.setKeySecret("secret");
		s.addRequestSignatureHandler(psk);
		TElBasicDCAuthenticator auth = new TElBasicDCAuthenticator();
		auth.setKeyID("client1");
		auth.setKeySecret("secret");
		assertEquals(TSBAuthResult.arSuccess, auth.continueAuthentication(roundTrip(s, auth.startAuthentication(new byte[0])), new TElDCAuthenticatorProcessResult()));
		auth.setKeySecret("guess");
		try
		{
			roundTrip(s, auth.startAuthentication(new byte[0]));
			fail();
		}
		catch (EElDCServerError e)
		{
			assertEquals("Invalid originator's signature", e.getMessage());
		}
		TElBasicDCAuthenticator unsigned = new TElBasicDCAuthenticator();
		try
		{
			roundTrip(s, unsigned.startAuthentication(new byte[0]));
			fail();
		}
		catch (EElDCServerError e)
		{
			assertEquals("Unsigned request received", e.getMessage());
		}
	}

	@Test
	public void canonicalEncodingRejectsDamagedInput()
	{
		TElDCNode node = new TElDCNode();
		node.setName("Root");
		node.addNode("Child", "v");
		TElMemoryStream ms = new TElMemoryStream();
		node.saveToStream(ms, SBDCCanonEnc.dcCanonEncoding());
		byte[] b = new byte[(int) ms.getLength()];
		ms.setPosition(0);
		ms.read(b, 0, b.length);
		TElDCNode back = new TElDCNode();
		back.loadFromStream(stream(b), 0, SBDCCanonEnc.dcCanonEncoding());
		assertEquals("v", back.readString("child", "", true));
		for (byte[] bad : new byte[][] {Arrays.copyOf(b, b.length - 1), Arrays.copyOf(b, b.length + 1)})
			try
			{
				back.loadFromStream(stream(bad), 0, SBDCCanonEnc.dcCanonEncoding());
				fail();
			}
			catch (EElDCEncodingError e)
			{
				assertEquals("Invalid format", e.getMessage());
			}
	}

	static TElMemoryStream stream(byte[] b)
	{
		TElMemoryStream ms = new TElMemoryStream();
		ms.write(b, 0, b.length);
		ms.setPosition(0);
		return ms;
	}
}
