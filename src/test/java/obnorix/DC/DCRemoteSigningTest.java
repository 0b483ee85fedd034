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

	/** Signing and verifying entered just behind their licence checks. */
	static class Signer extends TElMessageSigner
	{
		/** The work of initiateAsyncSign: the pre-signed message goes to out and to the storage. */
		TElDCAsyncState prepare(byte[] doc, byte[] out, TSBInteger size, TElCustomDCStateStorage storage)
		{
			FOperationType = TSBSignOperationType.sotAsyncPrepare;
			FAsyncSignMethod = TSBDCAsyncSignMethod.asmPKCS1;
			FAsyncData = new byte[0];
			// signing time and message digest go into signed attributes
			setSigningOptions((short) 0x11);
			assertEquals(0, signPublicKey(doc, 0, doc.length, out, 0, size, null, null, 0, false));
			FOperationType = TSBSignOperationType.sotGeneric;
			if (storage != null)
			{
				TElStream s = storage.createStreamForPreSignedData();
				s.write(out, 0, size.value);
				storage.closePreSignedStream(s, FDCTransactionID.value);
			}
			return FAsyncState;
		}

		@Override
		public int sign(byte[] in, byte[] out, TSBInteger size, boolean detached)
		{
			return signPublicKey(in, 0, in.length, out, 0, size, null, null, 0L, detached);
		}
	}

	static class Verifier extends TElMessageVerifier
	{
		int check(byte[] signed, byte[] doc)
		{
			TElPKCS7Message m = new TElPKCS7Message();
			assertEquals(0, m.loadFromBuffer(signed));
			TElPKCS7SignedData sd = m.getSignedData();
			assertArrayEquals(doc, sd.getContent());
			setCertStorage(sd.getCertificates());
			return verifySingle(sd.getSigner(0), sd, TElHashFunction.hash(TElHashFunction.class, 28932, doc), null, false);
		}
	}

	@Test
	public void remoteSignatureCompletesAndVerifies() throws Exception
	{
		File dir = Files.createTempDirectory("dcstate").toFile();
		TElFileDCStateStorage storage = new TElFileDCStateStorage();
		storage.setStorageRoot(dir.getPath());
		SBDCDef.defaultDCRequestFactory().setStateStorage(storage);
		byte[] doc = SBStrUtils.strToUTF8("document signed remotely");
		Signer signer = new Signer();
		TElDCAsyncState request = signer.prepare(doc, new byte[16384], TSBInteger.assign(16384), storage);
		// the pre-signed message waits in the storage until the answer comes
		assertEquals(1, dir.list().length);
		TElDCAsyncState answer = roundTrip(server("MainOperation"), request);
		byte[] signed = new byte[16384];
		TSBInteger size = TSBInteger.assign(signed.length);
		assertEquals(0, signer.completeAsyncSign(signed, 0, size, answer));
		assertEquals(0, dir.list().length);
		assertEquals(0, new Verifier().check(Arrays.copyOf(signed, size.value), doc));
		SBDCDef.defaultDCRequestFactory().setStateStorage(null);
	}

	@Test
	public void storageGetsThePreSignedMessageAlone() throws Exception
	{
		byte[] doc = SBStrUtils.strToUTF8("document signed remotely");
		byte[] presigned = new byte[16384];
		TSBInteger n = TSBInteger.assign(presigned.length);
		assertEquals(0, new Signer().initiateAsyncSign(doc, 0, doc.length, presigned, 0, n, false, new TSBObject()));
		File dir = Files.createTempDirectory("dcstate").toFile();
		TElFileDCStateStorage storage = new TElFileDCStateStorage();
		storage.setStorageRoot(dir.getPath());
		SBDCDef.defaultDCRequestFactory().setStateStorage(storage);
		Signer signer = new Signer();
		TSBObject state = new TSBObject();
		assertEquals(0, signer.initiateAsyncSign(doc, 0, doc.length, false, state));
		// not the whole buffer of the size estimate
		assertEquals(n.value, dir.listFiles()[0].length());
		byte[] signed = new byte[16384];
		TSBInteger size = TSBInteger.assign(signed.length);
		assertEquals(0, signer.completeAsyncSign(signed, 0, size, roundTrip(server("MainOperation"), (TElDCAsyncState) state.value)));
		assertEquals(0, new Verifier().check(Arrays.copyOf(signed, size.value), doc));
		SBDCDef.defaultDCRequestFactory().setStateStorage(null);
	}

	@Test
	public void alteredRequestFailsTheMDCCheck()
	{
		SBDCDef.defaultDCRequestFactory().setStateStorage(null);
		byte[] presigned = new byte[8192];
		TSBInteger n = TSBInteger.assign(presigned.length);
		Signer signer = new Signer();
		TElDCAsyncState answer = roundTrip(server("MainOperation"), signer.prepare(new byte[] {1, 2, 3}, presigned, n, null));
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
	public void stateCollectionGetsOneAnswerPerState()
	{
		TElBasicDCAuthenticator auth = new TElBasicDCAuthenticator();
		TElDCAsyncStateCollection requests = new TElDCAsyncStateCollection(true);
		requests.add(auth.startAuthentication(new byte[] {1}), false);
		requests.add(auth.startAuthentication(new byte[] {2}), false);
		TElDCNode node = new TElDCNode();
		requests.saveToNode(node);
		TElMemoryStream in = new TElMemoryStream(), out = new TElMemoryStream();
		node.saveToStream(in, SBDCCanonEnc.dcCanonEncoding());
		in.setPosition(0);
		server("").process(in, out, SBDCCanonEnc.dcCanonEncoding(), SBDCCanonEnc.dcCanonEncoding());
		out.setPosition(0);
		node.loadFromStream(out, 0, SBDCCanonEnc.dcCanonEncoding());
		TElDCAsyncStateCollection answers = new TElDCAsyncStateCollection(true);
		answers.loadFromNode(node);
		assertEquals(2, answers.getCount());
		for (int i = 0; i < 2; i++)
			assertEquals(TSBAuthResult.arSuccess, auth.continueAuthentication(answers.getStates(i), new TElDCAuthenticatorProcessResult()));
	}

	@Test
	public void parametersEventFiresOncePerProcess()
	{
		TElBasicDCAuthenticator auth = new TElBasicDCAuthenticator();
		TElDCAsyncState request = auth.startAuthentication(new byte[0]);
		TElDCParametersMessage pm = new TElDCParametersMessage();
		pm.getPars().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), SBStrUtils.strToUTF8("p"), (byte) 12);
		request.getMessages().add(pm, false);
		int[] calls = new int[1];
		TElDCStandardServer s = server("");
		s.setOnParametersReceived(new TSBDCServerParametersReceivedEvent((sender, pars) -> calls[0]++));
		roundTrip(s, request);
		assertEquals(1, calls[0]);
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
