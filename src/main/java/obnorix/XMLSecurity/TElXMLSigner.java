package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBDCDef;
import obnorix.Base.SBUtils;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElDCOperationResponseMessage;
import obnorix.Base.TElDSAKeyMaterial;
import obnorix.Base.TElDSAPublicKeyCrypto;
import obnorix.Base.TElECDSAPublicKeyCrypto;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElGOST2001KeyMaterial;
import obnorix.Base.TElGOST2001PublicKeyCrypto;
import obnorix.Base.TElGOST94PublicKeyCrypto;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TSBObject;
import obnorix.Base.TSBPublicKeyCryptoEncoding;
import obnorix.Base.TSBRSAPublicKeyCryptoType;
import obnorix.Base.TSBString;
import obnorix.DC.TElDCParameters;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * Makes XML signatures. generateSignature builds the Signature object from the settings;
 * save places it in a document, digests the references there (so namespace context and the
 * enveloped-signature transform see the final tree), then signs the canonical SignedInfo.
 * Signature types: 1 detached, 2 enveloping, 4 enveloped. Signature method codes are those
 * TElXMLVerifier reads; SignatureMethodType 1 signs with HMAC (TElXMLKeyInfoHMACData key).
 */
public class TElXMLSigner extends TElXMLSigProcessor
{
	private static final String MORE = "http://www.w3.org/2001/04/xmldsig-more#";
	private static final String MORE07 = "http://www.w3.org/2007/05/xmldsig-more#";
	private static final String[] SIG_URIS = { "http://www.w3.org/2000/09/xmldsig#dsa-sha1", MORE + "rsa-md5",
		"http://www.w3.org/2000/09/xmldsig#rsa-sha1", MORE + "rsa-sha256", MORE + "rsa-sha384", MORE + "rsa-sha512",
		MORE + "rsa-ripemd160", MORE + "ecdsa-sha1", null, null, MORE07 + "rsa-sha224", MORE07 + "rsa-whirlpool",
		"http://www.w3.org/2009/xmldsig11#dsa-sha256", MORE + "ecdsa-sha224", MORE + "ecdsa-sha256", MORE + "ecdsa-sha384",
		MORE + "ecdsa-sha512", MORE07 + "ecdsa-ripemd160", MORE07 + "ecdsa-whirlpool", MORE07 + "rsa-pss",
		MORE07 + "md5-rsa-MGF1", MORE07 + "sha1-rsa-MGF1", MORE07 + "sha224-rsa-MGF1", MORE07 + "sha256-rsa-MGF1",
		MORE07 + "sha384-rsa-MGF1", MORE07 + "sha512-rsa-MGF1", MORE07 + "ripemd160-rsa-MGF1", MORE07 + "whirlpool-rsa-MGF1" };
	private static final String[] MAC_URIS = { MORE + "hmac-md5", "http://www.w3.org/2000/09/xmldsig#hmac-sha1",
		MORE + "hmac-sha224", MORE + "hmac-sha256", MORE + "hmac-sha384", MORE + "hmac-sha512", MORE + "hmac-ripemd160" };

	protected short FSignatureType = 1;
	protected boolean FIncludeKey;
	protected TElXAdESSigner FXAdESProcessor;
	protected TSBXMLFormatElementEvent FOnFormatElement = new TSBXMLFormatElementEvent();
	protected TSBXMLFormatTextEvent FOnFormatText = new TSBXMLFormatTextEvent();
	protected boolean FGenerated;
	protected boolean FAsync;

	public TElXMLSigner(TObject owner)
	{
		super(owner);
	}

	public TElXMLSigner()
	{
		this(null);
	}

	@Override
	public void Destroy()
	{
		FXAdESProcessor = null;
		super.Destroy();
	}

	public final TElXMLReferenceList getReferences()
	{
		if (FReferences == null)
		{
			FReferences = new TElXMLReferenceList();
			FOwnReferences = true;
		}
		return FReferences;
	}

	public final void setReferences(TElXMLReferenceList value)
	{
		if (FOwnReferences && FReferences != value)
			FReferences.Free();
		FReferences = value;
		FOwnReferences = false;
	}

