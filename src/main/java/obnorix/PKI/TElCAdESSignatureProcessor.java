/*
 * Creates, upgrades, classifies and validates CAdES signatures held in a TElCMSSignature and its
 * enclosing signed CMS message. The create* and upgradeTo* methods build on one another: default
 * attributes are prepared, the signature is signed, timestamps are requested from TSP clients, and
 * performCompleteChainValidation gathers certificates, CRLs and OCSP responses and writes them
 * back as references or values. Validation runs through performRecursiveSignatureValidation, which
 * calls collectSingleRevocationInfo for the main signature, for timestamp signatures and for
 * countersignatures. Validator callbacks fill FKnownCertValidations and the used material collects
 * in FCachedRevocationInfo; both are shared across the recursion and reset only by setSignature.
 * The is* checks record each missing element in FCompatibilityErrors, and every check chain first
 * clears that set through prepareValidation.
 */
package obnorix.PKI;

import java.util.Date;
import java.util.EnumSet;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.JNI;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBThreading;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElAbstractCRL;
import obnorix.Base.TElCertificateLookup;
import obnorix.Base.TElCustomCRLStorage;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElMemoryCRLStorage;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElOCSPResponse;
import obnorix.Base.TElRemoteSigningParams;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidateResult;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBAfterCRLUseEvent;
import obnorix.Base.TSBAfterOCSPResponseUseEvent;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBCMSAdvancedSignatureValidity;
import obnorix.Base.TSBCertificateValidity;
import obnorix.DC.TElDCParameters;

/**
 * Works on one target signature, FSignature, and the CMS message it belongs to, FCMS. Methods that
 * find FSignature null throw error 9474, and the flags below steer both building and checking.
 */
public class TElCAdESSignatureProcessor extends TSBBaseObject 
{
	/**
	 * The signature being built, upgraded or checked. It is set by the one-argument constructor or
	 * by setSignature, and both also take FCMS from it.
	 */
	protected TElCMSSignature FSignature;
	/**
	 * Outcome of the latest is* check. prepareValidation empties it, and each failed condition
	 * then replaces it with a clone that has one more flag, rather than editing the set in place.
	 */
	protected EnumSet<TSBCAdESCompatibilityError> FCompatibilityErrors;
	/**
	 * When true, prepareDefaultAttributes adds the V2 signing-certificate option and sets a fixed
	 * fingerprint algorithm. Both constructors set it to true.
	 */
	protected boolean FForceSigningCertificateV2;
	/**
	 * Moment at which chains are checked. An empty date makes collectSingleRevocationInfo use the
	 * current UTC time; checkCompletenessOfValidationInfo swaps it temporarily and restores it.
	 */
	protected Date FValidationMoment;
	/**
	 * Passed to validator.validate as its complete-chain flag on every chain check.
	 */
	protected boolean FForceCompleteChainValidation;
	/**
	 * Lets validation and upgrades go on past failing chains: it relaxes the validator, swallows
	 * validator exceptions that the default handler does not claim, keeps nested checks running,
	 * and stops the 9491 errors after collection.
	 */
	protected boolean FIgnoreChainValidationErrors;

	/**
	 * Signed CMS message that contains FSignature. Certificates and revocation data are read from
	 * it, and in baseline mode they are also added to it.
	 */
	protected TElSignedCMSMessage FCMS;
	/**
	 * Caller-supplied certificates, CRLs and OCSP responses. They feed every validator and also
	 * the certificate pool in which signing certificates are looked up.
	 */
	protected TElCAdESRevocationInfo FCustomRevocationInfo;
	/**
	 * Collects every certificate, CRL and OCSP response that any validator used. The chain walk
	 * follows issuers through its certificates, and only setSignature clears it, so repeated
	 * validations of one signature keep adding to it.
	 */
	protected TElCAdESRevocationInfo FCachedRevocationInfo;
	/**
	 * When set, or when FReportInvalidTimestamps is set, the timestamps of every validated
	 * signature are checked as well.
	 */
	protected boolean FDeepTimestampValidation;
	/**
	 * When set, countersignatures are validated recursively with the same options as their parent.
	 */
	protected boolean FDeepCountersignatureValidation;
	protected TSBCMSAdvancedSignatureValidity FLastValidationResult;
	/**
	 * List of TElCAdESRevocationInfo entries, each linking certificates to the CRLs and OCSP
	 * responses used for them. The validator callbacks fill it; the entries belong to this list
	 * and are freed in setSignature and Destroy.
	 */
	protected ArrayList FKnownCertValidations;
	/**
	 * Optional external trust anchors. They are handed to each validator, and the chain walk also
	 * uses them to excuse certificates that have no revocation data.
	 */
	protected TElCustomCertStorage FTrustedCertificates;
	/**
	 * Turns CRL and OCSP checking on or off in each validator. The level-compatibility mode turns
	 * both back on.
	 */
	protected boolean FPerformRevocationCheck;
	protected boolean FOfflineMode;
	/**
	 * When false, a chain certificate that lacks revocation data and carries either of the tested
	 * extension bits makes extension stop with asvIncomplete.
	 */
	protected boolean FAllowPartialValidationInfo;

	/**
	 * When true, signatures that already have validation data and validation timestamps are left
	 * without new values. When false, they make validation throw 9489.
	 */
	protected boolean FSkipValidationTimestampedSignatures;
	/**
	 * Delay in seconds that allowGracePeriod sleeps between timestamping and collecting chain
	 * data.
	 */
	protected int FGracePeriod;
	/**
	 * When true, a timestamp that does not match its source throws 9490 instead of being passed
	 * over, and timestamps get checked even without deep validation.
	 */
	protected boolean FReportInvalidTimestamps;
	/**
	 * Lets the signing certificate itself receive a certificate reference or value during
	 * non-baseline extension.
	 */
	protected boolean FAddReferenceToSigningCert;
	/**
	 * Adds references and values for chain certificates that have no recorded revocation data.
	 */
	protected boolean FAddReferencesToIrrevocableCerts;
	/**
	 * Switches extension from walking the signer's chain to covering every certificate in
	 * FCachedRevocationInfo.
	 */
	protected boolean FAddReferencesToAllUsedCertsAndRevInfo;
	/**
	 * Selects the archive-v3 timestamp type in upgradeToA and allows canUpgradeToA for any
	 * signature.
	 */
	protected boolean FUseArchivalTimestampV3;
	/**
	 * Non-null only while validate(timestamp) handles a timestamp of type ordinal 5.
	 * filterValidationInfo uses it to hide material that the loaded hash index does not list.
	 */
	protected TElATSHashIndexProcessor FCurrATSHashIndexProcessor;
	/**
	 * Routes sign through remoteSignCallback and the OnRemoteSign handler instead of local
	 * signing.
	 */
	protected boolean FRemoteSigningMode;
	protected TElRemoteSigningParams FRemoteSigningParams;
	/**
	 * Chain outcome of the most recent collectSingleRevocationInfo call, reported to
	 * OnSignatureValidationResult. Nested calls overwrite it.
	 */
	protected TSBCertificateValidity FLastCertificateValidity;
	/**
	 * Reason code that goes with FLastCertificateValidity. Zero means no chain check ran.
	 */
	protected int FLastCertificateValidityReason;
	
	/**
	 * Event holders are created once in the constructors and never replaced. A handler counts as
	 * assigned when method.code is non-null, and the setters fill these objects instead of
	 * swapping them.
	 */
	protected TSBCAdESCertValidatorPreparedEvent FOnCertValidatorPrepared;
	protected TSBCAdESCertValidatorFinishedEvent FOnCertValidatorFinished;
	protected TSBCAdESBeforeSignEvent FOnBeforeSign;
	protected TSBCAdESBeforeAddTimestampEvent FOnBeforeAddTimestamp;
	protected TSBCAdESBeforeAddValidationTimestampEvent FOnBeforeAddValidationTimestamp;
	protected TSBCAdESRemoteSignEvent FOnRemoteSign;
	protected TSBCAdESSignatureValidationStartEvent FOnSignatureValidationStart;
	protected TSBCAdESSignatureValidationResultEvent FOnSignatureValidationResult;
	protected TSBCAdESTimestampValidationStartEvent FOnTimestampValidationStart;
	protected TSBCAdESTimestampValidationResultEvent FOnTimestampValidationResult;

	/**
	 * Starts every is* check. It clears FCompatibilityErrors so that only the current check is
	 * reported, or throws 9474 when no signature is set, which also guards the FSignature calls
	 * made next by the callers.
	 */
	protected final void prepareValidation()
	{
		if (FSignature != null) 
		{
			FCompatibilityErrors = EnumSet.noneOf(TSBCAdESCompatibilityError.class);
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Tests the attributes every level needs and records a flag for each missing one. It never
	 * stops early, so one call can report several errors. With checkAll it also requires that the
	 * signing-certificate attribute match a CMS certificate and that a signing time exist.
	 * Example: with no content type and no signing time under checkAll, it returns false and sets
	 * both cerrNoContentType and cerrNoSigningTime. FSignature must be non-null.
	 */
	protected final boolean checkDefaultAttributes(boolean checkAll)
	{
		boolean result;
		int j;
		boolean found;
		int cc;
		EnumSet<TSBCAdESCompatibilityError> errors;

		result = true;

		// A null content type and an empty one both count as missing.
		if ( (FSignature.getContentType() == null ? 0 : FSignature.getContentType().length) == 0) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoContentType));
			FCompatibilityErrors = errors;
			result = false;
		}

