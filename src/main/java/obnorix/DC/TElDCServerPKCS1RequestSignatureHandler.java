/*
 * Verifies a raw RSA PKCS#1 signature over a precomputed hash on the server, and reports the
 * handler name "pkcs1". validateSignature reads hex-encoded certificates from the request's
 * name/value parameters. It takes the signer's certificate from the signing-certificate entry and
 * collects the other certificates into a storage. If no signing certificate loads, it falls back
 * to the OnCertificateNeeded event. It then verifies the signature with that certificate's key,
 * and finally lets OnCertificateValidate accept the certificate. Errors are raised as
 * EElDCServerError, and the finally block releases the decoded certificates and the storage.
 */
package obnorix.DC;

import obnorix.Base.SBDC;
import obnorix.Base.SBDumper;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElStringList;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBPublicKeyVerificationResult;

public class TElDCServerPKCS1RequestSignatureHandler extends TElDCServerRequestSignatureHandler
{
	protected TSBDCServerCertificateValidateEvent FOnCertificateValidate;
	protected TSBDCServerCertificateNeededEvent FOnCertificateNeeded;
	/**
	 * Same contract as in the CMS handler: the one-element array is an out slot, and it is cleared
	 * together with Handled when no handler is assigned.
	 */
	protected final void doCertificateNeeded(TElX509Certificate[] Certificate, TSBBoolean Handled)
	{
		if (FOnCertificateNeeded.method.code != null)
		{
			TSBDCServerCertificateNeededEvent temp = FOnCertificateNeeded;
			temp.invoke(this, null, Certificate, Handled);
		}
		else
		{
			Certificate[0] = null;
			TSBBoolean.assign(false).fpcDeepCopy(Handled);
		}
	}
	
	/**
	 * Defaults to false, so without an OnCertificateValidate handler every request ends in the
	 * "not valid" error, even when the signature itself verified.
	 */
	protected final boolean doCertificateValidate(TElX509Certificate Certificate, TElMemoryCertStorage Storage)
	{
		boolean Result = false;
		TSBBoolean Validated = new TSBBoolean();
		Result = false;
		TSBBoolean.assign(false).fpcDeepCopy(Validated);
		if (FOnCertificateValidate.method.code != null)
		{
			FOnCertificateValidate.invoke(this, Certificate, Storage, Validated);
		}
		Result = TSBBoolean.assign(Validated);
		return Result;
	}
	
