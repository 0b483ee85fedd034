/*
 * Serves sign operation requests on the server side of a DC exchange. process logs the request,
 * fires the before-sign event (which can veto), gets the signature from sign, then fires the
 * completion event. Any exception it does not rethrow becomes an error message, and
 * FNoSigningCertificate records whether that error meant no signing certificate.
 * isOperationSupported decides which requests this handler accepts. prepareCertificates picks a
 * signing certificate from a store, either by search criteria or by remote index, and gathers
 * extra certificates. checkKeyUsage evaluates key-usage criteria, and addCertToRDN serialises a
 * certificate into an RDN entry.
 */
package obnorix.DC;

import org.freepascal.rtl.system;

import obnorix.Base.EObnoRixError;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElDCBaseMessage;
import obnorix.Base.TElDCErrorMessage;
import obnorix.Base.TElDCOperationRequestMessage;
import obnorix.Base.TElDCOperationResponseMessage;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TElRemoteSigningParams;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TName;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDCOperation;
import obnorix.Base.TSBDCRequestedCertificatesOption;
import obnorix.Base.TSBDumperDetailLevel;

// Attention! This is the signing operation handler for server.
public class TElDCSignOperationHandler  extends  TElDCOperationHandler
{
	/**
	 * Handler that produces the signature bytes. sign calls it only when method.code is non-null;
	 * otherwise the result stays an empty array.
	 */
	protected TSBDCSignRequestEvent FOnSignRequest;
	/**
	 * Runs before signing and may clear the proceed holder to abort the request.
	 */
	protected TSBDCBeforeSignRequestEvent FOnBeforeSignRequest;
	/**
	 * Runs only after a successful sign call and receives the produced operation result.
	 */
	protected TSBDCSignRequestCompleteEvent FOnSignRequestComplete;
	/**
	 * Criteria used by the local (non-remote) branch of prepareCertificates. It is freed in
	 * Destroy, so a replaced object is not freed here.
	 */
	protected TElDCSignCertificateSearchCriteria FCertSearchCriteria;
	protected TSBDCRemoteSignEvent FOnRemoteSign;
	/**
	 * Chooses the branch of prepareCertificates: false searches by criteria and needs a private
	 * key, true uses FRemoteSigningParams.
	 */
	protected boolean FRemoteSigningMode;
	/**
	 * Its certificate index is used only when it is at least 0 and below the store count.
	 */
	protected TElRemoteSigningParams FRemoteSigningParams;
	/**
	 * When true, a search with empty criteria and an empty signingCertInfo returns at once with no
	 * certificate, instead of taking the first key-bearing certificate.
	 */
	protected boolean FRequireDefinedSignCert;
	/**
	 * Recomputed on every process call: cleared at the start and set true only when the caught
	 * exception is an EElDCServerError with code 0x20006.
	 */
	protected boolean FNoSigningCertificate;

