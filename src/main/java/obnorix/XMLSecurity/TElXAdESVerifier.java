/*
 * Checks the XAdES qualifying properties of a signature that a TElXMLVerifier has already
 * processed, and adds unsigned timestamps to it. load(TElXMLProcessor) passes the verifier's
 * signature parts to the protected load. That method records the signed properties, works out the
 * version and form, collects matching signing certificates, and fills six TSP-info lists through
 * loadUnsignedSignatureProperties. validate then runs internalValidateTimestamps, which calls
 * validateTimestamps and checkTimestamp for each list, and checks the signer certificate, ORing
 * reason bits into one result. This class owns the TSP-info objects, so clearTSPInfos frees them
 * before every reload and in Destroy.
 */
package obnorix.XMLSecurity;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.TElClientTSPInfo;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBCertificateValidity;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLNodeSet;

public class TElXAdESVerifier extends TElXAdESProcessor
{
	/**
	 * Per-run state shared by the six validateTimestamps calls of one internalValidateTimestamps
	 * run. Reasons is the caller's one-element array, so bits ORed into it here reach validate.
	 */
	private static final class ValidationContext {
		/**
		 * Moment that timestamp times are compared against: FValidationMoment when it is set,
		 * otherwise the current UTC time.
		 */
		Date VM;
		TElXAdESVerifier self;
		int[] Reasons;
	}

	/**
	 * Processor given to the public load. validate refuses anything that is not a TElXMLVerifier,
	 * and loadPKICache adds its signer certificate to the cache.
	 */
	protected TElXMLProcessor FVerifier;
	/**
	 * Optional caller-supplied store. load searches it first for certificates that match the
	 * signing certificate IDs.
	 */
	protected TElCustomCertStorage FCertStorage;
	/**
	 * Cert ID lists taken from the signed properties. They are only referenced, so Destroy nulls
	 * them without freeing.
	 */
	protected TElXMLCertIDList FCertIDs;
	protected TElXMLCertIDListV2 FCertIDV2s;
	/**
	 * Signature timestamp that loadUnsignedSignatureProperties matched to this signature. It
	 * points into FSignatureTSPInfos and is freed with that list.
	 */
	protected TElClientTSPInfo FTSPInfo;
	/**
	 * Each of the six lists owns its TElClientTSPInfo objects. The refs-only, sig-and-refs and
	 * archive lists hold the entries of the older element list first and the V2 or V141 entries
	 * after them; checkTimestamp's index arithmetic depends on that order.
	 */
	protected ArrayList FIndividualDataObjectsTSPInfos;
	protected ArrayList FAllDataObjectsTSPInfos;
	protected ArrayList FSignatureTSPInfos;
	protected ArrayList FRefsOnlyTSPInfos;
	protected ArrayList FSigAndRefsTSPInfos;
	protected ArrayList FArchiveTSPInfos;
	/**
	 * Earliest time among the valid signature, sig-and-refs and archive timestamps, as updated by
	 * internalValidateTimestamps. It stays emptyDateTime until a valid one is seen.
	 */
	protected Date FCertifiedSigningTime;
	/**
	 * Latest time among the valid archive timestamps, kept across validations the same way.
	 */
	protected Date FLastArchivalTime;
	protected TSBXAdESTimestampValidationStartEvent FOnTimestampValidationStart;
	protected TSBXAdESTimestampValidationResultEvent FOnTimestampValidationResult;
	protected final void clearTSPInfos()
	{
		int I;

		FTSPInfo = null;
		{int stop2= 0, step4 = FIndividualDataObjectsTSPInfos.getCount() - 1; if(stop2 <= step4){  for(I = stop2 - 1; step4 > I; ) {
			I++;
			((TElClientTSPInfo) (TObject) FIndividualDataObjectsTSPInfos.getItem(I)).Free();
			// The slot is nulled right after the free, so the list never holds a freed object
			// before clear runs.
			FIndividualDataObjectsTSPInfos.setItem(I , null);

		}}}
		FIndividualDataObjectsTSPInfos.clear();
		{int stop2= 0, step4 = FAllDataObjectsTSPInfos.getCount() - 1; if(stop2 <= step4){  for(I = stop2 - 1; step4 > I; ) {
			I++;
			((TElClientTSPInfo) (TObject) FAllDataObjectsTSPInfos.getItem(I)).Free();
			FAllDataObjectsTSPInfos.setItem(I, null);

		}}}
		FAllDataObjectsTSPInfos.clear();
		{int stop2= 0, step4 = FSignatureTSPInfos.getCount() - 1; if(stop2 <= step4){  for(I = stop2 - 1; step4 > I; ) {
			I++;
			((TElClientTSPInfo) (TObject) FSignatureTSPInfos.getItem(I)).Free();
			FSignatureTSPInfos.setItem(I, null);

		}}}
		FSignatureTSPInfos.clear();
		{int stop2= 0, step4 = FRefsOnlyTSPInfos.getCount() - 1; if(stop2 <= step4){  for(I = stop2 - 1; step4 > I; ) {
			I++;
			((TElClientTSPInfo) (TObject) FRefsOnlyTSPInfos.getItem(I)).Free();
			FRefsOnlyTSPInfos.setItem(I, null);

		}}}
		FRefsOnlyTSPInfos.clear();
		{int stop2= 0, step4 = FSigAndRefsTSPInfos.getCount() - 1; if(stop2 <= step4){  for(I = stop2 - 1; step4 > I; ) {
			I++;
			((TElClientTSPInfo) (TObject) FSigAndRefsTSPInfos.getItem(I)).Free();
			FSigAndRefsTSPInfos.setItem(I, null);

		}}}
		FSigAndRefsTSPInfos.clear();
		{int stop2= 0, step4 = FArchiveTSPInfos.getCount() - 1; if(stop2 <= step4){  for(I = stop2 - 1; step4 > I; ) {
			I++;
			((TElClientTSPInfo) (TObject) FArchiveTSPInfos.getItem(I)).Free();
			FArchiveTSPInfos.setItem(I, null);

		}}}
		FArchiveTSPInfos.clear();
		FCertifiedSigningTime = SBUtils.emptyDateTime();
		FLastArchivalTime = SBUtils.emptyDateTime();
	}
	