	/**
	 * Builds the Signature object: SignedInfo with the canonicalization and signature methods and
	 * the references, KeyInfo and the XAdES qualifying properties.
	 */
	public final void generateSignature()
	{
		FAsync = false;
		if (FSignatureMethodType == 1 ? !(FKeyData instanceof TElXMLKeyInfoHMACData) : FKeyData == null)
			throw new EElXMLSecurityError(725770, "No key data.");
		build();
	}

	/**
	 * As generateSignature, for a signature whose value comes later from an async sign request.
	 */
	public final void generateSignatureAsync()
	{
		if (FSignatureMethodType == 1)
			throw new EElXMLSecurityError(725783, "Async mode not supported for HMAC.");
		FAsync = true;
		build();
	}

	protected final void build()
	{
		TElXMLSignature sig = getSignature();
		TElXMLSignedInfo si = sig.getSignedInfo();
		si.setCanonicalizationMethod(SBXMLUtils.canonicalizationMethodToURI(FCanonicalizationMethod));
		si.setInclusiveNamespacesPrefixList(FCanonicalizationMethod == 3 || FCanonicalizationMethod == 4 ? FInclNSPrefixList : "");
		TElXMLSignatureMethodType sm = si.getSignatureMethod();
		if (FSignatureMethodType == 1)
		{
			if (FMACMethod < 0 || FMACMethod >= MAC_URIS.length)
				throw new EElXMLSecurityError(725778, "HMAC method not supported.");
			sm.setAlgorithm(MAC_URIS[FMACMethod]);
		}
		else
		{
			sm.setAlgorithm(signatureMethodToURI(FSignatureMethod));
			if (!FAsync)
			{
				// sets the PSS parameters of method 19 as a side effect
				updateKeyMaterial(true, null);
				if (FKeyMaterial == null)
					throw new EElXMLSecurityError(725777, "Invalid key data.");
			}
			sm.setParameters(FSignatureMethodParameters == null ? null : FSignatureMethodParameters.clone_2());
		}
		si.setReferences(getReferences());
		if (FIncludeKey && FKeyData != null && !(FKeyData instanceof TElXMLKeyInfoHMACData))
			sig.getKeyInfo().setKeyData(FKeyData);
		if (FKeyName != null && FKeyName.length() > 0)
			sig.getKeyInfo().setKeyName(FKeyName);
		if (FXAdESProcessor != null)
			FXAdESProcessor.beforeSign(this);
		FGenerated = true;
	}

	private static String signatureMethodToURI(short method)
	{
		if (method == 8)
			return SBXMLDefs.xmlSignatureAlgorithmGOSTR341094_GOSTR3411.getDefaultVersion();
		if (method == 9)
			return SBXMLDefs.xmlSignatureAlgorithmGOSTR34102001_GOSTR3411.getDefaultVersion();
		if (method < 0 || method >= SIG_URIS.length)
			throw new EElXMLSecurityError(725779, "Signature method not supported.");
		return SIG_URIS[method];
	}

	protected final TElXMLCustomFormatter createFormatter()
	{
		if (FOnFormatElement.method.code == null && FOnFormatText.method.code == null)
			return null;
		TElXMLFormatter f = new TElXMLFormatter();
		f.setOnFormatElement(FOnFormatElement);
		f.setOnFormatText(FOnFormatText);
		return f;
	}

	/**
	 * Writes the signature under the node held by parent (a document or an element) and signs
	 * it; parent then holds the Signature element.
	 */
	public final void save(TSBObject parent)
	{
		parent.value = place((TElXMLDOMNode)parent.value);
		finish(false);
	}

	/**
	 * Appends the signature to element (for an enveloped signature its parent) and signs it.
	 */
	public final TElXMLDOMElement saveEnveloped(TElXMLDOMElement element)
	{
		TElXMLDOMElement result = place(element);
		finish(false);
		return result;
	}

