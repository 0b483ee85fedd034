/*
 * Checks a CMS (PKCS#7) signed message received by the server against a hash, and reports the
 * handler name "pkcs7". validateSignature loads the signature and hash bytes into memory streams
 * and opens them as a signed message. It finds the signer's certificate inside the message or
 * through the OnCertificateNeeded event, and verifies the signature. Finally it asks the
 * OnCertificateValidate event to accept the certificate, passing along every certificate the
 * message carries. Any failure is raised as EElDCServerError, and the nested try/finally blocks
 * release the streams, storages and message in reverse order of creation.
 */
package obnorix.DC;

import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElStringList;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.PKI.TElSignedCMSMessage;

public class TElDCServerCMSRequestSignatureHandler extends TElDCServerRequestSignatureHandler
{
	protected TSBDCServerCertificateValidateEvent FOnCertificateValidate;
	protected TSBDCServerCertificateNeededEvent FOnCertificateNeeded;
	/**
	 * Certificate is a one-element array used as an out slot. With no handler assigned, the slot
	 * is cleared and Handled is set to false, so the caller gets no certificate and takes no
	 * ownership; otherwise the handler fills both.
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
	 * The result starts as false and only a handler can change it, so with no
	 * OnCertificateValidate assigned every certificate is rejected and validateSignature throws.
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
		TElSignedCMSMessage msg = null;
		TElMemoryCertStorage certStorage = null;
		TElMemoryCertStorage certStorage1 = null;
		TElMemoryStream sigStream = null;
		TElMemoryStream hashStream = null;
		// The debug dump runs only when a dumper exists and its level is non-zero; null arrays are
		// written with length 0.
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", "TElDCCMSSignOperationHandler", "ValidateSignature", "Signature:");
			SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", "TElDCCMSSignOperationHandler", "ValidateSignature", Signature, 0, ((Signature != null) ? Signature.length : 0));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", "TElDCCMSSignOperationHandler", "ValidateSignature", "Hash:");
			SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", "TElDCCMSSignOperationHandler", "ValidateSignature", Hash, 0, ((Hash != null) ? Hash.length : 0));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", "TElDCCMSSignOperationHandler", "ValidateSignature", ("HashAlgorithm: " + SBStrUtils.intToStr(HashAlgorithm)));
		}
		// Cleared first so that the finally block releasing the certificate does nothing unless
		// OnCertificateNeeded reported the certificate as handled.
		TSBBoolean.assign(false).fpcDeepCopy(certificateNeededHandled);
		msg = new TElSignedCMSMessage();
		try
		{
			hashStream = new TElMemoryStream();
			try
			{
				sigStream = new TElMemoryStream();
				try
				{
					hashStream.write(Hash, 0, ((Hash != null) ? Hash.length : 0));
					sigStream.write(Signature, 0, ((Signature != null) ? Signature.length : 0));
					// Both streams are rewound after writing; otherwise open would start reading
					// at their end and find no data.
					hashStream.setPosition(0);
					sigStream.setPosition(0);
					msg.open(sigStream, hashStream, 0, 0);
					// Exactly one signer is accepted; a message with zero or several signatures is
					// rejected before any certificate lookup.
					if (msg.getSignatureCount() != 1)
					{
						throw new EElDCServerError("Unsupported signature form");
					}
					certStorage = new TElMemoryCertStorage(null);
					try
					{
						originatorsCertificate = msg.getSignature(0).findSigningCertificate();
						if (originatorsCertificate == null)
						{
							TElX509Certificate[] certHolder = new TElX509Certificate[1];
							certHolder[0] = originatorsCertificate;
							doCertificateNeeded(certHolder, certificateNeededHandled);
							originatorsCertificate = certHolder[0];
							if (originatorsCertificate == null)
							{
								throw new EElDCServerError("Originator's certificate was not found");
							}
							// A certificate obtained from the event is put into a storage attached
							// to the message, so the signature validation below can find it.
							certStorage.add(originatorsCertificate, true);
							msg.setCertStorage(certStorage);
						}
						try
						{
							// A non-zero ordinal from validate means the signature did not verify;
							// certificate validation is reached only after it succeeds.
							if (msg.getSignature(0).validate().fpcOrdinal() != 0)
							{
								throw new EElDCServerError("Invalid signature");
							}
							certStorage1 = new TElMemoryCertStorage(null);
							try
							{
								// All certificates embedded in the message go into a separate
								// storage, which the validation event receives together with the
								// signer's certificate; the storage is freed right after the
								// check.
								msg.extractAllCertificates(certStorage1);
								if (!doCertificateValidate(originatorsCertificate, certStorage1))
								{
									throw new EElDCServerError("Failed to validate the originator's certificate");
								}
							}
							finally
							{
								Object[] o1 = new Object[1];
								o1[0] = certStorage1;
								SBUtils.freeAndNil(o1);
								certStorage1 = (TElMemoryCertStorage) o1[0];
							}
						}
						finally
						{
							// a certificate supplied by OnCertificateNeeded with Handled set is released here
							if (TSBBoolean.assign(certificateNeededHandled))
							{
								Object[] o2 = new Object[1];
								o2[0] = originatorsCertificate;
								SBUtils.freeAndNil(o2);
								originatorsCertificate = (TElX509Certificate) o2[0];
							}
						}
					}
					finally
					{
						Object[] o3 = new Object[1];
						o3[0] = certStorage;
						SBUtils.freeAndNil(o3);
						certStorage = (TElMemoryCertStorage) o3[0];
					}
				}
				finally
				{
					Object[] o4 = new Object[1];
					o4[0] = sigStream;
					SBUtils.freeAndNil(o4);
					sigStream = (TElMemoryStream) o4[0];
				}
			}
			finally
			{
				Object[] o5 = new Object[1];
				o5[0] = hashStream;
				SBUtils.freeAndNil(o5);
				hashStream = (TElMemoryStream) o5[0];
			}
		}
		finally
		{
			Object[] o6 = new Object[1];
			o6[0] = msg;
			SBUtils.freeAndNil(o6);
			msg = (TElSignedCMSMessage) o6[0];
		}
	}
	
	@Override
	public String getName()
	{
		String Result = "";
		// The name "pkcs7" identifies this handler's signature form.
		Result = "pkcs7";
		return Result;
	}
	
	public TSBDCServerCertificateValidateEvent getOnCertificateValidate()
	{
		// Returns a new event object that the stored event is copied into, so changing the
		// returned object does not alter the handler.
		TSBDCServerCertificateValidateEvent Result = new TSBDCServerCertificateValidateEvent();
		FOnCertificateValidate.fpcDeepCopy(Result);
		return Result;
	}
	
	public void setOnCertificateValidate(TSBDCServerCertificateValidateEvent value)
	{
		// Copies the given event into the held object instead of keeping the argument, so the
		// field keeps its own instance.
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
	
	public TElDCServerCMSRequestSignatureHandler()
	{
		super();
		// Both event objects are created empty here, so doCertificateNeeded and
		// doCertificateValidate can test method.code without first checking the field for null.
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