	/**
	 * Returns either the filled response or a TElDCErrorMessage built from the same request.
	 * Exceptions from the events or from sign turn into the error message unless
	 * defaultExceptionHandler asks for a rethrow.
	 */
	@Override
	protected  TElDCBaseMessage process(TElDCOperationRequestMessage message)
	{
		TElDCBaseMessage result;
		TElDCOperationResponseMessage response;
		TSBBoolean proceed;

		response = null;
		// A mutable holder, so the before-sign event can write its decision back into the same
		// object that is tested afterwards.
		proceed = new TSBBoolean();
		// All dumper output is skipped when there is no dumper or its level ordinal is 0, so
		// logging costs nothing by default.
		if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			if (message != null)
			{
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Process", new StringBuilder(/*"Msg Operation: "*/ "\u004D\u0073\u0067\u0020\u004F\u0070\u0065\u0072\u0061\u0074\u0069\u006F\u006E\u003A\u0020").append(SBStrUtils.intToStr(message.getOperation().fpcOrdinal())).toString());
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Process", new StringBuilder(/*"Msg OperationID: "*/ "\u004D\u0073\u0067\u0020\u004F\u0070\u0065\u0072\u0061\u0074\u0069\u006F\u006E\u0049\u0044\u003A\u0020").append(message.getOperationID()).toString());
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCSignOperationHandler", "Process", /*"Msg Source:"*/ "\u004D\u0073\u0067\u0020\u0053\u006F\u0075\u0072\u0063\u0065\u003A");
				// A null source is logged with length 0 rather than being dereferenced.
				SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCSignOperationHandler", "Process", message.getSource(), 0, (  message.getSource() != null) ?  message.getSource().length :  0);
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Process", /*"Msg HashAlgorithm:"*/ "\u004D\u0073\u0067\u0020\u0048\u0061\u0073\u0068\u0041\u006C\u0067\u006F\u0072\u0069\u0074\u0068\u006D\u003A");
				SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Process", message.getHashAlgorithm(), 0, (  message.getHashAlgorithm() != null) ?  message.getHashAlgorithm().length :  0);
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Process", new StringBuilder(/*"Msg TransactionID: "*/ "\u004D\u0073\u0067\u0020\u0054\u0072\u0061\u006E\u0073\u0061\u0063\u0074\u0069\u006F\u006E\u0049\u0044\u003A\u0020").append(message.getTransactionID()).toString());
			}
		}
		// Reset before the try, so a later success leaves the flag false even if the previous
		// request failed.
		FNoSigningCertificate = false;
		try
		{
			// The response is built from the request and then gets its operation copied, so the
			// reply answers the same operation.
			response = new TElDCOperationResponseMessage (message);
			response.setOperation(message.getOperation());
			// Copies true into the existing holder rather than replacing it, so the object passed
			// to the event is the one tested below.
			TSBBoolean.assign(true).fpcDeepCopy(proceed);
			// A null method.code means no handler is assigned, and the request proceeds.
			if (FOnBeforeSignRequest.method.code != null)
				FOnBeforeSignRequest.invoke(this, message.getSource(), message.getHashAlgorithm(), message.getRequestedCertificates(), message.getSigningCertInfo(), message.getPars(), response.getKeysRDN(), response.getPars(), proceed);
			// A veto becomes an EElDCServerError, which the catch below turns into an error
			// message.
			if (TSBBoolean.not(proceed))
			{
				throw new EElDCServerError (/*"Operation interrupted by user"*/ "\u004F\u0070\u0065\u0072\u0061\u0074\u0069\u006F\u006E\u0020\u0069\u006E\u0074\u0065\u0072\u0072\u0075\u0070\u0074\u0065\u0064\u0020\u0062\u0079\u0020\u0075\u0073\u0065\u0072");
			}
			// The response's own keysRDN and pars are passed as outputs, so whatever the handler
			// adds to them travels back in the response.
			response.setOperationResult(sign(message.getSource(), message.getHashAlgorithm(), message.getRequestedCertificates(), message.getSigningCertInfo(), message.getPars(), response.getKeysRDN(), response.getPars()));
			if (FOnSignRequestComplete.method.code != null)
				FOnSignRequestComplete.invoke(this, message.getSource(), message.getHashAlgorithm(), message.getRequestedCertificates(), message.getSigningCertInfo(), message.getPars(), response.getKeysRDN(), response.getPars(),  response.getOperationResult());
			result = response;
		}
		catch ( Exception e)
		{
			// If the default handler returns true the exception is rethrown unchanged and no error
			// message is built.
			if (SBBaseClasses.defaultExceptionHandler(e))
				 throw e;
				else
			{
			// 0x20006 is the error code raised when no signing certificate was found
			if ((e instanceof EElDCServerError) && ((EElDCServerError)e).getErrorCode() == 0x20006)
				FNoSigningCertificate = true;
			else
				FNoSigningCertificate = false;
				// The unfinished response is freed, since only the error message is returned. It
				// is still null if its constructor threw.
				SBUtils.freeAndNil(new Object[] {response});
			result = new TElDCErrorMessage (message);
			((TElDCErrorMessage ) result).setErrorMessage(e.getMessage());
			// Library errors keep their own code. Any other exception, for example a runtime
			// exception from a handler, gets 0xFFFFFFFF.
			if ( e instanceof EObnoRixError)
				((TElDCErrorMessage ) result).setCode(((EObnoRixError) e).getErrorCode());
			else
				((TElDCErrorMessage ) result).setCode(0xFFFFFFFF);
			}
		}