	/**
	 * Resets the TSP infos and the PKI cache, then keeps references to the given signature parts;
	 * FOwnQualifyingProperties is false, so the qualifying properties are not taken over. When the
	 * qualifying properties are null or empty, only this reset and the clearing of the signing
	 * certificates happen, and version, form and role fields keep their earlier values.
	 */
	protected final void load(TElXMLQualifyingProperties qualifyingProperties, TElXMLQualifyingPropertiesReferenceList qualifyingPropertiesReferences, TElXMLDOMElement signedInfoElement, TElXMLDOMElement signatureValueElement, TElXMLKeyInfo keyInfo, TElXMLReferenceList references, Object objects)
	{
		clearTSPInfos();
		clearPKICache();
		FQualifyingProperties = qualifyingProperties;
		FOwnQualifyingProperties = false;
		FQualifyingPropertiesReferences = qualifyingPropertiesReferences;
		FSignedInfoElement = signedInfoElement;
		FSignatureValueElement = signatureValueElement;
		FKeyInfo = keyInfo;
		FReferences = references;
		FObjects = objects;
		// The signing-certificate store is emptied and given the crypto provider manager before
		// any certificate is added to it.
		FSigningCertificates.clear();
		FSigningCertificates.setCryptoProviderManager(FCryptoProviderManager);
		if (FQualifyingProperties != null && !FQualifyingProperties.isEmpty())
		{
			FXAdESVersion = FQualifyingProperties.getXAdESVersion();
			TElXMLUnsignedSignatureProperties unsignedProps = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties();
			// A version-3 signature is treated as version 4, the value upgradeToXAdESv141 sets,
			// when any of these four unsigned lists is non-empty: timestamp validation data,
			// refs-only V2, sig-and-refs V2 or archive V141.
			if (FXAdESVersion == 3 && ((unsignedProps.getTimeStampValidationDataList() != null && unsignedProps.getTimeStampValidationDataList().getCount() > 0) || (unsignedProps.getRefsOnlyTimestampsV2() != null && unsignedProps.getRefsOnlyTimestampsV2().getCount() > 0) || (unsignedProps.getSigAndRefsTimestampsV2() != null && unsignedProps.getSigAndRefsTimestampsV2().getCount() > 0) || (unsignedProps.getArchiveTimestampsV141() != null && unsignedProps.getArchiveTimestampsV141().getCount() > 0)))
				FXAdESVersion = 4;
			TElXMLSignedSignatureProperties signedProps = FQualifyingProperties.getSignedProperties().getSignedSignatureProperties();
			FProductionPlace = signedProps.getSignatureProductionPlace();
			FProductionPlaceV2 = signedProps.getSignatureProductionPlaceV2();
			FSignerRole = signedProps.getSignerRole();
			FSignerRoleV2 = signedProps.getSignerRoleV2();
			// The form comes from the unsigned signature properties when they exist. Without them
			// it defaults to 1 for version 1 and to 3 otherwise, before the adjustments below.
			if (!FQualifyingProperties.getUnsignedProperties().isEmpty() && !FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().isEmpty())
			{
				FXAdESForm = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getXAdESForm();
			}
			else
			{
				if (FQualifyingProperties.getXAdESVersion() != 1)
					FXAdESForm = 3;
				else
					FXAdESForm = 1;
			}
			// If the signed properties carry a V2 signing certificate, production place or signer
			// role, the form is mapped through xAdESFormToExtendedForm. A mapped 15 drops to 14
			// when both the sig-and-refs V2 and refs-only V2 lists are empty.
			if (signedProps.isEmpty() == false && ((!signedProps.getSigningCertificateV2().isEmpty()) || (!FProductionPlaceV2.isEmpty()) || (!FSignerRoleV2.isEmpty())))
			{
				FXAdESForm = SBXMLAdES.xAdESFormToExtendedForm(FXAdESForm);
				if (FXAdESForm == 15 && FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSigAndRefsTimestampsV2().getCount() == 0 && FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getRefsOnlyTimestampsV2().getCount() == 0)
					FXAdESForm = 14;
			}
			// These checks run after the extended mapping, so without a signature policy
			// identifier a base form 3 becomes 2 and an extended form 10 becomes 9.
			if (FXAdESForm == 3 && signedProps.getSignaturePolicyIdentifier().isEmpty())
				FXAdESForm = 2;
			if (FXAdESForm == 10 && signedProps.getSignaturePolicyIdentifier().isEmpty())
				FXAdESForm = 9;
			// Bit mask of the optional signed properties present: 1 signer role, 2 production
			// place, 4 signer role V2, 8 production place V2. Each bit is added at most once, so
			// += acts as OR; a signer role plus a V2 production place gives 1 + 8 = 9.
			FIncluded = 0;
			if (!FSignerRole.isEmpty())
				FIncluded += 0x0001;
			if (!FSignerRoleV2.isEmpty())
				FIncluded += 0x0004;
			if (!FProductionPlace.isEmpty())
				FIncluded += 0x0002;
			if (!FProductionPlaceV2.isEmpty())
				FIncluded += 0x0008;
			// An implied policy leaves FPolicyId null, so getPolicyId returns null for it.
			if (!signedProps.getSignaturePolicyIdentifier().getSignaturePolicyImplied())
				FPolicyId = signedProps.getSignaturePolicyIdentifier().getSignaturePolicyId();
			else
				FPolicyId = null;
			// If the signing time cannot be read, the exception is rethrown only when
			// defaultExceptionHandler asks for it; otherwise the signing time becomes
			// emptyDateTime and loading continues.
			try
			{
				FSigningTime = signedProps.getSignedTimeUTC();
			}
			catch (Exception e)
			{
				if(SBBaseClasses.defaultExceptionHandler(e))
				{
					throw e;
				} else {
					FSigningTime = SBUtils.emptyDateTime();
				}
			}
			FCertIDs = signedProps.getSigningCertificate();
			FCertIDV2s = signedProps.getSigningCertificateV2();
			// First pass: certificates from the caller's store. A certificate that matches both
			// the V1 and V2 ID lists is added once, thanks to the isPresent check.
			if (FCertStorage != null)
			{
				{int stop6= 0, step8 = FCertStorage.getCount() - 1; if(stop6 <= step8){  for(int I = stop6 - 1; step8 > I; ) {
					I++;
					if (FCertIDs.hasCertificate(FCertStorage.getCertificate(I)) >= 0 && !FSigningCertificates.isPresent(FCertStorage.getCertificate(I)))
						FSigningCertificates.add(FCertStorage.getCertificate(I), true);
					if (FCertIDV2s.hasCertificate(FCertStorage.getCertificate(I)) >= 0 && !FSigningCertificates.isPresent(FCertStorage.getCertificate(I)))
						FSigningCertificates.add(FCertStorage.getCertificate(I), true);
				}}}
			}
			// Second pass, run only when fewer certificates were found than there are V1 IDs. The
			// TSP lists were cleared at the start of load and are refilled only at the end, so at
			// this point extractAllCertificates gathers only the base-class certificates.
			if (FSigningCertificates.getCount() < FCertIDs.getCount())
			{
				// Temporary store, freed in finally even if extraction throws.
				TElCustomCertStorage certs = new TElMemoryCertStorage(null);
				try
				{
					extractAllCertificates(certs);
					int cci;
					{int stop11= 0, step13 = certs.getCount() - 1; if(stop11 <= step13){  for(cci = stop11 - 1; step13 > cci; ) {
						cci++;
						if (FCertIDs.hasCertificate(certs.getCertificate(cci)) >= 0 && !FSigningCertificates.isPresent(certs.getCertificate(cci)))
							FSigningCertificates.add(certs.getCertificate(cci), true);
					}}}
				}
				finally
				{
					Object[] tempObj3 = new Object[] { certs };
					certs = null;
					SBUtils.freeAndNil(tempObj3);
				}
			}
			// The same fallback for V2 IDs, with a fresh store. The count compared here includes
			// the V1 matches, so one certificate already found for a single V2 ID skips this pass.
			if (FSigningCertificates.getCount() < FCertIDV2s.getCount())
			{
				TElCustomCertStorage certs = new TElMemoryCertStorage(null);
				try
				{
					extractAllCertificates(certs);
					int cci;
					{int stop12= 0, step14 = certs.getCount() - 1; if(stop12 <= step14){  for(cci = stop12 - 1; step14 > cci; ) {
						cci++;
						if (FCertIDV2s.hasCertificate(certs.getCertificate(cci)) >= 0 && !FSigningCertificates.isPresent(certs.getCertificate(cci)))
							FSigningCertificates.add(certs.getCertificate(cci), true);
					}}}
				}
				finally
				{
					Object[] tempObj4 = new Object[] { certs };
					certs = null;
					SBUtils.freeAndNil(tempObj4);
				}
			}
			// Unsigned properties are loaded last so the TSP lists reflect this signature. If the
			// PKI cache was loaded meanwhile, it is cleared so the next loadPKICache sees the new
			// data.
			loadUnsignedSignatureProperties();
			if (FCacheLoaded)
				clearPKICache();
		}
	}

	/**
	 * Loads the base cache once, then adds the XML verifier's signer certificate to it unless it
	 * is already cached. Nothing happens when the cache is already loaded.
	 */
	@Override 
	protected void loadPKICache()
	{
		if (!FCacheLoaded)
		{
			super.loadPKICache();
			if (FVerifier != null && FVerifier instanceof TElXMLVerifier && ((TElXMLVerifier) FVerifier).getSignerCertificate() != null && !FCachedCertificates.contains(((TElXMLVerifier) FVerifier).getSignerCertificate()))
				FCachedCertificates.add(((TElXMLVerifier) FVerifier).getSignerCertificate(), true);
		}
	}
	
	/**
	 * Order matters: the base reload first, then the PKI cache and the old TSP infos are dropped,
	 * then the lists are rebuilt from the reloaded properties.
	 */
	@Override 
	protected void reloadUnsignedSignatureProperties()
	{
		super.reloadUnsignedSignatureProperties();
		clearPKICache();
		clearTSPInfos();
		loadUnsignedSignatureProperties();
	}
	