	@Override
	public void validateSignature(byte[] Signature, byte[] Hash, int HashAlgorithm, TElStringList Parameters)
	{
		TElX509Certificate originatorsCertificate = null;
		TSBBoolean certificateNeededHandled = new TSBBoolean();
		byte[] res = new byte[0];
		TElX509Certificate crt = null;
		TElMemoryCertStorage certStorage = null;
		TElRSAPublicKeyCrypto crypto = null;
		TSBPublicKeyVerificationResult v = TSBPublicKeyVerificationResult.pkvrSuccess;
		int i;
		// Besides the signature and hash, the debug dump lists the parameter count and each
		// parameter line when parameters are given.
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerPKCS1RequestSignatureHandler", "ValidateSignature", "Signature:");
			SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerPKCS1RequestSignatureHandler", "ValidateSignature", Signature, 0, ((Signature != null) ? Signature.length : 0));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerPKCS1RequestSignatureHandler", "ValidateSignature", "Hash:");
			SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerPKCS1RequestSignatureHandler", "ValidateSignature", Hash, 0, ((Hash != null) ? Hash.length : 0));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerPKCS1RequestSignatureHandler", "ValidateSignature", ("HashAlgorithm: " + SBStrUtils.intToStr(HashAlgorithm)));
			if (Parameters != null)
			{
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerPKCS1RequestSignatureHandler", "ValidateSignature", ("SigParams: " + SBStrUtils.intToStr(Parameters.getCount())));
				for (i = 0; i <= Parameters.getCount() - 1; i++)
				{
					SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerPKCS1RequestSignatureHandler", "ValidateSignature", Parameters.getString(i));
				}
			}
		}
		// certificates decoded from the parameters are owned and released here
		TSBBoolean.assign(true).fpcDeepCopy(certificateNeededHandled);
		// crt is one reusable certificate object: each other-certificate entry is loaded into it
		// and then added to the storage.
		certStorage = new TElMemoryCertStorage(null);
		crt = new TElX509Certificate(null);
		try
		{
			for (i = 0; i <= Parameters.getCount() - 1; i++)
			{
				// Only the first signing-certificate entry that loads is kept, because the null
				// test skips any later ones. Example: if the first entry is badly encoded, it is
				// freed and reset to null, so a second, valid entry is then used.
				if (SBStrUtils.stringEquals(Parameters.name(i), SBDC.SB_DC_SIGPARAM_SIGNING_CERTIFICATE) && (originatorsCertificate == null))
				{
					res = SBEncoding.base16DecodeString(Parameters.value(i));
					originatorsCertificate = new TElX509Certificate(null);
					try
					{
						originatorsCertificate.loadFromBuffer(res, 0, ((res != null) ? res.length : 0));
					}
					catch (java.lang.Throwable t)
					{
						Object[] o1 = new Object[1];
						o1[0] = originatorsCertificate;
						SBUtils.freeAndNil(o1);
						originatorsCertificate = (TElX509Certificate) o1[0];
					}
				}
				else if (SBStrUtils.stringEquals(Parameters.name(i), SBDC.SB_DC_SIGPARAM_OTHER_CERTIFICATE))
				{
					// Other-certificate entries that fail to decode or load are skipped silently
					// and do not stop the loop.
					res = SBEncoding.base16DecodeString(Parameters.value(i));
					try
					{
						crt.loadFromBuffer(res, 0, ((res != null) ? res.length : 0));
						certStorage.add(crt, true);
					}
					catch (java.lang.Throwable t)
					{
					}
				}
			}
			// The event is asked only when no signing certificate came from the parameters; it can
			// set Handled to false so that a certificate it supplies is not freed here.
			if (originatorsCertificate == null)
			{
				TElX509Certificate[] certHolder = new TElX509Certificate[1];
				certHolder[0] = originatorsCertificate;
				doCertificateNeeded(certHolder, certificateNeededHandled);
				originatorsCertificate = certHolder[0];
			}
			if (originatorsCertificate == null)
			{
				throw new EElDCServerError("Originator's certificate not found");
			}
			crypto = new TElRSAPublicKeyCrypto();
			try
			{
				// The input is marked as already hashed, and HashAlgorithm tells the crypto object
				// which digest Hash is, so verifyDetached checks the signature against Hash
				// directly.
				crypto.setInputIsHash(true);
				crypto.setHashAlgorithm(HashAlgorithm);
				crypto.setKeyMaterial(originatorsCertificate.getKeyMaterial());
				v = crypto.verifyDetached(Hash, 0, ((Hash != null) ? Hash.length : 0), Signature, 0, ((Signature != null) ? Signature.length : 0));
			}
			finally
			{
				Object[] o3 = new Object[1];
				o3[0] = crypto;
				SBUtils.freeAndNil(o3);
				crypto = (TElRSAPublicKeyCrypto) o3[0];
			}
			// A non-zero ordinal result is treated as a failed verification; certificate
			// validation runs only after the signature itself has verified.
			if (v.fpcOrdinal() != 0)
			{
				throw new EElDCServerError("Invalid originator's signature");
			}
			// Besides the signer's certificate, the event receives the storage filled from the
			// other-certificate entries.
			if (!doCertificateValidate(originatorsCertificate, certStorage))
			{
				throw new EElDCServerError("Originator's certificate is not valid");
			}
		}
		finally
		{
			// Runs on success and on every error: the storage and the reusable certificate are
			// always released, and the signer's certificate only when the handled flag is still
			// true.
			Object[] o4 = new Object[1];
			o4[0] = certStorage;
			SBUtils.freeAndNil(o4);
			certStorage = (TElMemoryCertStorage) o4[0];
			Object[] o2 = new Object[1];
			o2[0] = crt;
			SBUtils.freeAndNil(o2);
			crt = (TElX509Certificate) o2[0];
			if (TSBBoolean.assign(certificateNeededHandled))
			{
				Object[] o5 = new Object[1];
				o5[0] = originatorsCertificate;
				SBUtils.freeAndNil(o5);
				originatorsCertificate = (TElX509Certificate) o5[0];
			}
		}
	}
	
	@Override
	public String getName()
	{
		String Result = "";
		// The name "pkcs1" identifies this handler's signature form.
		Result = "pkcs1";
		return Result;
	}
	
	public TSBDCServerCertificateValidateEvent getOnCertificateValidate()
	{
		// The getter and setter copy event contents rather than share the object, as in the CMS
		// handler.
		TSBDCServerCertificateValidateEvent Result = new TSBDCServerCertificateValidateEvent();
		FOnCertificateValidate.fpcDeepCopy(Result);
		return Result;
	}
	
	public void setOnCertificateValidate(TSBDCServerCertificateValidateEvent value)
	{
		value.fpcDeepCopy(FOnCertificateValidate);
	}
	
	public TSBDCServerCertificateNeededEvent getOnCertificateNeeded()
	{
		TSBDCServerCertificateNeededEvent Result = new TSBDCServerCertificateNeededEvent();
		FOnCertificateNeeded.fpcDeepCopy(Result);
		return Result;
	}
	
	public void setOnCertificateNeeded(TSBDCServerCertificateNeededEvent value)
	{
		value.fpcDeepCopy(FOnCertificateNeeded);
	}
	
	public TElDCServerPKCS1RequestSignatureHandler()
	{
		super();
		// The event objects start empty so that the method.code tests in the helper methods have
		// an object to inspect.
		FOnCertificateValidate = new TSBDCServerCertificateValidateEvent();
		FOnCertificateNeeded = new TSBDCServerCertificateNeededEvent();
	}
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
}