	protected final TElXMLDOMElement place(TElXMLDOMNode parent)
	{
		if (!FGenerated)
			throw new EElXMLSecurityError(725785, "Signature not generated.");
		if (parent == null)
			throw new EElXMLSecurityError(725003, "No XML element available.");
		TElXMLDOMDocument doc = parent instanceof TElXMLDOMDocument ? (TElXMLDOMDocument)parent : parent.getOwnerDocument();
		if (parent instanceof TElXMLDOMDocument && doc.getDocumentElement() != null)
			parent = doc.getDocumentElement();
		TElXMLCustomFormatter formatter = createFormatter();
		try
		{
			TElXMLDOMElement el = getSignature().saveToXML(doc, formatter);
			// children were built after the root got its prefix; give them the prefix too
			SBXMLUtils.addPrefixes(el, getSignature().getSignaturePrefix(), SBXMLDefs.xmlSignatureNamespace);
			if (formatter != null && parent instanceof TElXMLDOMElement)
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, parent, el);
			else
				parent.appendChild(el);
			return el;
		}
		finally
		{
			if (formatter != null)
				formatter.Free();
		}
	}

	/**
	 * Digests every reference in the saved signature's tree and writes the DigestValues, then
	 * signs the canonical SignedInfo unless async is set; it returns the SignedInfo digest for
	 * the async request.
	 */
	protected final byte[] finish(boolean async)
	{
		TElXMLSignature sig = getSignature();
		TElXMLDOMElement sigEl = sig.getXMLElement();
		TElXMLReferenceList refs = getReferences();
		for (int i = 0; i <= refs.getCount(); i++)
		{
			TElXMLReference ref = i < refs.getCount() ? refs.getReference(i) : sig.getSignedInfo().getSigPropRef();
			if (ref == null)
				continue;
			resolve(ref, sigEl);
			ref.updateDigestValue(FCryptoProviderManager, null);
			TElXMLDOMElement dv = SBXMLSec.findChildElementSig(ref.getXMLElement(), "DigestValue");
			if (dv != null)
				dv.setTextContent(SBXMLUtils.convertToBase64String(ref.getDigestValue()));
		}
		TElXMLDOMElement siEl = sig.getSignedInfo().getXMLElement();
		String c14n = siEl.getOuterXMLCanonical(FCanonicalizationMethod, FCanonicalizationMethod == 3 || FCanonicalizationMethod == 4 ? FInclNSPrefixList : "");
		FSignedInfo = c14n.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		if (async)
			return SBXMLSec.calculateDigest(FSignedInfo, SBXMLSec.getDigestMethodFromSignatureMethod(FSignatureMethod), FCryptoProviderManager, null);
		setSignatureValue(computeSignatureValue(FSignedInfo));
		return null;
	}

	protected final void setSignatureValue(byte[] value)
	{
		TElXMLSignature sig = getSignature();
		sig.getSignatureValue().setValue(value);
		sig.getSignatureValue().getXMLElement().setTextContent(SBXMLUtils.convertToBase64String(value));
		if (FXAdESProcessor != null)
			FXAdESProcessor.afterSign(this);
	}

	/**
	 * Points an unresolved reference at its node: "" is the document element, "#id" the element
	 * with that Id (in the signature first); other URIs go to OnResolveReference.
	 */
	protected final void resolve(TElXMLReference ref, TElXMLDOMElement sigEl)
	{
		if (ref.isURIResolved())
			return;
		String[] id = { "" };
		String uri = ref.getURI() == null ? "" : ref.getURI();
		TElXMLDOMElement root = sigEl.getOwnerDocument().getDocumentElement();
		if (uri.length() == 0 || uri.equals("#xpointer(/)"))
			ref.setURINode(root);
		else if (SBXMLUtils.extractIdFromLocalURI(uri, id))
		{
			TElXMLDOMElement el = SBXMLUtils.findElementById(sigEl, id[0]);
			ref.setURINode(el != null ? el : SBXMLUtils.findElementById(root, id[0]));
		}
		if (!ref.isURIResolved() && FOnResolveReference.method.code != null)
			FOnResolveReference.invoke(this, ref.getURI(), ref);
	}

	protected final byte[] computeSignatureValue(byte[] data)
	{
		if (FSignatureMethodType == 1)
		{
			return calculateHMAC(data, ((TElXMLKeyInfoHMACData)FKeyData).getKey(), FMACMethod);
		}
		updateKeyMaterial(true, null);
		if (FKeyMaterial == null)
			throw new EElXMLSecurityError(725770, "No key data.");
		short dm = SBXMLSec.getDigestMethodFromSignatureMethod(FSignatureMethod);
		if (FSignatureMethod == 19)
			dm = SBXMLSec.hashAlgorithmToDigestMethod(((TElRSAKeyMaterial)FKeyMaterial).getHashAlgorithm());
		byte[] hash = SBXMLSec.calculateDigest(data, dm, dm == 8 ? FSignatureMethodParameters : null, FCryptoProviderManager, null);
		TElPublicKeyCrypto pkc;
		int size = 0;
		switch (FSignatureMethod)
		{
			case 0: case 12:
				if (!(FKeyMaterial instanceof TElDSAKeyMaterial))
					throw new EElXMLSecurityError(725772, "No DSA key data.");
				pkc = new TElDSAPublicKeyCrypto(4, FCryptoProviderManager, null);
				size = ((TElDSAKeyMaterial)FKeyMaterial).getQBits() + 7 >>> 3;
				break;
			case 7: case 13: case 14: case 15: case 16: case 17: case 18:
				if (!(FKeyMaterial instanceof TElECKeyMaterial))
					throw new EElXMLSecurityError(725774, "No ECDSA key data.");
				pkc = new TElECDSAPublicKeyCrypto(21, FCryptoProviderManager, null);
				size = ((TElECKeyMaterial)FKeyMaterial).getFieldBits() + 7 >>> 3;
				break;
			case 8: case 9:
				pkc = FKeyMaterial instanceof TElGOST2001KeyMaterial ? new TElGOST2001PublicKeyCrypto(FCryptoProviderManager, null)
					: new TElGOST94PublicKeyCrypto(FCryptoProviderManager, null);
				break;
			default:
				if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
					throw new EElXMLSecurityError(725773, "No RSA key data.");
				boolean pss = FSignatureMethod >= 19;
				pkc = new TElRSAPublicKeyCrypto(pss ? 11 : 0, FCryptoProviderManager, null);
				((TElRSAPublicKeyCrypto)pkc).setUseAlgorithmPrefix(true);
				((TElRSAPublicKeyCrypto)pkc).setCryptoType(pss ? TSBRSAPublicKeyCryptoType.rsapktPSS : TSBRSAPublicKeyCryptoType.rsapktPKCS1);
		}
		try
		{
			pkc.setKeyMaterial(FKeyMaterial);
			pkc.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
			pkc.setOutputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
			pkc.setInputIsHash(true);
			pkc.setHashAlgorithm(dm == 8 ? 28940 : SBXMLSec.digestMethodToHashAlgorithm(dm));
			byte[] sig = new byte[pkc.signDetached(hash, 0, hash.length, null, 0, 0)];
			sig = SBUtils.cloneArray(sig, 0, pkc.signDetached(hash, 0, hash.length, sig, 0, sig.length));
			return size > 0 ? plainSignature(sig, size) : sig;
		}
		finally
		{
			pkc.Free();
		}
	}

	/**
	 * DER DSA/ECDSA signature to the r || s form of XML signatures, each part size bytes long.
	 */
	protected static byte[] plainSignature(byte[] der, int size)
	{
		byte[][] r = { new byte[der.length] }, s = { new byte[der.length] };
		int[] rs = { der.length }, ss = { der.length };
		if (!SBUtils.decodeDSASignature(der, r, rs, s, ss) || rs[0] > size || ss[0] > size)
			throw new EElXMLSecurityError(725777, "Invalid signature produced.");
		byte[] out = new byte[size * 2];
		System.arraycopy(r[0], 0, out, size - rs[0], rs[0]);
		System.arraycopy(s[0], 0, out, 2 * size - ss[0], ss[0]);
		return out;
	}

	/**
	 * Saves the signature under state's node with an empty SignatureValue and returns a sign
	 * request for the SignedInfo digest; completeAsyncSign puts the returned value in.
	 */
	public final TElDCAsyncState initiateAsyncSign(TElDCParameters parameters, TSBObject parent, byte[] data)
	{
		parent.value = place((TElXMLDOMNode)parent.value);
		byte[] hash = finish(true);
		int alg = SBXMLSec.digestMethodToHashAlgorithm(SBXMLSec.getDigestMethodFromSignatureMethod(FSignatureMethod));
		return SBDCDef.defaultDCRequestFactory().createPKCS1SignRequest("MainOperation", hash, alg, true, data, parameters, new TSBString());
	}

	/**
	 * Finds the signature with an empty SignatureValue in document and writes the value the
	 * async state carries; key data set here is added to its KeyInfo.
	 */
	public final void completeAsyncSign(TElXMLDOMDocument document, TElDCAsyncState state)
	{
		TElDCOperationResponseMessage response = null;
		for (int i = 0; state != null && i < state.getMessages().getCount(); i++)
			if (state.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage)
				response = (TElDCOperationResponseMessage)state.getMessages().getMessage(i);
		if (response == null)
			throw new EElXMLSecurityError(725781, "Bad async state.");
		TElXMLDOMElement sigEl = findPendingSignature(document.getDocumentElement());
		if (sigEl == null)
			throw new EElXMLSecurityError(725782, "No async signature.");
		// the request is a PKCS#1 one, so the value goes in as returned
		byte[] value = response.getOperationResult();
		TElXMLDOMElement sv = SBXMLSec.findChildElementSig(sigEl, "SignatureValue");
		sv.setTextContent(SBXMLUtils.convertToBase64String(value));
		if (FIncludeKey && FKeyData != null)
		{
			TElXMLKeyInfo ki = new TElXMLKeyInfo();
			try
			{
				ki.setKeyData(FKeyData);
				TElXMLDOMElement old = SBXMLSec.findChildElementSig(sigEl, "KeyInfo");
				TElXMLDOMElement kiEl = ki.saveToXML(document, null);
				if (old != null)
					sigEl.replaceChild(kiEl, old);
				else if (sv.getNextSibling() != null)
					sigEl.insertBefore(kiEl, sv.getNextSibling());
				else
					sigEl.appendChild(kiEl);
			}
			finally
			{
				ki.Free();
			}
		}
	}

	private static TElXMLDOMElement findPendingSignature(TElXMLDOMElement el)
	{
		if (el == null)
			return null;
		if (el.getLocalName().equals("Signature") && SBXMLDefs.xmlSignatureNamespace.equals(el.getNamespaceURI()))
		{
			TElXMLDOMElement sv = SBXMLSec.findChildElementSig(el, "SignatureValue");
			if (sv != null && sv.getTextContent().trim().length() == 0)
				return el;
		}
		for (TElXMLDOMNode n = el.getFirstChild(); n != null; n = n.getNextSibling())
		{
			TElXMLDOMElement r = n.getNodeType() == 1 ? findPendingSignature((TElXMLDOMElement)n) : null;
			if (r != null)
				return r;
		}
		return null;
	}

	public void setSignatureType(short value)
	{
		FSignatureType = value;
	}

	public void setSignatureMethod(short value)
	{
		FSignatureMethod = value;
	}

	public void setSignatureMethodType(short value)
	{
		FSignatureMethodType = value;
	}

	public void setMACMethod(short value)
	{
		FMACMethod = value;
	}

	public void setCanonicalizationMethod(short value)
	{
		FCanonicalizationMethod = value;
	}

	public void setIncludeKey(boolean value)
	{
		FIncludeKey = value;
	}

	public void setKeyName(String value)
	{
		FKeyName = value;
	}

	public TElXAdESSigner getXAdESProcessor()
	{
		return FXAdESProcessor;
	}

	public void setXAdESProcessor(TElXAdESSigner value)
	{
		FXAdESProcessor = value;
	}

	public void setOnFormatElement(TSBXMLFormatElementEvent value)
	{
		value.fpcDeepCopy(FOnFormatElement);
	}

	public void setOnFormatText(TSBXMLFormatTextEvent value)
	{
		value.fpcDeepCopy(FOnFormatText);
	}
}