	/**
	 * Fills the six TSP-info lists from the timestamp elements, then picks FTSPInfo as the
	 * signature timestamp that covers this signature's SignatureValue. It requires
	 * FQualifyingProperties and FSignatureValueElement to be set, and expects the lists to have
	 * been cleared beforehand.
	 */
	protected final void loadUnsignedSignatureProperties()
	{
		int foundIndex;
		int i;
		int j = 0;
		String[] ch = new String[1];
		String[] idRef;
		boolean extracted;
		String id = "";
		TElXMLUnsignedSignatureProperties props;
		TElXMLCustomTimestampList sigprops;

		// Id of the SignatureValue element. Version 1 and 2 timestamps are matched against it
		// through their URIs.
		String ownerId = FSignatureValueElement.getAttribStrings("Id");
		props = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties();
		loadTimestampInfos(FIndividualDataObjectsTSPInfos, FQualifyingProperties.getSignedProperties().getSignedDataObjectProperties().getIndividualDataObjectsTimestamps());
		loadTimestampInfos(FAllDataObjectsTSPInfos, FQualifyingProperties.getSignedProperties().getSignedDataObjectProperties().getAllDataObjectsTimestamps());
		loadTimestampInfos(FSignatureTSPInfos, props.getSignatureTimestamps());
		loadTimestampInfos(FRefsOnlyTSPInfos, props.getRefsOnlyTimestamps());
		// V2 and V141 infos are appended after the older ones in the same list.
		loadTimestampInfos(FRefsOnlyTSPInfos, props.getRefsOnlyTimestampsV2());
		loadTimestampInfos(FSigAndRefsTSPInfos, props.getSigAndRefsTimestamps());
		loadTimestampInfos(FSigAndRefsTSPInfos, props.getSigAndRefsTimestampsV2());
		loadTimestampInfos(FArchiveTSPInfos, props.getArchiveTimestamps());
		loadTimestampInfos(FArchiveTSPInfos, props.getArchiveTimestampsV141());
		sigprops = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSignatureTimestamps();
		// -1 means no signature timestamp was matched, and FTSPInfo then stays null.
		foundIndex = -1;
		switch ((FXAdESVersion))
		{
			// For versions 3 and 4, the match depends only on a signature timestamp having no
			// Include elements.
			case 3 :
			case 4 :
				for (i = 0; i <= sigprops.getCount() - 1; i++)
				{
					if (((TElXMLGenericTimestamp) sigprops.getTimestamp(i)).getIncludes().getCount() == 0)
						foundIndex = 0;
				}

				break;
			// For version 2, the first timestamp whose Include URI gives an id equal to ownerId is
			// matched. The inner break leaves only the inner loop; the outer loop then stops on
			// its foundIndex < 0 condition.
			case 2 :
				for (i = 0; foundIndex < 0 && i <= sigprops.getCount() - 1; i++)
				{
					for (j = 0; j <= ((TElXMLTimestamp_v1_2_2) sigprops.getTimestamp(i)).getIncludes().getCount() - 1; j++)
					{
						idRef = new String[] { "" };
						extracted = SBXMLUtils.extractIdFromLocalURI(((TElXMLTimestamp_v1_2_2) sigprops.getTimestamp(i)).getIncludes().getInclude(j).getURI(), idRef);
						id = idRef[0];
						if (extracted && system.fpc_unicodestr_compare_equal(id, ownerId) == 0)
						{
							foundIndex = i;
							break;
						}
					}
				}
				break;
			// Same search for version 1, through HashDataInfo URIs.
			case 1 :
				for (i = 0; foundIndex < 0 && i <= sigprops.getCount() - 1; i++)
				{
					for (j = 0; j <= ((TElXMLTimestamp) sigprops.getTimestamp(i)).getHashDataInfos().getCount() - 1; j++)
					{
						idRef = new String[] { "" };
						extracted = SBXMLUtils.extractIdFromLocalURI(((TElXMLTimestamp) sigprops.getTimestamp(i)).getHashDataInfos().getHashDataInfo(j).getURI(), idRef);
						id = idRef[0];
						if (extracted && system.fpc_unicodestr_compare_equal(id, ownerId) == 0)
						{
							foundIndex = i;
							break;
						}
					}
				}
				break;
		}
		// The bounds check leaves FTSPInfo unset when the matched index has no loaded TSP info.
		if (foundIndex >= 0 && FSignatureTSPInfos.getCount() > foundIndex)
			FTSPInfo = (TElClientTSPInfo) (TObject) FSignatureTSPInfos.getItem(foundIndex);
		// Both temporary strings are released through the one-element array that releaseString
		// expects.
		ch[0] = ownerId;
		SBUtils.releaseString(ch);
		ch[0] = id;
		SBUtils.releaseString(ch);
	}
	
	/**
	 * Validates the six timestamp levels in a fixed order, numbered 1 to 6, and returns the
	 * combined validity while ORing reason bits into Reasons[0]. Each level has its own pair of
	 * bits, invalid then incomplete, running from 2^16 for level 1 up to 2^27 for level 6. The
	 * latest valid time of a level seeds the next level, and the earliest times of levels 3, 5 and
	 * 6 update FCertifiedSigningTime.
	 */
	protected final TSBXAdESValidity internalValidateTimestamps(int[] Reasons)
	{
		ValidationContext context = new ValidationContext();
		// Starts valid and is only ever downgraded by validateTimestamps.
		TSBXAdESValidity[] Result = new TSBXAdESValidity[] { TSBXAdESValidity.xsvValid };
		Date[] first;
		Date[] last;
		context.Reasons = Reasons;
		context.self = this;
		Date timestampTime = SBUtils.emptyDateTime();
		if (!SBUtils.dateTimeEquals(context.self.FValidationMoment, SBUtils.emptyDateTime()))
			context.VM = context.self.FValidationMoment;
		else
			context.VM = SBUtils.utcNow();

		first = new Date[] { timestampTime };
		last = new Date[] { timestampTime };
		// For levels 1, 2 and 4, earliest and latest start at the same running time and only the
		// latest is carried forward; the earliest value is discarded.
		validateTimestamps(context, context.self.FIndividualDataObjectsTSPInfos, 1, Result, first, last, 65536, 131072);
		timestampTime = last[0];

		first = new Date[] { timestampTime };
		last = new Date[] { timestampTime };
		validateTimestamps(context, context.self.FAllDataObjectsTSPInfos, 2, Result, first, last, 262144, 524288);
		timestampTime = last[0];

		// Example: with FCertifiedSigningTime empty and valid signature timestamps at 10:00 and
		// 11:00, first ends at 10:00 and becomes the certified signing time. A later valid
		// sig-and-refs timestamp at 09:00 would lower it to 09:00.
		first = new Date[] { context.self.FCertifiedSigningTime };
		last = new Date[] { timestampTime };
		validateTimestamps(context, context.self.FSignatureTSPInfos, 3, Result, first, last, 1048576, 2097152);
		context.self.FCertifiedSigningTime = first[0];
		timestampTime = last[0];

		first = new Date[] { timestampTime };
		last = new Date[] { timestampTime };
		validateTimestamps(context, context.self.FRefsOnlyTSPInfos, 4, Result, first, last, 4194304, 8388608);
		timestampTime = last[0];

		first = new Date[] { context.self.FCertifiedSigningTime };
		last = new Date[] { timestampTime };
		// The latest time of this level is not carried forward; the archive level starts from
		// FLastArchivalTime.
		validateTimestamps(context, context.self.FSigAndRefsTSPInfos, 5, Result, first, last, 16777216, 33554432);
		context.self.FCertifiedSigningTime = first[0];

		first = new Date[] { context.self.FCertifiedSigningTime };
		last = new Date[] { context.self.FLastArchivalTime };
		validateTimestamps(context, context.self.FArchiveTSPInfos, 6, Result, first, last, 67108864, 134217728);
		context.self.FCertifiedSigningTime = first[0];
		context.self.FLastArchivalTime = last[0];
		return Result[0];
	}
	
	/**
	 * For each TSP info in the list, the optional start event may switch off signature or chain
	 * checking. With the signature check off, only a negative result event is raised and the
	 * result is not changed. A null info is invalid. An info dated after VM is passed over with no
	 * event and no reason bit. A failed check marks the result invalid. Only fully valid
	 * timestamps widen earliest and latest.
	 */
	public static final void validateTimestamps(ValidationContext context, ArrayList tspInfos, int level, TSBXAdESValidity[] Result, Date[] earliest, Date[] latest, int invalidReason, int incompleteReason)
	{
		int I;
		TElClientTSPInfo tspInfo;
		boolean validateSig = false;
		boolean validateChain = false;
		TElXAdESTimestampValidationStartEventParams eventParams;
		TSBXAdESValidity certValidity;

		{int stop2= 0, step4 = tspInfos.getCount() - 1; if(stop2 <= step4){  for(I = stop2 - 1; step4 > I; ) {
			I++;
			tspInfo = (TElClientTSPInfo) (TObject) tspInfos.getItem(I);
			validateSig = true;
			validateChain = true;
			// A handler is present when the event's method code is non-null; that test is used for
			// both events.
			if (context.self.FOnTimestampValidationStart.method.code != null)
			{
				eventParams = new TElXAdESTimestampValidationStartEventParams();
				try
				{
					eventParams.ValidateSignature = validateSig;
					eventParams.ValidateChain = validateChain;
					context.self.FOnTimestampValidationStart.invoke(context.self, tspInfo, level, eventParams);
					validateSig = eventParams.ValidateSignature;
					validateChain = eventParams.ValidateChain;
				}
				finally
				{
					// The flags are copied back before the parameters object is freed in finally.
					Object[] tempObj5 = new Object[] { eventParams };
					eventParams = null;
					SBUtils.freeAndNil(tempObj5);
				}
			}
			if (validateSig)
			{
				if (tspInfo != null)
				{
					// timestamps made after the validation moment are skipped
					if (SBUtils.dateTimeCompare(tspInfo.getTime(), context.VM) <= 0)
					{
						// A non-zero last validation result is rejected before checkTimestamp
						// runs, because && short-circuits.
						if (tspInfo.getLastValidationResult() == 0 && context.self.checkTimestamp(tspInfo))
						{
							// With chain checking off, the last-certificate fields are set by hand
							// so the result event does not report values left by an earlier
							// validateCertificate call.
							if (!validateChain)
							{
								context.self.FLastCertificateValidity = TSBCertificateValidity.cvChainUnvalidated;
								context.self.FLastCertificateValidityReason = 0;
								certValidity = TSBXAdESValidity.xsvValid;
							}
							else
								certValidity = context.self.validateCertificate(tspInfo.getSignerCertificate());
							if (context.self.FOnTimestampValidationResult.method.code != null)
								context.self.FOnTimestampValidationResult.invoke(context.self, tspInfo, level, true, context.self.FLastCertificateValidity, context.self.FLastCertificateValidityReason);
							// An incomplete chain downgrades only a valid result, so an earlier
							// invalid result is never raised back to incomplete.
							if (certValidity == TSBXAdESValidity.xsvIncomplete)
							{
								context.Reasons[0] |= incompleteReason;
								if (Result[0] == TSBXAdESValidity.xsvValid)
									Result[0] = TSBXAdESValidity.xsvIncomplete;
							}
							else if (certValidity == TSBXAdESValidity.xsvInvalid)
							{
								context.Reasons[0] |= invalidReason;
								Result[0] = TSBXAdESValidity.xsvInvalid;
							}
							else
							{
								// An empty bound takes the first valid time. For valid times 10:05
								// then 10:01 with both bounds empty, earliest ends at 10:01 and
								// latest at 10:05.
								if (SBUtils.dateTimeEquals(earliest[0], SBUtils.emptyDateTime()) || SBUtils.dateTimeCompare(earliest[0], tspInfo.getTime()) > 0)
									earliest[0] = tspInfo.getTime();
								if (SBUtils.dateTimeEquals(latest[0], SBUtils.emptyDateTime()) || SBUtils.dateTimeCompare(latest[0], tspInfo.getTime()) < 0)
									latest[0] = tspInfo.getTime();
							}
						}
						else
						{
							context.Reasons[0] |= invalidReason;
							Result[0] = TSBXAdESValidity.xsvInvalid;
							if (context.self.FOnTimestampValidationResult.method.code != null)
								context.self.FOnTimestampValidationResult.invoke(context.self, tspInfo, level, false, TSBCertificateValidity.cvChainUnvalidated, 0);
						}
					}
				}
				else
				{
					context.Reasons[0] |= invalidReason;
					Result[0] = TSBXAdESValidity.xsvInvalid;
					if (context.self.FOnTimestampValidationResult.method.code != null)
						context.self.FOnTimestampValidationResult.invoke(context.self, tspInfo, level, false, TSBCertificateValidity.cvChainUnvalidated, 0);
				}
			}
			else if (context.self.FOnTimestampValidationResult.method.code != null)
				context.self.FOnTimestampValidationResult.invoke(context.self, tspInfo, level, false, TSBCertificateValidity.cvChainUnvalidated, 0);
		}}}
	}
	
