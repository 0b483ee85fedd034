/*
 * Produces a CMS signature over data that the caller has already hashed. The CMS message treats
 * that data as the digest, so it carries no content. `sign` looks up the signing certificate in
 * the assigned certificate storage and configures the message from the input parameter RDN. It
 * raises the prepared event, then signs either locally or through the remote callback, optionally
 * adds a timestamp, and returns the encoded bytes. It also writes the signing certificate and its
 * chain into the keys RDN. A certificate storage must be assigned before `sign` is called, and the
 * two events are optional hooks it consults on the way.
 */
package obnorix.DC;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBConstants;
import obnorix.Base.SBDC;
import obnorix.Base.SBDCPKIConstants;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElDCPKCS7SignParameters;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElPKCS7Attributes;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDCOperation;
import obnorix.Base.TSBDCRequestedCertificatesOption;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.PKI.SBCMS;
import obnorix.PKI.TElSignedCMSMessage;
import obnorix.PKI.TSBCMSRemoteSignCallback;

public class TElDCCMSSignOperationHandler extends TElDCSignOperationHandler
{

	/**
	 * Source of the signing certificate and chain; `sign` fails with error 131078 while it is
	 * null, and `Destroy` only drops the reference.
	 */
	protected TElCustomCertStorage FCertStorage;
	

	
	/**
	 * Called once per `sign`, after every option and attribute is set on the message but before it
	 * is signed, so a handler can still change it.
	 */
	protected TSBDCCMSPreparedEvent FOnCMSPrepared;
	
	/**
	 * Asked for a TSP client only when the parameters request a timestamp; the service ID from the
	 * parameters is passed along.
	 */
	protected TSBDCCMSTSPClientNeededEvent FOnTSPClientNeeded;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Returns the saved CMS bytes and, as a side effect, appends certificates to `keys`. Objects
	 * created here are freed in nested finally blocks in reverse order of creation, so a failure
	 * at any step releases what exists.
	 */
	@Override
	protected byte[] sign(byte[] data, byte[] hashAlg, TSBDCRequestedCertificatesOption option, TElRelativeDistinguishedName signingCertInfo, TElRelativeDistinguishedName inputPars, TElRelativeDistinguishedName keys, TElRelativeDistinguishedName extraInfo) 
	{
		
		
		TSBBoolean acquired = new TSBBoolean();
		TElSignedCMSMessage signedMessage;
		TElDCPKCS7SignParameters params;
		TElMemoryStream memStream;
		
		TElCustomCertStorage memStorage;
		TElX509Certificate signingCert;
		SignCMSVars ctx;
		byte[] result = new byte[0];
		byte[] tsaID = new byte[0];
		TElCustomTSPClient tspClient;
		
		TElMemoryCertStorage storage;
		ctx = new SignCMSVars();
		ctx.$hiddenSig = null;
		signedMessage = null;
		params = null;
		memStream = null;
		memStorage = null;
		signingCert = null;
		
		ctx.InputPars = inputPars;
		// Logging runs only with a dumper present and a non-zero level; input data is written at
		// trace level, the rest at debug.
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "Sign", "Data:");
			
			SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "Sign", data, 0, (data != null ? data.length : 0));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "Sign", "HashAlg:");
			
			SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "Sign", hashAlg, 0, (hashAlg != null ? hashAlg.length : 0));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "Sign", ("RequestedCertificates: " + SBStrUtils.intToStr(option.fpcOrdinal())));
			
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "Sign", ("SigningCertInfo Count: " + SBStrUtils.intToStr(signingCertInfo.getCount())));
			
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "Sign", ("InputPars Count: " + SBStrUtils.intToStr(ctx.InputPars.getCount())));
			
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "Sign", ("Keys Count: " + SBStrUtils.intToStr(keys.getCount())));
			
		}
		// A missing storage is reported with the same code and text as a missing certificate.
		if (FCertStorage != null)
		{
			try
			{
				storage = new TElMemoryCertStorage(null);
				memStorage = storage;
				try
				{
					// The one-element array acts as an out parameter; `prepareCertificates` fills
					// in the certificate and puts any extra certificates into `memStorage`.
					TElX509Certificate[] certRef = new TElX509Certificate[] { signingCert };
					prepareCertificates(option, signingCertInfo, FCertStorage, certRef, memStorage);
					signingCert = certRef[0];
					if (signingCert == null)
					{
						throw new EElDCCMSSignOperationHandlerError(131078, ("No signing certificate"));
					}
					params = new TElDCPKCS7SignParameters();
					try
					{
						params.loadFromRDN(ctx.InputPars);
						signedMessage = new TElSignedCMSMessage();
						try
						{
							// The input is loaded as the message payload, and the next line marks
							// it as a hash rather than content.
							signedMessage.createNew(data, 0, (data != null ? data.length : 0));
							signedMessage.getContent().setContentIsHash(true);
							signedMessage.addSignature();
							ctx.Sig = signedMessage.getSignature(0);
							// The digest algorithm is derived from the hash OID the caller passed,
							// so it must match how `data` was produced.
							ctx.Sig.setDigestAlgorithm(SBConstants.getHashAlgorithmByOID(hashAlg));
							// Each boolean from the parameters sets or clears one bit of the
							// signature's option mask.
							checkSigningOption(ctx, SBCMS.csoInsertMessageDigests, params.getInsertMessageDigests());
							checkSigningOption(ctx, SBCMS.csoInsertSigningTime, params.getInsertSigningTime());
							checkSigningOption(ctx, SBCMS.csoInsertContentType, params.getInsertContentType());
							checkSigningOption(ctx, SBCMS.csoUseGeneralizedTimeFormat, params.getUseGeneralizedTimeFormat());
							checkSigningOption(ctx, SBCMS.csoIncludeCertToMessage, params.getIncludeCertsToSgnData());
							checkSigningOption(ctx, SBCMS.csoIncludeCertToAttributes, params.getInsertSigningCertificateAttr());
							checkSigningOption(ctx, SBCMS.csoForceSigningCertificateV2Usage, params.getForceSigningCertificateV2Usage());
							// A version of 0 leaves the message's own default in place.
							if (params.getSgnDataVersion() != 0)
							{
								signedMessage.setContentVersion(params.getSgnDataVersion());
							}
							params.getCustomSignedAttributes().copy(ctx.Sig.getCustomSignedAttributes());
							params.getCustomUnsignedAttributes().copy(ctx.Sig.getCustomUnsignedAttributes());
							ctx.Sig.setContentType(SBUtils.cloneArray(params.getContentType()));
							ctx.Sig.setSigningTime(params.getSigningTime());
							signedMessage.setUseUndefSize(params.getUseUndefSize());
							if (FOnCMSPrepared.method.code != null)
								FOnCMSPrepared.invoke(this, signedMessage);
							// In remote mode the signature value comes from `remoteSignCallback`,
							// which forwards the hash to the inherited remote-sign event.
							if (!FRemoteSigningMode)
								ctx.Sig.sign(signingCert, FCertStorage);
							else
								// the callback is bound to remoteSignCallback by name and parameter types
								ctx.Sig.signRemote(signingCert, new TSBCMSRemoteSignCallback(this, "remoteSignCallback", new Class[] { TObject.class, TObject.class, Class.forName("[B"), Class.forName("[[B") }), getRemoteSigningParams().getExternalHashCalculation(), this, FCertStorage);
							// The timestamp is added only after the signature has been produced.
							if (params.getTimestamp())
							{
								tsaID = params.getTimestampServiceID();
								// `acquired` is preset to true, so with no handler it stays true
								// and `tspClient` stays null. No error is raised and the timestamp
								// is simply skipped.
								TSBBoolean.assign(true).fpcDeepCopy(acquired);
								tspClient = null;
								if (FOnTSPClientNeeded.method.code != null)
								{
									TElCustomTSPClient[] clientRef = new TElCustomTSPClient[] { tspClient };
									FOnTSPClientNeeded.invoke(this, tsaID, clientRef, acquired);
									tspClient = clientRef[0];
								}
								// A handler can abort the whole signing by setting `acquired` to
								// false.
								if (TSBBoolean.not(acquired))
									throw new EElDCCMSSignOperationHandlerError(("Failed to acquire a TSP client object"));
								if (tspClient != null)
								{
									tspClient.setHashAlgorithm(params.getTimestampHashAlgorithm());
									ctx.Sig.addTimestamp(tspClient);
								}
							}
							memStream = new TElMemoryStream();
							try
							{
								// The stream is rewound before reading, and the full length is
								// copied, so `result` holds the complete encoding.
								signedMessage.save(memStream);
								result = new byte[(int)memStream.getLength()];
								memStream.setPosition(0);
								memStream.read(result, 0, (result != null ? result.length : 0));
							}
							finally
							{
								SBUtils.freeAndNil(new Object[] { memStream });
							}
						}
						finally
						{
							SBUtils.freeAndNil(new Object[] { signedMessage });
						}
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { params });
					}
					// Ordinal 0 skips the signing certificate only; the loop below still adds
					// whatever `prepareCertificates` placed in `memStorage`.
					if (option.fpcOrdinal() != 0)
					{
						addCertToRDN(signingCert, keys, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE));
					}
					// This runs before `memStorage` is freed, because the certificates read here
					// belong to it.
					for (int i = 0, stop_2 = (memStorage.getCount() - 1); i <= stop_2; i++)
					{
						addCertToRDN(memStorage.getCertificate(i), keys, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_CERTIFICATE));
					}
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { memStorage });
				}
				if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
				{
					SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "Sign", "Result:");
					
					SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "Sign", result, 0, (result != null ? result.length : 0));
				}
				return result;
			}
			catch (java.lang.Throwable thrown) 
			{
				// Any throwable, checked ones included, propagates unchanged.
				throw sneakyThrow(thrown);
			}
		}
		else
			throw new EElDCCMSSignOperationHandlerError(131078, ("No signing certificate"));
	}
	
	/**
	 * Linear search of the input parameters. The first entry whose OID matches wins, and a copy of
	 * its value is returned; if none matches, a copy of the default is returned. For example, with
	 * two entries for the same OID, the earlier one is used.
	 */
	public static final byte[] readParameter(SignCMSVars ctx, byte[] oid, byte[] _default)
	{
		byte[] result = new byte[0];
		{
			int stop_1 = (ctx.InputPars.getCount() - 1);
			for (int i = 0; i <= stop_1; i++)
			{
				if (SBUtils.compareContent(oid, ctx.InputPars.getOID(i)))
				{
					result = SBUtils.cloneArray(ctx.InputPars.getValue(i));
					return result;
				}
			}
		}
		result = SBUtils.cloneArray(_default);
		return result;
	}
	
	/**
	 * A missing OID yields an empty array, which is handed to the converter together with
	 * `_default`.
	 */
	public static final boolean readBooleanParameter(SignCMSVars ctx, byte[] oid, boolean _default)
	{
		return SBDC.dcByteArrayToBool(readParameter(ctx, oid, SBUtils.emptyArray()), _default);
	}
	
	/**
	 * `attributes` is loaded only when a non-empty value is found; otherwise it is left as it was.
	 */
	public static final void readAttributesParameter(SignCMSVars ctx, byte[] oid, TElPKCS7Attributes attributes)
	{
		byte[] buf = new byte[0];
		buf = readParameter(ctx, oid, SBUtils.emptyArray());
		if ((buf != null ? buf.length : 0) > 0)
		{
			attributes.loadFromBuffer(buf, 0, (buf != null ? buf.length : 0));
		}
	}
	
	/**
	 * Sets the bit when `check` is true and clears it otherwise. For example, options 0b0101 with
	 * option 0b0100 and `check` false gives 0b0001.
	 */
	public static final void checkSigningOption(SignCMSVars ctx, int option, boolean check)
	{
		if (!check)
		{
			ctx.Sig.setSigningOptions(~ option & ctx.Sig.getSigningOptions());
		}
		else
		{
			ctx.Sig.setSigningOptions(option | ctx.Sig.getSigningOptions());
		}
	}
	
	/**
	 * Only operation ordinal 2 can be accepted. An empty or null ID passes when the accepted list
	 * is empty or contains it; a non-empty ID must be in the list. For example, with an empty
	 * list, "x" is rejected while "" is accepted.
	 */
	@Override
	protected boolean isOperationSupported(TSBDCOperation operation, String operationID) 
	{
		
		
		boolean result = false;
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "IsOperationSupported", ("Operation: " + SBStrUtils.intToStr(operation.fpcOrdinal())));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "IsOperationSupported", ("OperationID: " + operationID));
		}
		result = operation.fpcOrdinal() == 2;
		if (result)
		{
			if ((operationID == null ? 0 : operationID.length()) <= 0)
				result = FAcceptedOperationIDs.getCount() == 0 || FAcceptedOperationIDs.indexOf(operationID) >= 0;
			else
				result = FAcceptedOperationIDs.indexOf(operationID) >= 0;
		}
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMS", TElDCCMSSignOperationHandler.class.getSimpleName(), "IsOperationSupported", ("Result: " + SBUtils.sbBoolToStr(result)));
		return result;
	}
	
	/**
	 * Always reports success. With no remote-sign handler assigned, `signature[0]` is left as it
	 * was.
	 */
	protected final boolean remoteSignCallback(TObject sender, TObject sig, byte[] hash, byte[][] signature)
	{
		
		
		boolean result = false;
		if (FOnRemoteSign.method.code != null)
			signature[0] = FOnRemoteSign.invoke(this, hash);
		result = true;
		return result;
	}
	
	/**
	 * The events start unassigned, which is what the `method.code != null` checks in `sign` rely
	 * on; the storage stays null until set.
	 */
	public TElDCCMSSignOperationHandler()
	{
		
		FOnCMSPrepared = new TSBDCCMSPreparedEvent();
		FOnTSPClientNeeded = new TSBDCCMSTSPClientNeededEvent();
		
		FCertStorage = null;
	}
	
	/**
	 * The storage is not freed here, only released.
	 */
	@Override
	public void Destroy()
	{
		FCertStorage = null;
		super.Destroy();
	}
	
	public TElCustomCertStorage getCertStorage()
	{
		
		return FCertStorage;
	}
	
	public void setCertStorage(TElCustomCertStorage value)
	{
		FCertStorage = value;
	}
	
	/**
	 * Returns a copy, so changing the returned event does not rebind the handler.
	 */
	public TSBDCCMSTSPClientNeededEvent getOnTSPClientNeeded()
	{
		TSBDCCMSTSPClientNeededEvent result = new TSBDCCMSTSPClientNeededEvent();
		FOnTSPClientNeeded.fpcDeepCopy(result);
		return result;
	}
	
	/**
	 * Copies into the existing field rather than storing `value`, so later changes to `value` do
	 * not affect this handler.
	 */
	public void setOnTSPClientNeeded(TSBDCCMSTSPClientNeededEvent value)
	{
		value.fpcDeepCopy(FOnTSPClientNeeded);
	}
	
	/**
	 * Returns a copy of the prepared event, like the TSP getter above.
	 */
	public TSBDCCMSPreparedEvent getOnCMSPrepared()
	{
		TSBDCCMSPreparedEvent result = new TSBDCCMSPreparedEvent();
		FOnCMSPrepared.fpcDeepCopy(result);
		return result;
	}
	
	/**
	 * Copies into the existing field, like the TSP setter above.
	 */
	public void setOnCMSPrepared(TSBDCCMSPreparedEvent value)
	{
		value.fpcDeepCopy(FOnCMSPrepared);
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
