package obnorix.PDF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.freepascal.rtl.TObject;
import org.junit.Test;

import obnorix.Base.SBUtils;
import obnorix.Base.TElFileTSPClient;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElMessageSigner;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBTimestampNeededEvent;
import obnorix.PKI.TElFileTSPServer;
import obnorix.PKIPDF.SBPAdES;
import obnorix.PKIPDF.TElPDFAdvancedPublicKeySecurityHandler;
import obnorix.PKIPDF.TSBPAdESSignatureType;

public class PAdESTest
{
	/** A TSA in this process, its token signer entered just behind the licence check. */
	static final class TSA extends TElFileTSPServer
	{
		TSA() throws Exception
		{
			FSigner.Free();
			FSigner = new TElMessageSigner(null)
			{
				@Override
				public int sign(byte[] in, byte[] o, TSBInteger size, boolean detached)
				{
					return signPublicKey(in, 0, in.length, o, 0, size, null, null, 0L, detached);
				}
			};
			setCertificates(PDFFiles.storage("tc", "tk"));
			setDefaultPolicy(new byte[] { 0x2a, 3, 4, 1 });
		}
	}

	static TElFileTSPClient loopbackTSA() throws Exception
	{
		final TSA srv = new TSA();
		TElFileTSPClient c = new TElFileTSPClient();
		c.setHashAlgorithm(28932);
		c.setOnTimestampNeeded(new TSBTimestampNeededEvent(new TSBTimestampNeededEvent.Callback()
		{
			public void tsbTimestampNeededEventCallback(TObject sender, TElStream req, TElStream resp, TSBBoolean ok)
			{
				srv.getTSPInfo().setTime(SBUtils.utcNow());
				srv.getTSPInfo().setSerialNumber(new byte[] { 1 });
				srv.loadRequestFromStream(req);
				TSBBoolean.assign(srv.saveReplyToStream(0, 0, resp)).fpcDeepCopy(ok);
			}
		}));
		return c;
	}

	@Test
	public void padesBAndTSignAndValidate() throws Exception
	{
		SBPAdES.initialize();
		for (boolean t : new boolean[] { false, true })
		{
			TElMemoryStream s = PDFFiles.load("plain.pdf");
			TElPDFDocument doc = PDFDocumentTest.open(s, null);
			TElPDFSignature sig = doc.getSignatureEntry(doc.addSignature());
			TElPDFAdvancedPublicKeySecurityHandler h = new TElPDFAdvancedPublicKeySecurityHandler();
			h.setCertStorage(PDFFiles.signer());
			h.setPAdESSignatureType(TSBPAdESSignatureType.pastEnhanced);
			h.setHashAlgorithm(28932);
			h.setAutoCollectRevocationInfo(false);
			if (t)
				h.setTSPClient(loopbackTSA());
			sig.setHandler(h);
			sig.setInvisible(true);
			doc.close(true);
			PDFFiles.store(s, "pades.pdf");
			PDFFiles.sh("pdfsig pades.pdf");
			assertTrue(PDFFiles.out, PDFFiles.out.contains("ETSI.CAdES.detached") && PDFFiles.out.contains("Signature is Valid"));

			doc = PDFDocumentTest.open(s, null);
			sig = doc.getSignatureEntry(0);
			h = (TElPDFAdvancedPublicKeySecurityHandler)sig.getHandler();
			// the self-signed signer has no chain to check
			h.setDeepValidation(false);
			assertTrue(sig.validate());
			assertEquals(TSBPAdESSignatureType.pastEnhanced, h.getPAdESSignatureType());
			assertEquals(t ? 1 : 0, h.getTimestampCount());
			doc.close(false);
		}
	}

	@Test
	public void documentTimestampValidates() throws Exception
	{
		SBPAdES.initialize();
		TElMemoryStream s = PDFFiles.load("objstm.pdf");
		TElPDFDocument doc = PDFDocumentTest.open(s, null);
		TElPDFSignature sig = doc.getSignatureEntry(doc.addSignature());
		TElPDFAdvancedPublicKeySecurityHandler h = new TElPDFAdvancedPublicKeySecurityHandler();
		h.setPAdESSignatureType(TSBPAdESSignatureType.pastDocumentTimestamp);
		h.setTSPClient(loopbackTSA());
		sig.setHandler(h);
		sig.setInvisible(true);
		doc.close(true);
		PDFFiles.store(s, "dts.pdf");
		// pdfsig lists a document timestamp but does not check one
		PDFFiles.sh("pdfsig dts.pdf; grep -a -c ETSI.RFC3161 dts.pdf");
		assertTrue(PDFFiles.out, PDFFiles.out.contains("Total document signed") && PDFFiles.out.trim().endsWith("1"));
		doc = PDFDocumentTest.open(s, null);
		h = (TElPDFAdvancedPublicKeySecurityHandler)doc.getSignatureEntry(0).getHandler();
		h.setDeepValidation(false);
		assertTrue(doc.getSignatureEntry(0).validate());
		assertEquals(TSBPAdESSignatureType.pastDocumentTimestamp, h.getPAdESSignatureType());
		doc.close(false);
	}

	@Test
	public void signatureAddedByPdfsigValidatesHere() throws Exception
	{
		SBPDFSecurity.initialize();
		SBPAdES.initialize();
		int rc = PDFFiles.sh("rm -rf nss && mkdir nss && certutil -N -d sql:nss --empty-password"
			+ " && openssl pkcs12 -export -inkey k.pem -in c.pem -out id.p12 -passout pass:pw -name signer"
			+ " && pk12util -i id.p12 -d sql:nss -W pw -K '' && pdfsig -nssdir sql:nss -add-signature -nick signer plain.pdf popp.pdf");
		assertEquals(PDFFiles.out, 0, rc);
		// the PAdES handler (not the licence-gated PKCS#7 one) takes adbe.pkcs7.detached here
		SBPDF.unregisterSecurityHandler(TElPDFPublicKeySecurityHandler.class);
		try
		{
			TElPDFDocument doc = PDFDocumentTest.open(PDFFiles.load("popp.pdf"), null);
			assertEquals(1, doc.getSignatureCount());
			((TElPDFAdvancedPublicKeySecurityHandler)doc.getSignatureEntry(0).getHandler()).setDeepValidation(false);
			assertTrue(doc.getSignatureEntry(0).validate());
			assertTrue(doc.getSignatureEntry(0).isDocumentSigned());
			doc.close(false);
			String text = SBUtils.stringOfBytes(PDFDocumentTest.readAll(PDFFiles.load("popp.pdf")));
			doc = PDFDocumentTest.open(PDFFiles.stream(text.replace("(Hello \\(", "(Jello \\(")), null);
			((TElPDFAdvancedPublicKeySecurityHandler)doc.getSignatureEntry(0).getHandler()).setDeepValidation(false);
			assertFalse(doc.getSignatureEntry(0).validate());
			doc.close(false);
		}
		finally
		{
			SBPDF.registerSecurityHandler(TElPDFPublicKeySecurityHandler.class);
		}
	}
}