	/**
	 * True only when non-empty qualifying properties have been loaded.
	 */
	public final boolean getIsEnabled()
	{
		int count = 0;
		if (FQualifyingProperties != null && !FQualifyingProperties.isEmpty())
			count = 1;
		return count > 0;
	}
	
	/**
	 * Returns 0 before any load has set the ID list.
	 */
	public final int getCertIDCount()
	{
		int count = 0;
		if (FCertIDs == null)
			count = 0;
		else
			count = FCertIDs.getCount();
		return count;
	}
	
	public final int getCertIDV2Count()
	{
		int count = 0;
		if (FCertIDV2s == null)
			count = 0;
		else
			count = FCertIDV2s.getCount();
		return count;
	}
	
	/**
	 * The store is only referenced, not owned, and is used at the next load.
	 */
	public final void setCertStorage(TElCustomCertStorage value)
	{
		if (FCertStorage != value)
		{
			FCertStorage = value;
		}
	}
	
	public final int getIndividualDataObjectsTimestampCount()
	{
		return FIndividualDataObjectsTSPInfos.getCount();
	}
	
	public final int getAllDataObjectsTimestampCount()
	{
		return FAllDataObjectsTSPInfos.getCount();
	}
	
	public final int getSignatureTimestampCount()
	{
		return FSignatureTSPInfos.getCount();
	}
	
	public final int getRefsOnlyTimestampCount()
	{
		return FRefsOnlyTSPInfos.getCount();
	}
	
	public final int getSigAndRefsTimestampCount()
	{
		return FSigAndRefsTSPInfos.getCount();
	}
	
	public final int getArchiveTimestampCount()
	{
		return FArchiveTSPInfos.getCount();
	}
	
	/**
	 * Throws EElXMLAdESError when no list is loaded or Index is outside 0..count-1; for example,
	 * index 2 of a two-entry list throws.
	 */
	protected final TElXMLCertID getCertID(int Index)
	{
		TElXMLCertID result = null;
		if (FCertIDs == null || Index < 0 || FCertIDs.getCount() <= Index)
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", Index);
		result = FCertIDs.getCertID(Index);
		return result;
	}
	
	protected final TElXMLCertIDV2 getCertIDV2(int Index)
	{
		TElXMLCertIDV2 result = null;
		if (FCertIDV2s == null || Index < 0 || FCertIDV2s.getCount() <= Index)
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", Index);
		result = FCertIDV2s.getCertID(Index);
		return result;
	}
	
	/**
	 * Same bounds rule as getCertID; the list itself always exists after construction.
	 */
	protected final TElClientTSPInfo getIndividualDataObjectsTimestamp(int Index)
	{
		TElClientTSPInfo result = null;
		if (Index < 0 || FIndividualDataObjectsTSPInfos.getCount() <= Index)
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", Index);
		result = (TElClientTSPInfo) (TObject) FIndividualDataObjectsTSPInfos.getItem(Index);
		return result;
	}
	
	protected final TElClientTSPInfo getAllDataObjectsTimestamp(int Index)
	{
		TElClientTSPInfo result = null;
		if (Index < 0 || FAllDataObjectsTSPInfos.getCount() <= Index)
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", Index);
		result = (TElClientTSPInfo) (TObject) FAllDataObjectsTSPInfos.getItem(Index);
		return result;
	}
	
	protected final TElClientTSPInfo getSignatureTimestamp(int Index)
	{
		TElClientTSPInfo result = null;
		if (Index < 0 || FSignatureTSPInfos.getCount() <= Index)
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", Index);
		result = (TElClientTSPInfo) (TObject) FSignatureTSPInfos.getItem(Index);
		return result;
	}
	
	protected final TElClientTSPInfo getRefsOnlyTimestamp(int Index)
	{
		TElClientTSPInfo result = null;
		if (Index < 0 || FRefsOnlyTSPInfos.getCount() <= Index)
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", Index);
		result = (TElClientTSPInfo) (TObject) FRefsOnlyTSPInfos.getItem(Index);
		return result;
	}
	
	protected final TElClientTSPInfo getSigAndRefsTimestamp(int Index)
	{
		TElClientTSPInfo result = null;
		if (Index < 0 || FSigAndRefsTSPInfos.getCount() <= Index)
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", Index);
		result = (TElClientTSPInfo) (TObject) FSigAndRefsTSPInfos.getItem(Index);
		return result;
	}
	
	protected final TElClientTSPInfo getArchiveTimestamp(int Index)
	{
		TElClientTSPInfo result = null;
		if (Index < 0 || FArchiveTSPInfos.getCount() <= Index)
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", Index);
		result = (TElClientTSPInfo) (TObject) FArchiveTSPInfos.getItem(Index);
		return result;
	}
	
	/**
	 * Creates empty event holders, an owned signing-certificate store and the six empty TSP-info
	 * lists, and sets the derived times to emptyDateTime.
	 */
	public TElXAdESVerifier(TObject owner)
	{
		super();
		FOnTimestampValidationStart = new TSBXAdESTimestampValidationStartEvent();
		FOnTimestampValidationResult = new TSBXAdESTimestampValidationResultEvent();
		FSigningCertificates = new TElMemoryCertStorage(null);
		FOwnSigningCertificates = true;
		FIndividualDataObjectsTSPInfos = new ArrayList();
		FAllDataObjectsTSPInfos = new ArrayList();
		FSignatureTSPInfos = new ArrayList();
		FRefsOnlyTSPInfos = new ArrayList();
		FSigAndRefsTSPInfos = new ArrayList();
		FArchiveTSPInfos = new ArrayList();
		FCertifiedSigningTime = SBUtils.emptyDateTime();
		FLastArchivalTime = SBUtils.emptyDateTime();
	}
	
	public TElXAdESVerifier()  {
		this(null);
	}
	
	/**
	 * Referenced objects are only nulled. The owned store and lists are freed, with clearTSPInfos
	 * running before the lists themselves are freed so their contents are released first. The base
	 * Destroy runs last.
	 */
	@Override
	public void Destroy()
	{
		FCertIDs = null;
		FCertIDV2s = null;
		FPolicyId = null;
		FProductionPlace = null;
		FProductionPlaceV2 = null;
		FSignerRole = null;
		FSignerRoleV2 = null;
		FQualifyingPropertiesReferences = null;
		{
			// freeAndNil works on a one-element array; the slot is read back so the field ends up
			// with what freeAndNil left there.
			Object[] tempObj = new Object[] { FSigningCertificates };
			SBUtils.freeAndNil(tempObj);
			FSigningCertificates = (TElCustomCertStorage) tempObj[0];
		}
		clearTSPInfos();
		{
			Object[] tempObj = new Object[] { FIndividualDataObjectsTSPInfos };
			SBUtils.freeAndNil(tempObj);
			FIndividualDataObjectsTSPInfos = (ArrayList) tempObj[0];
		}
		{
			Object[] tempObj = new Object[] { FAllDataObjectsTSPInfos };
			SBUtils.freeAndNil(tempObj);
			FAllDataObjectsTSPInfos = (ArrayList) tempObj[0];
		}
		{
			Object[] tempObj = new Object[] { FSignatureTSPInfos };
			SBUtils.freeAndNil(tempObj);
			FSignatureTSPInfos = (ArrayList) tempObj[0];
		}
		{
			Object[] tempObj = new Object[] { FRefsOnlyTSPInfos };
			SBUtils.freeAndNil(tempObj);
			FRefsOnlyTSPInfos = (ArrayList) tempObj[0];
		}
		{
			Object[] tempObj = new Object[] { FSigAndRefsTSPInfos };
			SBUtils.freeAndNil(tempObj);
			FSigAndRefsTSPInfos = (ArrayList) tempObj[0];
		}
		{
			Object[] tempObj = new Object[] { FArchiveTSPInfos };
			SBUtils.freeAndNil(tempObj);
			FArchiveTSPInfos = (ArrayList) tempObj[0];
		}
		super.Destroy();
	}
	