		// Logs only the outgoing message's ID and name, whether it is the response or the error
		// message.
		if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
			if (result != null)
			{
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Process", new StringBuilder(/*"Result ID: "*/ "\u0052\u0065\u0073\u0075\u006C\u0074\u0020\u0049\u0044\u003A\u0020").append(result.getID()).toString());
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Process", new StringBuilder(/* "Result Name: " */ "\u0052\u0065\u0073\u0075\u006C\u0074\u0020\u004E\u0061\u006D\u0065\u003A\u0020").append(result.getName()).toString());
			}
		return result;
	}

 /**
  * Accepts only operation ordinal 1. A non-empty ID must be in FAcceptedOperationIDs. A null or
  * empty ID passes when that list is empty or contains it. Example: empty list with ID "X" gives
  * false; empty list with ID "" gives true.
  */
 @Override
 protected boolean isOperationSupported(TSBDCOperation operation, String operationID) 
    {
		boolean result;
		if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "IsOperationSupported", new StringBuilder(/*"Operation: "*/ "\u004F\u0070\u0065\u0072\u0061\u0074\u0069\u006F\u006E\u003A\u0020").append(SBStrUtils.intToStr(operation.fpcOrdinal())).toString());
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "IsOperationSupported", new StringBuilder(/*"OperationID: "*/ "\u004F\u0070\u0065\u0072\u0061\u0074\u0069\u006F\u006E\u0049\u0044\u003A\u0020").append(operationID).toString());
		}
		// Any other operation ordinal fails here, and the ID list is not consulted.
		result = operation.fpcOrdinal() == 1;
		if (result)
		{
			// A null ID counts as length 0, so it takes the same branch as an empty string.
			if ((operationID == null ? 0 : operationID.length()) > 0)
				result = FAcceptedOperationIDs.indexOf(operationID) >= 0;
			else
				result = (FAcceptedOperationIDs.getCount() == 0) || (FAcceptedOperationIDs.indexOf(operationID) >= 0);
		}
		if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "IsOperationSupported", new StringBuilder(/*"Result: "*/ "\u0052\u0065\u0073\u0075\u006C\u0074\u003A\u0020").append(SBUtils.sbBoolToStr(result)).toString());
		return result;
	}

	/**
	 * Returns an empty array when no sign handler is assigned; otherwise it returns whatever the
	 * handler leaves in the holder, which may be null.
	 */
	protected byte[] sign(byte[] source, byte[] hashAlgorithm, TSBDCRequestedCertificatesOption requestedCertificates, TElRelativeDistinguishedName signingCertInfo, TElRelativeDistinguishedName pars, TElRelativeDistinguishedName keysRDN, TElRelativeDistinguishedName outPars)
	{
		byte[] result;
		result = new byte[0];
		// With logging active, signingCertInfo, pars and keysRDN are dereferenced for their
		// counts, so they must be non-null then.
		if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCSignOperationHandler", "Sign", /*"Data:"*/ "\u0044\u0061\u0074\u0061\u003A");
			SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCSignOperationHandler", "Sign", source, 0, (  source != null) ?  source.length :  0);
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Sign", /*"HashAlg:"*/ "\u0048\u0061\u0073\u0068\u0041\u006C\u0067\u003A");
			SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Sign", hashAlgorithm, 0, (  hashAlgorithm != null) ?  hashAlgorithm.length :  0);
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Sign", new StringBuilder(/*"RequestedCertificates: "*/ "\u0052\u0065\u0071\u0075\u0065\u0073\u0074\u0065\u0064\u0043\u0065\u0072\u0074\u0069\u0066\u0069\u0063\u0061\u0074\u0065\u0073\u003a\u0020").append(SBStrUtils.intToStr(requestedCertificates.fpcOrdinal())).toString());
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Sign", new StringBuilder(/*"SigningCertInfo Count: "*/ "\u0053\u0069\u0067\u006E\u0069\u006E\u0067\u0043\u0065\u0072\u0074\u0049\u006E\u0066\u006F\u0020\u0043\u006F\u0075\u006E\u0074\u003A\u0020").append(SBStrUtils.intToStr(signingCertInfo.getCount())).toString());
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Sign", new StringBuilder(/*"InputPars Count: "*/ "\u0049\u006E\u0070\u0075\u0074\u0050\u0061\u0072\u0073\u0020\u0043\u006F\u0075\u006E\u0074\u003A\u0020").append(SBStrUtils.intToStr(pars.getCount())).toString());
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Sign", new StringBuilder(/*"Keys Count: "*/ "\u004B\u0065\u0079\u0073\u0020\u0043\u006F\u0075\u006E\u0074\u003A\u0020").append(SBStrUtils.intToStr(keysRDN.getCount())).toString());
		}
		if (FOnSignRequest.method.code != null)
		{
			// the handler returns the signature through the holder array
			byte[][] resultRef = new byte[][] {result};
			// The handler receives outPars and keysRDN so it can add output values alongside the
			// signature.
			FOnSignRequest.invoke(this, source, hashAlgorithm, requestedCertificates, signingCertInfo, pars, keysRDN, outPars, resultRef);
			// Reads back the value the handler stored; if the handler left it alone, the empty
			// array is returned.
			result = resultRef[0];
		}
		if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Sign", /*"Result:"*/ "\u0052\u0065\u0073\u0075\u006C\u0074\u003A");
			SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSignOperationHandler", "Sign", result, 0, (  result != null) ?  result.length :  0);
		}
		return result;
	}

	/**
	 * signingCert is a one-element out array that ends as null when nothing matches. certsOut is
	 * cleared first and then gets either the issuer chain (option ordinal 2) or every other stored
	 * certificate (ordinal 3).
	 */
	protected final void prepareCertificates(TSBDCRequestedCertificatesOption requestedCertificates, TElRelativeDistinguishedName signingCertInfo, TElCustomCertStorage certStore, TElX509Certificate [] signingCert, TElCustomCertStorage certsOut)
	{
		int i;
		int idx;
		TName subjectName = new TName ();
		boolean cert_found;
		// Both outputs are reset before any early return, so callers never see values from an
		// earlier call.
		signingCert[0] = null;
		certsOut.clear();
		if (!FRemoteSigningMode)
			// Search the certificate storage for the signing cert
		{
			// Leaves signingCert null and certsOut empty, so the caller sees no signing
			// certificate.
			if (FRequireDefinedSignCert && FCertSearchCriteria.empty() && signingCertInfo.getCount() == 0)
				return; // no certificate specified
			// Records the chosen index so option 3 can leave the signing certificate out of
			// certsOut.
			idx = -1;
			for (i  = 0; i <= certStore.getCount() - 1; i++)
			{
				// The local branch considers only certificates with a private key. With empty
				// criteria it takes the first one whose subject RDN contains signingCertInfo, or
				// the first one at all when signingCertInfo is empty.
				if (certStore.getCertificate(i).getPrivateKeyExists())
					if ( FCertSearchCriteria.empty() && (signingCertInfo.getCount() == 0 || certStore.getCertificate(i).getSubjectRDN().contains(signingCertInfo, true)))
					{
						// In case of empty criteria, the first certificate which contains private key is taken
						signingCert[0]=certStore.getCertificate(i);
						idx = i;
						break;
					}
					else
					{
						// The checks run in a fixed order: common name, fingerprint, key ID, key
						// usage. Each later check runs only while nothing has matched, so the
						// first match decides.
						cert_found = false;
						if (!cert_found)
						{
							// The subject name is copied into a local TName; common names are
							// compared only when the certificate has a non-empty one.
							certStore.getCertificate(i).getSubjectName().fpcDeepCopy(subjectName);
							if (!SBStrUtils.stringIsEmpty(subjectName.CommonName))
							{
								certStore.getCertificate(i).getSubjectName().fpcDeepCopy(subjectName);
								cert_found = SBStrUtils.stringEquals(subjectName.CommonName, FCertSearchCriteria.getCommonName());
							}
						}
						if (!cert_found)
							if (!SBStrUtils.stringIsEmpty(FCertSearchCriteria.getFingerprint()))
							{
								// The fingerprint is compared against MD5, SHA-1 and SHA-256
								// digest strings, so a criterion given in any of these three forms
								// can match.
								if ((SBStrUtils.stringEquals(SBUtils.digestToStr128(certStore.getCertificate(i).getHashMD5(), true), FCertSearchCriteria.getFingerprint(), true)) || (SBStrUtils.stringEquals(SBUtils.digestToStr160(certStore.getCertificate(i).getHashSHA1(), true), FCertSearchCriteria.getFingerprint(), true)) || (SBStrUtils.stringEquals(SBUtils.digestToStr256(certStore.getCertificate(i).getHashSHA256(), true), FCertSearchCriteria.getFingerprint(), true)))
									cert_found = true;
								else
									cert_found = false;
							}
						if (!cert_found)
							if (!SBStrUtils.stringIsEmpty(FCertSearchCriteria.getKeyID()))
								cert_found = SBStrUtils.stringEquals(SBUtils.binaryToString(certStore.getCertificate(i).getExtensions().getSubjectKeyIdentifier().getValue()), FCertSearchCriteria.getKeyID(), true);
						// checkKeyUsage can throw on a malformed usage string, which ends the
						// whole search with an exception.
						if (!cert_found)
							if (!SBStrUtils.stringIsEmpty(FCertSearchCriteria.getKeyUsage()))
								cert_found = checkKeyUsage(certStore.getCertificate(i), FCertSearchCriteria.getKeyUsage());
						// Breaks on the first match, so the store order decides between several
						// matching certificates.
						if (cert_found)
						{
							signingCert[0]=certStore.getCertificate(i);
							idx = i;
							break;
						}
					}
			}
		}
		else
		// remote signing
		{
			// Example: index 2 with 3 stored certificates selects certificate 2; with 2 stored it
			// falls back to the RDN search below. This branch does not check for a private key.
			if (FRemoteSigningParams.getCertificateIndex() >= 0 && certStore.getCount() > FRemoteSigningParams.getCertificateIndex())
			{
				signingCert[0]=certStore.getCertificate(FRemoteSigningParams.getCertificateIndex());
				idx = FRemoteSigningParams.getCertificateIndex();
			}
			else
			{
				idx = -1;
				for (i  = 0; i <= certStore.getCount() - 1; i++)
				{
					// Takes the first certificate whose subject RDN contains signingCertInfo, or
					// the store's first certificate when signingCertInfo is empty.
					if ((signingCertInfo.getCount() == 0) || certStore.getCertificate(i).getSubjectRDN().contains(signingCertInfo, true))
					{
						signingCert[0]=certStore.getCertificate(i);
						idx = i;
						break;
					}
				}
			}
		}

		// Build the certificate chain for this cert (unsigned ordinal >= 2)
		if ( signingCert[0] != null && (requestedCertificates.fpcOrdinal() ^ 0x80000000) >= -2147483646)
		{
			// Reached only when a certificate was found and the XOR test passed, which compares
			// the ordinal as unsigned against 2. For example, ordinal 1 gives 0x80000001, which is
			// -2147483647 and below -2147483646, so it is skipped. Ordinal 2 gives -2147483646 and
			// passes.
			if ( requestedCertificates.fpcOrdinal() == 2)
			{
				TElX509Certificate issuer;
				issuer = signingCert [0];
				do
				{
					// A negative index means the store holds no issuer for the current
					// certificate, which ends the walk.
					i = certStore.getIssuerCertificate(issuer);
					if (i < 0)
					{
						issuer = null;
					}
					else
					{
						issuer=certStore.getCertificate(i);
						// Issuers are appended from the signing certificate upward; the signing
						// certificate itself is not added.
						certsOut.add(issuer, false);
					}
				}
				while ( !(issuer == null || (issuer != null && issuer.getSelfSigned())));
				// Self-signed certificates usually do not have an issuer
				return;
			}
			else
				if ( requestedCertificates.fpcOrdinal() == 3)
				{
					// Option 3 adds every other stored certificate. Example: three certificates
					// with the signing one at index 1 adds indexes 0 and 2. When idx is -1 all of
					// them are added.
					for (i  = 0; i <= certStore.getCount() - 1; i++)
					{
						if (idx != i)
						{
							certsOut.add(certStore.getCertificate(i), false);
						}
					}
				}
		}
	}

	/**
	 * Uses two saveToBuffer calls: the first, with an empty buffer, only reports the size in n.
	 * The buffer is then sized to n and filled by the second call. The bytes are added to rdn
	 * under rdnItemName.
	 */
	protected final void addCertToRDN(TElX509Certificate  cert, TElRelativeDistinguishedName rdn, byte[] rdnItemName)
	{
		byte [] rawCert;
		int n;
		rawCert = new byte [0];
		n = 0;
		// the first call only reports the required buffer size
		byte[][] rawCertRef = new byte[][] {rawCert};
		int[] nRef = new int[] {n};
		cert.saveToBuffer(rawCertRef, nRef);
		n = nRef[0];
		// Allocates exactly the size reported by the first call.
		rawCert = (byte[]) system.fpc_setlength_dynarr_generic(rawCertRef[0], new byte[n], false, true);
		rawCertRef = new byte[][] {rawCert};
		nRef = new int[] {n};
		cert.saveToBuffer(rawCertRef, nRef);
		// Trims the buffer to the length reported by the second call, so no unused tail bytes
		// reach the RDN.
		rawCert = (byte[]) system.fpc_setlength_dynarr_generic(rawCertRef[0], new byte[nRef[0]], false, true);
		rdn.add(rdnItemName, rawCert, (byte) 4);
		SBUtils.releaseArray(new byte[][] {rawCert});
	}

	/**
	 * Splits keyUsage on commas and requires every condition to hold. A "-" prefix demands the
	 * usage be absent; "+" or no prefix demands it be present. An empty string gives true. An
	 * element shorter than 2 characters or an unknown usage name throws EElDCServerError.
	 */
	protected final boolean checkKeyUsage(TElX509Certificate cert, String keyUsage)
	{
		boolean result;
		String [] conditions;
		String curCond;
		String extKeyUsageCond;
		boolean notKeyUsage;
		boolean keyUsageFits;
		int i;
		result = true;
		if ((keyUsage == null ? 0 : keyUsage.length()) != 0)
		{
			// A null or empty split result skips the loop, and the method returns true.
			conditions = SBStrUtils.stringSplit(keyUsage, ',', true);
			if ((conditions != null ? conditions.length : 0) != 0)
			{
				for (i  = 0; i <= conditions.length - 1; i+=1)
				{
					// looping through conditions; one fails ==> at least one is false
					if ((conditions [i] == null ? 0 : conditions [i].length()) < 2)
						throw new EElDCServerError (/*"Wrong key usage search criteria format"*/ "\u0057\u0072\u006F\u006E\u0067\u0020\u006B\u0065\u0079\u0020\u0075\u0073\u0061\u0067\u0065\u0020\u0073\u0065\u0061\u0072\u0063\u0068\u0020\u0063\u0072\u0069\u0074\u0065\u0072\u0069\u0061\u0020\u0066\u006F\u0072\u006D\u0061\u0074");
					curCond = conditions [i];
					// This value is meant for prefixed conditions; the default branch below
					// recomputes it from the whole element.
					extKeyUsageCond  = SBStrUtils.stringToLower(SBStrUtils.stringSubstring(conditions [i], 2));
					switch ( curCond.charAt(0))
					{
						case '+' :
							notKeyUsage = false;
							break;
						case '-' :
							notKeyUsage = true;
							break;
						default:
							// Without a prefix the whole element, lowercased, is the usage name,
							// so names match regardless of case.
							notKeyUsage = false; // no prefix - the usage must be present
							extKeyUsageCond  = SBStrUtils.stringToLower(conditions [i]);
					}
					// Every known name overwrites this value and every unknown name throws, so the
					// true default never reaches the test below.
					keyUsageFits = true;
					if ( SBStrUtils.stringEquals("signature", extKeyUsageCond))
						keyUsageFits = cert.getExtensions().getKeyUsage().getDigitalSignature();
					else
						if ( SBStrUtils.stringEquals("nonrepudiation", extKeyUsageCond))
							keyUsageFits = cert.getExtensions().getKeyUsage().getNonRepudiation();
						else
							if ( SBStrUtils.stringEquals("keyencipherment", extKeyUsageCond))
								keyUsageFits = cert.getExtensions().getKeyUsage().getKeyEncipherment();
							else
								if ( SBStrUtils.stringEquals("dataencipherment", extKeyUsageCond))
									keyUsageFits = cert.getExtensions().getKeyUsage().getDataEncipherment();
								else
									if ( SBStrUtils.stringEquals("keyagreement", extKeyUsageCond))
										keyUsageFits = cert.getExtensions().getKeyUsage().getKeyAgreement();
									else
										if ( SBStrUtils.stringEquals("keycertsign", extKeyUsageCond))
											keyUsageFits = cert.getExtensions().getKeyUsage().getKeyCertSign();
										else
											if ( SBStrUtils.stringEquals("crlsign", extKeyUsageCond))
												keyUsageFits = cert.getExtensions().getKeyUsage().getCRLSign();
											else
												if ( SBStrUtils.stringEquals("encipheronly", extKeyUsageCond))
													keyUsageFits = cert.getExtensions().getKeyUsage().getEncipherOnly();
												else
													if ( SBStrUtils.stringEquals("decipheronly", extKeyUsageCond))
														keyUsageFits = cert.getExtensions().getKeyUsage().getDecipherOnly();
													else
														if ( SBStrUtils.stringEquals("serverauth", extKeyUsageCond))
															keyUsageFits = cert.getExtensions().getExtendedKeyUsage().getServerAuthentication();
														else
															if ( SBStrUtils.stringEquals("clientauth", extKeyUsageCond))
																keyUsageFits = cert.getExtensions().getExtendedKeyUsage().getClientAuthentication();
															else
																if ( SBStrUtils.stringEquals("codesigning", extKeyUsageCond))
																	keyUsageFits = cert.getExtensions().getExtendedKeyUsage().getCodeSigning();
																else
																	if ( SBStrUtils.stringEquals("emailprotection", extKeyUsageCond))
																		keyUsageFits = cert.getExtensions().getExtendedKeyUsage().getEmailProtection();
																	else
																		if ( SBStrUtils.stringEquals("timestamping", extKeyUsageCond))
																			keyUsageFits = cert.getExtensions().getExtendedKeyUsage().getTimeStamping();
																		else
																			if ( SBStrUtils.stringEquals("ocspsigning", extKeyUsageCond))
																				keyUsageFits = cert.getExtensions().getExtendedKeyUsage().getOCSPSigning();
																			else
																				if ( SBStrUtils.stringEquals("smartcardlogon", extKeyUsageCond))
																					keyUsageFits = cert.getExtensions().getExtendedKeyUsage().getSmartCardLogon();
																				else
																					if ( SBStrUtils.stringEquals("keypurposeclientauth", extKeyUsageCond))
																						keyUsageFits = cert.getExtensions().getExtendedKeyUsage().getKeyPurposeClientAuth();
																					else
																						if ( SBStrUtils.stringEquals("keypurposekdc", extKeyUsageCond))
																							keyUsageFits = cert.getExtensions().getExtendedKeyUsage().getKeyPurposeKDC();
																						else
																							throw new EElDCServerError (/*"Wrong key usage search criteria format"*/ "\u0057\u0072\u006F\u006E\u0067\u0020\u006B\u0065\u0079\u0020\u0075\u0073\u0061\u0067\u0065\u0020\u0073\u0065\u0061\u0072\u0063\u0068\u0020\u0063\u0072\u0069\u0074\u0065\u0072\u0069\u0061\u0020\u0066\u006F\u0072\u006D\u0061\u0074");
					// Fails when presence equals the negation flag. Example:
					// "+signature,-keycertsign" on a certificate with both bits set passes the
					// first condition but fails the second (true == true).
					if (keyUsageFits == notKeyUsage)
					{
						result = false;
						// Stops at the first failing condition, so a malformed condition after it
						// is never checked and does not throw.
						break;
					}
				}
			}
		}
		return result;
	}

 /**
  * Creates empty event holders, empty search criteria and remote parameters. Local search, no
  * required signing certificate and no error flag are the defaults.
  */
 public  TElDCSignOperationHandler() 
    {
		super();
		this.FOnSignRequest = new TSBDCSignRequestEvent();
		this.FOnBeforeSignRequest = new TSBDCBeforeSignRequestEvent();
		this.FOnSignRequestComplete = new TSBDCSignRequestCompleteEvent();
		this.FOnRemoteSign = new TSBDCRemoteSignEvent();
		FCertSearchCriteria = new TElDCSignCertificateSearchCriteria ();
		FRemoteSigningMode=false;
		FRemoteSigningParams = new TElRemoteSigningParams ();
		FRequireDefinedSignCert=false;
		this.FNoSigningCertificate = false;
	}

 /**
  * Frees the remote parameters and search criteria through one-element arrays, so each field takes
  * whatever freeAndNil leaves in the array before the base class is destroyed.
  */
 @Override
 public  void Destroy() 
    {
		Object[] paramsRef = new Object[] {FRemoteSigningParams};
		SBUtils.freeAndNil(paramsRef);
		FRemoteSigningParams = (TElRemoteSigningParams) paramsRef[0];
		Object[] criteriaRef = new Object[] {FCertSearchCriteria};
		SBUtils.freeAndNil(criteriaRef);
		FCertSearchCriteria = (TElDCSignCertificateSearchCriteria) criteriaRef[0];
		super.Destroy();
	}

	/**
	 * Returns the live criteria object, so changes made through it affect the next certificate
	 * search directly.
	 */
	public  TElDCSignCertificateSearchCriteria getCertSearchCriteria() 
    {return FCertSearchCriteria;}
	/**
	 * Replaces the reference only; Destroy later frees whatever object is stored here at that
	 * time.
	 */
	public  void setCertSearchCriteria(final TElDCSignCertificateSearchCriteria value) 
    {FCertSearchCriteria = value;}

	public  boolean getRemoteSigningMode() 
    {return FRemoteSigningMode;}
	/**
	 * Takes effect on the next prepareCertificates call.
	 */
	public  void setRemoteSigningMode(final boolean value) 
    {this.FRemoteSigningMode = value;}

	/**
	 * Returns the live parameters object; its certificate index is read directly by
	 * prepareCertificates.
	 */
	public  TElRemoteSigningParams getRemoteSigningParams() 
    {return FRemoteSigningParams;}

	public  boolean getRequireDefinedSignCert() 
    {return FRequireDefinedSignCert;}
	/**
	 * Checked only by the local branch of prepareCertificates.
	 */
	public  void setRequireDefinedSignCert(final boolean value) 
    {this.FRequireDefinedSignCert = value;}

	/**
	 * Reflects only the most recent process call.
	 */
	public  boolean getNoSigningCertificate() 
    {return FNoSigningCertificate;}

	// Use this event to generate a signed signature.
	public  TSBDCSignRequestEvent getOnSignRequest() 
    {TSBDCSignRequestEvent result; result = new TSBDCSignRequestEvent();  this.FOnSignRequest.fpcDeepCopy(result); return result;}
	/**
	 * Copies the handler into the existing holder, so the field object itself is never replaced.
	 */
	public  void setOnSignRequest(TSBDCSignRequestEvent value) 
    {value.fpcDeepCopy(this.FOnSignRequest);}

	/**
	 * Returns a deep copy, so changing the returned holder does not alter the stored handler.
	 */
	public  TSBDCRemoteSignEvent getOnRemoteSign() 
    {TSBDCRemoteSignEvent result; result = new TSBDCRemoteSignEvent();  this.FOnRemoteSign.fpcDeepCopy(result); return result;}
	public  void setOnRemoteSign(TSBDCRemoteSignEvent value) 
    {value.fpcDeepCopy(this.FOnRemoteSign);}

	// Fires before signature creation.
	public  TSBDCBeforeSignRequestEvent getOnBeforeSignRequest() 
    {TSBDCBeforeSignRequestEvent result; result = new TSBDCBeforeSignRequestEvent();  this.FOnBeforeSignRequest.fpcDeepCopy(result); return result;}
	/**
	 * Copies into the existing holder; an event whose method.code is null disables the before-sign
	 * step.
	 */
	public  void setOnBeforeSignRequest(TSBDCBeforeSignRequestEvent value) 
    {value.fpcDeepCopy(this.FOnBeforeSignRequest);}

	// Fires after signature creation.
	public  TSBDCSignRequestCompleteEvent getOnSignRequestComplete() 
    {TSBDCSignRequestCompleteEvent result; result = new TSBDCSignRequestCompleteEvent();  this.FOnSignRequestComplete.fpcDeepCopy(result); return result;}
	/**
	 * Copies into the existing holder that process reads after a successful sign call.
	 */
	public  void setOnSignRequestComplete(TSBDCSignRequestCompleteEvent value) 
    {value.fpcDeepCopy(this.FOnSignRequestComplete);}

static 
    {
  fpc_init_typed_consts_helper();
    }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