		if ( (FSignature.getMessageDigest() == null ? 0 : FSignature.getMessageDigest().length) == 0) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoMessageDigest));
			FCompatibilityErrors = errors;
			result = false;
		}

		// The signing-certificate attribute has to be both present and signed; failing either one
		// raises the same flag.
		if (!FSignature.getSigningCertificate().getIncluded() || !FSignature.getSigningCertificate().getSigned()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoSigningCertificate));
			FCompatibilityErrors = errors;
			result = false;
		}

		// A policy store is accepted only together with a signature policy attribute.
		if (FSignature.getSignaturePolicyStore().getIncluded()) 
		{
			if (!FSignature.getSignaturePolicy().getIncluded()) 
			{
				errors = (FCompatibilityErrors.clone());
				errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrMisplacedSigPolicyStore));
				FCompatibilityErrors = errors;
				result = false;
			}
		}

		if (checkAll) 
		{
			// Scans the CMS certificates in order and stops at the first one the attribute
			// corresponds to. An empty list leaves found false. The flag set below may already be
			// present from the earlier check, and the EnumSet keeps a single entry.
			if (FSignature.getSigningCertificate().getIncluded()) 
			{
				found = false;
				cc = FCMS.getCertificates().getCount();
				for (j = 0; j <= cc - 1; j++) 
				{
					found = FSignature.getSigningCertificate().corresponds(FCMS.getCertificates().getCertificate(j));
					if (found) 
						break;
				}

				if (!found) 
				{
					errors = (FCompatibilityErrors.clone());
					errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoSigningCertificate));
					FCompatibilityErrors = errors;
					result = false;
				}
			}

			// An empty date counts as no signing time, which baseline checks reject.
			if (SBUtils.isEmptyDateTime(FSignature.getSigningTime())) 
			{
				errors = (FCompatibilityErrors.clone());
				errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoSigningTime));
				FCompatibilityErrors = errors;
				result = false;
			}
		}

		return result;
	}

	/**
	 * Resets the signing options to a fixed base set, keeping only the Imzager compatibility bit
	 * from the earlier options, then adds message digests, the certificate in the attributes, and
	 * the signing time set to the current UTC time. It must run before sign, which builds the
	 * signature from these attributes. It throws 9474 when no signature is set.
	 */
	protected final void prepareDefaultAttributes(byte[] contentType)
	{
		boolean imzagerCompat;

		if (FSignature != null) 
		{
			// Reads the Imzager bit before the next line overwrites the options; without this the
			// bit would be lost.
			imzagerCompat = (FSignature.getSigningOptions() & SBCMS.csoImzagerMIMCompatibility) == SBCMS.csoImzagerMIMCompatibility;
			FSignature.setSigningOptions(SBCMS.csoIncludeCertToMessage | SBCMS.csoUseGeneralizedTimeFormat | SBCMS.csoInsertContentType | SBCMS.csoAnnexKArchiveTimestampV2Mode);

			if (imzagerCompat) 
			{
				FSignature.setSigningOptions(FSignature.getSigningOptions() | SBCMS.csoImzagerMIMCompatibility);
			}

			FSignature.setSigningOptions(FSignature.getSigningOptions() | SBCMS.csoInsertMessageDigests);
			FSignature.setContentType(SBUtils.cloneArray(contentType));
			FSignature.setSigningOptions(FSignature.getSigningOptions() | SBCMS.csoIncludeCertToAttributes);
			FSignature.setSigningOptions(FSignature.getSigningOptions() | SBCMS.csoInsertSigningTime);
			FSignature.setSigningTime(SBUtils.utcNow());
			// Marks the signing-certificate attribute as signed, which checkDefaultAttributes and
			// isBES require.
			FSignature.getSigningCertificate().setSigned(true);

			// Adds the V2 option and changes the fingerprint algorithm only when forced; otherwise
			// the signature keeps its current algorithm.
			if (FForceSigningCertificateV2) 
			{
				FSignature.setSigningOptions(FSignature.getSigningOptions() | SBCMS.csoForceSigningCertificateV2Usage);
				FSignature.setFingerprintAlgorithm(28932);
			}

		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Adds a signed signature-policy attribute on top of the default attributes: policy
	 * identifier, policy hash with its algorithm, and optional qualifiers. A URI qualifier is
	 * added when policyUri is non-empty, and a single user-notice qualifier when explicit text,
	 * organization or notice numbers are present. Example: a policyUri plus noticeNumbers {1, 2}
	 * give two qualifiers, the second holding notice numbers 1 and 2 in that order. Null strings
	 * and arrays count as empty.
	 */
	protected final void prepareEPES(TElX509Certificate signingCertificate, TElCustomCertStorage additionalCertificates, byte[] contentType, byte[] policyIdentifier, int hashAlgorithm, byte[] policyHash, String policyUri, String organization, int[] noticeNumbers, String explicitText)
	{
		int qi, nni;

		prepareDefaultAttributes(contentType);

		FSignature.getSignaturePolicy().setIncluded(true);
		FSignature.getSignaturePolicy().setSigned(true);
		FSignature.getSignaturePolicy().setPolicyIdentifier(SBUtils.cloneArray(policyIdentifier));

		// 32767 stands for the default hash algorithm
		if (hashAlgorithm == 32767) 
		{
			hashAlgorithm = 28929;
		}

		FSignature.getSignaturePolicy().getPolicyHash().setHashAlgorithm(hashAlgorithm);
		FSignature.getSignaturePolicy().getPolicyHash().setHashValue(SBUtils.cloneArray(policyHash));
		// With every qualifier input empty, no qualifier is added and only the identifier and hash
		// are written.
		if ( ((policyUri == null) ? 0 : policyUri.length()) > 0 || ((organization == null) ? 0 : organization.length()) > 0 || ((noticeNumbers == null) ? 0 : noticeNumbers.length) > 0 || ((explicitText == null) ? 0 : explicitText.length()) > 0) 
		{
			if ( ((policyUri == null) ? 0 : policyUri.length()) > 0) 
			{
				qi = FSignature.getSignaturePolicy().addQualifier();
				FSignature.getSignaturePolicy().getQualifier(qi).setQualifierType(TSBSigPolicyQualifierType.spqtURI);
				FSignature.getSignaturePolicy().getQualifier(qi).setURI(policyUri);
			}

			if (((explicitText == null) ? 0 : explicitText.length()) > 0 || ((organization == null) ? 0 : organization.length()) > 0 || ((noticeNumbers == null) ? 0 : noticeNumbers.length) > 0) 
			{
				qi = FSignature.getSignaturePolicy().addQualifier();
				FSignature.getSignaturePolicy().getQualifier(qi).setQualifierType(TSBSigPolicyQualifierType.spqtUserNotice);
				FSignature.getSignaturePolicy().getQualifier(qi).setExplicitText(explicitText);
				FSignature.getSignaturePolicy().getQualifier(qi).setOrganization(organization);

				// Notice numbers are appended one by one in array order; each addNoticeNumber
				// returns the slot that is then filled.
				for (int index = 0; index <= (noticeNumbers == null ? 0 : noticeNumbers.length) - 1; index++) 
				{
					nni = FSignature.getSignaturePolicy().getQualifier(qi).addNoticeNumber();
					FSignature.getSignaturePolicy().getQualifier(qi).setNoticeNumber(nni, noticeNumbers[index]);
				}
			}
		}
	}

	/**
	 * Validates one signature and, if that succeeds, its chain, its timestamps and its
	 * countersignatures, and can write validation data back. signatureModified is set when
	 * references or values are written. chainValid is set when the signature itself validates or
	 * when the start handler skipped its check. Nested outcomes are combined with
	 * chooseWorstValidity, so one invalid nested item makes the whole result invalid.
	 */
	protected final TSBCAdESSignatureValidity performRecursiveSignatureValidation(TElCMSSignature signature, TSBCAdESSignatureType signatureType, final TElCustomCertStorage additionalCertificates, boolean insertReferences, boolean insertValues, boolean baselineProfileMode, boolean levelCompatibilityCheckValidation, TSBBoolean signatureModified, TSBBoolean chainValid)
	{
		boolean inLevel;
		TElX509Certificate cert;
		TElX509Certificate signingCertificate;
		TElCAdESRevocationInfo revInfo;
		int issuerIndex;
		TSBCAdESSignatureValidity result;
		int i;
		TSBBoolean countersignModified;
		TSBBoolean countersignValid;
		boolean processedCertFound;

		result = TSBCAdESSignatureValidity.asvValid;

		countersignModified = new TSBBoolean();
		countersignValid = new TSBBoolean();

		inLevel = true;

		// Resets the chain outcome so that a signature whose chain is never checked reports
		// cvChainUnvalidated with reason 0.
		FLastCertificateValidity = TSBCertificateValidity.cvChainUnvalidated;
		FLastCertificateValidityReason = 0;

		// Clears all four output flags before any early exit, so callers never see values from an
		// earlier call.
		TSBBoolean.assign(false).fpcDeepCopy(countersignModified);
		TSBBoolean.assign(false).fpcDeepCopy(countersignValid);
		TSBBoolean.assign(false).fpcDeepCopy(signatureModified);
		TSBBoolean.assign(false).fpcDeepCopy(chainValid);

		// check if incoming signature possesses any certificate and revocation information
		if ((signature.getCertificateRefs().getIncluded() 
				|| signature.getRevocationRefs().getIncluded() 
				|| (signature.getCertificateValues().getCount() > 0) 
				|| signature.getRevocationValues().getIncluded()) && (signature.getValidationTimestampCount() > 0)) 
		{
			// A signature that already has validation data and validation timestamps is not given
			// new values. This throws unless FSkipValidationTimestampedSignatures is set; in that
			// case inLevel becomes false, which still allows references but blocks values.
			if (!FSkipValidationTimestampedSignatures) 
			{
				throw new EElCAdESSignatureProcessorError(9489, "Cannot modify a signature that contains validation timestamps");
			}
			inLevel = false;
		}

		// Both default to true, so without a start handler the signature and its chain are always
		// checked.
		boolean	validateSignature = true;
		boolean	validateChain = true;
		// check if we should continue validation of this signature and its chain
		if (FOnSignatureValidationStart.method.code != null) 
		{
			TElCAdESSignatureValidationStartEventParams startEventParams;

			startEventParams = null;
			// The event parameters exist only for the handler call; the finally block frees them
			// even if the handler throws.
			try
			{
				startEventParams = new TElCAdESSignatureValidationStartEventParams();

				startEventParams.ValidateSignature = validateSignature;
				startEventParams.ValidateChain = validateChain;

				FOnSignatureValidationStart.invoke(this, signature, signatureType, startEventParams);

				validateSignature = startEventParams.ValidateSignature;
				validateChain = startEventParams.ValidateChain;
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] {startEventParams});
			}
		}

		// When validation is skipped, the result stays asvValid, so the skipped signature does not
		// worsen the combined result, and nothing is extended or descended into.
		if (!validateSignature) 
		{
			// the handler has skipped validation of this signature, so the chain is not checked
			// and the OnSignatureValidationResult handler gets a negative result
			TSBBoolean.assign(true).fpcDeepCopy(chainValid);
			if (FOnSignatureValidationResult.method.code != null) 
			{
				FOnSignatureValidationResult.invoke(this, signature, signatureType, false, TSBCertificateValidity.cvChainUnvalidated, 0);
			}
		} 
		else 
		{
			// find signing certificate
			signingCertificate = getSigningCertificate(signature, additionalCertificates);
			if (signingCertificate == null) 
			{
				if (FOnSignatureValidationResult.method.code != null) 
				{
					FOnSignatureValidationResult.invoke(this, signature, signatureType, false, TSBCertificateValidity.cvChainUnvalidated, 0);
				}
				throw new EElCAdESSignatureProcessorError(9473, "Signing certificate not found");
			}

			// The signature's own check maps ordinal 0 to asvValid and also sets chainValid,
			// ordinal 1 to asvInvalid, and any other ordinal to asvIncomplete.
			switch (signature.validate().fpcOrdinal()) 
			{
			case 0:
			{
				result = TSBCAdESSignatureValidity.asvValid;
				TSBBoolean.assign(true).fpcDeepCopy(chainValid);

				break;
			}
			case 1:
				result = TSBCAdESSignatureValidity.asvInvalid;
				break;
			default:
				result = TSBCAdESSignatureValidity.asvIncomplete;
				break;
			}

			// The chain is checked for a valid signature, or for any signature when chain errors
			// are ignored. Its result replaces the signature result, so a valid signature with an
			// incomplete chain becomes asvIncomplete.
			if (validateChain && ((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors)) 
			{
				result = collectSingleRevocationInfo(FCMS, signingCertificate, FCachedRevocationInfo, levelCompatibilityCheckValidation);
			}

			// The handler receives the chainValid flag together with the validity and reason left
			// by collectSingleRevocationInfo, before any nested item overwrites them.
			if (FOnSignatureValidationResult.method.code != null) 
			{
				FOnSignatureValidationResult.invoke(this, signature, signatureType, TSBBoolean.assign(chainValid), FLastCertificateValidity, FLastCertificateValidityReason);
			}

			if ((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors) 
			{
				// extend signature if needed
				if (insertReferences || (insertValues && inLevel)) 
				{
					TSBBoolean.assign(true).fpcDeepCopy(signatureModified);
					if (!baselineProfileMode) 
					{
						// References are either dropped or cleared and rebuilt from scratch, so
						// running an upgrade again does not duplicate entries.
						if (!insertReferences) 
						{
							signature.getCertificateRefs().setIncluded(false);
							signature.getRevocationRefs().setIncluded(false);
						} 
						else 
						{
							signature.getCertificateRefs().clear();
							signature.getRevocationRefs().clear();
							signature.getCertificateRefs().setIncluded(true);
							signature.getRevocationRefs().setIncluded(true);
						}

						// When values are not requested, only revocation values are excluded;
						// certificate values stay as they were.
						if (!insertValues) 
						{
							signature.getRevocationValues().setIncluded(false);
						} 
						else 
						{
							signature.getCertificateValues().clear();
							signature.getRevocationValues().clear();
							signature.getRevocationValues().setIncluded(true);
						}

						if (!FAddReferencesToAllUsedCertsAndRevInfo) 
						{
							// walk up the chain from the signing certificate through the known issuers
							cert = signingCertificate;
							// Walks from the signing certificate up through the issuers found in
							// FCachedRevocationInfo and stops when no issuer is found. Example: a
							// signer S issued by I, which was issued by root R, visits S, then I,
							// then R.
							while (cert != null) 
							{
								processedCertFound = false;
								revInfo = null;
								// Takes the first known entry that lists this certificate; revInfo
								// stays null when the validator recorded no CRL or OCSP use for
								// it.
								for (int index1 = 0; index1 <= FKnownCertValidations.getCount() - 1; index1++) 
								{
									if (((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index1)).getCertificates().indexOf(cert) >= 0) 
									{
										processedCertFound = true;
										revInfo = (TElCAdESRevocationInfo) FKnownCertValidations.getItem(index1);
										break;
									}
								}

								// A certificate that has no recorded revocation data, carries
								// either of the two extension bits tested here, is not among the
								// trusted certificates, and is met while partial data is
								// disallowed ends the walk with asvIncomplete. Data already
								// written for lower certificates stays in the signature.
								if (!processedCertFound 
										&& (((cert.getExtensions().getIncluded() & 0x1000) == 0x1000) 
										|| ((cert.getExtensions().getIncluded() & 0x2000) == 0x2000)) 
										&& ((getTrustedCertificates() == null) 
										|| (getTrustedCertificates().indexOf(cert) < 0)) 
										&& !FAllowPartialValidationInfo) 
								{
									result = TSBCAdESSignatureValidity.asvIncomplete;
									break;
								}

								// Certificates without revocation data are referenced only when
								// FAddReferencesToIrrevocableCerts is set.
								if (processedCertFound || FAddReferencesToIrrevocableCerts) 
								{
									if (insertReferences) 
									{
										// The signing certificate gets a certificate reference
										// only with FAddReferenceToSigningCert, but its revocation
										// reference is added in either case.
										if ((signingCertificate != cert) || FAddReferenceToSigningCert) 
										{
											i = signature.getCertificateRefs().add();
											signature.getCertificateRefs().getCertID(i).import_(cert, 28929);
										}

										// A revocation reference slot is added even when revInfo
										// is null, so each covered certificate gets one; a slot
										// stays empty when nothing was recorded for it.
										i = signature.getRevocationRefs().add();
										if (revInfo != null) 
										{
											signature.getRevocationRefs().getRevocationRef(i).import2(revInfo.getCRLs(), revInfo.FOCSPResponses);
										}
									}

									// Values follow the same rules as references: the certificate
									// itself, then every CRL and OCSP response recorded for it, in
									// list order.
									if (insertValues) 
									{
										if ((signingCertificate != cert) || FAddReferenceToSigningCert) 
										{
											signature.getCertificateValues().add(cert, false);
										}

										if (revInfo != null) 
										{
											for (int index2 = 0; index2 <= revInfo.getCRLs().getCount() - 1; index2++) 
											{
												i = signature.getRevocationValues().addCRL();
												signature.getRevocationValues().getCRL(i).assign(revInfo.getCRLs().getCRL(index2));
											}

											for (int index3 = 0; index3 <= revInfo.getOCSPResponseCount() - 1; index3++) 
											{
												i = signature.getRevocationValues().addOCSPResponse();
												signature.getRevocationValues().getOCSPResponse(i).assign(revInfo.getOCSPResponse(index3));
											}
										}
									}
								}

								// getIssuerCertificate returns a negative index when no issuer is
								// held, which ends the walk.
								issuerIndex = FCachedRevocationInfo.getCertificates().getIssuerCertificate(cert);
								if (issuerIndex < 0) 
									cert = null;
								else 
									cert = FCachedRevocationInfo.getCertificates().getCertificate(issuerIndex);
							}

						} 
						else 
						{
							// go through all already known certs, referencing all of them
							for (int index = 0; index <= FCachedRevocationInfo.getCertificates().getCount() - 1; index++) 
							{
								// Every certificate in FCachedRevocationInfo, the signing
								// certificate included, gets a reference and/or a value together
								// with the CRLs and OCSP responses recorded for it, in the order
								// the certificates were collected.
								cert = FCachedRevocationInfo.getCertificates().getCertificate(index);
								revInfo = null;
								for (int index1 = 0; index1 <= FKnownCertValidations.getCount() - 1; index1++) 
								{
									if (((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index1)).getCertificates().indexOf(cert) >= 0) 
									{
										revInfo = (TElCAdESRevocationInfo) FKnownCertValidations.getItem(index1);
										break;
									}
								}

								if (insertReferences) 
								{
									i = signature.getCertificateRefs().add();
									signature.getCertificateRefs().getCertID(i).import_(cert, 28929);
									i = signature.getRevocationRefs().add();

									if (revInfo != null) 
									{
										signature.getRevocationRefs().getRevocationRef(i).import2(revInfo.getCRLs(), revInfo.FOCSPResponses);
									}
								}

								if (insertValues) 
								{
									signature.getCertificateValues().add(cert, false);
									if (revInfo != null) 
									{
										for (int index2 = 0; index2 <= revInfo.getCRLs().getCount() - 1; index2++) 
										{
											i = signature.getRevocationValues().addCRL();
											signature.getRevocationValues().getCRL(i).assign(revInfo.getCRLs().getCRL(index2));
										}

										for (int index3 = 0; index3 <= revInfo.getOCSPResponseCount() - 1; index3++) 
										{
											i = signature.getRevocationValues().addOCSPResponse();
											signature.getRevocationValues().getOCSPResponse(i).assign(revInfo.getOCSPResponse(index3));
										}
									}
								}
							}
						}

					} 
					else if (insertValues) 
					{
						// no reference certificates in baseline mode, just put everything into CMS
						for (int index = 0; index <= FCachedRevocationInfo.getCertificates().getCount() - 1; index++) 
						{
							// The indexOf checks skip duplicates, so running the upgrade again
							// does not add the same certificate, CRL or OCSP response to the CMS
							// twice.
							cert = FCachedRevocationInfo.getCertificates().getCertificate(index);
							revInfo = null;
							for (int index1 = 0; index1 <= FKnownCertValidations.getCount() - 1; index1++) 
							{
								if (((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index1)).getCertificates().indexOf(cert) >= 0) 
								{
									revInfo = (TElCAdESRevocationInfo) FKnownCertValidations.getItem(index1);
									break;
								}
							}

							if (FCMS.getCertificates().indexOf(cert) < 0) 
							{
								FCMS.getCertificates().add(cert, false);
							}

							if (revInfo != null) 
							{
								for (int index2 = 0; index2 <= revInfo.getCRLs().getCount() - 1; index2++) 
								{
									if (FCMS.getCRLs().indexOf(revInfo.getCRLs().getCRL(index2)) < 0) 
									{
										FCMS.getCRLs().add(revInfo.getCRLs().getCRL(index2));
									}
								}

								for (int index3 = 0; index3 <= revInfo.getOCSPResponseCount() - 1; index3++) 
								{
									if (FCMS.getOCSPResponses().indexOf(revInfo.getOCSPResponse(index3)) < 0) 
									{
										FCMS.getOCSPResponses().add(revInfo.getOCSPResponse(index3));
									}
								}
							}
						}
					}
				}

				// Checked again because the chain walk above may have lowered the result to
				// asvIncomplete.
				if ((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors) 
				{
					// Timestamps are checked when either flag is set. With
					// FReportInvalidTimestamps a mismatching timestamp throws from
					// validateTimestamp. Signature, content and validation timestamps are all
					// visited, and each result is folded in.
					if (FReportInvalidTimestamps || FDeepTimestampValidation) 
					{
						// also check timestamps
						for (int i2 = 0; i2 <= signature.getTimestampCount() - 1; i2++) 
						{
							result = chooseWorstValidity(result, validateTimestamp(signature.getTimestamp(i2), additionalCertificates, insertReferences, insertValues, baselineProfileMode, levelCompatibilityCheckValidation));
						}

						for (int i2 = 0; i2 <= signature.getContentTimestampCount() - 1; i2++) 
						{
							result = chooseWorstValidity(result, validateTimestamp(signature.getContentTimestamp(i2), additionalCertificates, insertReferences, insertValues, baselineProfileMode, levelCompatibilityCheckValidation));
						}

						for (int i2 = 0; i2 <= signature.getValidationTimestampCount() - 1; i2++) 
						{
							result = chooseWorstValidity(result, validateTimestamp(signature.getValidationTimestamp(i2), additionalCertificates, insertReferences, insertValues, baselineProfileMode, levelCompatibilityCheckValidation));
						}
					}

					// ...and countersignatures if needed
					if (FDeepCountersignatureValidation) 
					{
						// Each countersignature is validated recursively with the same insert
						// options. The loop stops at the first non-valid combined result unless
						// chain errors are ignored. Its modification and chain flags go into local
						// holders and are not passed on to this method's caller.
						for (int i3 = 0; i3 <= signature.getCountersignatureCount() - 1; i3++) 
						{
							result = chooseWorstValidity(result, performRecursiveSignatureValidation(signature.getCountersignature(i3), TSBCAdESSignatureType.cstCountersignature, additionalCertificates, insertReferences, insertValues, baselineProfileMode, levelCompatibilityCheckValidation, countersignModified, countersignValid));
							if (!((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors)) 
								break;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Folds two outcomes so that invalid outranks incomplete and incomplete outranks valid.
	 * Example: asvValid with asvIncomplete gives asvIncomplete; asvIncomplete with asvInvalid
	 * gives asvInvalid; any pair that contains neither gives asvValid.
	 */
	private static TSBCAdESSignatureValidity chooseWorstValidity(final TSBCAdESSignatureValidity first, final TSBCAdESSignatureValidity second)
	{
		TSBCAdESSignatureValidity result = TSBCAdESSignatureValidity.asvValid;
		if ( (first == TSBCAdESSignatureValidity.asvInvalid) || (second == TSBCAdESSignatureValidity.asvInvalid) ) 
		{
			result = TSBCAdESSignatureValidity.asvInvalid;
		} 
		else if ( (first == TSBCAdESSignatureValidity.asvIncomplete) || (second == TSBCAdESSignatureValidity.asvIncomplete) ) 
		{
			result = TSBCAdESSignatureValidity.asvIncomplete;
		}

		return result;
	}

	/**
	 * Checks a timestamp against its source and then validates each of its signatures as
	 * cstTimestamp, reporting through the timestamp events. A start handler that returns false, or
	 * a mismatch while FReportInvalidTimestamps is off, leaves the result at asvValid while the
	 * result event receives false. If a nested signature fails and chain errors are not ignored,
	 * the method returns early without firing the result event.
	 */
	private TSBCAdESSignatureValidity validateTimestamp(TElCMSTimestamp timestamp, TElCustomCertStorage additionalCertificates, boolean insertReferences, boolean insertValues, boolean baselineProfileMode, boolean levelCompatibilityCheckValidation)
	{
		TSBCAdESSignatureValidity result = TSBCAdESSignatureValidity.asvValid;
		TSBCAdESSignatureValidity voidTSType;
		TSBBoolean modified;
		TSBBoolean dummy;
		boolean validTS;

		modified = new TSBBoolean();
		dummy = new TSBBoolean();

		TSBBoolean.assign(false).fpcDeepCopy(modified);
		TSBBoolean.assign(false).fpcDeepCopy(dummy);
		validTS = true;

		if (FOnTimestampValidationStart.method.code != null) 
		{
			validTS = FOnTimestampValidationStart.invoke(this, timestamp);
		}

		if (!validTS) 
		{
			if (FOnTimestampValidationResult.method.code != null) 
			{
				FOnTimestampValidationResult.invoke(this, timestamp, false);
			}
		} 
		else 
		{
			// A mismatch with FReportInvalidTimestamps set throws after the result event has
			// fired, so handlers see the failure before the exception.
			if (!timestamp.validate()) 
			{
				if (FOnTimestampValidationResult.method.code != null) 
				{
					FOnTimestampValidationResult.invoke(this, timestamp, false);
				}

				if (FReportInvalidTimestamps) 
				{
					throw new EElCAdESSignatureProcessorError(9490, "Timestamp does not match the timestamped source");
				}
			} 
			else 
			{
				// validTS ends up true only if every timestamp signature reports a valid chain
				// through dummy.
				validTS = true;
				for (int index = 0; index <= timestamp.getSignatureCount() - 1; index++) 
				{
					voidTSType = performRecursiveSignatureValidation(timestamp.getSignature(index), TSBCAdESSignatureType.cstTimestamp, additionalCertificates, insertReferences, insertValues, baselineProfileMode, levelCompatibilityCheckValidation, modified, dummy);
					validTS = validTS && TSBBoolean.assign(dummy);
					result = chooseWorstValidity(result, voidTSType);
					if (result != TSBCAdESSignatureValidity.asvValid && !FIgnoreChainValidationErrors) 
						return result;

					// modified is not reset between signatures, so once one signature was
					// extended, updateCMS runs after each later signature as well.
					if (TSBBoolean.assign(modified)) 
					{
						timestamp.updateCMS(); // or nothing will change
					}
				}

				if (FOnTimestampValidationResult.method.code != null) 
				{
					FOnTimestampValidationResult.invoke(this, timestamp, validTS);
				}
			}
		}

		return result;
	}

	/**
	 * Entry point for validating the main signature. It builds a temporary certificate pool from
	 * all CMS certificates plus the custom revocation certificates, filters it by the current hash
	 * index if one is loaded, and hands it to performRecursiveSignatureValidation for the signer
	 * lookups. The four flags pass straight through, and the pool is freed in finally even when
	 * validation throws.
	 */
	protected final TSBCAdESSignatureValidity performCompleteChainValidation(boolean insertReferences, boolean insertValues, boolean baselineProfileMode, boolean levelCompatibilityCheckValidation)
	{
		TSBCAdESSignatureValidity result;
		TElMemoryCertStorage storage;
		TSBBoolean modified;
		TSBBoolean dummy;

		result = TSBCAdESSignatureValidity.asvValid;
		storage = null;

		modified = new TSBBoolean();
		dummy = new TSBBoolean();

		TSBBoolean.assign(false).fpcDeepCopy(modified);
		TSBBoolean.assign(false).fpcDeepCopy(dummy);
		if (FSignature != null) 
		{
			storage = new TElMemoryCertStorage(null);
			try
			{
				// CMS certificates go in first and custom ones second; filtering runs last so that
				// it applies to both.
				FCMS.extractAllCertificates(storage);
				FCustomRevocationInfo.getCertificates().exportTo(storage);
				filterValidationInfo(storage, null, null);
				result = performRecursiveSignatureValidation(FSignature, TSBCAdESSignatureType.cstMain, storage, insertReferences, insertValues, baselineProfileMode, levelCompatibilityCheckValidation, modified, dummy);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] {storage});
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}

		return result;
	}

	/**
	 * Validates one certificate's chain with a freshly set-up TElX509CertificateValidator and
	 * merges every certificate, CRL and OCSP response it used into revocationInfo, skipping any
	 * already present. When cms is non-null, known material comes from the filtered CMS content,
	 * revocationInfo, FCustomRevocationInfo and FTrustedCertificates. Chain ordinal 0 yields
	 * asvValid, ordinal 2 with a reason other than 32 yields asvInvalid, and anything else stays
	 * asvIncomplete.
	 */
	protected final TSBCAdESSignatureValidity collectSingleRevocationInfo(TElSignedCMSMessage cms, TElX509Certificate cert, TElCAdESRevocationInfo revocationInfo, boolean levelCompatibilityCheckValidation)
	{
		TSBCAdESSignatureValidity result;
		TSBCertificateValidity cvalidity;
		int creason;
		boolean crlFound;
		boolean respFound;
		TElX509CertificateValidator validator;
		TElMemoryCertStorage certStorage;
		TElMemoryCRLStorage crlStorage;
		Date validationTime;
		ArrayList ocspResponses;
		TElX509CertificateValidateResult validationResult;
		TSBBoolean modified;
		TElX509CertificateValidator[] validatorHolder;
		crlFound = false;
		respFound = false;
		validationTime = SBUtils.emptyDateTime();

		modified = new TSBBoolean();

		FLastCertificateValidity = TSBCertificateValidity.cvChainUnvalidated;
		FLastCertificateValidityReason = 0;

		if (FSignature != null) 
		{
			result = TSBCAdESSignatureValidity.asvIncomplete;
			cvalidity = TSBCertificateValidity.cvChainUnvalidated;
			creason = 0;

			TSBBoolean.assign(true).fpcDeepCopy(modified);

			validator = new TElX509CertificateValidator();
			certStorage = new TElMemoryCertStorage();
			crlStorage = new TElMemoryCRLStorage();
			ocspResponses = new ArrayList();
			try
			{
				// System certificate stores are used only when JNI is initialised on Windows,
				// while system trust itself is ignored, so trust comes only from explicit anchors.
				validator.setUseSystemStorages(JNI.isInitialized() && SBUtils.isWindowsOS());
				validator.setIgnoreSystemTrust(true);
				validator.setCheckCRL(FPerformRevocationCheck);
				validator.setCheckOCSP(FPerformRevocationCheck);
				validator.setOfflineMode(FOfflineMode);

				// For completeness checks the validator requires revocation data, also for roots,
				// but relaxes key usage, constraints and validity periods, so the outcome turns on
				// revocation material rather than those rules.
				if (levelCompatibilityCheckValidation) 
				{
					validator.setMandatoryCRLCheck(false);
					validator.setMandatoryOCSPCheck(false);
					validator.setMandatoryRevocationCheck(true);
					validator.setCheckCRL(true);
					validator.setCheckOCSP(true);
					validator.setCheckValidityPeriodForTrusted(false);
					validator.setIgnoreCAKeyUsage(true);
					validator.setIgnoreRevocationKeyUsage(true);
					validator.setIgnoreSSLKeyUsage(true);
					validator.setIgnoreCABasicConstraints(true);
					validator.setIgnoreCANameConstraints(true);
					validator.setValidateInvalidCertificates(true);
					validator.setForceCompleteChainValidationForTrusted(true);
					validator.setForceRevocationCheckForRoot(true);
					validator.setImplicitlyTrustSelfSignedCertificates(true);
					validator.setLookupCRLByNameIfDPNotPresent(true);
				}

				// Applied after the level-compatibility settings, so when both are active the
				// mandatory revocation check ends up off.
				if (FIgnoreChainValidationErrors) 
				{
					validator.setMandatoryCRLCheck(false);
					validator.setMandatoryOCSPCheck(false);
					validator.setMandatoryRevocationCheck(false);
					validator.setCheckValidityPeriodForTrusted(false);
					validator.setIgnoreCAKeyUsage(true);
					validator.setValidateInvalidCertificates(true);
					validator.setForceCompleteChainValidationForTrusted(false);
					validator.setImplicitlyTrustSelfSignedCertificates(true);
				}

				if (cms != null) 
				{
					cms.extractAllValidationElements(certStorage, crlStorage, ocspResponses);
					filterValidationInfo(certStorage, crlStorage, ocspResponses);
					validator.addKnownCertificates(certStorage);
					validator.addKnownCRLs(crlStorage);

					for (int index = 0; index <= ocspResponses.getCount() - 1; index++) 
					{
						validator.addKnownOCSPResponses((TElOCSPResponse) ocspResponses.getItem(index));
					}

					if (revocationInfo != null) 
					{
						validator.addKnownCertificates(revocationInfo.getCertificates());
						validator.addKnownCRLs(revocationInfo.getCRLs());
						for (int index = 0; index <= revocationInfo.getOCSPResponseCount() - 1; index++) 
						{
							validator.addKnownOCSPResponses(revocationInfo.getOCSPResponse(index));
						}
					}

					validator.addKnownCertificates(FCustomRevocationInfo.getCertificates());
					validator.addKnownCRLs(FCustomRevocationInfo.getCRLs());
					for (int index = 0; index <= FCustomRevocationInfo.getOCSPResponseCount() - 1; index++) 
					{
						validator.addKnownOCSPResponses(FCustomRevocationInfo.getOCSPResponse(index));
					}

					if (FTrustedCertificates != null) 
						validator.addTrustedCertificates(FTrustedCertificates);
				}

				// the handler may replace the validator
				validatorHolder = new TElX509CertificateValidator[] {validator};
				// doCertValidatorPrepared sets modified true when the validator is kept and false
				// when a handler swapped it. The finally block frees the validator only in the
				// first case.
				doCertValidatorPrepared(validatorHolder, cert, modified);
				validator = validatorHolder[0];

				// Caching is turned off after the handler runs, so a handler-supplied validator
				// also reports fresh results for each call.
				validator.setCacheValidationResults(false);

				// Wires the callbacks that record, per certificate, which CRL or OCSP response was
				// used. The chain walk in performRecursiveSignatureValidation later reads these
				// FKnownCertValidations entries.
				validator.setOnAfterCRLUse(new TSBAfterCRLUseEvent(this, "handleCertValidatorAfterCRLUse", new Class[] { 
						TObject.class, 
						TElX509Certificate.class, 
						TElX509Certificate.class, 
						TElAbstractCRL.class}));

				validator.setOnAfterOCSPResponseUse(new TSBAfterOCSPResponseUseEvent(this, "handleCertValidatorAfterOCSPResponseUse", new Class[] { 
						TObject.class, 
						TElX509Certificate.class, 
						TElX509Certificate.class, 
						TElOCSPResponse.class}));

				try
				{
					// An empty FValidationMoment means now, taken in UTC.
					if (!SBUtils.dateTimeEquals(FValidationMoment, SBUtils.emptyDateTime())) 
						validationTime = FValidationMoment;
					else 
						validationTime = SBUtils.utcNow();

					validationResult = new TElX509CertificateValidateResult();
					try
					{
						validator.validate(cert, null, FForceCompleteChainValidation, validationTime, validationResult);
						cvalidity = validationResult.Validity;
						creason = validationResult.Reason;
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] {validationResult});
					}
				}
				catch (Exception e)
				{
					// Exceptions claimed by the default handler always propagate. Others propagate
					// unless chain errors are ignored; in that case the method goes on with the
					// initial outcome.
					if (SBBaseClasses.defaultExceptionHandler(e))
					{
						throw e;
					}
					if (!FIgnoreChainValidationErrors) 
						throw e;
				}

				// If the validator threw and the error was swallowed, cvalidity and creason keep
				// their initial cvChainUnvalidated and 0.
				FLastCertificateValidity = cvalidity;
				FLastCertificateValidityReason = creason;

				// Example: ordinal 2 with reason 32 leaves the result at asvIncomplete rather than
				// asvInvalid.
				if (cvalidity.fpcOrdinal() == 0) 
				{
					result = TSBCAdESSignatureValidity.asvValid;
				} 
				else if ((cvalidity.fpcOrdinal() == 2) && (creason != 32)) 
				{
					result = TSBCAdESSignatureValidity.asvInvalid;
				}

				// collect all certificates, CRLs and OCSP responses that were used
				for (int index = 0; index <= validator.getUsedCertificates().getCount() - 1; index++) 
				{
					if (revocationInfo.getCertificates().indexOf(validator.getUsedCertificates().getCertificate(index)) < 0) 
					{
						revocationInfo.getCertificates().add(validator.getUsedCertificates().getCertificate(index), false);
					}
				}

				// CRLs are compared with sameCRL instead of by identity, so an equal CRL fetched
				// again is not stored twice.
				for (int index = 0; index <= validator.getUsedCRLs().getCount() - 1; index++) 
				{
					crlFound = false;
					for (int index1 = 0; index1 <= revocationInfo.getCRLs().getCount() - 1; index1++) 
					{
						if (revocationInfo.getCRLs().getCRL(index1).sameCRL(validator.getUsedCRLs().getCRL(index), true)) 
						{
							crlFound = true;
							break;
						}
					}

					if (!crlFound) 
					{
						revocationInfo.getCRLs().add(validator.getUsedCRLs().getCRL(index));
					}
				}

				// OCSP responses are compared with equalsTo, with the same effect as for CRLs.
				for (int index = 0; index <= validator.getUsedOCSPResponses().getCount() - 1; index++) 
				{
					respFound = false;
					for (int index1 = 0; index1 <= revocationInfo.getOCSPResponseCount() - 1; index1++) 
					{
						if (((TElOCSPResponse) validator.getUsedOCSPResponses().getItem(index)).equalsTo(revocationInfo.getOCSPResponse(index1))) 
						{
							respFound = true;
							break;
						}
					}

					if (!respFound) 
					{
						revocationInfo.addOCSPResponse(((TElOCSPResponse) validator.getUsedOCSPResponses().getItem(index)));
					}
				}

			}
			finally
			{
				// Temporary stores are freed first. The finished event still sees the validator,
				// which is freed afterwards only if it was created here.
				SBUtils.freeAndNil(new Object[] {certStorage});
				SBUtils.freeAndNil(new Object[] {crlStorage});
				SBUtils.freeAndNil(new Object[] {ocspResponses});

				doCertValidatorFinished(validator, cert, cvalidity, creason);

				if (TSBBoolean.assign(modified)) 
				{
					SBUtils.freeAndNil(new Object[] {validator});
				}
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}

		return result;
	}

	/**
	 * Reports whether the data already in the signature and the custom info are enough to validate
	 * it at moment without network access. It forces offline mode and that moment, runs validation
	 * in level-compatibility mode without writing anything, and restores both settings in finally.
	 * checkBaseline selects baseline mode for the run. Exceptions that the default handler does
	 * not claim make the result false.
	 */
	protected final boolean checkCompletenessOfValidationInfo(boolean checkCertificates, boolean checkRevocationValues, boolean checkReferences, boolean checkExtended, boolean checkBaseline, Date moment)
	{
		boolean result = false;
		boolean oldOfflineMode;
		Date oldValidationMoment;
		TSBCAdESSignatureValidity res;

		oldOfflineMode = getOfflineMode();
		oldValidationMoment = getValidationMoment();

		try
		{
			try
			{
				setOfflineMode(true);
				setValidationMoment(moment);

				res = performCompleteChainValidation(false, false, checkBaseline, true);
				result = (res == TSBCAdESSignatureValidity.asvValid);
			}
			finally
			{
				setOfflineMode(oldOfflineMode);
				setValidationMoment(oldValidationMoment);
			}
		}
		catch (Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
			{
				throw e;
			}
		}

		return result;
	}

	/**
	 * Chooses the moment for completeness checks: the latest validation timestamp time, otherwise
	 * the latest signature timestamp time, otherwise the claimed signing time. Example: validation
	 * timestamps at 10:00 and 12:00 give 12:00 whatever the signature timestamps say. Timestamps
	 * are not validated here.
	 */
	protected final Date getXLValidationMoment()
	{
		Date result;
		int i;

		result = SBUtils.emptyDateTime();

		for (i = 0; i <= FSignature.getValidationTimestampCount() - 1; i++) 
		{
			if (SBUtils.dateTimeAfter(FSignature.getValidationTimestamp(i).getInfo().getTime(), result)) 
			{
				result = FSignature.getValidationTimestamp(i).getInfo().getTime();
			}
		}

		if (SBUtils.isEmptyDateTime(result)) 
		{
			for (i = 0; i <= FSignature.getTimestampCount() - 1; i++) 
			{
				if (SBUtils.dateTimeAfter(FSignature.getTimestamp(i).getInfo().getTime(), result)) 
				{
					result = FSignature.getTimestamp(i).getInfo().getTime();
				}
			}
		}

		if (SBUtils.isEmptyDateTime(result)) 
		{
			result = FSignature.getSigningTime();
		}

		return result;
	}

	/**
	 * When a hash index is loaded, removes from each non-null collection the items the index does
	 * not list; without an index it does nothing. The position advances only when an item is kept:
	 * for A, B, C with B unlisted, A is kept, B is removed, and C, now at position 1, is checked
	 * next.
	 */
	protected final void filterValidationInfo(TElCustomCertStorage certificates, TElCustomCRLStorage crls, ArrayList responses)
	{
		int i;

		if (FCurrATSHashIndexProcessor != null) 
		{
			if (certificates != null) 
			{
				i = 0;
				while (certificates.getCount() > i) 
				{
					if (!FCurrATSHashIndexProcessor.certPresent(certificates.getCertificate(i))) 
						certificates.remove(i);
					else 
						i++;
				}
			}

			if (crls != null) 
			{
				i = 0;
				while (crls.getCount() > i) 
				{
					if (!FCurrATSHashIndexProcessor.crlPresent(crls.getCRL(i))) 
						crls.remove(i);
					else 
						i++;
				}
			}

			if (responses != null) 
			{
				i = 0;
				while (responses.getCount() > i) 
				{
					if (!FCurrATSHashIndexProcessor.ocspResponsePresent((TElOCSPResponse) responses.getItem(i))) 
						responses.removeAt(i);
					else 
						i++;
				}
			}
		}
	}

	/**
	 * Looks up the signer's certificate in additionalCertStorage by issuer and serial number or by
	 * subject key identifier, as the signer identifier dictates, and returns the first match or
	 * null. The lookup object is freed in finally.
	 */
	protected final TElX509Certificate getSigningCertificate(TElCMSSignature signature, TElCustomCertStorage additionalCertStorage)
	{
		TElX509Certificate result;
		TElCertificateLookup certLU;
		int index;

		result = null;

		certLU = new TElCertificateLookup(null);
		try
		{
			switch (signature.getSigner().getIssuerType().fpcOrdinal()) 
			{
			case 0:
				// issuer and serial number
				certLU.setCriteria(1025);
				certLU.getIssuerRDN().assign(signature.getSigner().getIssuer());
				certLU.setSerialNumber(SBUtils.cloneArray(signature.getSigner().getSerialNumber()));

				break;
			case 1:
				// subject key identifier
				certLU.setCriteria(128);

				certLU.setSubjectKeyIdentifier(SBUtils.cloneArray(signature.getSigner().getSubjectKeyIdentifier()));

				break;
			}
			certLU.setOptions((short) 7);

			index = additionalCertStorage.findFirst(certLU);
			if (index >= 0) 
			{
				result = additionalCertStorage.getCertificate(index);
			}
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] {certLU});
		}

		return result;
	}

	/**
	 * Lets the OnCertValidatorPrepared handler return a different validator. If it does, the
	 * original is freed, the holder receives the new one and cacheValidation becomes false, which
	 * tells the caller not to free the handler's validator. Otherwise cacheValidation stays true.
	 */
	protected final void doCertValidatorPrepared(TElX509CertificateValidator[] certValidator, TElX509Certificate cert, TSBBoolean cacheValidation)
	{
		TElX509CertificateValidator newValidator;
		Object[] holder;

		TSBBoolean.assign(true).fpcDeepCopy(cacheValidation);
		newValidator = certValidator[0];
		if (FOnCertValidatorPrepared.method.code != null) 
		{
			newValidator = FOnCertValidatorPrepared.invoke(this, certValidator[0], cert);
			if (certValidator[0] != newValidator) 
			{
				holder = new Object[] {certValidator[0]};
				SBUtils.freeAndNil(holder);
				certValidator[0] = newValidator;
				TSBBoolean.assign(false).fpcDeepCopy(cacheValidation);
			}
		}
	}

	/**
	 * Passes the validator and its chain outcome to the handler, if one is assigned. It runs
	 * before the caller frees the validator, so the handler can still read it.
	 */
	protected final void doCertValidatorFinished(TElX509CertificateValidator certValidator, TElX509Certificate cert, TSBCertificateValidity cvalidity, int creason)
	{
		if (FOnCertValidatorFinished.method.code != null) 
		{
			FOnCertValidatorFinished.invoke(this, certValidator, cert, cvalidity, creason);
		}
	}

	/**
	 * Records that aCrl was used for cert. The CRL is appended to the first FKnownCertValidations
	 * entry that contains cert, unless that entry already holds it; otherwise a new entry is
	 * created for cert with this CRL. New entries belong to the list.
	 */
	protected final void handleCertValidatorAfterCRLUse(TObject sender, TElX509Certificate cert, TElX509Certificate issuer, TElAbstractCRL aCrl)
	{
		int index;
		TElCAdESRevocationInfo revInfo;

		index = 0;
		revInfo = null;

		for (int index1 = 0; index1 <= FKnownCertValidations.getCount() - 1; index1++) 
		{
			if (((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index1)).getCertificates().indexOf(cert) >= 0) 
			{
				index = index1;
				revInfo = (TElCAdESRevocationInfo) FKnownCertValidations.getItem(index);
				if (((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index)).getCRLs().indexOf(aCrl) < 0) 
				{
					((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index)).getCRLs().add(aCrl);
				}

				break;
			}
		}

		if (revInfo == null) 
		{
			revInfo = new TElCAdESRevocationInfo();
			revInfo.getCertificates().add(cert, true);
			revInfo.getCRLs().add(aCrl);
			FKnownCertValidations.add_2(revInfo);
		}
	}

	/**
	 * Same as the CRL callback, but OCSP responses are compared with equalsTo, and a matching
	 * entry has the response appended only if no equal one is already there.
	 */
	protected final void handleCertValidatorAfterOCSPResponseUse(TObject sender, TElX509Certificate cert, TElX509Certificate issuer, TElOCSPResponse response)
	{
		int index;
		TElCAdESRevocationInfo revInfo;
		boolean found;

		index = 0;
		revInfo = null;
		found = false;

		for (int index1 = 0; index1 <= FKnownCertValidations.getCount() - 1; index1++) 
		{
			if (((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index1)).getCertificates().indexOf(cert) >= 0) 
			{
				index = index1;
				found = false;
				for (int index2 = 0; index2 <= ((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index)).getOCSPResponseCount() - 1; index2++) 
				{
					if (((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index)).getOCSPResponse(index2).equalsTo(response)) 
					{
						found = true;
						break;
					}
				}

				if (!found) 
				{
					((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index)).addOCSPResponse(response);
				}

				revInfo = (TElCAdESRevocationInfo) FKnownCertValidations.getItem(index);
				break;
			}
		}

		if (revInfo == null) 
		{
			revInfo = new TElCAdESRevocationInfo();
			revInfo.getCertificates().add(cert, true);
			revInfo.addOCSPResponse(response);
			FKnownCertValidations.add_2(revInfo);
		}
	}

	/**
	 * Signs FSignature locally, or in remote mode through remoteSignCallback, after OnBeforeSign
	 * has fired so a handler can still adjust the signature. A signature whose state ordinal is 0,
	 * the state that the upgradeTo* methods require, is refused with 9505.
	 */
	protected final void sign(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates)
	{
		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() != 0) 
			{
				if (FOnBeforeSign.method.code != null) 
				{
					FOnBeforeSign.invoke(this, FSignature, certificate, additionalCertificates);
				}

				if (!FRemoteSigningMode) 
				{
					FSignature.sign(certificate, additionalCertificates);
				} 
				else 
				{
					// Remote signing hands the data to sign to remoteSignCallback; whether the
					// hash is calculated externally comes from FRemoteSigningParams.
					FSignature.signRemote(
							certificate, 
							new TSBCMSRemoteSignCallback(this, "remoteSignCallback", new Class[] {
								TObject.class, 
								TObject.class, 
								byte[].class, 
								byte[][].class
							}), 
							FRemoteSigningParams.getExternalHashCalculation(), 
							this, 
							additionalCertificates);
				}
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Starts asynchronous signing with the method from dcParams and returns the state that the
	 * signature writes into the one-element holder. It applies the same null and state checks as
	 * sign.
	 */
	protected final TElDCAsyncState initiateAsyncSign(TElX509Certificate certificate,TElCustomCertStorage additionalCertificates, TElDCParameters dcParams, byte[] preallocatedSignature)
	{
		TElDCAsyncState result = null;
		TElDCAsyncState[] asyncState;

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() != 0) 
			{
				if (FOnBeforeSign.method.code != null) 
				{
					FOnBeforeSign.invoke(this, FSignature, certificate, additionalCertificates);
				}

				asyncState = new TElDCAsyncState[] {result};
				FSignature.initiateAsyncSign(certificate, additionalCertificates, dcParams, dcParams.getAsyncSignMethod(), preallocatedSignature, asyncState);
				result = asyncState[0];
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}

		return result;
	}

	/**
	 * Sleeps FGracePeriod seconds on the calling thread; for example 3 gives a 3000 ms sleep and 0
	 * skips the sleep.
	 */
	protected final void allowGracePeriod()
	{
		if (FGracePeriod != 0) 
			SBThreading.sleep(FGracePeriod * 1000);
	}

	/**
	 * Returns the signing-time attribute exactly as stored, not checked; an empty date when no
	 * signature is set.
	 */
	public final Date getClaimedSigningTime()
	{
		Date result;

		result = null;

		if (FSignature == null) 
			result = SBUtils.emptyDateTime();
		else 
			result = FSignature.getSigningTime();
		return result;
	}

	/**
	 * Returns the earliest time among signature timestamps that validate, or an empty date when
	 * there is none. Example: a valid 09:00 and an invalid 08:00 timestamp give 09:00.
	 */
	public final Date getCertifiedSigningTime()
	{
		Date result;

		result = SBUtils.emptyDateTime();

		if (FSignature != null) 
		{
			for (int index = 0; index <= FSignature.getTimestampCount() - 1; index++) 
			{
				if ((SBUtils.dateTimeEquals(result, SBUtils.emptyDateTime()) || (SBUtils.dateTimeCompare(result, FSignature.getTimestamp(index).getInfo().getTime()) > 0)) && FSignature.getTimestamp(index).validate()) 
				{
					result = FSignature.getTimestamp(index).getInfo().getTime();
				}
			}
		}

		return result;
	}

	/**
	 * Returns the latest time among validation timestamps of type ordinal 4 or 5 that validate.
	 * The comparison runs before validation, so only timestamps later than the current best are
	 * validated.
	 */
	public final Date getLastArchivalTime()
	{
		Date result;

		result = SBUtils.emptyDateTime();
		if (FSignature != null) 
		{
			for (int index = 0; index <= FSignature.getValidationTimestampCount() - 1; index++) 
			{
				if ((FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 4) || (FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 5)) 
				{
					if (SBUtils.dateTimeCompare(result, FSignature.getValidationTimestamp(index).getInfo().getTime()) < 0) 
					{
						if (FSignature.getValidationTimestamp(index).validate()) 
						{
							result = FSignature.getValidationTimestamp(index).getInfo().getTime();
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the earliest time among validation timestamps of type ordinal 1 or 2 that validate,
	 * or an empty date.
	 */
	public final Date getCertifiedValidationTime()
	{
		Date result;

		result = SBUtils.emptyDateTime();
		if (FSignature != null) 
		{
			for (int index = 0; index <= FSignature.getValidationTimestampCount() - 1; index++) 
			{
				if ((FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 1) || (FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 2)) 
				{
					if ((SBUtils.dateTimeEquals(result, SBUtils.emptyDateTime())) 
							|| (SBUtils.dateTimeCompare(result, FSignature.getValidationTimestamp(index).getInfo().getTime()) > 0)) 
					{
						if (FSignature.getValidationTimestamp(index).validate()) 
						{
							result = FSignature.getValidationTimestamp(index).getInfo().getTime();
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Switches to another signature and drops everything tied to the previous one: compatibility
	 * errors, cached revocation data and the per-certificate entries, which are freed before the
	 * list is cleared. value must be non-null, since its CMS message is read at once.
	 */
	public final void setSignature(TElCMSSignature value)
	{
		FSignature = value;
		FCMS = value.getSignedCMSMessage();
		FCompatibilityErrors = EnumSet.noneOf(TSBCAdESCompatibilityError.class);
		FCachedRevocationInfo.clear();
		FLastValidationResult = TSBCMSAdvancedSignatureValidity.casvUnknown;
		for (int index = 0; index <= FKnownCertValidations.getCount() - 1; index++) 
		{
			((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index)).Free();
		}

		FKnownCertValidations.clear();
	}

	/**
	 * Forwards the data to sign to OnRemoteSign and puts the handler's return value into
	 * signedDataW[0]. It always returns true, and without a handler signedDataW is left untouched.
	 */
	protected final boolean remoteSignCallback(TObject sender, TObject certificate, byte[] toSign, byte[][] signedDataW)
	{
		boolean result;

		result = true;
		if (FOnRemoteSign.method.code != null) 
		{
			signedDataW[0] = FOnRemoteSign.invoke(this, toSign);
		}

		return result;
	}

	/**
	 * Binds to signature and its CMS at once, so signature must be non-null. All other settings
	 * get the same defaults as in the no-argument constructor.
	 */
	public TElCAdESSignatureProcessor(TElCMSSignature signature) 
	{
		super();

		FCompatibilityErrors = EnumSet.noneOf(TSBCAdESCompatibilityError.class);
		FOnCertValidatorPrepared = new TSBCAdESCertValidatorPreparedEvent();
		FOnCertValidatorFinished = new TSBCAdESCertValidatorFinishedEvent();
		FOnBeforeSign = new TSBCAdESBeforeSignEvent();
		FOnBeforeAddTimestamp = new TSBCAdESBeforeAddTimestampEvent();
		FOnBeforeAddValidationTimestamp = new TSBCAdESBeforeAddValidationTimestampEvent();
		FOnRemoteSign = new TSBCAdESRemoteSignEvent();
		FOnSignatureValidationStart = new TSBCAdESSignatureValidationStartEvent();
		FOnSignatureValidationResult = new TSBCAdESSignatureValidationResultEvent();
		FOnTimestampValidationStart = new TSBCAdESTimestampValidationStartEvent();
		FOnTimestampValidationResult = new TSBCAdESTimestampValidationResultEvent();

		FSignature = signature;
		FCMS = signature.getSignedCMSMessage();
		FForceSigningCertificateV2 = true;
		FForceCompleteChainValidation = true;
		FValidationMoment = SBUtils.emptyDateTime();
		FIgnoreChainValidationErrors = false;

		FCustomRevocationInfo = new TElCAdESRevocationInfo();
		FCachedRevocationInfo = new TElCAdESRevocationInfo();
		FDeepTimestampValidation = true;
		FDeepCountersignatureValidation = true;
		FLastValidationResult = TSBCMSAdvancedSignatureValidity.casvUnknown;
		FKnownCertValidations = new ArrayList();
		FTrustedCertificates = null;
		FPerformRevocationCheck = true;
		FOfflineMode = false;
		FAllowPartialValidationInfo = false;
		FSkipValidationTimestampedSignatures = true;
		FGracePeriod = 0;
		FReportInvalidTimestamps = true;
		FAddReferenceToSigningCert = false;
		FAddReferencesToIrrevocableCerts = false;
		FAddReferencesToAllUsedCertsAndRevInfo = false;
		FUseArchivalTimestampV3 = true;
		FCurrATSHashIndexProcessor = null;
		FRemoteSigningParams = new TElRemoteSigningParams();
		FRemoteSigningMode = false;
		FCompatibilityErrors = EnumSet.noneOf(TSBCAdESCompatibilityError.class);
		FLastCertificateValidity = TSBCertificateValidity.cvChainUnvalidated;
		FLastCertificateValidityReason = 0;
	}

	/**
	 * Creates a processor with no signature; setSignature must be called before any method that
	 * throws 9474 on a null signature.
	 */
	public TElCAdESSignatureProcessor()
	{
		super();

		FCompatibilityErrors = EnumSet.noneOf(TSBCAdESCompatibilityError.class);
		FOnCertValidatorPrepared = new TSBCAdESCertValidatorPreparedEvent();
		FOnCertValidatorFinished = new TSBCAdESCertValidatorFinishedEvent();
		FOnBeforeSign = new TSBCAdESBeforeSignEvent();
		FOnBeforeAddTimestamp = new TSBCAdESBeforeAddTimestampEvent();
		FOnBeforeAddValidationTimestamp = new TSBCAdESBeforeAddValidationTimestampEvent();
		FOnRemoteSign = new TSBCAdESRemoteSignEvent();
		FOnSignatureValidationStart = new TSBCAdESSignatureValidationStartEvent();
		FOnSignatureValidationResult = new TSBCAdESSignatureValidationResultEvent();
		FOnTimestampValidationStart = new TSBCAdESTimestampValidationStartEvent();
		FOnTimestampValidationResult = new TSBCAdESTimestampValidationResultEvent();

		FSignature = null;
		FCMS = null;
		FForceSigningCertificateV2 = true;
		FForceCompleteChainValidation = true;
		FValidationMoment = SBUtils.emptyDateTime();
		FIgnoreChainValidationErrors = false;

		FCustomRevocationInfo = new TElCAdESRevocationInfo();
		FCachedRevocationInfo = new TElCAdESRevocationInfo();
		FDeepTimestampValidation = true;
		FDeepCountersignatureValidation = true;
		FLastValidationResult = TSBCMSAdvancedSignatureValidity.casvUnknown;
		FKnownCertValidations = new ArrayList();
		FTrustedCertificates = null;
		FPerformRevocationCheck = true;
		FOfflineMode = false;
		FAllowPartialValidationInfo = false;
		FSkipValidationTimestampedSignatures = true;
		FGracePeriod = 0;
		FReportInvalidTimestamps = true;
		FAddReferenceToSigningCert = false;
		FAddReferencesToIrrevocableCerts = false;
		FAddReferencesToAllUsedCertsAndRevInfo = false;
		FUseArchivalTimestampV3 = true;
		FCurrATSHashIndexProcessor = null;
		FRemoteSigningParams = new TElRemoteSigningParams();
		FRemoteSigningMode = false;
		FCompatibilityErrors = EnumSet.noneOf(TSBCAdESCompatibilityError.class);
		FLastCertificateValidity = TSBCertificateValidity.cvChainUnvalidated;
		FLastCertificateValidityReason = 0;
	}

	/**
	 * Frees the per-certificate entries and then the objects this processor created. The
	 * signature, CMS and trusted certificates only have their references cleared.
	 */
	@Override
	public void Destroy()
	{
		Object[] holder;

		for (int index = 0; index <= FKnownCertValidations.getCount() - 1; index++) 
		{
			((TElCAdESRevocationInfo) FKnownCertValidations.getItem(index)).Free();
		}

		// Each field goes through a holder because freeAndNil works on an array slot; the field
		// then reads back whatever freeAndNil left there.
		holder = new Object[] {FKnownCertValidations};
		SBUtils.freeAndNil(holder);
		FKnownCertValidations = (ArrayList) holder[0];
		holder = new Object[] {FCachedRevocationInfo};
		SBUtils.freeAndNil(holder);
		FCachedRevocationInfo = (TElCAdESRevocationInfo) holder[0];
		holder = new Object[] {FCustomRevocationInfo};
		SBUtils.freeAndNil(holder);
		FCustomRevocationInfo = (TElCAdESRevocationInfo) holder[0];
		holder = new Object[] {FRemoteSigningParams};
		SBUtils.freeAndNil(holder);
		FRemoteSigningParams = (TElRemoteSigningParams) holder[0];

		FSignature = null;
		FCMS = null;
		FTrustedCertificates = null;
		super.Destroy();
	}

	/**
	 * Validates without writing anything. Exceptions that the default handler does not claim
	 * become asvIncomplete instead of propagating.
	 */
	public final TSBCAdESSignatureValidity validate()
	{
		TSBCAdESSignatureValidity result;

		result = TSBCAdESSignatureValidity.asvValid;

		try
		{
			result = performCompleteChainValidation(false, false, false, false);
		}
		catch (Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
			{
				throw e;
			}
			result = TSBCAdESSignatureValidity.asvIncomplete;
		}

		return result;
	}

	/**
	 * Validates the signature as covered by an archival timestamp of type ordinal 3 to 5. For
	 * ordinals 3 and 4 this is plain validate(). For ordinal 5 the hash index from the timestamp's
	 * first signature is loaded first, so validation sees only the certificates, CRLs and OCSP
	 * responses it lists. The index processor exists only for this call and is freed in finally.
	 */
	public final TSBCAdESSignatureValidity validate(TElCMSTimestamp timestamp)
	{
		TSBCAdESSignatureValidity result;
		byte[] randomAttrVal;
		Object[] holder;

		result = TSBCAdESSignatureValidity.asvValid;
		randomAttrVal = new byte[0];

		if ((timestamp.getTimestampType().fpcOrdinal() < 3) || (timestamp.getTimestampType().fpcOrdinal() > 5)) 
		{
			throw new EElCAdESSignatureProcessorError(9508, "Only archival timestamps (version 1-3) are accepted by this method");
		}

		// The mismatch check runs only when invalid timestamps are reported; otherwise a
		// mismatching timestamp is processed as usual.
		if (FReportInvalidTimestamps && !timestamp.validate()) 
		{
			throw new EElCAdESSignatureProcessorError(9490, "Timestamp does not match the timestamped source");
		}

		if (timestamp.getTimestampType().fpcOrdinal() != 5) 
		{
			result = validate();
		} 
		else 
		{
			FCurrATSHashIndexProcessor = new TElATSHashIndexProcessor();
			try
			{
				if (timestamp.getSignatureCount() > 0) 
				{
					for (int index = 0; index <= timestamp.getSignature(0).getCustomUnsignedAttributes().getCount() - 1; index++) 
					{
						// Only the first signature's unsigned attributes are searched, and the
						// first value of the first matching attribute is loaded.
						if (SBUtils.compareContent(timestamp.getSignature(0).getCustomUnsignedAttributes().getAttribute(index), TByteArrayConst.assign_2(SBConstants.SB_OID_ATSHASHINDEX))) 
						{
							randomAttrVal = timestamp.getSignature(0).getCustomUnsignedAttributes().getValue(index).getItem(0);

							try
							{
								FCurrATSHashIndexProcessor.load(randomAttrVal, 0, (randomAttrVal == null ? 0 : randomAttrVal.length));
							}
							catch (Exception e)
							{
								if (SBBaseClasses.defaultExceptionHandler(e))
								{
									throw e;
								}
								// A damaged index is recorded as a compatibility error instead of
								// stopping validation.
								FCompatibilityErrors = (FCompatibilityErrors.clone());
								FCompatibilityErrors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrInvalidATSHashIndex));
							}

							// An index built with a different hash algorithm than the timestamp is
							// cleared instead of being used.
							if (timestamp.getInfo().getHashAlgorithm() != FCurrATSHashIndexProcessor.getHashAlgorithm()) 
							{
								FCurrATSHashIndexProcessor.clear();
							}

							break;
						}
					}
				}

				try
				{
					result = performCompleteChainValidation(false, false, false, false);
				}
				catch (Exception e)
				{
					if (SBBaseClasses.defaultExceptionHandler(e))
					{
						throw e;
					}
					result = TSBCAdESSignatureValidity.asvIncomplete;
				}
			}
			finally
			{
				holder = new Object[] {FCurrATSHashIndexProcessor};
				SBUtils.freeAndNil(holder);
				FCurrATSHashIndexProcessor = (TElATSHashIndexProcessor) holder[0];
			}
		}

		return result;
	}

	public final void updateValidationInformation(boolean includeCertificateValues, boolean includeRevocationValues)
	{
		updateValidationInformation(includeCertificateValues, includeRevocationValues, false);
	}

	/**
	 * Writes fresh validation data into a signature already in place. The first flag is passed as
	 * insertReferences and the second as insertValues. Signatures at X, timestamped XL or A level
	 * are refused when either flag is set, and an incomplete result throws 9491 unless chain
	 * errors are ignored.
	 */
	public final void updateValidationInformation(boolean includeCertificateValues, boolean includeRevocationValues, boolean baselineCompliant)
	{
		TSBCAdESSignatureValidity result;

		if (FSignature != null) 
		{
			if ((includeCertificateValues || includeRevocationValues) && (isX() || isTimestampedXL() || isA())) 
			{
				throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");
			}

			result = performCompleteChainValidation(includeCertificateValues, includeRevocationValues, baselineCompliant, false);
			if (result != TSBCAdESSignatureValidity.asvValid && !FIgnoreChainValidationErrors) 
			{
				throw new EElCAdESSignatureProcessorError(9491, "Collected validation information is not complete");
			}

		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}

	}

	public final void createBES(TElX509Certificate certificate)
	{
		createBES(certificate, null, SBUtils.emptyArray());
	}

	public final void createBES(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates)
	{
		createBES(certificate, additionalCertificates, SBUtils.emptyArray());
	}

	/**
	 * Builds a BES signature: it requires state ordinal 1, prepares the default attributes and
	 * then signs.
	 */
	public final void createBES(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType)
	{
		if (FSignature.getState().fpcOrdinal() == 1) 
		{
			prepareDefaultAttributes(contentType);
			sign(certificate, additionalCertificates);
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
		}
	}

	/**
	 * Asynchronous BES: same state check and attributes, but signing only starts, and the returned
	 * state tracks it.
	 */
	public final TElDCAsyncState createBESAsync(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElDCParameters dcParams, byte[] preallocatedSignature)
	{
		TElDCAsyncState result = null;

		if (FSignature.getState().fpcOrdinal() == 1) 
		{
			prepareDefaultAttributes(contentType);
			result = initiateAsyncSign(certificate, additionalCertificates, dcParams, preallocatedSignature);
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
		}

		return result;
	}

	public final void createEPES(TElX509Certificate certificate, byte[] policyId, int hashAlgorithm, byte[] policyHash)
	{
		createEPES(certificate, SBUtils.emptyArray(), policyId, hashAlgorithm, policyHash);
	}

	public final void createEPES(TElX509Certificate certificate, byte[] contentType, byte[] policyId, int hashAlgorithm, byte[] policyHash)
	{
		createEPES(certificate, null, contentType, policyId, hashAlgorithm, policyHash, "", "", new int[0], "");
	}

	/**
	 * Builds an EPES signature: it requires state ordinal 1, adds the default and policy
	 * attributes, and then signs.
	 */
	public final void createEPES(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, byte[] policyId, int hashAlgorithm, byte[] policyHashValue, String policyQualifierUri, String policyQualifierOrganization, int[] policyQualifierNoticeNumbers, String policyQualifierExplicitText)
	{
		if (FSignature.getState().fpcOrdinal() == 1) 
		{
			prepareEPES(certificate, additionalCertificates, contentType, policyId, hashAlgorithm, policyHashValue, policyQualifierUri, policyQualifierOrganization, policyQualifierNoticeNumbers, policyQualifierExplicitText);
			sign(certificate, additionalCertificates);
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
		}
	}

	/**
	 * Asynchronous EPES. The parameter order differs from createEPES: contentType comes after the
	 * policy arguments.
	 */
	public final TElDCAsyncState createEPESAsync(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] policyId, int hashAlgorithm, byte[] policyHashValue, String policyQualifierUri, String policyQualifierOrganization, int[] policyQualifierNoticeNumbers, String policyQualifierExplicitText, byte[] contentType, TElDCParameters dcParams, byte[] preallocatedSignature)
	{
		TElDCAsyncState result = null;

		if (FSignature.getState().fpcOrdinal() == 1) 
		{
			prepareEPES(certificate, additionalCertificates, contentType, policyId, hashAlgorithm, policyHashValue, policyQualifierUri, policyQualifierOrganization, policyQualifierNoticeNumbers, policyQualifierExplicitText);
			result = initiateAsyncSign(certificate, additionalCertificates, dcParams, preallocatedSignature);
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
		}

		return result;
	}

	public final void createT(TElX509Certificate certificate, TElCustomTSPClient tspClient)
	{
		createT(certificate, null, SBUtils.emptyArray(), tspClient);
	}

	/**
	 * Signs as BES, then adds a signature timestamp through tspClient, firing OnBeforeAddTimestamp
	 * first so a handler can adjust the client.
	 */
	public final void createT(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient)
	{
		if (FSignature.getState().fpcOrdinal() == 1) 
		{
			prepareDefaultAttributes(contentType);
			sign(certificate, additionalCertificates);
			if (FOnBeforeAddTimestamp.method.code != null) 
			{
				FOnBeforeAddTimestamp.invoke(this, FSignature, tspClient);
			}

			FSignature.addTimestamp(tspClient);
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
		}
	}

	public final void createC(TElX509Certificate certificate, TElCustomTSPClient tspClient)
	{
		createC(certificate, null, SBUtils.emptyArray(), tspClient, false);
	}

	/**
	 * Builds on createT, waits the grace period, and then writes references; with extended set it
	 * also writes values. An incomplete result throws 9491 unless chain errors are ignored, and
	 * the signature keeps whatever was already added.
	 */
	public final void createC(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, boolean extended)
	{
		TSBCAdESSignatureValidity result;

		createT(certificate, additionalCertificates, contentType, tspClient);
		allowGracePeriod();
		result = performCompleteChainValidation(true, extended, false, false);
		if (!((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors)) 
			throw new EElCAdESSignatureProcessorError(9491, "Collected validation information is not complete");
	}

	public final void createXType1(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXType1(certificate, null, SBUtils.emptyArray(), tspClient, vtspClient);
	}

	/**
	 * Reaches C level with references only, then adds a validation timestamp of type cvtESC
	 * through vtspClient.
	 */
	public final void createXType1(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createC(certificate, additionalCertificates, contentType, tspClient, false);
		if (FOnBeforeAddValidationTimestamp.method.code != null) 
		{
			FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtESC, vtspClient);
		}
		FSignature.addValidationTimestamp(vtspClient, TSBCMSTimestampType.cvtESC);
	}

	public final void createXType2(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXType2(certificate, null, SBUtils.emptyArray(), tspClient, vtspClient);
	}

	/**
	 * Like the type-1 variant, but the validation timestamp is of type cvtCertsAndCRLs.
	 */
	public final void createXType2(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createC(certificate, additionalCertificates, contentType, tspClient, false);
		if (FOnBeforeAddValidationTimestamp.method.code != null) 
		{
			FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtCertsAndCRLs, vtspClient);
		}
		FSignature.addValidationTimestamp(vtspClient, TSBCMSTimestampType.cvtCertsAndCRLs);
	}

	/**
	 * Plain X maps to type 1.
	 */
	public final void createX(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXType1(certificate, tspClient, vtspClient);
	}

	public final void createX(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXType1(certificate, additionalCertificates, contentType, tspClient, vtspClient);
	}

	public final void createXLType1(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXLType1(certificate, null, SBUtils.emptyArray(), tspClient, vtspClient);
	}

	/**
	 * Reaches C level with references and values, then adds a cvtESC validation timestamp.
	 */
	public final void createXLType1(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createC(certificate, additionalCertificates, contentType, tspClient, true);
		if (FOnBeforeAddValidationTimestamp.method.code != null) 
		{
			FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtESC, vtspClient);
		}

		FSignature.addValidationTimestamp(vtspClient, TSBCMSTimestampType.cvtESC);
	}

	public final void createXLType2(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXLType2(certificate, null, SBUtils.emptyArray(), tspClient, vtspClient);
	}

	/**
	 * Reaches C level with references and values, then adds a cvtCertsAndCRLs validation
	 * timestamp.
	 */
	public final void createXLType2(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createC(certificate, additionalCertificates, contentType, tspClient, true);
		if (FOnBeforeAddValidationTimestamp.method.code != null) 
		{
			FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtCertsAndCRLs, vtspClient);
		}

		FSignature.addValidationTimestamp(vtspClient, TSBCMSTimestampType.cvtCertsAndCRLs);
	}

	/**
	 * Plain XL maps to type 1.
	 */
	public final void createXL(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXLType1(certificate, tspClient, vtspClient);
	}

	public final void createXL(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXLType1(certificate, additionalCertificates, contentType, tspClient, vtspClient);
	}

	/**
	 * XL data without a validation timestamp: C level with values included.
	 */
	public final void createXLBase(TElX509Certificate certificate, TElCustomTSPClient tspClient)
	{
		createC(certificate, null, SBUtils.emptyArray(), tspClient, true);
	}

	public final void createXLBase(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient)
	{
		createC(certificate, additionalCertificates, contentType, tspClient, true);
	}

	/**
	 * Baseline B is built exactly like BES.
	 */
	public final void createBaselineB(TElX509Certificate certificate)
	{
		createBES(certificate);
	}

	public final void createBaselineB(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates)
	{
		createBES(certificate, additionalCertificates);
	}

	public final void createBaselineB(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType)
	{
		createBES(certificate, additionalCertificates, contentType);
	}

	public final TElDCAsyncState createBaselineBAsync(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElDCParameters dcParams, byte[] preallocatedSignature)
	{
		TElDCAsyncState result = null;

		result = createBESAsync(certificate, additionalCertificates, contentType, dcParams, preallocatedSignature);
		return result;
	}

	/**
	 * Baseline T is built exactly like T.
	 */
	public final void createBaselineT(TElX509Certificate certificate, TElCustomTSPClient tspClient)
	{
		createT(certificate, tspClient);
	}

	public final void createBaselineT(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient)
	{
		createT(certificate, additionalCertificates, contentType, tspClient);
	}

	public final void createBaselineLT(TElX509Certificate certificate, TElCustomTSPClient tspClient)
	{
		createBaselineLT(certificate, null, SBUtils.emptyArray(), tspClient);
	}

	/**
	 * Timestamps, waits, then collects data in baseline mode. Values go into the CMS certificate,
	 * CRL and OCSP sets instead of signature attributes, and no references are written. An
	 * incomplete result throws 9491 unless chain errors are ignored.
	 */
	public final void createBaselineLT(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient)
	{
		TSBCAdESSignatureValidity result;

		createBaselineT(certificate, additionalCertificates, contentType, tspClient);
		allowGracePeriod();
		result = performCompleteChainValidation(true, true, true, false);
		if (!((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors)) 
			throw new EElCAdESSignatureProcessorError(9491, "Collected validation information is not complete");
	}

	public final void createBaselineLTA(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createBaselineLTA(certificate, null, tspClient, vtspClient);
	}

	/**
	 * Same as baseline LT with an empty content type, followed by an archive timestamp of type
	 * cvtArchive3 from vtspClient.
	 */
	public final void createBaselineLTA(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		TSBCAdESSignatureValidity result;

		createBaselineT(certificate, additionalCertificates, SBUtils.emptyArray(), tspClient);
		allowGracePeriod();
		result = performCompleteChainValidation(true, true, true, false);
		if (!((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors)) 
			throw new EElCAdESSignatureProcessorError(9491, "Collected validation information is not complete");

		if (FOnBeforeAddValidationTimestamp.method.code != null) 
		{
			FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtArchive3, vtspClient);
		}

		FSignature.addValidationTimestamp(vtspClient, TSBCMSTimestampType.cvtArchive3);
	}

	/**
	 * The Extended* creation methods forward to the matching methods above without changing
	 * arguments.
	 */
	public final void createExtendedBES(TElX509Certificate certificate)
	{
		createBES(certificate);
	}

	public final void createExtendedBES(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates)
	{
		createBES(certificate, additionalCertificates);
	}

	public final void createExtendedBES(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType)
	{
		createBES(certificate, additionalCertificates, contentType);
	}

	public final TElDCAsyncState createExtendedBESAsync(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElDCParameters dcParams, byte[] preallocatedSignature)
	{
		TElDCAsyncState result = null;

		result = createBESAsync(certificate, additionalCertificates, contentType, dcParams, preallocatedSignature);
		return result;
	}

	public final void createExtendedEPES(TElX509Certificate certificate, byte[] policyId, int hashAlgorithm, byte[] policyHash)
	{
		createEPES(certificate, policyId, hashAlgorithm, policyHash);
	}

	public final void createExtendedEPES(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, byte[] policyId, int hashAlgorithm, byte[] policyHashValue, String policyQualifierUri, String policyQualifierOrganization, int[] policyQualifierNoticeNumbers, String policyQualifierExplicitText)
	{
		createEPES(certificate, additionalCertificates, contentType, policyId, hashAlgorithm, policyHashValue, policyQualifierUri, policyQualifierOrganization, policyQualifierNoticeNumbers, policyQualifierExplicitText);
	}

	public final TElDCAsyncState createExtendedEPESAsync(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] policyId, int hashAlgorithm, byte[] policyHashValue, String policyQualifierUri, String policyQualifierOrganization, int[] policyQualifierNoticeNumbers, String policyQualifierExplicitText, byte[] contentType, TElDCParameters dcParams, byte[] preallocatedSignature)
	{
		TElDCAsyncState result = null;

		result = createEPESAsync(certificate, additionalCertificates, policyId, hashAlgorithm, policyHashValue, policyQualifierUri, policyQualifierOrganization, policyQualifierNoticeNumbers, policyQualifierExplicitText, contentType, dcParams, preallocatedSignature);
		return result;
	}

	public final void createExtendedT(TElX509Certificate certificate, TElCustomTSPClient tspClient)
	{
		createT(certificate, tspClient);
	}

	public final void createExtendedT(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient)
	{
		createT(certificate, additionalCertificates, contentType, tspClient);
	}

	public final void createExtendedC(TElX509Certificate certificate, TElCustomTSPClient tspClient)
	{
		createC(certificate, tspClient);
	}

	public final void createExtendedC(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, boolean extended)
	{
		createC(certificate, additionalCertificates, contentType, tspClient, extended);
	}

	public final void createExtendedXType1(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXType1(certificate, tspClient, vtspClient);
	}

	public final void createExtendedXType1(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXType1(certificate, additionalCertificates, contentType, tspClient, vtspClient);
	}

	public final void createExtendedXType2(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXType2(certificate, tspClient, vtspClient);
	}

	public final void createExtendedXType2(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXType2(certificate, additionalCertificates, contentType, tspClient, vtspClient);
	}

	public final void createExtendedX(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createX(certificate, tspClient, vtspClient);
	}

	public final void createExtendedX(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createX(certificate, additionalCertificates, contentType, tspClient, vtspClient);
	}

	public final void createExtendedXLType1(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXLType1(certificate, tspClient, vtspClient);
	}

	public final void createExtendedXLType1(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXLType1(certificate, additionalCertificates, contentType, tspClient, vtspClient);
	}

	public final void createExtendedXLType2(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXLType2(certificate, tspClient, vtspClient);
	}

	public final void createExtendedXLType2(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXLType2(certificate, additionalCertificates, contentType, tspClient, vtspClient);
	}

	public final void createExtendedXL(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXL(certificate, tspClient, vtspClient);
	}

	public final void createExtendedXL(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createXL(certificate, additionalCertificates, contentType, tspClient, vtspClient);
	}

	public final void createExtendedXLBase(TElX509Certificate certificate, TElCustomTSPClient tspClient)
	{
		createXLBase(certificate, tspClient);
	}

	public final void createExtendedXLBase(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, byte[] contentType, TElCustomTSPClient tspClient)
	{
		createXLBase(certificate, additionalCertificates, contentType, tspClient);
	}

	public final void createExtendedA(TElX509Certificate certificate, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		createExtendedA(certificate, null, tspClient, vtspClient);
	}

	/**
	 * Follows the same steps as createBaselineLTA: timestamp, baseline-mode data collection, then
	 * a cvtArchive3 archive timestamp.
	 */
	public final void createExtendedA(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		TSBCAdESSignatureValidity result;

		createExtendedT(certificate, additionalCertificates, SBUtils.emptyArray(), tspClient);
		allowGracePeriod();
		result = performCompleteChainValidation(true, true, true, false);
		if (!((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors)) 
			throw new EElCAdESSignatureProcessorError(9491, "Collected validation information is not complete");

		if (FOnBeforeAddValidationTimestamp.method.code != null) 
		{
			FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtArchive3, vtspClient);
		}
		FSignature.addValidationTimestamp(vtspClient, TSBCMSTimestampType.cvtArchive3);
	}

	/**
	 * True only while the signature has none of T, C, X, timestamped XL or A. The && stops at the
	 * first level found. Each is* call resets FCompatibilityErrors, so afterwards it holds the
	 * errors of the last check that ran.
	 */
	public final boolean canUpgradeToT()
	{
		boolean result;

		result = !isT() && !isC() && !isX() && !isTimestampedXL() && !isA();
		return result;
	}

	/**
	 * Any signature below X, timestamped XL and A may gain C data, including one that is already
	 * C.
	 */
	public final boolean canUpgradeToC()
	{
		boolean result;

		result = !isX() && !isTimestampedXL() && !isA();
		return result;
	}

	/**
	 * Type 1 and type 2 share this test.
	 */
	public final boolean canUpgradeToX()
	{
		boolean result;

		result = !isX() && !isTimestampedXL() && !isA();
		return result;
	}

	public final boolean canUpgradeToXType1()
	{
		boolean result;

		result = canUpgradeToX();
		return result;
	}

	public final boolean canUpgradeToXType2()
	{
		boolean result;

		result = canUpgradeToX();
		return result;
	}

	/**
	 * Type 1 and type 2 share this test.
	 */
	public final boolean canUpgradeToXL()
	{
		boolean result;

		result = !isX() && !isTimestampedXL() && !isA();
		return result;
	}

	public final boolean canUpgradeToXLType1()
	{
		boolean result;

		result = canUpgradeToXL();
		return result;
	}

	public final boolean canUpgradeToXLType2()
	{
		boolean result;

		result = canUpgradeToXL();
		return result;
	}

	/**
	 * False only for an X signature without XL data while archive v3 is off; XL, A, non-X
	 * signatures, or v3 mode all allow the upgrade.
	 */
	public final boolean canUpgradeToA()
	{
		boolean result;

		result = (isXL() || isA() || !isX() || FUseArchivalTimestampV3);
		return result;
	}

	/**
	 * Always true; upgradeToBaselineLTA adds whatever data it needs itself.
	 */
	public final boolean canUpgradeToBaselineLTA()
	{
		boolean result;

		result = true;
		return result;
	}

	/**
	 * The Extended* tests repeat the plain ones through the Extended* aliases, which forward to
	 * the same checks.
	 */
	public final boolean canUpgradeToExtendedT()
	{
		boolean result;

		result = !isExtendedT() && !isExtendedC() && !isExtendedX() && !isTimestampedExtendedXL() && !isExtendedA();
		return result;
	}

	public final boolean canUpgradeToExtendedC()
	{
		boolean result;

		result = !isExtendedX() && !isTimestampedExtendedXL() && !isExtendedA();
		return result;
	}

	public final boolean canUpgradeToExtendedX()
	{
		boolean result;

		result = !isExtendedX() && !isTimestampedExtendedXL() && !isExtendedA();
		return result;
	}

	public final boolean canUpgradeToExtendedXType1()
	{
		boolean result;

		result = canUpgradeToExtendedX();
		return result;
	}

	public final boolean canUpgradeToExtendedXType2()
	{
		boolean result;

		result = canUpgradeToExtendedX();
		return result;
	}

	public final boolean canUpgradeToExtendedXL()
	{
		boolean result;

		result = !isExtendedX() && !isTimestampedExtendedXL() && !isExtendedA();
		return result;
	}

	public final boolean canUpgradeToExtendedXLType1()
	{
		boolean result;

		result = canUpgradeToExtendedXL();
		return result;
	}

	public final boolean canUpgradeToExtendedXLType2()
	{
		boolean result;

		result = canUpgradeToExtendedXL();
		return result;
	}

	public final boolean canUpgradeToExtendedA()
	{
		boolean result;

		result = isExtendedXL() || isExtendedA() || !isExtendedX() || FUseArchivalTimestampV3;
		return result;
	}

	/**
	 * Adds a signature timestamp to an existing signature in state ordinal 0. canUpgradeToT
	 * already rejects signatures that have one, so the call fails with 9506 instead of adding a
	 * second timestamp.
	 */
	public final void upgradeToT(TElCustomTSPClient tspClient)
	{
		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				if (!canUpgradeToT()) 
					throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

				if (!isT()) 
				{
					if (FOnBeforeAddTimestamp.method.code != null) 
						FOnBeforeAddTimestamp.invoke(this, FSignature, tspClient);

					FSignature.addTimestamp(tspClient);
				} 
				else 
				{
					throw new EElCAdESSignatureProcessorError(9507, "Cannot upgrade CAdES-T signature to CAdES-T subtype");
				}
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	public final void upgradeToC()
	{
		upgradeToC(false);
	}

	/**
	 * Requires an existing signature timestamp, then writes references, and values as well when
	 * extended is set, through full chain validation. canUpgradeToC runs before the null check,
	 * and its is* calls throw 9474 first when no signature is set.
	 */
	public final void upgradeToC(boolean extended)
	{
		TSBCAdESSignatureValidity result;

		if (!canUpgradeToC()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				// there should already be a signature-time-stamp attribute
				if (!isT()) 
					throw new EElCAdESSignatureProcessorError(9492, "CAdES-C signature MUST contain a signature timestamp attribute");

				// collect CRL and OCSP references
				result = performCompleteChainValidation(true, extended, false, false);
				if (!((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors)) 
					throw new EElCAdESSignatureProcessorError(9491, "Collected validation information is not complete");
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Adds a signature timestamp only if one is missing and waits the grace period after it, then
	 * writes references.
	 */
	public final void upgradeToC(TElCustomTSPClient tspClient)
	{
		if (!canUpgradeToC()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (!isT()) 
		{
			upgradeToT(tspClient);
			allowGracePeriod();
		}

		upgradeToC(false);
	}

	/**
	 * Same as the previous overload, with the extended choice passed on.
	 */
	public final void upgradeToC(TElCustomTSPClient tspClient, boolean extended)
	{
		if (!canUpgradeToC()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (!isT()) 
		{
			upgradeToT(tspClient);
			allowGracePeriod();
		}

		upgradeToC(extended);
	}

	/**
	 * X maps to type 1, and the client is used for the validation timestamp.
	 */
	public final void upgradeToX(TElCustomTSPClient vtspClient)
	{
		upgradeToXType1(vtspClient);
	}

	public final void upgradeToX(TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		upgradeToXType1(tspClient, vtspClient);
	}

	/**
	 * Reaches C level first if needed, then adds a cvtESC validation timestamp through tspClient.
	 * Despite its name, tspClient here serves the validation timestamp.
	 */
	public final void upgradeToXType1(TElCustomTSPClient tspClient)
	{
		if (!canUpgradeToX()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				if (!isC()) 
					upgradeToC(false);

				if (FOnBeforeAddValidationTimestamp.method.code != null) 
				{
					FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtESC, tspClient);
				}

				FSignature.addValidationTimestamp(tspClient, TSBCMSTimestampType.cvtESC);
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Always requests a signature timestamp first, so it fails with 9506 when one already exists.
	 * It then waits, writes references, and finally adds the validation timestamp through
	 * vtspClient.
	 */
	public final void upgradeToXType1(TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		if (!canUpgradeToX()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		upgradeToT(tspClient);
		allowGracePeriod();
		upgradeToC(false);
		upgradeToXType1(vtspClient);
	}

	/**
	 * Like the single-client type-1 upgrade, but the validation timestamp is of type
	 * cvtCertsAndCRLs.
	 */
	public final void upgradeToXType2(TElCustomTSPClient tspClient)
	{
		if (!canUpgradeToX()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				if (!isC()) 
					upgradeToC(false);

				if (FOnBeforeAddValidationTimestamp.method.code != null) 
				{
					FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtCertsAndCRLs, tspClient);
				}

				FSignature.addValidationTimestamp(tspClient, TSBCMSTimestampType.cvtCertsAndCRLs);
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Like the two-client type-1 upgrade, with a cvtCertsAndCRLs validation timestamp.
	 */
	public final void upgradeToXType2(TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		if (!canUpgradeToX()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		upgradeToT(tspClient);
		allowGracePeriod();
		upgradeToC(false);
		upgradeToXType2(vtspClient);
	}

	public final void upgradeToXL(TElCustomTSPClient vtspClient)
	{
		upgradeToXLType1(vtspClient);
	}

	public final void upgradeToXL(TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		upgradeToXLType1(tspClient, vtspClient);
	}

	/**
	 * Writes references and values unless the signature is already C with non-empty certificate
	 * values and included revocation values; no validation timestamp is added.
	 */
	public final void upgradeToXLBase()
	{
		if (!canUpgradeToXL()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				if (!isC() || (FSignature.getCertificateValues().getCount() <= 0) || !FSignature.getRevocationValues().getIncluded()) 
					upgradeToC(true); // this call also validates the chain
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Like the previous overload, but a missing signature timestamp is first requested from
	 * tspClient.
	 */
	public final void upgradeToXLBase(TElCustomTSPClient tspClient)
	{
		if (!canUpgradeToXL()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				if (!isC() || (FSignature.getCertificateValues().getCount() <= 0) || !FSignature.getRevocationValues().getIncluded()) 
					upgradeToC(tspClient, true); // this call also validates the chain
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Ensures XL data as upgradeToXLBase does, then adds a cvtESC validation timestamp.
	 */
	public final void upgradeToXLType1(TElCustomTSPClient vtspClient)
	{
		if (!canUpgradeToXL()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				if (!isC() || (FSignature.getCertificateValues().getCount() <= 0) || !FSignature.getRevocationValues().getIncluded()) 
					upgradeToC(true); // this call also validates the chain

				if (FOnBeforeAddValidationTimestamp.method.code != null) 
				{
					FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtESC, vtspClient);
				}
				FSignature.addValidationTimestamp(vtspClient, TSBCMSTimestampType.cvtESC);
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Always requests a signature timestamp first, so it fails with 9506 when one exists. It then
	 * writes references and values, and the inner call finds them present and only adds the
	 * validation timestamp.
	 */
	public final void upgradeToXLType1(TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		if (!canUpgradeToXL()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		upgradeToT(tspClient);
		allowGracePeriod();
		upgradeToC(true);
		upgradeToXLType1(vtspClient);
	}

	/**
	 * Ensures XL data, then adds a cvtCertsAndCRLs validation timestamp.
	 */
	public final void upgradeToXLType2(TElCustomTSPClient vtspClient)
	{
		if (!canUpgradeToXL()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				if (!isC() || (FSignature.getCertificateValues().getCount() <= 0) || !FSignature.getRevocationValues().getIncluded()) 
					upgradeToC(true); // this call also validates the chain

				if (FOnBeforeAddValidationTimestamp.method.code != null) 
				{
					FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtCertsAndCRLs, vtspClient);
				}
				FSignature.addValidationTimestamp(vtspClient, TSBCMSTimestampType.cvtCertsAndCRLs);
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Two-client counterpart of the type-2 XL upgrade, with the same signature-timestamp
	 * precondition.
	 */
	public final void upgradeToXLType2(TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		if (!canUpgradeToXL()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		upgradeToT(tspClient);
		allowGracePeriod();
		upgradeToC(true);
		upgradeToXLType2(vtspClient);
	}

	/**
	 * Adds an archive timestamp. Unless the signature is already timestamped XL, references and
	 * values are collected first in non-baseline mode. FUseArchivalTimestampV3 chooses between
	 * cvtArchive2 and cvtArchive3.
	 */
	public final void upgradeToA(TElCustomTSPClient vtspClient)
	{
		TSBCAdESSignatureValidity result;
		TSBCMSTimestampType vtsType;

		if (!canUpgradeToA()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				if (!isTimestampedXL()) 
				{
					// check if we have all the necessary certificate and CRL references for validation
					result = performCompleteChainValidation(true, true, false, false);
					if (!((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors)) 
						throw new EElCAdESSignatureProcessorError(9491, "Collected validation information is not complete");
				}

				if (!FUseArchivalTimestampV3) 
				{
					vtsType = TSBCMSTimestampType.cvtArchive2;
				} 
				else 
				{
					vtsType = TSBCMSTimestampType.cvtArchive3;
				}

				if (FOnBeforeAddValidationTimestamp.method.code != null) 
				{
					FOnBeforeAddValidationTimestamp.invoke(this, FSignature, vtsType, vtspClient);
				}

				FSignature.addValidationTimestamp(vtspClient, vtsType);
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * The first client goes to upgradeToXL's one-argument form, which uses it for a cvtESC
	 * validation timestamp; vtspClient then supplies the archive timestamp.
	 */
	public final void upgradeToA(TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		if (!canUpgradeToA()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		upgradeToXL(tspClient);
		upgradeToA(vtspClient);
	}

	/**
	 * Full chain: signature timestamp from tspClient, XL validation timestamp from vtspClient,
	 * archive timestamp from vtspLClient.
	 */
	public final void upgradeToA(TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient, TElCustomTSPClient vtspLClient)
	{
		if (!canUpgradeToA()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		upgradeToXL(tspClient, vtspClient);
		upgradeToA(vtspLClient);
	}

	public final void upgradeToBaselineLTA(TElCustomTSPClient vtspClient)
	{
		upgradeToBaselineLTA(null, vtspClient);
	}

	/**
	 * Optionally adds a signature timestamp, collects baseline-mode data unless the signature
	 * already passes the extended baseline LT check, and then adds a cvtArchive3 archive
	 * timestamp. With no tspClient and no existing signature timestamp, the LT check fails and
	 * data collection still runs.
	 */
	public final void upgradeToBaselineLTA(TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		TSBCAdESSignatureValidity result;

		if (!canUpgradeToBaselineLTA()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				if (tspClient != null) 
				{
					if (FOnBeforeAddTimestamp.method.code != null) 
					{
						FOnBeforeAddTimestamp.invoke(this, FSignature, tspClient);
					}

					FSignature.addTimestamp(tspClient);
				}

				if (!isBaselineLT(true)) 
				{
					result = performCompleteChainValidation(true, true, true, false);
					if (!((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors)) 
						throw new EElCAdESSignatureProcessorError(9491, "Collected validation information is not complete");
				}

				if (FOnBeforeAddValidationTimestamp.method.code != null) 
				{
					FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtArchive3, vtspClient);
				}

				FSignature.addValidationTimestamp(vtspClient, TSBCMSTimestampType.cvtArchive3);
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	public final void upgradeToExtendedA(TElCustomTSPClient vtspClient)
	{
		upgradeToExtendedA(null, vtspClient);
	}

	/**
	 * Same steps as upgradeToBaselineLTA, but the skip test is the extended timestamped-XL check
	 * and the guard is canUpgradeToExtendedA.
	 */
	public final void upgradeToExtendedA(TElCustomTSPClient tspClient, TElCustomTSPClient vtspClient)
	{
		TSBCAdESSignatureValidity result;

		if (!canUpgradeToExtendedA()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				if (tspClient != null) 
				{
					if (FOnBeforeAddTimestamp.method.code != null) 
					{
						FOnBeforeAddTimestamp.invoke(this, FSignature, tspClient);
					}

					FSignature.addTimestamp(tspClient);
				}

				if (!isTimestampedExtendedXL(true)) 
				{
					result = performCompleteChainValidation(true, true, true, false);
					if (!((result == TSBCAdESSignatureValidity.asvValid) || FIgnoreChainValidationErrors)) 
						throw new EElCAdESSignatureProcessorError(9491, "Collected validation information is not complete");
				}

				if (FOnBeforeAddValidationTimestamp.method.code != null) 
				{
					FOnBeforeAddValidationTimestamp.invoke(this, FSignature, TSBCMSTimestampType.cvtArchive3, vtspClient);
				}

				FSignature.addValidationTimestamp(vtspClient, TSBCMSTimestampType.cvtArchive3);
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Repeats the upgrade and state checks before delegating to upgradeToA, so its errors come
	 * before any timestamp request.
	 */
	public final void archive(TElCustomTSPClient vtspClient)
	{
		if (!canUpgradeToA()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				upgradeToA(vtspClient);
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Archives through the baseline path; canUpgradeToBaselineLTA never blocks it.
	 */
	public final void archiveBaseline(TElCustomTSPClient vtspClient)
	{
		if (!canUpgradeToBaselineLTA()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				upgradeToBaselineLTA(vtspClient);
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * Archives through the extended path with a cvtArchive3 timestamp.
	 */
	public final void archiveExtended(TElCustomTSPClient vtspClient)
	{
		if (!canUpgradeToExtendedA()) 
			throw new EElCAdESSignatureProcessorError(9506, "Signature cannot be upgraded to the specified level");

		if (FSignature != null) 
		{
			if (FSignature.getState().fpcOrdinal() == 0) 
			{
				upgradeToExtendedA(vtspClient);
			} 
			else 
			{
				throw new EElCAdESSignatureProcessorError(9505, "Bad signature state");
			}
		} 
		else 
		{
			throw new EElCAdESSignatureProcessorError(9474, "No signature object found");
		}
	}

	/**
	 * True when the default attributes are present; a signature policy is not required.
	 */
	public final boolean isBES()
	{
		boolean result;

		prepareValidation();
		result = checkDefaultAttributes(false);

		return result;
	}

	/**
	 * BES plus a signature policy attribute that is both present and signed.
	 */
	public final boolean isEPES()
	{
		boolean result;
		EnumSet<TSBCAdESCompatibilityError> errors;

		prepareValidation();
		result = checkDefaultAttributes(false);

		if (!FSignature.getSignaturePolicy().getIncluded() || !FSignature.getSignaturePolicy().getSigned()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoSignaturePolicy));
			FCompatibilityErrors = errors;
			result = false;
		}

		return result;
	}

	/**
	 * BES plus at least one signature timestamp of type ordinal 0. Both conditions are always
	 * evaluated, so both errors can appear together.
	 */
	public final boolean isT()
	{
		boolean result;
		boolean foundSignatureTimestamp;
		EnumSet<TSBCAdESCompatibilityError> errors;

		result = false;
		foundSignatureTimestamp = false;

		prepareValidation();
		result = checkDefaultAttributes(false);

		foundSignatureTimestamp = false;
		for (int index = 0; index <= FSignature.getTimestampCount() - 1; index++) 
		{
			if (FSignature.getTimestamp(index).getTimestampType().fpcOrdinal() == 0) 
			{
				foundSignatureTimestamp = true;
				break;
			}
		}

		if (!foundSignatureTimestamp) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoSignatureTimestamp));
			FCompatibilityErrors = errors;
			result = false;
		}

		return result;
	}

	public final boolean isC()
	{
		boolean result;

		result = isC(false);

		return result;
	}

	/**
	 * T plus certificate and revocation references. With extended set it also requires, through an
	 * offline completeness check at the XL validation moment, that the embedded data validate the
	 * chain.
	 */
	public final boolean isC(boolean extended)
	{
		boolean result;
		EnumSet<TSBCAdESCompatibilityError> errors;

		result = false;

		result = isT();
		if (!FSignature.getCertificateRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoCertificateReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (!FSignature.getRevocationRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoRevocationReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (result && extended) 
		{
			result = checkCompletenessOfValidationInfo(true, false, false, false, false, getXLValidationMoment());
			if (!result) 
			{
				errors = (FCompatibilityErrors.clone());
				errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrMissingValidationElements));
				FCompatibilityErrors = errors;
			}
		}

		return result;
	}

	public final boolean isX()
	{
		boolean result;

		result = isX(false);

		return result;
	}

	public final boolean isXType1()
	{
		boolean result;

		result = isXType1(false);

		return result;
	}

	public final boolean isXType2()
	{
		boolean result;

		result = isXType2(false);

		return result;
	}

	/**
	 * C plus a validation timestamp of type ordinal 1 or 2. The extended flag applies to the C
	 * check.
	 */
	public final boolean isX(boolean extended)
	{
		boolean result;
		boolean foundValidationTimestamp;
		EnumSet<TSBCAdESCompatibilityError> errors;

		foundValidationTimestamp = false;

		result = isC(extended);
		foundValidationTimestamp = false;
		for (int index = 0; index <= FSignature.getValidationTimestampCount() - 1; index++) 
		{
			if ((FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 1) || (FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 2)) 
			{
				foundValidationTimestamp = true;
				break;
			}
		}

		if (!foundValidationTimestamp) 
		{
			result = false;
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoTimestampedValidationData));
			FCompatibilityErrors = errors;
		}

		return result;
	}

	/**
	 * C plus a validation timestamp of type ordinal 1.
	 */
	public final boolean isXType1(boolean extended)
	{
		boolean result;
		boolean foundValidationTimestamp;
		EnumSet<TSBCAdESCompatibilityError> errors;

		foundValidationTimestamp = false;

		result = isC(extended);
		foundValidationTimestamp = false;
		for (int index = 0; index <= FSignature.getValidationTimestampCount() - 1; index++) 
		{
			if (FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 1) 
			{
				foundValidationTimestamp = true;
				break;
			}
		}

		if (!foundValidationTimestamp) 
		{
			result = false;
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoTimestampedValidationData));
			FCompatibilityErrors = errors;
		}

		return result;
	}

	/**
	 * C plus a validation timestamp of type ordinal 2.
	 */
	public final boolean isXType2(boolean extended)
	{
		boolean result;
		boolean foundValidationTimestamp;
		EnumSet<TSBCAdESCompatibilityError> errors;

		foundValidationTimestamp = false;

		result = isC(extended);
		foundValidationTimestamp = false;
		for (int index = 0; index <= FSignature.getValidationTimestampCount() - 1; index++) 
		{
			if (FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 2) 
			{
				foundValidationTimestamp = true;
				break;
			}
		}

		if (!foundValidationTimestamp) 
		{
			result = false;
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoTimestampedValidationData));
			FCompatibilityErrors = errors;
		}

		return result;
	}

	public final boolean isXL()
	{
		boolean result;

		result = isXL(false);

		return result;
	}

	public final boolean isXLType1()
	{
		boolean result;

		result = isXLType1(false);

		return result;
	}

	public final boolean isXLType2()
	{
		boolean result;

		result = isXLType2(false);

		return result;
	}

	/**
	 * T plus references, non-empty certificate values and included revocation values; no
	 * validation timestamp is required. With extended set the offline completeness check must pass
	 * too.
	 */
	public final boolean isXL(boolean extended)
	{
		boolean result;
		EnumSet<TSBCAdESCompatibilityError> errors;

		result = false;

		result = isT();
		if (!FSignature.getCertificateRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoCertificateReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (!FSignature.getRevocationRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoRevocationReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (FSignature.getCertificateValues().getCount() == 0) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoCertificateValues));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (!FSignature.getRevocationValues().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoRevocationValues));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (result && extended) 
		{
			result = checkCompletenessOfValidationInfo(true, true, false, false, false, getXLValidationMoment());
			if (!result) 
			{
				errors = (FCompatibilityErrors.clone());
				errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrMissingValidationElements));
				FCompatibilityErrors = errors;
			}
		}

		return result;
	}

	/**
	 * XL data plus a validation timestamp of type ordinal 1; the completeness check runs only when
	 * everything else passed.
	 */
	public final boolean isXLType1(boolean extended)
	{
		boolean result;
		boolean vTsFound;
		EnumSet<TSBCAdESCompatibilityError> errors;

		result = false;

		result = isT();
		if (!FSignature.getCertificateRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoCertificateReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (!FSignature.getRevocationRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoRevocationReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (FSignature.getCertificateValues().getCount() == 0) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoCertificateValues));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (!FSignature.getRevocationValues().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoRevocationValues));
			FCompatibilityErrors = errors;
			result = false;
		}

		vTsFound = false;
		for (int index = 0; index <= FSignature.getValidationTimestampCount() - 1; index++) 
		{
			if (FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 1) 
			{
				vTsFound = true;
				break;
			}
		}

		if (!vTsFound) 
		{
			result = false;
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoTimestampedValidationData));
			FCompatibilityErrors = errors;
		}

		if (result && extended) 
		{
			result = checkCompletenessOfValidationInfo(true, true, false, false, false, getXLValidationMoment());
			if (!result) 
			{
				errors = (FCompatibilityErrors.clone());
				errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrMissingValidationElements));
				FCompatibilityErrors = errors;
			}
		}

		return result;
	}

	/**
	 * XL data plus a validation timestamp of type ordinal 2.
	 */
	public final boolean isXLType2(boolean extended)
	{
		boolean result;
		boolean vTsFound;
		EnumSet<TSBCAdESCompatibilityError> errors;

		result = false;

		result = isT();
		if (!FSignature.getCertificateRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoCertificateReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (!FSignature.getRevocationRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoRevocationReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (FSignature.getCertificateValues().getCount() == 0) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoCertificateValues));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (!FSignature.getRevocationValues().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoRevocationValues));
			FCompatibilityErrors = errors;
			result = false;
		}

		vTsFound = false;
		for (int index = 0; index <= FSignature.getValidationTimestampCount() - 1; index++) 
		{
			if (FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 2) 
			{
				vTsFound = true;
				break;
			}
		}

		if (!vTsFound) 
		{
			result = false;
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoTimestampedValidationData));
			FCompatibilityErrors = errors;
		}

		if (result && extended) 
		{
			result = checkCompletenessOfValidationInfo(true, true, false, false, false, getXLValidationMoment());
			if (!result) 
			{
				errors = (FCompatibilityErrors.clone());
				errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrMissingValidationElements));
				FCompatibilityErrors = errors;
			}
		}

		return result;
	}

	public final boolean isTimestampedXL()
	{
		boolean result;

		result = isTimestampedXL(false);

		return result;
	}

	/**
	 * XL data plus a validation timestamp of type ordinal 1 or 2.
	 */
	public final boolean isTimestampedXL(boolean extended)
	{
		boolean result;
		boolean vTsFound;
		EnumSet<TSBCAdESCompatibilityError> errors;

		result = false;

		result = isT();
		if (!FSignature.getCertificateRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoCertificateReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (!FSignature.getRevocationRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoRevocationReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (FSignature.getCertificateValues().getCount() == 0) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoCertificateValues));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (!FSignature.getRevocationValues().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoRevocationValues));
			FCompatibilityErrors = errors;
			result = false;
		}

		vTsFound = false;
		for (int index = 0; index <= FSignature.getValidationTimestampCount() - 1; index++) 
		{
			if ((FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 1) || (FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 2)) 
			{
				vTsFound = true;
				break;
			}
		}

		if (!vTsFound) 
		{
			result = false;
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoTimestampedValidationData));
			FCompatibilityErrors = errors;
		}

		if (result && extended) 
		{
			result = checkCompletenessOfValidationInfo(true, true, false, false, false, getXLValidationMoment());
			if (!result) 
			{
				errors = (FCompatibilityErrors.clone());
				errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrMissingValidationElements));
				FCompatibilityErrors = errors;
			}
		}

		return result;
	}

	public final boolean isA()
	{
		boolean result;

		result = isA(false);

		return result;
	}

	/**
	 * XL data plus any archival validation timestamp. The completeness check runs only when the
	 * structural checks pass.
	 */
	public final boolean isA(boolean extended)
	{
		boolean result;
		boolean archivalTS;
		int tsType;
		EnumSet<TSBCAdESCompatibilityError> errors;

		result = false;

		result = isT();
		if (!FSignature.getCertificateRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoCertificateReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (!FSignature.getRevocationRefs().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoRevocationReferences));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (FSignature.getCertificateValues().getCount() == 0) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoCertificateValues));
			FCompatibilityErrors = errors;
			result = false;
		}

		if (!FSignature.getRevocationValues().getIncluded()) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoRevocationValues));
			FCompatibilityErrors = errors;
			result = false;
		}

		archivalTS = false;
		for (int index = 0; index <= FSignature.getValidationTimestampCount() - 1; index++) 
		{
			// archival timestamps, versions 1 to 3
			tsType = FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal();
			if ((tsType >= 3) && (tsType <= 5)) 
			{
				archivalTS = true;
				break;
			}
		}

		if (!archivalTS) 
		{
			result = false;
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoArchivalTimestamp));
			FCompatibilityErrors = errors;
		}

		if (result && extended) 
		{
			result = checkCompletenessOfValidationInfo(true, true, false, false, false, getXLValidationMoment());
			if (!result) 
			{
				errors = (FCompatibilityErrors.clone());
				errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrMissingValidationElements));
				FCompatibilityErrors = errors;
			}
		}

		return result;
	}

	/**
	 * Default attributes with the stricter checkAll rules: the signing certificate must match a
	 * CMS certificate and a signing time must be present.
	 */
	public final boolean isBaselineB()
	{
		boolean result;

		prepareValidation();
		result = checkDefaultAttributes(true);

		return result;
	}

	/**
	 * Baseline B plus a signature timestamp of type ordinal 0.
	 */
	public final boolean isBaselineT()
	{
		boolean result;
		boolean foundSignatureTimestamp;
		EnumSet<TSBCAdESCompatibilityError> errors;

		result = false;
		foundSignatureTimestamp = false;

		prepareValidation();
		result = checkDefaultAttributes(true);

		foundSignatureTimestamp = false;
		for (int index = 0; index <= FSignature.getTimestampCount() - 1; index++) 
		{
			if (FSignature.getTimestamp(index).getTimestampType().fpcOrdinal() == 0) 
			{
				foundSignatureTimestamp = true;
				break;
			}
		}

		if (!foundSignatureTimestamp) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoSignatureTimestamp));
			FCompatibilityErrors = errors;
			result = false;
		}

		return result;
	}

	public final boolean isBaselineLT()
	{
		boolean result;

		result = isBaselineLT(false);

		return result;
	}

	/**
	 * Baseline T with no references or values in the signature attributes and no validation
	 * timestamp other than type ordinal 5. Each disallowed validation timestamp adds the same flag
	 * again, which the set holds once. With extended set, a baseline-mode offline completeness
	 * check must pass.
	 */
	public final boolean isBaselineLT(boolean extended)
	{
		boolean result;
		EnumSet<TSBCAdESCompatibilityError> errors;

		result = false;
		result = isBaselineT();
		if (FSignature.getCertificateRefs().getIncluded() || FSignature.getRevocationRefs().getIncluded() || FSignature.getCertificateValues().getCount() > 0 || FSignature.getRevocationValues().getIncluded()) 
		{
			result = false;
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrUnexpectedValidationElements));
			FCompatibilityErrors = errors;
		}

		for (int index = 0; index <= FSignature.getValidationTimestampCount() - 1; index++) 
		{
			if (FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() != 5) 
			{
				result = false;
				errors = (FCompatibilityErrors.clone());
				errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrUnexpectedValidationElements));
				FCompatibilityErrors = errors;
			}
		}

		if (result && extended) 
		{
			result = checkCompletenessOfValidationInfo(true, true, false, false, true, getXLValidationMoment());
			if (!result) 
			{
				errors = (FCompatibilityErrors.clone());
				errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrMissingValidationElements));
				FCompatibilityErrors = errors;
			}
		}

		return result;
	}

	public final boolean isBaselineLTA()
	{
		boolean result;

		result = isBaselineLTA(false);

		return result;
	}

	/**
	 * Baseline LT plus at least one validation timestamp of type ordinal 5.
	 */
	public final boolean isBaselineLTA(boolean extended)
	{
		boolean result;
		boolean foundArchive;
		EnumSet<TSBCAdESCompatibilityError> errors;

		result = false;
		foundArchive = false;

		result = isBaselineLT(extended);
		foundArchive = false;
		for (int index = 0; index <= FSignature.getValidationTimestampCount() - 1; index++) 
		{
			if (FSignature.getValidationTimestamp(index).getTimestampType().fpcOrdinal() == 5) 
			{
				foundArchive = true;
				break;
			}
		}

		if (!foundArchive) 
		{
			errors = (FCompatibilityErrors.clone());
			errors.addAll(EnumSet.of(TSBCAdESCompatibilityError.cerrNoArchivalTimestamp));
			FCompatibilityErrors = errors;
			result = false;
		}

		return result;
	}

	/**
	 * The Extended* checks forward to the matching plain checks, so both families share one set of
	 * rules and errors.
	 */
	public final boolean isExtendedBES()
	{
		boolean result;

		result = isBES();
		return result;
	}

	public final boolean isExtendedEPES()
	{
		boolean result;

		result = isEPES();
		return result;
	}

	public final boolean isExtendedT()
	{
		boolean result;

		result = isT();
		return result;
	}

	public final boolean isExtendedC()
	{
		boolean result;

		result = isC();
		return result;
	}

	public final boolean isExtendedC(boolean extended)
	{
		boolean result;

		result = isC(extended);
		return result;
	}

	public final boolean isExtendedX()
	{
		boolean result;

		result = isX();
		return result;
	}

	public final boolean isExtendedXType1()
	{
		boolean result;

		result = isXType1();
		return result;
	}

	public final boolean isExtendedXType2()
	{
		boolean result;

		result = isXType2();
		return result;
	}

	public final boolean isExtendedX(boolean extended)
	{
		boolean result;

		result = isX(extended);
		return result;
	}

	public final boolean isExtendedXType1(boolean extended)
	{
		boolean result;

		result = isXType1(extended);
		return result;
	}

	public final boolean isExtendedXType2(boolean extended)
	{
		boolean result;

		result = isXType2(extended);
		return result;
	}

	public final boolean isExtendedXL()
	{
		boolean result;

		result = isXL();
		return result;
	}

	public final boolean isExtendedXLType1()
	{
		boolean result;

		result = isXLType1();
		return result;
	}

	public final boolean isExtendedXLType2()
	{
		boolean result;

		result = isXLType2();
		return result;
	}

	public final boolean isExtendedXL(boolean extended)
	{
		boolean result;

		result = isXL(extended);
		return result;
	}

	public final boolean isExtendedXLType1(boolean extended)
	{
		boolean result;

		result = isXLType1(extended);
		return result;
	}

	public final boolean isExtendedXLType2(boolean extended)
	{
		boolean result;

		result = isXLType2(extended);
		return result;
	}

	public final boolean isTimestampedExtendedXL()
	{
		boolean result;

		result = isTimestampedXL();
		return result;
	}

	public final boolean isTimestampedExtendedXL(boolean extended)
	{
		boolean result;

		result = isTimestampedXL(extended);
		return result;
	}

	public final boolean isExtendedA()
	{
		boolean result;

		result = isA();
		return result;
	}

	public final boolean isExtendedA(boolean extended)
	{
		boolean result;

		result = isA(extended);
		return result;
	}

	public TElCMSSignature getSignature()
	{
		return FSignature;
	}

	/**
	 * Returns a new EnumSet filled from the field, not the field itself, so callers cannot change
	 * the stored set through the result.
	 */
	public EnumSet<TSBCAdESCompatibilityError> getCompatibilityErrors()
	{
		EnumSet<TSBCAdESCompatibilityError> result = EnumSet.noneOf(TSBCAdESCompatibilityError.class);
		system.fpc_enumset_copy(FCompatibilityErrors, result);
		return result;
	}

	public boolean getForceSigningCertificateV2()
	{
		boolean result = false;

		result = FForceSigningCertificateV2;

		return result;
	}

	public void setForceSigningCertificateV2(boolean value)
	{
		FForceSigningCertificateV2 = value;
	}

	public Date getValidationMoment()
	{
		Date result = null;

		result = FValidationMoment;

		return result;
	}

	/**
	 * An empty date restores the default of validating at the current UTC time.
	 */
	public void setValidationMoment(Date value)
	{
		FValidationMoment = value;
	}

	public boolean getForceCompleteChainValidation()
	{
		boolean result = false;

		result = FForceCompleteChainValidation;

		return result;
	}

	public void setForceCompleteChainValidation(boolean value)
	{
		FForceCompleteChainValidation = value;
	}

	public boolean getIgnoreChainValidationErrors()
	{
		boolean result = false;

		result = FIgnoreChainValidationErrors;

		return result;
	}

	/**
	 * Affects validator settings, exception handling and the 9491 checks in all creation and
	 * upgrade methods.
	 */
	public void setIgnoreChainValidationErrors(boolean value)
	{
		FIgnoreChainValidationErrors = value;
	}

	public boolean getPerformRevocationCheck()
	{
		boolean result = false;

		result = FPerformRevocationCheck;

		return result;
	}

	public void setPerformRevocationCheck(boolean value)
	{
		FPerformRevocationCheck = value;
	}

	public boolean getOfflineMode()
	{
		boolean result = false;

		result = FOfflineMode;

		return result;
	}

	/**
	 * Completeness checks override this only for their own duration and restore the previous value
	 * afterwards.
	 */
	public void setOfflineMode(boolean value)
	{
		FOfflineMode = value;
	}

	public boolean getDeepTimestampValidation()
	{
		boolean result = false;

		result = FDeepTimestampValidation;

		return result;
	}

	public void setDeepTimestampValidation(boolean value)
	{
		FDeepTimestampValidation = value;
	}

	public boolean getDeepCountersignatureValidation()
	{
		boolean result = false;

		result = FDeepCountersignatureValidation;

		return result;
	}

	public void setDeepCountersignatureValidation(boolean value)
	{
		FDeepCountersignatureValidation = value;
	}

	public TElCAdESRevocationInfo getCustomRevocationInfo()
	{
		TElCAdESRevocationInfo result = null;

		result = FCustomRevocationInfo;

		return result;
	}

	public TElCustomCertStorage getTrustedCertificates()
	{
		TElCustomCertStorage result = null;

		result = FTrustedCertificates;

		return result;
	}

	/**
	 * The storage is referenced, not owned; Destroy only clears the field.
	 */
	public void setTrustedCertificates(TElCustomCertStorage value)
	{
		FTrustedCertificates = value;
	}

	public boolean getAllowPartialValidationInfo()
	{
		boolean result = false;

		result = FAllowPartialValidationInfo;

		return result;
	}

	public void setAllowPartialValidationInfo(boolean value)
	{
		FAllowPartialValidationInfo = value;
	}

	public boolean getSkipValidationTimestampedSignatures()
	{
		boolean result = false;

		result = FSkipValidationTimestampedSignatures;

		return result;
	}

	public void setSkipValidationTimestampedSignatures(boolean value)
	{
		FSkipValidationTimestampedSignatures = value;
	}

	public int getGracePeriod()
	{
		int result = 0;
		result = FGracePeriod;

		return result;
	}

	/**
	 * Seconds, multiplied by 1000 before sleeping; 0 disables the pause.
	 */
	public void setGracePeriod(int value)
	{
		FGracePeriod = value;
	}

	public boolean getReportInvalidTimestamps()
	{
		boolean result = false;

		result = FReportInvalidTimestamps;

		return result;
	}

	public void setReportInvalidTimestamps(boolean value)
	{
		FReportInvalidTimestamps = value;
	}

	public boolean getAddReferenceToSigningCert()
	{
		boolean result = false;

		result = FAddReferenceToSigningCert;

		return result;
	}

	public void setAddReferenceToSigningCert(boolean value)
	{
		FAddReferenceToSigningCert = value;
	}

	public boolean getAddReferencesToIrrevocableCerts()
	{
		boolean result = false;

		result = FAddReferencesToIrrevocableCerts;

		return result;
	}

	public void setAddReferencesToIrrevocableCerts(boolean value)
	{
		FAddReferencesToIrrevocableCerts = value;
	}

	public boolean getAddReferencesToAllUsedCertsAndRevInfo()
	{
		boolean result = false;

		result = FAddReferencesToAllUsedCertsAndRevInfo;

		return result;
	}

	public void setAddReferencesToAllUsedCertsAndRevInfo(boolean value)
	{
		FAddReferencesToAllUsedCertsAndRevInfo = value;
	}

	public TSBCMSAdvancedSignatureValidity getLastValidationResult()
	{
		TSBCMSAdvancedSignatureValidity result;

		result = FLastValidationResult;
		return result;
	}

	public boolean getUseArchivalTimestampV3()
	{
		boolean result = false;

		result = FUseArchivalTimestampV3;

		return result;
	}

	/**
	 * Changes canUpgradeToA: with true, every signature may be archived.
	 */
	public void setUseArchivalTimestampV3(boolean value)
	{
		FUseArchivalTimestampV3 = value;
	}

	public boolean getRemoteSigningMode()
	{
		boolean result = false;

		result = FRemoteSigningMode;

		return result;
	}

	/**
	 * When true, sign calls signRemote and needs an OnRemoteSign handler to supply the signature
	 * value.
	 */
	public void setRemoteSigningMode(boolean value)
	{
		FRemoteSigningMode = value;
	}

	public TElRemoteSigningParams getRemoteSigningParams()
	{
		TElRemoteSigningParams result = null;

		result = FRemoteSigningParams;

		return result;
	}

	/**
	 * Returns a fresh event object filled from the stored one by fpcDeepCopy; the getters of the
	 * other events work the same way.
	 */
	public TSBCAdESCertValidatorPreparedEvent getOnCertValidatorPrepared()
	{
		TSBCAdESCertValidatorPreparedEvent result = new TSBCAdESCertValidatorPreparedEvent();

		FOnCertValidatorPrepared.fpcDeepCopy(result);
		return result;
	}

	/**
	 * Fills the stored event object from value instead of replacing the reference; value must be
	 * non-null.
	 */
	public void setOnCertValidatorPrepared(TSBCAdESCertValidatorPreparedEvent value)
	{
		value.fpcDeepCopy(FOnCertValidatorPrepared);
	}

	public TSBCAdESCertValidatorFinishedEvent getOnCertValidatorFinished()
	{
		TSBCAdESCertValidatorFinishedEvent result = new TSBCAdESCertValidatorFinishedEvent();

		FOnCertValidatorFinished.fpcDeepCopy(result);
		return result;
	}

	public void setOnCertValidatorFinished(TSBCAdESCertValidatorFinishedEvent value)
	{
		value.fpcDeepCopy(FOnCertValidatorFinished);
	}

	public TSBCAdESBeforeSignEvent getOnBeforeSign()
	{
		TSBCAdESBeforeSignEvent result = new TSBCAdESBeforeSignEvent();

		FOnBeforeSign.fpcDeepCopy(result);
		return result;
	}

	public void setOnBeforeSign(TSBCAdESBeforeSignEvent value)
	{
		value.fpcDeepCopy(FOnBeforeSign);
	}

	public TSBCAdESBeforeAddTimestampEvent getOnBeforeAddTimestamp()
	{
		TSBCAdESBeforeAddTimestampEvent result = new TSBCAdESBeforeAddTimestampEvent();

		FOnBeforeAddTimestamp.fpcDeepCopy(result);
		return result;
	}

	public void setOnBeforeAddTimestamp(TSBCAdESBeforeAddTimestampEvent value)
	{
		value.fpcDeepCopy(FOnBeforeAddTimestamp);
	}

	public TSBCAdESBeforeAddValidationTimestampEvent getOnBeforeAddValidationTimestamp()
	{
		TSBCAdESBeforeAddValidationTimestampEvent result = new TSBCAdESBeforeAddValidationTimestampEvent();

		FOnBeforeAddValidationTimestamp.fpcDeepCopy(result);
		return result;
	}

	public void setOnBeforeAddValidationTimestamp(TSBCAdESBeforeAddValidationTimestampEvent value)
	{
		value.fpcDeepCopy(FOnBeforeAddValidationTimestamp);
	}

	public TSBCAdESRemoteSignEvent getOnRemoteSign()
	{
		TSBCAdESRemoteSignEvent result = new TSBCAdESRemoteSignEvent();

		FOnRemoteSign.fpcDeepCopy(result);
		return result;
	}

	public void setOnRemoteSign(TSBCAdESRemoteSignEvent value)
	{
		value.fpcDeepCopy(FOnRemoteSign);
	}

	public TSBCAdESSignatureValidationStartEvent getOnSignatureValidationStart()
	{
		TSBCAdESSignatureValidationStartEvent result = new TSBCAdESSignatureValidationStartEvent();

		FOnSignatureValidationStart.fpcDeepCopy(result);
		return result;
	}

	public void setOnSignatureValidationStart(TSBCAdESSignatureValidationStartEvent value)
	{
		value.fpcDeepCopy(FOnSignatureValidationStart);
	}

	public TSBCAdESSignatureValidationResultEvent getOnSignatureValidationResult()
	{
		TSBCAdESSignatureValidationResultEvent result = new TSBCAdESSignatureValidationResultEvent();

		FOnSignatureValidationResult.fpcDeepCopy(result);
		return result;
	}

	public void setOnSignatureValidationResult(TSBCAdESSignatureValidationResultEvent value)
	{
		value.fpcDeepCopy(FOnSignatureValidationResult);
	}

	public TSBCAdESTimestampValidationStartEvent getOnTimestampValidationStart()
	{
		TSBCAdESTimestampValidationStartEvent result = new TSBCAdESTimestampValidationStartEvent();

		FOnTimestampValidationStart.fpcDeepCopy(result);
		return result;
	}

	public void setOnTimestampValidationStart(TSBCAdESTimestampValidationStartEvent value)
	{
		value.fpcDeepCopy(FOnTimestampValidationStart);
	}

	public TSBCAdESTimestampValidationResultEvent getOnTimestampValidationResult()
	{
		TSBCAdESTimestampValidationResultEvent result = new TSBCAdESTimestampValidationResultEvent();

		FOnTimestampValidationResult.fpcDeepCopy(result);
		return result;
	}

	public void setOnTimestampValidationResult(TSBCAdESTimestampValidationResultEvent value)
	{
		value.fpcDeepCopy(FOnTimestampValidationResult);
	}

	/**
	 * Runs the class's typed-constant initialisation hook once when the class loads; the hook body
	 * is empty.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