	/**
	 * Public entry point: accepts only a TElXMLVerifier and throws EElXMLAdESError otherwise.
	 * FVerifier is stored before the protected load runs, so validate and loadPKICache can use it.
	 */
	public final void load(TElXMLProcessor verifier)
	{
		TElXMLSignature signature;

		if (!(verifier instanceof TElXMLVerifier))
			throw new EElXMLAdESError(726295, "Verifier processor expected");
		FVerifier = verifier;
		signature = ((TElXMLVerifier) verifier).getSignature();
		load(signature.getQualifyingProperties(), signature.getQualifyingPropertiesReferences(), signature.getSignedInfo().getXMLElement(), signature.getSignatureValue().getXMLElement(), signature.getKeyInfo(), ((TElXMLVerifier) verifier).getReferences(), signature.getObjects());
	}
	
	@Override
	public void addCounterSignature(TElXMLProcessor Signature, TElXMLCustomFormatter Formatter)
	{
		// A counter signature needs qualifying properties that already have an XML element.
		if (FQualifyingProperties == null || FQualifyingProperties.getXMLElement() == null)
			throw new EElXMLAdESError(726285, "QualifyingProperties object not found (or signature is not calculated).");
		super.addCounterSignature(Signature, Formatter);
	}
	
	/**
	 * Each add method passes a kind code to addUnsignedPropertiesTimestamp: 0x01 signature, 0x02
	 * refs-only, 0x03 sig-and-refs, 0x07 archive, 0x40 and 0x41 for the V2 variants.
	 * checkTimestamp uses codes 1, 2, 3, 7, 64 and 65 for the same list kinds.
	 */
	@Override
	public int addSignatureTimestamp(TElCustomTSPClient client, TElXMLCustomFormatter formatter)
	{
		int result = 0;
		if (FQualifyingProperties == null || FQualifyingProperties.getXMLElement() == null)
			throw new EElXMLAdESError(726285, "QualifyingProperties object not found (or signature is not calculated).");
		result = addUnsignedPropertiesTimestamp(client, 0x00000001, formatter);
		return result;
	}
	
	@Override
	public int addRefsOnlyTimestamp(TElCustomTSPClient client, TElXMLCustomFormatter formatter)
	{
		int result = 0;
		if (FQualifyingProperties == null || FQualifyingProperties.getXMLElement() == null)
			throw new EElXMLAdESError(726285, "QualifyingProperties object not found (or signature is not calculated).");
		result = addUnsignedPropertiesTimestamp(client, 0x00000002, formatter);
		return result;
	}
	
	public final int addRefsOnlyTimestampV2(TElCustomTSPClient client)
	{
		int result = 0;
		result = addRefsOnlyTimestampV2(client, null);
		return result;
	}
	
	/**
	 * upgradeToXAdESv141 runs before the guard, so a signature of any version other than 3 or 4
	 * fails with "Invalid XAdES version" first.
	 */
	public final int addRefsOnlyTimestampV2(TElCustomTSPClient client, TElXMLCustomFormatter formatter)
	{
		int result = 0;
		upgradeToXAdESv141();
		if (FQualifyingProperties == null || FQualifyingProperties.getXMLElement() == null)
			throw new EElXMLAdESError(726285, "QualifyingProperties object not found (or signature is not calculated).");
		result = addUnsignedPropertiesTimestamp(client, 0x00000040, formatter);
		return result;
	}
	
	@Override
	public int addSigAndRefsTimestamp(TElCustomTSPClient client, TElXMLCustomFormatter formatter)
	{
		int result = 0;
		if (FQualifyingProperties == null || FQualifyingProperties.getXMLElement() == null)
			throw new EElXMLAdESError(726285, "QualifyingProperties object not found (or signature is not calculated).");
		result = addUnsignedPropertiesTimestamp(client, 0x00000003, formatter);
		return result;
	}
	
	public final int addSigAndRefsTimestampV2(TElCustomTSPClient client)
	{
		int result = 0;
		result = addSigAndRefsTimestampV2(client, null);
		return result;
	}
	
	public final int addSigAndRefsTimestampV2(TElCustomTSPClient client, TElXMLCustomFormatter formatter)
	{
		int result = 0;
		upgradeToXAdESv141();
		if (FQualifyingProperties == null || FQualifyingProperties.getXMLElement() == null)
			throw new EElXMLAdESError(726285, "QualifyingProperties object not found (or signature is not calculated).");
		result = addUnsignedPropertiesTimestamp(client, 0x00000041, formatter);
		return result;
	}
	
	@Override
	public int addArchiveTimestamp(TElCustomTSPClient client, TElXMLCustomFormatter formatter)
	{
		int result = 0;
		if (FQualifyingProperties == null || FQualifyingProperties.getXMLElement() == null)
			throw new EElXMLAdESError(726285, "QualifyingProperties object not found (or signature is not calculated).");
		result = addUnsignedPropertiesTimestamp(client, 0x00000007, formatter);
		return result;
	}
	
	public final int addArchiveTimestampV141(TElCustomTSPClient client)
	{
		int result = 0;
		result = addArchiveTimestampV141(client, null);
		return result;
	}
	
	/**
	 * Differs from addArchiveTimestamp only in calling upgradeToXAdESv141 first.
	 */
	public final int addArchiveTimestampV141(TElCustomTSPClient client, TElXMLCustomFormatter formatter)
	{
		int result = 0;
		upgradeToXAdESv141();
		if (FQualifyingProperties == null || FQualifyingProperties.getXMLElement() == null)
			throw new EElXMLAdESError(726285, "QualifyingProperties object not found (or signature is not calculated).");
		result = addUnsignedPropertiesTimestamp(client, 0x00000007, formatter);
		return result;
	}
	
	/**
	 * Holder for the temporary list that addTimestampValidationData builds from all six lists.
	 */
	private static final class TimestampCollection {
		ArrayList TSPInfos;
	}

	/// Adds timestamp validation data for all loaded timestamps
	@Override
	public TSBXAdESValidity addTimestampValidationData(TElXMLCustomFormatter Formatter) {
		TimestampCollection context = new TimestampCollection();
		TSBXAdESValidity Result;
		Result = TSBXAdESValidity.xsvInvalid;
		context.TSPInfos = new ArrayList();
		try
		{
			addToTSPInfos(context, FIndividualDataObjectsTSPInfos);
			addToTSPInfos(context, FAllDataObjectsTSPInfos);
			addToTSPInfos(context, FSignatureTSPInfos);
			addToTSPInfos(context, FRefsOnlyTSPInfos);
			addToTSPInfos(context, FSigAndRefsTSPInfos);
			addToTSPInfos(context, FArchiveTSPInfos);
			Result = addTimestampValidationData(context.TSPInfos, "", Formatter);
		}
		finally
		{
			Object[] tempObj20 = new Object[] { context.TSPInfos };
			SBUtils.freeAndNil(tempObj20);
			context.TSPInfos = (ArrayList) tempObj20[0];
		}
		return Result;
	}
	
	/**
	 * Appends every item of tspInfos to the collection in list order, nulls included.
	 */
	public static final void addToTSPInfos(TimestampCollection context, ArrayList tspInfos)
	{
		int I = 0;

		{int stop2= 0, step4 = tspInfos.getCount() - 1; if(stop2 <= step4){  for(I = stop2 - 1; step4 > I; ) {
			I++;
			context.TSPInfos.add_2(tspInfos.getItem(I));
		}}}
	}
	
