/*
 * Creates and checks an enveloped XML signature over the XML document of a
 * TElTrustServiceStatusList, with optional XAdES qualifying properties and a split
 * initiate/complete async flow. The sign overloads wrap a certificate, storage or key in key info
 * data and pass it to internalSign. internalSign builds a TElXMLSigner with one reference over the
 * whole document, runs the three event hooks, saves the signature and then re-reads it through
 * loadFromXML. The validate overloads set key data on the rebuilt verifier and rate it with
 * internalValidate. FCalculated gates both: signing works once per reset, and validation needs a
 * signature that was made or loaded.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBObject;
import obnorix.DC.TElDCParameters;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMElement;

public class TElTSLXMLSignature extends TObject
{
	/**
	 * List whose document is signed and whose crypto provider manager and id are used by signing
	 * and validation; reset clears it and loadFromXML sets it, so signing needs it assigned first.
	 */
	protected TElTrustServiceStatusList FTSL;
	/**
	 * Signature element as written into the document, or as returned by the async start;
	 * reloadSignature parses this element again.
	 */
	protected TElXMLDOMElement FSignatureElement;
	/**
	 * Verifier rebuilt by each loadFromXML and freed by reset; validation reads its references and
	 * key info.
	 */
	protected TElXMLVerifier FVerifier;
	/**
	 * Certificates gathered from the signature's X509 key info; created in the constructor,
	 * emptied by reset, freed only in Destroy.
	 */
	protected TElCustomCertStorage FCertificates;
	/**
	 * Set by validate to the certificate that produced an accepted result; cleared at the start of
	 * each validate.
	 */
	protected TElX509Certificate FSignerCertificate;
	protected TElXMLKeyInfoData FSignerKeyData;
	/**
	 * Digest code for the document reference and the XAdES digests; reset restores 3 and
	 * loadFromXML takes it from the first reference.
	 */
	protected short FDigestMethod;
	/**
	 * True once a signature is made or loaded; blocks another sign and setDigestMethod, and is
	 * required by validate.
	 */
	protected boolean FCalculated;
	protected TSBTSLPrepareSignatureEvent FOnPrepareSignature;
	protected TSBTSLBeforeSignEvent FOnBeforeSign;
	protected TSBTSLAfterSignEvent FOnAfterSign;
	/**
	 * Either the XAdES signer set up by generateXAdES or the XAdES verifier made by loadFromXML;
	 * FOwnXAdESProcessor decides whether reset frees it or only drops it.
	 */
	protected TElXAdESProcessor FXAdESProcessor;
	protected boolean FOwnXAdESProcessor;
	/**
	 * FAsyncMode switches internalSign to the initiate path, FAsyncPars and FAsyncData are handed
	 * to the signer's async start, and FAsyncState holds what that start returns.
	 */
	protected TElDCAsyncState FAsyncState;
	protected boolean FAsyncMode;
	protected TElDCParameters FAsyncPars;
	protected byte[] FAsyncData;
	/**
	 * Enters async mode for one sign call; the data is cloned so later changes to the caller's
	 * array do not reach the signer, and any earlier state is dropped.
	 */
	protected final void beginAsyncOperation(TElDCParameters DCPars, byte[] Data)
	{
		FAsyncMode = true;
		FAsyncPars = DCPars;
		FAsyncState = null;
		FAsyncData = SBUtils.cloneArray(Data);
	}
	
	/**
	 * Leaves async mode, whether signing succeeded or failed; the data stays until the next reset
	 * or beginAsyncOperation.
	 */
	protected final TElDCAsyncState endAsyncOperation()
	{
		TElDCAsyncState result = null;
		FAsyncPars = null;
		FAsyncMode = false;
		// This is the state that internalSign recorded in its async branch and kept across its
		// reload; the initiate methods return it for completeAsyncSign.
		result = FAsyncState;
		return result;
	}
	
	/**
	 * Copies each X509 key info item of the loaded signature into FCertificates, both its single
	 * certificate and the contents of an attached storage; key info items of other kinds are
	 * skipped. FVerifier must already hold a loaded signature.
	 */
	protected final void loadCertificates()
	{
		TElXMLKeyInfoX509Data item = null;
		int i = 0;
		for (i = 0; i < FVerifier.getSignature().getKeyInfo().getCount(); i++)
		{
			if (FVerifier.getSignature().getKeyInfo().getItem(i) instanceof TElXMLKeyInfoX509Data)
			{
				item = (TElXMLKeyInfoX509Data)(FVerifier.getSignature().getKeyInfo().getItem(i));
				if (item.getCertificate() != null)
				{
					FCertificates.add(item.getCertificate(), true);
				}
				if (item.getCertStorage() != null)
				{
					item.getCertStorage().exportTo(FCertificates);
				}
			}
		}
	}
	
	/**
	 * Rebuilds all parse state from a signature element: reset frees the old verifier and any
	 * owned XAdES processor, then a new verifier with its own XAdES verifier loads the element.
	 * The result counts as calculated, so sign throws and validate works on it.
	 */
	protected final void loadFromXML(TElXMLDOMElement aElement, TElTrustServiceStatusList aTSL)
	{
		// reset nulls FTSL and FSignatureElement, but reloadSignature passes them as arguments,
		// which are read before this call, so the values survive.
		reset();
		FTSL = aTSL;
		FSignatureElement = aElement;
		FCalculated = true;
		FVerifier = new TElXMLVerifier(null);
		FOwnXAdESProcessor = true;
		FXAdESProcessor = new TElXAdESVerifier(null);
		FVerifier.setXAdESProcessor((TElXAdESVerifier)FXAdESProcessor);
		FVerifier.load(FSignatureElement);
		FVerifier.setCryptoProviderManager(FTSL.getCryptoProviderManager());
		// With no references FDigestMethod keeps the default 3 that reset restored; otherwise
		// getDigestMethod now reports the first reference's digest.
		if (FVerifier.getReferences().getCount() > 0)
		{
			FDigestMethod = FVerifier.getReferences().getReference(0).getDigestMethod();
		}
		loadCertificates();
	}
	
	/**
	 * Shared by every sign overload and, through them, by the async start; the signer created here
	 * is freed in the finally block on success and failure alike.
	 */
	protected final void internalSign(TElXMLKeyInfoData aKeyData, short aSignatureMethod, boolean aIncludeKey)
	{
		obnorix.XMLSecurity.TElXMLSigner signer = null;
		TSBObject tmp = new TSBObject();
		String idStr = "";
		TElXMLReference ref = null;
		if (getIsCalculated())
		{
			throw new EElTSLSecurityError(741654, "Cannot sign (signature already calculated)");
		}
		// The list is serialized first when it has no document yet, because the reference points
		// at its document element.
		if (FTSL.FXMLDocument == null)
		{
			FTSL.internalSaveToXML();
		}
		signer = new TElXMLSigner(null);
		try
		{
			signer.setCryptoProviderManager(FTSL.getCryptoProviderManager());
			if (FXAdESProcessor instanceof TElXAdESSigner)
			{
				signer.setXAdESProcessor((TElXAdESSigner)FXAdESProcessor);
				if (signer.getXAdESProcessor().getQualifyingProperties() == null)
				{
					signer.getXAdESProcessor().generate();
				}
			}
			signer.setSignatureType((short)4);
			signer.setCanonicalizationMethod((short)1);
			signer.setSignatureMethod(aSignatureMethod);
			ref = new TElXMLReference();
			// When generateXAdES added a data object format, its object reference is turned back
			// into an id for this reference so the format points at it; if no id can be extracted
			// the reference gets no ID.
			if (FXAdESProcessor instanceof TElXAdESSigner)
			{
				if ( ((TElXAdESSigner)FXAdESProcessor).getQualifyingProperties().getSignedProperties().getSignedDataObjectProperties().getDataObjectFormats().getCount() > 0)
				{
					idStr = "";
					String[] idHolder = new String[] {idStr};
					boolean idFound = SBXMLUtils.extractIdFromLocalURI(((TElXAdESSigner)FXAdESProcessor).getQualifyingProperties().getSignedProperties().getSignedDataObjectProperties().getDataObjectFormats().getDataObjectFormat(0).getObjectReference(), idHolder);
					idStr = idHolder[0];
					if (idFound)
					{
						ref.setID(idStr);
					}
				}
			}
			// One reference covers the whole document: empty URI, the list's document element as
			// node, and an enveloped-signature transform so the signature inserted into that
			// element is left out of its own digest.
			ref.setDigestMethod(FDigestMethod);
			ref.getTransformChain().addEnvelopedSignatureTransform();
			ref.setURI("");
			ref.setURINode(FTSL.FXMLDocument.getDocumentElement());
			signer.getReferences().add(ref);
			signer.setIncludeKey(aIncludeKey);
			signer.setKeyData(aKeyData);
			// Element and text formatting are delegated to the list's handleFormatElement and
			// handleFormatText methods, found by name and parameter types.
			signer.setOnFormatElement(new TSBXMLFormatElementEvent(FTSL, "handleFormatElement", new Class[] {TObject.class, TElXMLDOMElement.class, int.class, String.class, TElXMLFormatElementParams.class}));
			signer.setOnFormatText(new TSBXMLFormatTextEvent(FTSL, "handleFormatText", new Class[] {TObject.class, String.class, short.class, int.class, String.class}));
			// Hook order: prepare sees the configured signer before the signature value is
			// computed, before-sign sees it after computation but before it is written, and
			// after-sign sees it once written or once the async start has run.
			doPrepareSignature(signer);
			if (!FAsyncMode)
			{
				signer.generateSignature();
			}
			else
			{
				signer.generateSignatureAsync();
			}
			doBeforeSign(signer);
			if (!FAsyncMode)
			{
				// Sync path: the signature is written into the list's document element, and the
				// returned element becomes FSignatureElement.
				FSignatureElement = signer.saveEnveloped(FTSL.FXMLDocument.getDocumentElement());
			}
			else
			{
				// Async path: tmp is a by-reference holder that carries a deep copy of the list's
				// document in and comes back holding the signature element.
				TSBObject.assign((Object)FTSL.FXMLDocument).fpcDeepCopy(tmp);
				FAsyncState = signer.initiateAsyncSign(FAsyncPars, tmp, FAsyncData);
				FSignatureElement = (TElXMLDOMElement)(tmp.value);
			}
			doAfterSign(signer);
			FCalculated = true;
			// reloadSignature runs reset, which nulls FAsyncState, so the state is saved here and
			// put back for endAsyncOperation to return.
			TElDCAsyncState asyncState = FAsyncState;
			reloadSignature();
			FAsyncState = asyncState;
		}
		finally
		{
			Object[] tmpObjArray0 = new Object[1];
			tmpObjArray0[0] = signer;
			SBUtils.freeAndNil(tmpObjArray0);
			signer = (TElXMLSigner)tmpObjArray0[0];
		}
	}
	
	/**
	 * Rates the signature against the key data already set on FVerifier. A bad signature value
	 * gives txvsNoCertificate when the verifier reports that key data was needed, else
	 * txvsInvalidSignature. A good value gives txvsValid unless a reference fails its digest check
	 * or no reference covers the whole list.
	 */
	protected final TSBTSLXMLSignatureValidationStatus internalValidate()
	{
		TSBTSLXMLSignatureValidationStatus result = TSBTSLXMLSignatureValidationStatus.txvsUnknown;
		boolean urifnd = false;
		int i = 0;
		result = TSBTSLXMLSignatureValidationStatus.txvsInvalidSignature;
		if (!FVerifier.validateSignature())
		{
			if (!FVerifier.getKeyDataNeeded())
			{
				result = TSBTSLXMLSignatureValidationStatus.txvsInvalidSignature;
			}
			else
			{
				result = TSBTSLXMLSignatureValidationStatus.txvsNoCertificate;
			}
		}
		else
		{
			result = TSBTSLXMLSignatureValidationStatus.txvsValid;
			urifnd = false;
			// Every reference is checked without stopping at the first failure. Example: a
			// properties reference '#p1' and a document reference '' both pass, the empty URI sets
			// urifnd and the result stays txvsValid; with only '#p1', urifnd stays false and the
			// result becomes txvsInvalidReferenceDigest.
			for (i = 0; i <= FVerifier.getReferences().getCount() - 1; i++)
			{
				// A null URI and an empty URI both count as length 0, meaning the whole document.
				int tmpSet0 = (FVerifier.getReferences().getReference(i).getURI() == null ) ? 0 : FVerifier.getReferences().getReference(i).getURI().length();
				if (tmpSet0 == 0)
				{
					urifnd = true;
				}
				else
				{
					// A URI of '#' followed by the list id also counts as whole-document; the
					// compare returns 0 on equal strings.
					if (system.fpc_unicodestr_compare_equal(FVerifier.getReferences().getReference(i).getURI(), "#" + FTSL.getTSLId()) == 0)
					{
						urifnd = true;
					}
				}
				if (!(FVerifier.validateReference(FVerifier.getReferences().getReference(i))))
				{
					result = TSBTSLXMLSignatureValidationStatus.txvsInvalidReferenceDigest;
				}
			}
			if (!urifnd)
			{
				result = TSBTSLXMLSignatureValidationStatus.txvsInvalidReferenceDigest;
			}
		}
		return result;
	}
	
	/**
	 * Re-parses the stored signature element for the current list; see loadFromXML for what this
	 * resets.
	 */
	protected final void reloadSignature()
	{
		loadFromXML(FSignatureElement, FTSL);
	}
	
	/**
	 * The digest can change only before signing. It feeds sign's choice of signature method and
	 * the document reference, and generateXAdES copies it at call time, so set it before
	 * generateXAdES.
	 */
	public final void setDigestMethod(short value)
	{
		if (!getIsCalculated())
		{
			FDigestMethod = value;
		}
		else
		{
			throw new EElTSLSecurityError(741654, "Cannot sign (signature already calculated)");
		}
	}
	
	/**
	 * Each hook runs only when a handler is assigned, detected by a non-null method code; the
	 * event objects come from the constructor and are only copied into afterwards, never replaced.
	 */
	protected final void doPrepareSignature(TElXMLSigner aSigner)
	{
		if (FOnPrepareSignature.method.code != null)
		{
			FOnPrepareSignature.invoke(this, aSigner);
		}
	}
	
	protected final void doBeforeSign(TElXMLSigner aSigner)
	{
		if (FOnBeforeSign.method.code != null)
		{
			FOnBeforeSign.invoke(this, aSigner);
		}
	}
	
	protected final void doAfterSign(TElXMLSigner aSigner)
	{
		if (FOnAfterSign.method.code != null)
		{
			FOnAfterSign.invoke(this, aSigner);
		}
	}
	
	/**
	 * Starts empty: no list, not calculated, digest code 3, no verifier, sync mode. The
	 * certificate storage made here lives until Destroy.
	 */
	public TElTSLXMLSignature()
	{
		super();
		FOnPrepareSignature = new TSBTSLPrepareSignatureEvent();
		FOnBeforeSign = new TSBTSLBeforeSignEvent();
		FOnAfterSign = new TSBTSLAfterSignEvent();
		FTSL = null;
		FSignatureElement = null;
		FCalculated = false;
		FCertificates = new TElMemoryCertStorage(null);
		FDigestMethod = (short)3;
		FVerifier = null;
		FSignerCertificate = null;
		FSignerKeyData = null;
		FXAdESProcessor = null;
		FOwnXAdESProcessor = false;
		FAsyncMode = false;
		FAsyncState = null;
		FAsyncPars = null;
		FAsyncData = SBUtils.emptyArray();
	}
	
	/**
	 * reset runs first to free the verifier and any owned XAdES processor; the certificate storage
	 * is freed after it.
	 */
	public void Destroy()
	{
		reset();
		Object[] tmpObjArray0 = new Object[1];
		tmpObjArray0[0] = FCertificates;
		SBUtils.freeAndNil(tmpObjArray0);
		FCertificates = (TElCustomCertStorage)tmpObjArray0[0];
		super.Destroy();
	}
	
	/**
	 * Returns to the unsigned state. The verifier is freed, the XAdES processor is freed when
	 * owned and otherwise only dropped, certificates are cleared but the storage is kept, and
	 * async state and FTSL are cleared. FOwnXAdESProcessor itself is left as is.
	 */
	public final void reset()
	{
		FSignatureElement = null;
		FTSL = null;
		FCalculated = false;
		FCertificates.clear();
		FSignerCertificate = null;
		FSignerKeyData = null;
		FDigestMethod = (short)3;
		Object[] tmpObjArray0 = new Object[1];
		tmpObjArray0[0] = FVerifier;
		SBUtils.freeAndNil(tmpObjArray0);
		FVerifier = (TElXMLVerifier)tmpObjArray0[0];
		FAsyncMode = false;
		FAsyncState = null;
		FAsyncPars = null;
		FAsyncData = SBUtils.emptyArray();
		if (!FOwnXAdESProcessor)
		{
			FXAdESProcessor = null;
		}
		else
		{
			Object[] tmpObjArray1 = new Object[1];
			tmpObjArray1[0] = FXAdESProcessor;
			SBUtils.freeAndNil(tmpObjArray1);
			FXAdESProcessor = (TElXAdESProcessor)tmpObjArray1[0];
		}
	}
	
	/**
	 * Wraps one certificate in X509 key info with include flags 8 and the key value, and picks the
	 * signature method from its public key algorithm and FDigestMethod. A null certificate is
	 * accepted only in async mode, where signature method 3 and no key data are used; otherwise it
	 * throws 'No certificate'.
	 */
	public final void sign(TElX509Certificate aCert)
	{
		TElXMLKeyInfoX509Data kdata = null;
		if (getIsCalculated())
		{
			throw new EElTSLSecurityError(741654, "Cannot sign (signature already calculated)");
		}
		if ((aCert != null) || (FAsyncMode))
		{
			if (aCert == null)
			{
				internalSign(null, (short)3, true);
			}
			else
			{
				kdata = new TElXMLKeyInfoX509Data(false, FTSL.getCryptoProviderManager(), null);
				try
				{
					kdata.setCertificate(aCert);
					kdata.setIncludeDataParams((short)8);
					kdata.setIncludeKeyValue(true);
					internalSign(kdata, SBXMLSec.chooseSignatureMethodByCertificateAlgorithm(aCert.getPublicKeyAlgorithm(), FDigestMethod, false), true);
				}
				finally
				{
					Object[] tmpObjArray0 = new Object[1];
					tmpObjArray0[0] = kdata;
					SBUtils.freeAndNil(tmpObjArray0);
					kdata = (TElXMLKeyInfoX509Data)tmpObjArray0[0];
				}
			}
		}
		else
		{
			throw new EElTSLSecurityError(741647, "No certificate");
		}
	}
	
	/**
	 * Attaches a whole certificate storage as key info; the signature method follows the first
	 * certificate's public key algorithm. A null or empty storage throws 'No certificate', the
	 * empty case after the key info object was built, which the finally block still frees.
	 */
	public final void sign(TElCustomCertStorage aCert)
	{
		TElXMLKeyInfoX509Data kdata = null;
		if (getIsCalculated())
		{
			throw new EElTSLSecurityError(741654, "Cannot sign (signature already calculated)");
		}
		if (aCert != null)
		{
			kdata = new TElXMLKeyInfoX509Data(false, FTSL.getCryptoProviderManager(), null);
			try
			{
				kdata.setCertStorage(aCert);
				kdata.setIncludeDataParams((short)8);
				kdata.setIncludeKeyValue(true);
				if (aCert.getCount() > 0)
				{
					internalSign(kdata, SBXMLSec.chooseSignatureMethodByCertificateAlgorithm(aCert.getCertificate(0).getPublicKeyAlgorithm(), FDigestMethod, false), true);
				}
				else
				{
					throw new EElTSLSecurityError(741647, "No certificate");
				}
			}
			finally
			{
				Object[] tmpObjArray0 = new Object[1];
				tmpObjArray0[0] = kdata;
				SBUtils.freeAndNil(tmpObjArray0);
				kdata = (TElXMLKeyInfoX509Data)tmpObjArray0[0];
			}
		}
		else
		{
			throw new EElTSLSecurityError(741647, "No certificate");
		}
	}
	
	/**
	 * Signs with caller-built key data and signature method, leaving all key info choices to the
	 * caller; null key data throws 'No key data'.
	 */
	public final void sign(TElXMLKeyInfoData aKeyData, short aSignatureMethod, boolean aIncludeKey)
	{
		if (getIsCalculated())
		{
			throw new EElTSLSecurityError(741654, "Cannot sign (signature already calculated)");
		}
		if (aKeyData != null)
		{
			internalSign(aKeyData, aSignatureMethod, aIncludeKey);
		}
		else
		{
			throw new EElTSLSecurityError(741646, "No key data");
		}
	}
	
	/**
	 * Tries candidate keys in order: the first chain's certificate, the other certificates in
	 * FCertificates, then each non-X509 key info item in the signature, stopping at the first
	 * result whose ordinal is not 2. The winner goes to FSignerCertificate or FSignerKeyData. With
	 * no candidates the result is txvsNoCertificate; when all fail it is the last candidate's
	 * result.
	 */
	public final TSBTSLXMLSignatureValidationStatus validate()
	{
		TSBTSLXMLSignatureValidationStatus result = TSBTSLXMLSignatureValidationStatus.txvsUnknown;
		TElXMLKeyInfoX509Data kdata = null;
		TElX509Certificate cert = null;
		int i = 0;
		boolean exit = false;
		FSignerCertificate = null;
		FSignerKeyData = null;
		if (!getIsCalculated())
		{
			throw new EElTSLSecurityError(741655, "Cannot validate (signature is not calculated)");
		}
		// A missing verifier or element is rebuilt first; if rebuilding throws,
		// defaultExceptionHandler decides between rethrowing and reporting txvsInvalidSignature.
		if ((FVerifier == null) || (FSignatureElement == null))
		{
			try
			{
				reloadSignature();
			}
			catch (Exception e)
			{
				if (!SBBaseClasses.defaultExceptionHandler(e))
				{
					return TSBTSLXMLSignatureValidationStatus.txvsInvalidSignature;
				}
				else
				{
					throw e;
				}
			}
		}
		result = TSBTSLXMLSignatureValidationStatus.txvsNoCertificate;
		kdata = new TElXMLKeyInfoX509Data(false, FTSL.getCryptoProviderManager(), null);
		exit = false;
		FVerifier.setKeyData(kdata);
		try
		{
			if (FCertificates.getChainCount() > 0)
			{
				// The first chain's certificate is tried first. With no chain, cert stays null and
				// the loop below tries every certificate.
				cert = FCertificates.getCertificate(FCertificates.getChain(0));
				kdata.setCertificate(cert);
				result = internalValidate();
				if (result.fpcOrdinal() != 2)
				{
					FSignerCertificate = cert;
					exit = true;
				}
			}
			if (!exit)
			{
				for (i = 0; i <= FCertificates.getCount() - 1; i++)
				{
					// Skips the chain certificate already tried.
					if (FCertificates.getCertificate(i) != cert)
					{
						kdata.setCertificate(FCertificates.getCertificate(i));
						result = internalValidate();
						if (result.fpcOrdinal() != 2)
						{
							FSignerCertificate = FCertificates.getCertificate(i);
							exit = true;
							break;
						}
					}
				}
			}
		}
		finally
		{
			// The temporary key info is freed and removed from the verifier before the fallback
			// loop sets other key data.
			Object[] tmpObjArray0 = new Object[1];
			tmpObjArray0[0] = kdata;
			SBUtils.freeAndNil(tmpObjArray0);
			kdata = (TElXMLKeyInfoX509Data)tmpObjArray0[0];
			FVerifier.setKeyData(null);
		}
		if (!exit)
		{
			for (i = 0; i <= FVerifier.getSignature().getKeyInfo().getCount() - 1; i++)
			{
				// Fallback: key info items other than X509 are tried directly as key data and
				// cleared from the verifier after each try.
				if ((FVerifier.getSignature().getKeyInfo().getItem(i) instanceof TElXMLKeyInfoData) && (!(FVerifier.getSignature().getKeyInfo().getItem(i) instanceof TElXMLKeyInfoX509Data)))
				{
					FVerifier.setKeyData((TElXMLKeyInfoData)(FVerifier.getSignature().getKeyInfo().getItem(i)));
					result = internalValidate();
					FVerifier.setKeyData(null);
					if (result.fpcOrdinal() != 2)
					{
						FSignerKeyData = (TElXMLKeyInfoData)(FVerifier.getSignature().getKeyInfo().getItem(i));
						exit = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Checks against the one given certificate; null throws 'No certificate' before the calculated
	 * check, and FSignerCertificate is set when the result's ordinal is not 2.
	 */
	public final TSBTSLXMLSignatureValidationStatus validate(TElX509Certificate aCert)
	{
		TSBTSLXMLSignatureValidationStatus result = TSBTSLXMLSignatureValidationStatus.txvsUnknown;
		TElXMLKeyInfoX509Data kdata = null;
		FSignerCertificate = null;
		FSignerKeyData = null;
		if (aCert != null)
		{
			if (!getIsCalculated())
			{
				throw new EElTSLSecurityError(741655, "Cannot validate (signature is not calculated)");
			}
			if ((FVerifier == null) || (FSignatureElement == null))
			{
				try
				{
					reloadSignature();
				}
				catch (Exception e)
				{
					if (!SBBaseClasses.defaultExceptionHandler(e))
					{
						return TSBTSLXMLSignatureValidationStatus.txvsInvalidSignature;
					}
					else
					{
						throw e;
					}
				}
			}
			kdata = new TElXMLKeyInfoX509Data(false, FTSL.getCryptoProviderManager(), null);
			kdata.setCertificate(aCert);
			FVerifier.setKeyData(kdata);
			try
			{
				result = internalValidate();
				if (result.fpcOrdinal() != 2)
				{
					FSignerCertificate = aCert;
				}
			}
			finally
			{
				Object[] tmpObjArray0 = new Object[1];
				tmpObjArray0[0] = kdata;
				SBUtils.freeAndNil(tmpObjArray0);
				kdata = (TElXMLKeyInfoX509Data)tmpObjArray0[0];
			}
		}
		else
		{
			throw new EElTSLSecurityError(741647, "No certificate");
		}
		return result;
	}
	
	/**
	 * Checks against caller key data; null throws 'No key data' before the calculated check, and
	 * FSignerKeyData is set when the result's ordinal is not 2.
	 */
	public final TSBTSLXMLSignatureValidationStatus validate(TElXMLKeyInfoData aKeyData)
	{
		TSBTSLXMLSignatureValidationStatus result = TSBTSLXMLSignatureValidationStatus.txvsUnknown;
		FSignerCertificate = null;
		FSignerKeyData = null;
		if (aKeyData != null)
		{
			if (!getIsCalculated())
			{
				throw new EElTSLSecurityError(741655, "Cannot validate (signature is not calculated)");
			}
			if ((FVerifier == null) || (FSignatureElement == null))
			{
				try
				{
					reloadSignature();
				}
				catch (Exception e)
				{
					if (!SBBaseClasses.defaultExceptionHandler(e))
					{
						return TSBTSLXMLSignatureValidationStatus.txvsInvalidSignature;
					}
					else
					{
						throw e;
					}
				}
			}
			FVerifier.setKeyData(aKeyData);
			result = internalValidate();
			if (result.fpcOrdinal() != 2)
			{
				FSignerKeyData = aKeyData;
			}
		}
		else
		{
			throw new EElTSLSecurityError(741646, "No key data");
		}
		return result;
	}
	
	/**
	 * Replaces the XAdES processor with a new owned XAdES signer, freeing the old one only if
	 * owned. Both digest methods come from FDigestMethod now, the given certificate goes into a
	 * storage the signer owns, the current UTC time is stamped, properties are generated for
	 * aVersion, and one text/xml data object format is added.
	 */
	public final void generateXAdES(short aVersion, TElX509Certificate aSigningCertificate)
	{
		TElXAdESSigner xadesSigner = null;
		TElXMLDataObjectFormat dataObjFormat = null;
		if (FOwnXAdESProcessor)
		{
			Object[] tmpObjArray0 = new Object[1];
			tmpObjArray0[0] = FXAdESProcessor;
			SBUtils.freeAndNil(tmpObjArray0);
			FXAdESProcessor = (TElXAdESProcessor)tmpObjArray0[0];
		}
		FOwnXAdESProcessor = true;
		xadesSigner = new TElXAdESSigner(null);
		FXAdESProcessor = xadesSigner;
		xadesSigner.setXAdESVersion((short)3);
		xadesSigner.setIgnoreTimestampFailure(false);
		xadesSigner.setSignedPropertiesReferenceDigestMethod(FDigestMethod);
		xadesSigner.setSigningCertificatesDigestMethod(FDigestMethod);
		if (aSigningCertificate != null)
		{
			xadesSigner.setSigningCertificates(new TElMemoryCertStorage(null));
			xadesSigner.setOwnSigningCertificates(true);
			xadesSigner.getSigningCertificates().add(aSigningCertificate, false);
		}
		xadesSigner.setSigningTime(SBUtils.utcNow());
		xadesSigner.generate(aVersion);
		// The format is built for the version the signer reports after generate.
		dataObjFormat = new TElXMLDataObjectFormat(xadesSigner.getXAdESVersion());
		dataObjFormat.setMimeType("text/xml");
		// internalSign reads this object reference back and, when an id can be extracted from it,
		// gives that id to the document reference.
		dataObjFormat.setObjectReference("#idReference");
		xadesSigner.getQualifyingProperties().getSignedProperties().getSignedDataObjectProperties().getDataObjectFormats().add(dataObjFormat);
	}
	
	/**
	 * Same as the two-argument form, then hands the TSP client to the new signer.
	 */
	public final void generateXAdES(short aVersion, TElX509Certificate aSigningCertificate, TElCustomTSPClient aTSPClient)
	{
		generateXAdES(aVersion, aSigningCertificate);
		((TElXAdESSigner)FXAdESProcessor).setTSPClient(aTSPClient);
	}
	
	/**
	 * Each initiateAsyncSign overload wraps one sign overload between beginAsyncOperation and
	 * endAsyncOperation and returns the state internalSign recorded; on any failure it leaves
	 * async mode and rethrows. Overloads without DC parameters pass null, and those without data
	 * pass an empty array. This one signs with no key data.
	 */
	public final TElDCAsyncState initiateAsyncSign()
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(null, SBUtils.emptyArray());
		try
		{
			sign((TElX509Certificate)null);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	/**
	 * Embeds the given certificate as key info; a null certificate is accepted here because async
	 * mode is on.
	 */
	public final TElDCAsyncState initiateAsyncSign(TElX509Certificate aCertificate)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(null, SBUtils.emptyArray());
		try
		{
			sign(aCertificate);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	/**
	 * A null or empty storage throws as in sign, after async mode is left.
	 */
	public final TElDCAsyncState initiateAsyncSign(TElCustomCertStorage aStorage)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(null, SBUtils.emptyArray());
		try
		{
			sign(aStorage);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	public final TElDCAsyncState initiateAsyncSign(TElXMLKeyInfoData aKeyData, short aSignatureMethod, boolean aIncludeKey)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(null, SBUtils.emptyArray());
		try
		{
			sign(aKeyData, aSignatureMethod, aIncludeKey);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	/**
	 * The DC parameters are stored for internalSign to hand to the signer's async start.
	 */
	public final TElDCAsyncState initiateAsyncSign(TElDCParameters DCPars)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(DCPars, SBUtils.emptyArray());
		try
		{
			sign((TElX509Certificate)null);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	public final TElDCAsyncState initiateAsyncSign(TElDCParameters DCPars, TElCustomCertStorage aStorage)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(DCPars, SBUtils.emptyArray());
		try
		{
			sign(aStorage);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	public final TElDCAsyncState initiateAsyncSign(TElDCParameters DCPars, TElXMLKeyInfoData aKeyData, short aSignatureMethod, boolean aIncludeKey)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(DCPars, SBUtils.emptyArray());
		try
		{
			sign(aKeyData, aSignatureMethod, aIncludeKey);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	/**
	 * The data is cloned by beginAsyncOperation and handed to the signer's async start.
	 */
	public final TElDCAsyncState initiateAsyncSign(byte[] Data)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(null, Data);
		try
		{
			sign((TElX509Certificate)null);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	public final TElDCAsyncState initiateAsyncSign(TElX509Certificate aCertificate, byte[] Data)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(null, Data);
		try
		{
			sign(aCertificate);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	public final TElDCAsyncState initiateAsyncSign(TElCustomCertStorage aStorage, byte[] Data)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(null, Data);
		try
		{
			sign(aStorage);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	public final TElDCAsyncState initiateAsyncSign(TElXMLKeyInfoData aKeyData, short aSignatureMethod, boolean aIncludeKey, byte[] Data)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(null, Data);
		try
		{
			sign(aKeyData, aSignatureMethod, aIncludeKey);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	public final TElDCAsyncState initiateAsyncSign(TElDCParameters DCPars, byte[] Data)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(DCPars, Data);
		try
		{
			sign((TElX509Certificate)null);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	public final TElDCAsyncState initiateAsyncSign(TElDCParameters DCPars, TElCustomCertStorage aStorage, byte[] Data)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(DCPars, Data);
		try
		{
			sign(aStorage);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	public final TElDCAsyncState initiateAsyncSign(TElDCParameters DCPars, TElXMLKeyInfoData aKeyData, short aSignatureMethod, boolean aIncludeKey, byte[] Data)
	{
		TElDCAsyncState result = null;
		beginAsyncOperation(DCPars, Data);
		try
		{
			sign(aKeyData, aSignatureMethod, aIncludeKey);
		}
		catch (Throwable e)
		{
			endAsyncOperation();
			throw e;
		}
		result = endAsyncOperation();
		return result;
	}
	
	/**
	 * Completes with the certificate extracted from the async state and UseInitialIV true, then
	 * frees that extracted certificate.
	 */
	public final void completeAsyncSign(TElDCAsyncState AsyncState)
	{
		TElX509Certificate signing_cert = null;
		signing_cert = SBTrustedList.extractCertificateFromAsyncState(AsyncState);
		try
		{
			completeAsyncSign(AsyncState, signing_cert, true);
		}
		finally
		{
			Object[] tmpObjArray0 = new Object[1];
			tmpObjArray0[0] = signing_cert;
			SBUtils.freeAndNil(tmpObjArray0);
			signing_cert = (TElX509Certificate)tmpObjArray0[0];
		}
	}
	
	/**
	 * Finishes an async signature on the list's document. With a certificate and UseInitialIV, the
	 * certificate is attached as X509 key info with the same settings sign uses; otherwise the
	 * signer completes without key data. The stored signature element is then re-parsed, which
	 * also clears async state.
	 */
	public final void completeAsyncSign(TElDCAsyncState AsyncState, TElX509Certificate aCertificate, boolean UseInitialIV)
	{
		TElXMLSigner signer = null;
		TElXMLKeyInfoX509Data KeyData = null;
		signer = new TElXMLSigner(null);
		try
		{
			signer.setCryptoProviderManager(FTSL.getCryptoProviderManager());
			if (FXAdESProcessor instanceof TElXAdESSigner)
			{
				signer.setXAdESProcessor((TElXAdESSigner)FXAdESProcessor);
			}
			if ((aCertificate == null) || (!UseInitialIV))
			{
				signer.completeAsyncSign(FTSL.FXMLDocument, AsyncState);
			}
			else
			{
				KeyData = new TElXMLKeyInfoX509Data(false, FTSL.getCryptoProviderManager(), null);
				try
				{
					KeyData.setCertificate(aCertificate);
					KeyData.setIncludeDataParams((short)8);
					KeyData.setIncludeKeyValue(true);
					signer.setKeyData(KeyData);
					signer.setIncludeKey(true);
					signer.completeAsyncSign(FTSL.FXMLDocument, AsyncState);
				}
				finally
				{
					Object[] tmpObjArray0 = new Object[1];
					tmpObjArray0[0] = KeyData;
					SBUtils.freeAndNil(tmpObjArray0);
					KeyData = (TElXMLKeyInfoX509Data)tmpObjArray0[0];
				}
			}
			reloadSignature();
		}
		finally
		{
			Object[] tmpObjArray1 = new Object[1];
			tmpObjArray1[0] = signer;
			SBUtils.freeAndNil(tmpObjArray1);
			signer = (TElXMLSigner)tmpObjArray1[0];
		}
	}
	
	public short getDigestMethod()
	{
		return FDigestMethod;
	}
	
	public boolean getIsCalculated()
	{
		return FCalculated;
	}
	
	public TElCustomCertStorage getCertificates()
	{
		return FCertificates;
	}
	
	public TElX509Certificate getSignerCertificate()
	{
		return FSignerCertificate;
	}
	
	public TElXMLKeyInfoData getSignerKeyData()
	{
		return FSignerKeyData;
	}
	
	public TElXMLVerifier getVerifier()
	{
		return FVerifier;
	}
	
	public TElXAdESProcessor getXAdESProcessor()
	{
		return FXAdESProcessor;
	}
	
	/**
	 * Assigning a processor leaves FOwnXAdESProcessor unchanged; set that separately to say
	 * whether reset may free it.
	 */
	public void setXAdESProcessor(TElXAdESProcessor value)
	{
		FXAdESProcessor = value;
	}
	
	public boolean getOwnXAdESProcessor()
	{
		return FOwnXAdESProcessor;
	}
	
	public void setOwnXAdESProcessor(boolean value)
	{
		FOwnXAdESProcessor = value;
	}
	
	/**
	 * Returns a copy of the handler; changing it has no effect until it is passed to
	 * setOnPrepareSignature, which copies it into the stored event and so needs a non-null value.
	 */
	public TSBTSLPrepareSignatureEvent getOnPrepareSignature()
	{
		TSBTSLPrepareSignatureEvent tmp = new TSBTSLPrepareSignatureEvent();
		FOnPrepareSignature.fpcDeepCopy(tmp);
		return tmp;
	}
	
	public void setOnPrepareSignature(TSBTSLPrepareSignatureEvent value)
	{
		value.fpcDeepCopy(FOnPrepareSignature);
	}
	
	/**
	 * Same copy rule as the prepare event.
	 */
	public TSBTSLBeforeSignEvent getOnBeforeSign()
	{
		TSBTSLBeforeSignEvent tmp = new TSBTSLBeforeSignEvent();
		FOnBeforeSign.fpcDeepCopy(tmp);
		return tmp;
	}
	
	public void setOnBeforeSign(TSBTSLBeforeSignEvent value)
	{
		value.fpcDeepCopy(FOnBeforeSign);
	}
	
	/**
	 * Same copy rule as the prepare event.
	 */
	public TSBTSLAfterSignEvent getOnAfterSign()
	{
		TSBTSLAfterSignEvent tmp = new TSBTSLAfterSignEvent();
		FOnAfterSign.fpcDeepCopy(tmp);
		return tmp;
	}
	
	public void setOnAfterSign(TSBTSLAfterSignEvent value)
	{
		value.fpcDeepCopy(FOnAfterSign);
	}
	
	/**
	 * Runs the empty typed-constant helper once when the class loads.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{};
	
}