	/**
	 * Finds which list holds tspInfo by identity, searching the six lists in level order, and
	 * notes the matching element list (plus its V2 partner), a kind code and the index. It then
	 * maps that index to a timestamp element, binds the element's URIs to nodes, and verifies the
	 * stamp. It returns false when the info is in no list, the element is missing, the document
	 * has no root element, or the element class does not fit the version.
	 */
	public final boolean checkTimestamp(TElClientTSPInfo tspInfo)
	{
		String id = "";
		String[] idRef;
		boolean extracted;
		int hdcount;
		int i;
		int j = 0;
		boolean bResult;
		int timestampIndex;
		TElXMLCustomTimestampList tsList=null;
		TElXMLNodeSet nodeSet=null;
		TElXMLCustomTimestampList tsListV2=null;

		bResult = false;
		timestampIndex = -1;
		// Kind codes: 16 individual data objects, 8 all data objects, 1 signature, 2 refs-only, 3
		// sig-and-refs, 7 archive. They are changed to 64, 65 or 39 for V2 or V141 elements and
		// passed to getUnsignedObjectsForTimestamping.
		int timestampType = 0;
		{int stop2= 0, step4 = FIndividualDataObjectsTSPInfos.getCount() - 1; if(stop2 <= step4){  for(i = stop2 - 1; step4 > i; ) {
			i++;
			if ((TElClientTSPInfo) (TObject) FIndividualDataObjectsTSPInfos.getItem(i) == tspInfo)
			{
				tsList = FQualifyingProperties.getSignedProperties().getSignedDataObjectProperties().getIndividualDataObjectsTimestamps();
				timestampType = 16;
				timestampIndex = i;
				break;
			}
		}}}
		if (timestampIndex < 0)
		{
			{int stop6= 0, step8 = FAllDataObjectsTSPInfos.getCount() - 1; if(stop6 <= step8){  for(i = stop6 - 1; step8 > i; ) {
				i++;
				if ((TElClientTSPInfo) (TObject) FAllDataObjectsTSPInfos.getItem(i) == tspInfo)
				{
					tsList = FQualifyingProperties.getSignedProperties().getSignedDataObjectProperties().getAllDataObjectsTimestamps();
					timestampType = 8;
					timestampIndex = i;
					break;
				}
			}}}
		}
		if (timestampIndex < 0)
		{
			{int stop10= 0, step12 = FSignatureTSPInfos.getCount() - 1; if(stop10 <= step12){  for(i = stop10 - 1; step12 > i; ) {
				i++;
				if ((TElClientTSPInfo) (TObject) FSignatureTSPInfos.getItem(i) == tspInfo)
				{
					tsList = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSignatureTimestamps();
					timestampType = 1;
					timestampIndex = i;
					break;
				}
			}}}
		}
		if (timestampIndex < 0)
		{
			{int stop14= 0, step16 = FRefsOnlyTSPInfos.getCount() - 1; if(stop14 <= step16){  for(i = stop14 - 1; step16 > i; ) {
				i++;
				if ((TElClientTSPInfo) (TObject) FRefsOnlyTSPInfos.getItem(i) == tspInfo)
				{
					tsList = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getRefsOnlyTimestamps();
					tsListV2 = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getRefsOnlyTimestampsV2();
					timestampType = 2;
					timestampIndex = i;
					break;
				}
			}}}
		}
		if (timestampIndex < 0)
		{
			{int stop18= 0, step20 = FSigAndRefsTSPInfos.getCount() - 1; if(stop18 <= step20){  for(i = stop18 - 1; step20 > i; ) {
				i++;
				if ((TElClientTSPInfo) (TObject) FSigAndRefsTSPInfos.getItem(i) == tspInfo)
				{
					tsList = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSigAndRefsTimestamps();
					tsListV2 = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getSigAndRefsTimestampsV2();
					timestampType = 3;
					timestampIndex = i;
					break;
				}
			}}}
		}
		if (timestampIndex < 0)
		{
			{int stop22= 0, step24 = FArchiveTSPInfos.getCount() - 1; if(stop22 <= step24){  for(i = stop22 - 1; step24 > i; ) {
				i++;
				if ((TElClientTSPInfo) (TObject) FArchiveTSPInfos.getItem(i) == tspInfo)
				{
					tsList = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getArchiveTimestamps();
					tsListV2 = FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getArchiveTimestampsV141();
					timestampType = 7;
					timestampIndex = i;
					break;
				}
			}}}
		}
		// A generic element can hold several timestamp infos, so the index is reduced by each
		// element's info count until it falls inside one element. Example: counts 2 and 3 with
		// index 3 give index 1 in element 1. An index beyond tsList continues into tsListV2, where
		// the kind code is switched.
		if (timestampIndex >= 0)
		{
			TElXMLCustomTimestamp timestamp = null;
			if (tsList instanceof TElXMLGenericTimestampList)
			{
				// one generic timestamp may hold several timestamp infos
				i = 0;
				while (((TElXMLGenericTimestampList) tsList).getCount() > i && ((TElXMLGenericTimestampList) tsList).getTimestamp_2(i).getTimestampInfoCount() <= timestampIndex)
				{
					timestampIndex -= ((TElXMLGenericTimestampList) tsList).getTimestamp_2(i).getTimestampInfoCount();
					i++;
				}
				if (((TElXMLGenericTimestampList) tsList).getCount() <= i)
				{
					j = 0;
					while (((TElXMLGenericTimestampList) tsListV2).getCount() > j && ((TElXMLGenericTimestampList) tsListV2).getTimestamp_2(j).getTimestampInfoCount() <= timestampIndex)
					{
						timestampIndex -= ((TElXMLGenericTimestampList) tsListV2).getTimestamp_2(j).getTimestampInfoCount();
						j++;
					}
					if (((TElXMLGenericTimestampList) tsListV2).getCount() > j)
					{
						timestamp = ((TElXMLGenericTimestampList) tsListV2).getTimestamp_2(j);
						switch ((timestampType))
						{
							case 2 :
								timestampType = 64;
								break;
							case 3 :
								timestampType = 65;
								break;
							case 7 :
								timestampType = 39;
								break;
						}
					}
				}
				else
					timestamp = ((TElXMLGenericTimestampList) tsList).getTimestamp_2(i);
			}
			else
			{
				// Non-generic lists hold one info per element, so the index is used directly; an
				// index out of range leaves timestamp null and the result false.
				if (tsList.getCount() > timestampIndex)
				{
					timestamp = tsList.getTimestamp(timestampIndex);
				}
			}
			if (timestamp != null)
			{
				TElXMLDOMElement documentElement;
				// Root of the document holding the qualifying properties; every id below is looked
				// up from it.
				documentElement = FQualifyingProperties.getXMLElement().getOwnerDocument().getDocumentElement();
				if (documentElement != null)
				{
					switch ((FXAdESVersion))
					{
						case 3 :
						case 4 :
							// For each Include with a non-empty local id: if it is flagged as
							// referenced data, it is bound to the signature Reference with the
							// same ID. If it is not flagged, or no Reference matched, it is bound
							// to the element with that id.
							if (timestamp instanceof TElXMLGenericTimestamp)
							{
								for (j = 0; j <= ((TElXMLGenericTimestamp) timestamp).getIncludes().getCount() - 1; j++)
								{
									idRef = new String[] { "" };
									extracted = SBXMLUtils.extractIdFromLocalURI(((TElXMLGenericTimestamp) timestamp).getIncludes().getInclude(j).getURI(), idRef);
									id = idRef[0];
									if (extracted)
									{
										if (id != null)
											hdcount = id.length();
										else
											hdcount = 0;
										if (hdcount > 0)
										{
											if (((TElXMLGenericTimestamp) timestamp).getIncludes().getInclude(j).getReferencedData())
											{
												for (i = 0; i <= FReferences.getCount() - 1; i++)
												{
													if (system.fpc_unicodestr_compare_equal(FReferences.getReference(i).getID(), id) == 0)
													{
														((TElXMLGenericTimestamp) timestamp).getIncludes().getInclude(j).setURIReference(FReferences.getReference(i));
														break;
													}
												}
											}
											if (!((TElXMLGenericTimestamp) timestamp).getIncludes().getInclude(j).getReferencedData() || ((TElXMLGenericTimestamp) timestamp).getIncludes().getInclude(j).getURIReference() == null)
												((TElXMLGenericTimestamp) timestamp).getIncludes().getInclude(j).setURINode(SBXMLUtils.findElementById(documentElement, id));
										}
									}
								}
							}
							else
							{
								return bResult;
							}
							// An element with Include entries verifies itself. Without them, the
							// covered data is assembled here: startTimestampCheck, then the
							// references, then the unsigned nodes, then finishTimestampCheck.
							if (((TElXMLGenericTimestamp) timestamp).getIncludes().getCount() > 0)
								bResult = ((TElXMLGenericTimestamp) timestamp).checkTimestamp(tspInfo, FCryptoProviderManager, null);
							else
							{
								((TElXMLGenericTimestamp) timestamp).setCryptoProviderManager(FCryptoProviderManager);
								// The node set is built only for unsigned kinds, and the same
								// condition guards its use below, so it is non-null wherever it is
								// read.
								if (timestampType != 16 && timestampType != 8)
									nodeSet = getUnsignedObjectsForTimestamping(FQualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties(), (TElXMLGenericTimestamp) timestamp, timestampType);
								try
								{
									(((TElXMLGenericTimestamp) timestamp)).startTimestampCheck(tspInfo);
									// The mask matches 7 (archive) and 39 (0x27, low bits 111),
									// but not 1, 2, 3, 64, 65 or 16, so only archive kinds and the
									// all-data-objects kind hash the signature references.
									if ((timestampType & 7) == 7 || timestampType == 8)
									{
										for (i = 0; i <= FReferences.getCount() - 1; i++)
										{
											// The all-data-objects stamp skips the Reference to
											// SignedProperties, whether it points directly at that
											// element or resolves to it only by id.
											if (timestampType == 8)
											{
												// the SignedProperties reference is not covered by an all-data-objects timestamp
												if (FQualifyingProperties.getSignedProperties().getXMLElement() == FReferences.getReference(i).getURINode())
													continue;
												if (!FReferences.getReference(i).isURIResolved())
												{
													idRef = new String[] { "" };
													extracted = SBXMLUtils.extractIdFromLocalURI(FReferences.getReference(i).getURI(), idRef);
													id = idRef[0];
													if (extracted && (id == null ? 0 : id.length()) > 0 && FQualifyingProperties.getSignedProperties().getXMLElement() == SBXMLUtils.findElementById(documentElement, id))
														continue;
												}
											}
											(((TElXMLGenericTimestamp)timestamp)).addTimestampData(FReferences.getReference(i));
										}
									}
									if (timestampType != 16 && timestampType != 8)
									{
										for (i = 0; i <= nodeSet.getCount() - 1; i++)
											(((TElXMLGenericTimestamp)timestamp)).addTimestampData(nodeSet.getNode(i));
									}
									// The verdict comes from finishTimestampCheck. The node set is
									// freed in finally even if hashing throws.
									bResult = (((TElXMLGenericTimestamp)timestamp)).finishTimestampCheck();
								}
								finally
								{
									Object[] tempObj30 = new Object[] { nodeSet };
									nodeSet = null;
									SBUtils.freeAndNil(tempObj30);
								}
							}
							break;
						// Version 2: an Include with a null or empty URI is bound to the whole
						// document element. A URI that gives a local id is bound to the element
						// with that id. Other URIs are left as they are.
						case 2 :
							if (timestamp instanceof TElXMLTimestamp_v1_2_2)
							{
								for (j = 0; j <= ((TElXMLTimestamp_v1_2_2) timestamp).getIncludes().getCount() - 1; j++)
								{
									if (((TElXMLTimestamp_v1_2_2) timestamp).getIncludes().getInclude(j).getURI() == null)
										hdcount = 0;
									else
										hdcount = ((TElXMLTimestamp_v1_2_2) timestamp).getIncludes().getInclude(j).getURI().length();
									if (hdcount != 0)
									{
										idRef = new String[] { "" };
										extracted = SBXMLUtils.extractIdFromLocalURI(((TElXMLTimestamp_v1_2_2) timestamp).getIncludes().getInclude(j).getURI(), idRef);
										id = idRef[0];
										if (extracted)
										{
											if (id != null)
												hdcount = id.length();
											else
												hdcount = 0;
											if (hdcount > 0)
												((TElXMLTimestamp_v1_2_2) timestamp).getIncludes().getInclude(j).setURINode(SBXMLUtils.findElementById(documentElement, id));
										}
									}
									else
										((TElXMLTimestamp_v1_2_2) timestamp).getIncludes().getInclude(j).setURINode(documentElement);
								}
							}
							else
							{
								return bResult;
							}
							bResult = ((TElXMLTimestamp_v1_2_2) timestamp).checkTimestamp(tspInfo, FCryptoProviderManager, null);
							break;
						// Version 1 follows the same URI rules through HashDataInfo entries.
						case 1 :
							if (timestamp instanceof TElXMLTimestamp)
							{
								for (j = 0; j <= ((TElXMLTimestamp) timestamp).getHashDataInfos().getCount() - 1; j++)
								{
									if (((TElXMLTimestamp) timestamp).getHashDataInfos().getHashDataInfo(j).getURI() == null)
										hdcount = 0;
									else
										hdcount = ((TElXMLTimestamp) timestamp).getHashDataInfos().getHashDataInfo(j).getURI().length();
									if (hdcount != 0)
									{
										idRef = new String[] { "" };
										extracted = SBXMLUtils.extractIdFromLocalURI(((TElXMLTimestamp) timestamp).getHashDataInfos().getHashDataInfo(j).getURI(), idRef);
										id = idRef[0];
										if (extracted)
										{
											if (id != null)
												hdcount = id.length();
											else
												hdcount = 0;
											if (hdcount > 0)
												((TElXMLTimestamp) timestamp).getHashDataInfos().getHashDataInfo(j).setURINode(SBXMLUtils.findElementById(documentElement, id));
										}
									}
									else
										((TElXMLTimestamp) timestamp).getHashDataInfos().getHashDataInfo(j).setURINode(documentElement);
								}
							}
							else
							{
								return bResult;
							}
							bResult = ((TElXMLTimestamp) timestamp).checkTimestamp(tspInfo, FCryptoProviderManager, null);
							break;
					}
					// Releases the last extracted id through the one-element array form.
					String[] ch = new String[] { id };
					SBUtils.releaseString(ch);
					id = null;
				}
			}
		}
		return bResult;
	}
	
	/**
	 * Holder for the target store passed to extractTimestampCertificates.
	 */
	private static final class CertificateCollector {
		TElCustomCertStorage Certs;
	}

	/**
	 * Adds the base-class certificates first, then the certificates carried by the TSP infos of
	 * all six lists in level order.
	 */
	@Override
	public void extractAllCertificates(TElCustomCertStorage store)
	{
		CertificateCollector context = new CertificateCollector();
		context.Certs = store;
		super.extractAllCertificates(context.Certs);
		extractTimestampCertificates(context, FIndividualDataObjectsTSPInfos);
		extractTimestampCertificates(context, FAllDataObjectsTSPInfos);
		extractTimestampCertificates(context, FSignatureTSPInfos);
		extractTimestampCertificates(context, FRefsOnlyTSPInfos);
		extractTimestampCertificates(context, FSigAndRefsTSPInfos);
		extractTimestampCertificates(context, FArchiveTSPInfos);
	}
	
	/**
	 * Adds each certificate from TSP infos whose last validation result is 0, skipping null infos
	 * and any certificate the store already contains.
	 */
	public static final void extractTimestampCertificates(CertificateCollector context, ArrayList tspInfos)
	{
		int I;
		int j = 0;
		TElClientTSPInfo tspInfo;

		{int stop2= 0, step4 = tspInfos.getCount() - 1; if(stop2 <= step4){  for(I = stop2 - 1; step4 > I; ) {
			I++;
			tspInfo = (TElClientTSPInfo) (TObject) tspInfos.getItem(I);
			if (tspInfo != null && tspInfo.getLastValidationResult() == 0)
			{
				{int stop6= 0, step8 = tspInfo.getCertificates().getCount() - 1; if(stop6 <= step8){  for(j = stop6 - 1; step8 > j; ) {
					j++;
					if (context.Certs.indexOf(tspInfo.getCertificates().getCertificate(j)) < 0)
						context.Certs.add(tspInfo.getCertificates().getCertificate(j), true);
				}}}
			}
		}}}
	}
	
	/**
	 * Leaves version 4 unchanged, raises version 3 to 4, and throws EElXMLAdESError for any other
	 * version.
	 */
	public final void upgradeToXAdESv141()
	{
		if (FXAdESVersion != 4)
		{
			if (FXAdESVersion != 3)
				throw new EElXMLAdESError(726273, "Invalid XAdES version");
			FXAdESVersion = 4;
		}
	}
	
	/// Validates signature
	public final TElXAdESVerifierResult validate()
	{
		TElXAdESVerifierResult result = null;
		result = validate(null, true, true);
		return result;
	}
	
	/// Validates signature
	public final TElXAdESVerifierResult validate(TElX509Certificate signerCertificate)
	{
		TElXAdESVerifierResult result = null;
		result = validate(signerCertificate, true, true);
		return result;
	}
	
	/// Validates signature
	public final TElXAdESVerifierResult validate(TElX509Certificate signerCertificate, boolean validateCertificates, boolean validateTimestamps)
	{
		TSBXAdESValidity tspValidity;
		TSBXAdESValidity certificateValidity;
		TElX509Certificate signCert;
		TElXAdESVerifierResult result = null;
		int[] tmp;
		// Reset so that the last-certificate fields after the call reflect only this validation.
		FLastCertificateValidity = TSBCertificateValidity.cvChainUnvalidated;
		FLastCertificateValidityReason = 0;
		result = new TElXAdESVerifierResult();
		if (FQualifyingProperties == null || FQualifyingProperties.getXMLElement() == null || !(FVerifier instanceof TElXMLVerifier))
		{
			result.Reasons = 2;
			result.Validity = TSBXAdESValidity.xsvInvalid;
		}
		else
		{
			try
			{
				// The PKI cache is loaded before the signer certificate lookup, which can depend
				// on it.
				loadPKICache();
				if (signerCertificate == null)
				{
					signerCertificate = getSignerCertificate();
					if (signerCertificate == null)
					{
						result.Reasons = 4;
						result.Validity = TSBXAdESValidity.xsvInvalid;
						return result;
					}
				}
				signCert = ((TElXMLVerifier) FVerifier).getSignerCertificate();
				// If the XML verifier has no signer certificate, the supplied one is accepted
				// without comparison.
				if (signCert == null || signerCertificate.equals(signCert))
				{
					result.Reasons = 0x00;
					if (!validateTimestamps)
						result.Validity = TSBXAdESValidity.xsvValid;
					else
					{
						// One-element array so internalValidateTimestamps can OR its bits into the
						// reasons.
						tmp = new int[] { result.Reasons };
						tspValidity = internalValidateTimestamps(tmp);
						result.Reasons = tmp[0];
						result.Validity = tspValidity;
					}
					// The signer check runs after the timestamps, so the last-certificate fields
					// end up describing the signer certificate. An incomplete chain downgrades
					// only a valid result; an invalid chain always makes the result invalid.
					if (validateCertificates)
					{
						certificateValidity = validateCertificate(signerCertificate);
						if (certificateValidity == TSBXAdESValidity.xsvIncomplete)
						{
							result.Reasons |= 0x10;
							if (result.Validity == TSBXAdESValidity.xsvValid)
								result.Validity = TSBXAdESValidity.xsvIncomplete;
						}
						else if (certificateValidity == TSBXAdESValidity.xsvInvalid)
						{
							result.Reasons |= 0x20;
							result.Validity = TSBXAdESValidity.xsvInvalid;
						}
					}
				}
				else
				{
					result.Reasons = 64;
					result.Validity = TSBXAdESValidity.xsvInvalid;
				}
			}
			catch (Exception e)
			{
				// The exception is rethrown only when the handler asks for it; otherwise it
				// becomes reason 1 with an invalid result.
				if(SBBaseClasses.defaultExceptionHandler(e))
				{
					throw e;
				} else {
					result.Reasons = 1;
					result.Validity = TSBXAdESValidity.xsvInvalid;
				}

			}
		}
		return result;
	}
	
	/**
	 * Bit mask built in load: 1 signer role, 2 production place, 4 signer role V2, 8 production
	 * place V2.
	 */
	public int getIncluded()
	{
		int result = 0;
		result = FIncluded;
		return result;
	}
	
	public final TElXMLCertID getCertIDs(int Index)
	{
		TElXMLCertID result = null;
		result = getCertID(Index);
		return result;
	}
	
	public final TElXMLCertIDV2 getCertIDV2s(int Index)
	{
		TElXMLCertIDV2 result = null;
		result = getCertIDV2(Index);
		return result;
	}
	
	public TElXMLSignaturePolicyId getPolicyId()
	{
		TElXMLSignaturePolicyId result = null;
		result = FPolicyId;
		return result;
	}
	
	public TElXMLSignatureProductionPlace getProductionPlace()
	{
		TElXMLSignatureProductionPlace result = null;
		result = FProductionPlace;
		return result;
	}
	
	public TElXMLSignatureProductionPlaceV2 getProductionPlaceV2()
	{
		TElXMLSignatureProductionPlaceV2 result = null;
		result = FProductionPlaceV2;
		return result;
	}
	
	public TElXMLSignerRole getSignerRole()
	{
		TElXMLSignerRole result = null;
		result = FSignerRole;
		return result;
	}
	
	public TElXMLSignerRoleV2 getSignerRoleV2()
	{
		TElXMLSignerRoleV2 result = null;
		result = FSignerRoleV2;
		return result;
	}
	
	/**
	 * Returns the store owned by this verifier, which Destroy frees.
	 */
	public TElCustomCertStorage getSigningCertificates()
	{
		TElCustomCertStorage result = null;
		result = FSigningCertificates;
		return result;
	}
	
	public Date getSigningTime()
	{
		Date result = null;
		result = FSigningTime;
		return result;
	}
	
	/**
	 * Stays emptyDateTime until validate has checked timestamps and found a valid one at levels 3,
	 * 5 or 6.
	 */
	public Date getCertifiedSigningTime()
	{
		Date result = null;
		result = FCertifiedSigningTime;
		return result;
	}
	
	public Date getLastArchivalTime()
	{
		Date result = null;
		result = FLastArchivalTime;
		return result;
	}
	
	/**
	 * Signature timestamp matched by loadUnsignedSignatureProperties, or null when none matched.
	 */
	public TElClientTSPInfo getTimestamp()
	{
		TElClientTSPInfo result = null;
		result = FTSPInfo;
		return result;
	}
	
	public final TElClientTSPInfo getIndividualDataObjectsTimestamps(int Index)
	{
		TElClientTSPInfo result = null;
		result = getIndividualDataObjectsTimestamp(Index);
		return result;
	}
	
	public final TElClientTSPInfo getAllDataObjectsTimestamps(int Index)
	{
		TElClientTSPInfo result = null;
		result = getAllDataObjectsTimestamp(Index);
		return result;
	}
	
	public final TElClientTSPInfo getSignatureTimestamps(int Index)
	{
		TElClientTSPInfo result = null;
		result = getSignatureTimestamp(Index);
		return result;
	}
	
	public final TElClientTSPInfo getRefsOnlyTimestamps(int Index)
	{
		TElClientTSPInfo result = null;
		result = getRefsOnlyTimestamp(Index);
		return result;
	}
	
	public final TElClientTSPInfo getSigAndRefsTimestamps(int Index)
	{
		TElClientTSPInfo result = null;
		result = getSigAndRefsTimestamp(Index);
		return result;
	}
	
	public final TElClientTSPInfo getArchiveTimestamps(int Index)
	{
		TElClientTSPInfo result = null;
		result = getArchiveTimestamp(Index);
		return result;
	}
	
	@Override
	public TElXMLTimeStampValidationDataList getTimeStampValidationDataList()
	{
		TElXMLTimeStampValidationDataList result = null;
		result = super.getTimeStampValidationDataList();
		return result;
	}
	
	public TElXMLQualifyingProperties getQualifyingProperties()
	{
		TElXMLQualifyingProperties result = null;
		result = FQualifyingProperties;
		return result;
	}
	
	public TElXMLQualifyingPropertiesReferenceList getQualifyingPropertiesReferences()
	{
		TElXMLQualifyingPropertiesReferenceList result = null;
		result = FQualifyingPropertiesReferences;
		return result;
	}
	
	public short getXAdESForm()
	{
		short result = 0;
		result = FXAdESForm;
		return result;
	}
	
	public short getXAdESVersion()
	{
		short result = 0;
		result = FXAdESVersion;
		return result;
	}
	
	public TElCustomCertStorage getCertStorage()
	{
		TElCustomCertStorage result = null;
		result = FCertStorage;
		return result;
	}
	
	/**
	 * Event getters return a deep copy, so changing the returned holder does not change the
	 * handler stored here; the setters copy the given value into the stored holder.
	 */
	public TSBXAdESRetrieveCertificateEvent getOnRetrieveCertificate()
	{
		TSBXAdESRetrieveCertificateEvent result= new TSBXAdESRetrieveCertificateEvent();
		FOnRetrieveCertificate.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnRetrieveCertificate(TSBXAdESRetrieveCertificateEvent value)
	{
		value.fpcDeepCopy(FOnRetrieveCertificate);
	}
	
	public TSBXAdESRetrieveCertificateV2Event getOnRetrieveCertificateV2()
	{
		TSBXAdESRetrieveCertificateV2Event result= new TSBXAdESRetrieveCertificateV2Event();
		FOnRetrieveCertificateV2.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnRetrieveCertificateV2(TSBXAdESRetrieveCertificateV2Event value)
	{
		value.fpcDeepCopy(FOnRetrieveCertificateV2);
	}
	
	public TSBXAdESRetrieveCRLEvent getOnRetrieveCRL()
	{
		TSBXAdESRetrieveCRLEvent result= new TSBXAdESRetrieveCRLEvent();
		FOnRetrieveCRL.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnRetrieveCRL(TSBXAdESRetrieveCRLEvent value)
	{
		value.fpcDeepCopy(FOnRetrieveCRL);
	}
	
	public TSBXAdESRetrieveOCSPResponseEvent getOnRetrieveOCSPResponse()
	{
		TSBXAdESRetrieveOCSPResponseEvent result= new TSBXAdESRetrieveOCSPResponseEvent();
		FOnRetrieveOCSPResponse.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnRetrieveOCSPResponse(TSBXAdESRetrieveOCSPResponseEvent value)
	{
		value.fpcDeepCopy(FOnRetrieveOCSPResponse);
	}
	
	public TSBXAdESTimestampValidationStartEvent getOnTimestampValidationStart()
	{
		TSBXAdESTimestampValidationStartEvent result= new TSBXAdESTimestampValidationStartEvent();
		FOnTimestampValidationStart.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnTimestampValidationStart(TSBXAdESTimestampValidationStartEvent value)
	{
		value.fpcDeepCopy(FOnTimestampValidationStart);
	}
	
	public TSBXAdESTimestampValidationResultEvent getOnTimestampValidationResult()
	{
		TSBXAdESTimestampValidationResultEvent result= new TSBXAdESTimestampValidationResultEvent();
		FOnTimestampValidationResult.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnTimestampValidationResult(TSBXAdESTimestampValidationResultEvent value)
	{
		value.fpcDeepCopy(FOnTimestampValidationResult);
	}
	
}
